/*
 * Plays level 1 through the real canvas and MenuView. Each test empties the dealt grid, sets a few
 * birds, fires with taps, and paints until the bird has settled and every pop has finished; it
 * then checks the grid, the score, the state or what was saved. The MenuView is read from the
 * canvas's private menu field by reflection, so the tests can see score and flying. A shot at
 * pixel (240, 100) goes straight up from the shooter, and the tests expect it to end in column 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends Phone {

    MenuView menu;

    /** Opens level 1 from the level select, then empties the grid for the test to lay out. */
    @Before
    public void startLevelOne() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("menu");
        field.setAccessible(true);
        menu = (MenuView) field.get(canvas);
        // a paint runs the steps due since the canvas was built, so play starts on time
        canvas.paint(screen);
        // Jumps to the level select and taps level 1's button, which deals the level and starts
        // play in state 5.
        GameState.state = 9;
        tap(MenuView.scaleX(-0.72F), MenuView.scaleY(0.6F));
        assertEquals(5, GameState.state);
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                canvas.cells[i][j].setState(0);
            }
        }
    }

    @Test
    public void threeOfAColourPopAndScoreButTwoStay() throws Exception {
        // The row 0 bird in column 0 keeps the grid from emptying, so the level is not won and
        // play stays in state 5.
        canvas.cells[0][0].setState(2);
        canvas.cells[4][0].setState(1);
        shoot(1, 240, 100);
        // Two of a colour stay: the first shot settles under the top bird and scores nothing.
        assertEquals(1, canvas.cells[4][1].state);
        assertEquals(0, menu.score);
        shoot(1, 240, 100);
        // The second shot makes three joined birds, which pop for 30, while the row 0 bird of
        // another colour stays.
        assertEquals(0, canvas.cells[4][0].state);
        assertEquals(0, canvas.cells[4][1].state);
        assertEquals(0, canvas.cells[4][2].state);
        assertEquals(30, menu.score);
        assertEquals(2, canvas.cells[0][0].state);
    }

    @Test
    public void birdsCutOffFromRowZeroDrop() throws Exception {
        canvas.cells[0][0].setState(3);
        canvas.cells[3][0].setState(1);
        canvas.cells[4][0].setState(1);
        // The colour 2 pair hangs only from cell 3,0; once the three colour 1 birds pop, it is cut
        // off and drops, so 30 plus 20 gives 50.
        canvas.cells[3][1].setState(2);
        canvas.cells[3][2].setState(2);
        shoot(1, 240, 100);
        assertEquals(0, canvas.cells[3][1].state);
        assertEquals(0, canvas.cells[3][2].state);
        assertEquals(50, menu.score);
        assertEquals(3, canvas.cells[0][0].state);
    }

    @Test
    public void onlyAShotAboveTheShooterFliesAndAWallBouncesIt() throws Exception {
        canvas.cells[0][0].setState(2);
        canvas.shooterBird.frame = 1;
        // Pixel y 790 is below the shooter line at 700, so this release does not fire.
        tap(240, 790);
        assertFalse(menu.flying);
        // From the left edge at pixel y 560, the shot heads up and to the left, into the left
        // wall.
        tap(0, 560);
        float wall = -1 + menu.cellWidth / 2;
        float least = 0;
        float last = 0;
        while (menu.flying) {
            canvas.paint(screen);
            least = Math.min(least, canvas.shooterBird.x);
            last = canvas.shooterBird.x;
        }
        // The bird is clamped exactly onto the wall, and then its reversed dx carries it well back
        // to the right.
        assertEquals(wall, least, 1e-4);
        assertTrue(last > wall + 0.5F);
    }

    @Test
    public void clearingTheGridCompletesTheLevelAndSavesIt() throws Exception {
        canvas.cells[3][0].setState(1);
        canvas.cells[4][0].setState(1);
        shoot(1, 240, 100);
        // Popping all three empties the grid; once the pop timers end, play wins and writes the
        // level and score, which a new Storage reads back.
        assertEquals(11, paintUntil(11));
        Storage storage = new Storage();
        assertEquals(2, storage.readLevel());
        assertEquals(30, storage.readScore());
    }

    @Test
    public void aBirdThatSettlesAtTheShootersRowEndsTheGame() throws Exception {
        // Column 4 filled down to row 11 means the shot settles in row 12, low enough to reach the
        // shooter line.
        for (int j = 0; j < 12; j++) {
            canvas.cells[4][j].setState(2);
        }
        shoot(1, 240, 100);
        assertEquals(1, canvas.cells[4][12].state);
        assertEquals(13, GameState.state);
    }

    @Test
    public void pauseContinuesTheSameGameOrLeavesForTheMenu() {
        canvas.cells[2][0].setState(4);
        tap(MenuView.scaleX(MenuView.BACK_X), MenuView.scaleY(MenuView.BACK_Y));
        assertEquals(10, GameState.state);
        // Continue sits at layout (0, 0.15), and the grid is unchanged after it.
        tap(240, MenuView.scaleY(0.15F));
        assertEquals(5, GameState.state);
        assertEquals(4, canvas.cells[2][0].state);
        tap(MenuView.scaleX(MenuView.BACK_X), MenuView.scaleY(MenuView.BACK_Y));
        tap(240, MenuView.scaleY(-0.15F));
        assertEquals(3, GameState.state);
    }

    @Test
    public void replayAndNextLevelDealAFreshGrid() {
        GameState.state = 13;
        // Pixel (240, 400) is layout (0, 0): replay on the game over dialog, next level on the
        // level complete one.
        tap(240, 400);
        assertDealt(1);
        GameState.state = 11;
        tap(240, 400);
        assertDealt(2);
    }

    private void shoot(int colour, int x, int y) throws InterruptedException {
        canvas.shooterBird.frame = colour;
        tap(x, y);
        // Waits, for five seconds at most, until the bird has settled and no cell is still
        // popping.
        long end = System.currentTimeMillis() + 5000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            canvas.paint(screen);
            Thread.sleep(5);
            busy = menu.flying;
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 15; j++) {
                    busy |= canvas.cells[i][j].timer > 0;
                }
            }
        }
    }

    private void assertDealt(int stage) {
        assertEquals(5, GameState.state);
        assertEquals(stage, canvas.stage);
        assertEquals(0, menu.score);
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                // A dealt grid fills rows 0 to 3 and leaves every other row empty.
                assertEquals(j < 4, canvas.cells[i][j].state != 0);
            }
        }
    }
}
