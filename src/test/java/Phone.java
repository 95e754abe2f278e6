import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts MicroEmulator headless once and gives each test a GameCanvas built as the MIDlet builds
 * it, without the repaint thread, with touches and paints in pixels.
 */
public abstract class Phone {

    WakeUpBird midlet;
    GameCanvas canvas;
    /**
     * An off-screen 480 by 800 target for paints, matching the emulated device.
     */
    Graphics screen = Image.createImage(480, 800).getGraphics();

    @BeforeClass
    public static void startPhone() {
        // Must run before any test instance exists, since the screen field needs the emulator to
        // create an Image.
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "480", "800"});
    }

    @Before
    public void buildCanvas() {
        midlet = new WakeUpBird();
        canvas = new GameCanvas(midlet);
    }

    void tap(float x, float y) {
        canvas.pointerPressed((int) x, (int) y);
        canvas.pointerReleased((int) x, (int) y);
    }

    /** Paints until the game reaches state, for at most five seconds, and returns the state. */
    int paintUntil(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (GameState.state != state && System.currentTimeMillis() < end) {
            canvas.paint(screen);
            Thread.sleep(5);
        }
        return GameState.state;
    }
}
