/*
 * Fixed menu labels; the order of mainMenuItems must match the index switch in MainMenuScreen.
 */
package game;

public final class MenuItems {
    
    public static final String gameMenuItems[] = {
        "Settings",
        "Back to main menu",
    };
    
    public static final String mainMenuItems[] = {
        "Create game",
        "Wait for invitation",
        "Settings",
        "Help",
        "About",
    };
    
    private MenuItems() {}
}
