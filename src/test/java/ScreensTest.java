/*
 * Walks the screens through taps and paints: the splash timing, the start ad's skip, each main
 * menu button, the back button on help, about and the level select, and the lock on levels beyond
 * the saved one. Taps are placed with MenuView.scaleX and scaleY at the same layout points where
 * the screens draw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScreensTest extends Phone {

    @Test
    public void theSplashMovesOnToTheStartAd() throws Exception {
        canvas.paint(screen);
        assertEquals(0, GameState.state);
        assertEquals(15, paintUntil(15));
    }

    @Test
    public void skippingTheStartAdLeadsToTheMenu() throws Exception {
        GameState.state = 15;
        // Pixel (470, 790) is the bottom-right corner, where the start ad draws its skip image.
        tap(470, 790);
        assertEquals(3, paintUntil(3));
    }

    @Test
    public void eachMenuButtonReachesItsScreen() {
        assertEquals(9, fromMenu(-0.11F, 0.6F));
        assertEquals(14, fromMenu(0.27F, 0.1F));
        assertEquals(7, fromMenu(0.35F, -0.3F));
        boolean soundOn = GameState.soundOn;
        assertEquals(3, fromMenu(-0.2F, 0.3F));
        assertEquals(!soundOn, GameState.soundOn);
        assertEquals(16, fromMenu(0.95F, -0.93F));
        assertNotNull(MIDletBridge.getMIDletContext());
        // A tap in the exit ad's corner ends the MIDlet, so the emulator no longer holds a context
        // for it.
        tap(470, 790);
        assertNull(MIDletBridge.getMIDletContext());
    }

    @Test
    public void helpAboutAndTheLevelSelectGoBackToTheMenu() {
        int[] states = {14, 7, 9};
        for (int i = 0; i < states.length; i++) {
            GameState.state = states[i];
            tap(MenuView.scaleX(MenuView.BACK_X), MenuView.scaleY(MenuView.BACK_Y));
            assertEquals(3, GameState.state);
        }
    }

    @Test
    public void theLevelSelectRefusesALockedLevelAndOpensAnOpenOne() {
        GameState.state = 9;
        // Layout (-0.36, 0.6) is the second level button, which the test expects to be locked on a
        // fresh save.
        tap(MenuView.scaleX(-0.36F), MenuView.scaleY(0.6F));
        assertEquals(9, GameState.state);
        tap(MenuView.scaleX(-0.72F), MenuView.scaleY(0.6F));
        assertEquals(5, GameState.state);
        assertEquals(1, canvas.stage);
    }

    private int fromMenu(float x, float y) {
        GameState.state = 3;
        tap(MenuView.scaleX(x), MenuView.scaleY(y));
        return GameState.state;
    }
}
