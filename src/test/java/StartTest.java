/*
 * Launches the MIDlet as the phone does and checks its first state: the canvas is current, the top
 * four rows hold birds of colours 1 to 8 and the rest are empty, the first column sits half a cell
 * in from the left edge, and a first launch saves level 1 and score 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void startAppShowsTheCanvasWithADealtGridAndFirstLaunchRecords() throws InterruptedException {
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "480", "800"});
        WakeUpBird midlet = new WakeUpBird();
        midlet.startApp();
        // the phone shows a Displayable on its own event thread
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        GameCanvas canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        assertNotNull(canvas);
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                int state = canvas.cells[i][j].state;
                assertTrue(j > 3 ? state == 0 : state >= 1 && state <= 8);
            }
        }
        // A cell is one bird image wide in layout units, plus a 0.02 gap.
        float cellWidth = GameCanvas.scaleX(canvas.birdFrames[0].getWidth()) + 0.02F;
        assertEquals(-1 + cellWidth / 2, canvas.offsetX, 1e-6);
        Storage storage = new Storage();
        assertEquals(1, storage.readLevel());
        assertEquals(0, storage.readScore());
    }
}
