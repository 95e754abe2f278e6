/*
 * Starts the game: the first startApp builds the GameCanvas, shows it and runs its repaint loop on
 * a new thread, while pausing stops the sound players.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WakeUpBird extends MIDlet {

    private GameCanvas canvas;
    public boolean gamestart;

    public void startApp() {
        try {
            // startApp is called again when the MIDlet resumes, so the flag keeps a second canvas
            // and thread from being created.
            if (!gamestart) {
                canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
                Thread thread = new Thread(canvas);
                thread.start();
                gamestart = true;
            }
        } catch (Exception ex) {
        }
    }

    protected void pauseApp() {
        try {
            // Each case writes back the state it matched, so the state is unchanged and stopping
            // the players is the step that takes effect.
            switch (GameState.state) {
                case 3:
                    GameState.state = 3;
                    break;
                case 5:
                    GameState.state = 5;
                    break;
                case 7:
                    GameState.state = 7;
                    break;
                case 9:
                    GameState.state = 9;
                    break;
                case 10:
                    GameState.state = 10;
                    break;
                case 11:
                    GameState.state = 11;
                    break;
                case 13:
                    GameState.state = 13;
                    break;
                case 14:
                    GameState.state = 14;
                    break;
            }
            GameCanvas.stopPlayers();
        } catch (Exception ex) {
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}
