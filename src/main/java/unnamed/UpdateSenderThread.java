/*
 * Sends the host's worm data to every peer, then starts the next phase. The message is type 5,
 * then the alive count, then 10 bytes for each alive worm. Those bytes are a flag byte, the
 * direction, and scaleX and scaleY as big-endian floats. After sending, it records the phase
 * start, sets state 2 and repaints the arena.
 */
package unnamed;

import game.Achtung;
import game.Worm;

final class UpdateSenderThread extends Thread {

    private final HostGame owner;


    UpdateSenderThread(HostGame owner) {
        this.owner = owner;
    }


    public final void run() {
        byte[] message;
        Worm[] players = this.owner.getPlayers();

        // The buffer is sized for every player, so slots of dead worms stay zero at the end. With
        // 4 players it is 2 + 40 = 42 bytes.
        int n = 2 + 10 * players.length;
        message = new byte[n];
        message[0] = 5;

        byte aliveCount = 0;
        int l = 2;
        final int MIRRORED_SHIFT = 3;
        final int FLIPPED_SHIFT = 4;

        for (int i = 0; i < players.length; ++i) {
            Worm p = players[i];
            if (p.isAlive()) {
                // The color index goes in bits 5 to 7, flipped in bit 4 and mirrored in bit 3.
                // Color 2, flipped 1 and mirrored 0 gives 64 + 16 = 0x50. This fits only for
                // indices below 8 and flags of 0 or 1.
                byte flagNo = (byte)((p.getColorIndex() << 5)
                        | (p.getFlipped() << FLIPPED_SHIFT)
                        | (p.getMirrored()
                        << MIRRORED_SHIFT));

                message[l++] = flagNo;
                message[l++] = p.getDirection();
                BinaryUtil.writeFloat(p.getScaleX(), message, l);
                l += 4;
                BinaryUtil.writeFloat(p.getScaleY(), message, l);
                l += 4;
                aliveCount++;
            }
        }
        message[1] = aliveCount;

        DeviceManager.getInstance().sendWithTimeout(message, 600L);

        // Only in state 5 does this start a new thread running the HostGame instance and show the
        // arena.
        if (this.owner.getState() == 5) {
            HostGame.setThread(new Thread(HostGame.getInstance()));
            HostGame.getThread().start();

            Achtung.display.setCurrent(this.owner.getArena());
        }

        HostGame.setPhaseStart(this.owner, System.currentTimeMillis());
        HostGame.setState(this.owner, 2);
        this.owner.getArena().repaint();
    }

}
