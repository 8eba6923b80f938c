/*
 * Bob never acknowledges the setup, so the host shows LostConnectionForm. Pressing its Disconnect
 * puts Bob in state 2. Eve then receives {10, 0}, followed by a setup whose second byte is 1, and
 * the game screen opens.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phones.await;
import static unnamed.Phones.press;

import org.junit.Test;

public class LostConnectionTest {

    @Test
    public void aSilentPlayerCanBeDisconnectedAndTheOthersAreTold() throws Exception {
        Phones.start();
        Phones.Waiting bob = new Phones.Waiting("Bob", Phones.ACCEPT);
        Phones.Waiting eve = new Phones.Waiting("Eve", Phones.ACCEPT);
        bob.acks = false;
        Phones.hostGame(new Phones.Waiting[] {bob, eve});

        // the setup goes to Bob first, who does not acknowledge it
        LostConnectionForm waiting = (LostConnectionForm) await(LostConnectionForm.class);
        press(waiting, "disconnectCommand");
        assertEquals(2, DeviceManager.getInstance().getDevice(0).getConnectionState());
        // The test awaits the packet of type 10 before the setup's type 4, which is the order Eve
        // receives them in.
        assertArrayEquals(new byte[] {10, 0}, eve.await(10, 1));
        assertEquals(1, eve.await(4, 1)[1]);
        await(GameScreen.class);
    }
}
