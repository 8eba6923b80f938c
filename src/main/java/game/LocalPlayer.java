/*
 * Single worm shared across the program as this device's player, created eagerly and reached
 * through getInstance.
 */
package game;

public final class LocalPlayer extends Worm {
    
    private static LocalPlayer instance = new LocalPlayer();
    
    private LocalPlayer() { super(true); }
    
    public static LocalPlayer getInstance() {
        
        return instance;
    }
}
