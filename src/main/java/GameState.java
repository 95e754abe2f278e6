import java.util.Random;

/**
 * Statics shared by the MIDlet, the canvas and the menu view.
 */
public final class GameState {

    /**
     * The screen MenuView steps, draws and takes touches for; 0 starts the logo.
     */
    static int state;
    static boolean soundOn = true;
    static Random random = new Random();
}
