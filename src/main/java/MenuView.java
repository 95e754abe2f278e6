/*
 * Runs the game on fixed 40 ms steps: paint replays every step due since the last one, then draws,
 * so game speed does not follow the paint rate. GameState.state chooses the screen, and a touch is
 * acted on at once against the screen now showing. During play, each step moves the flying bird
 * and counts down popping birds. A bird that settles is flood-filled against its own colour and
 * then against row 0 of the 9 by 15 grid, and each bird popped or dropped scores ten. An empty
 * grid ends the level and saves progress to the canvas's storage. Positions live in a -1..1 layout
 * space, scaled to a 480 by 800 screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen, takes the touches that GameCanvas hands on and runs the game. screens lays
 * out each screen once: given a Graphics it draws, given null it tests the last touch against the
 * same places.
 */
public final class MenuView {

    // one step of the animations, timers and flight, in milliseconds
    static final int STEP = 40;
    // the steps that the logo and the splash each stay
    static final int MOMENT = 30;
    /**
     * Layout y of the shooter: the shooter bird is reset there, a release must land above it to
     * fire, and a settled bird low enough to reach it ends the game.
     */
    static final float SHOOTER_Y = -0.75F;
    /**
     * Centre of the back button shared by the help, about, level select and play screens; the
     * tests tap it through scaleX and scaleY.
     */
    static final float BACK_X = -0.8F;
    static final float BACK_Y = -0.88F;

    GameCanvas canvas;
    float cellWidth;
    float cellHeight;
    /**
     * Time of the last step run; paint moves it forward in whole STEP amounts, so leftover
     * milliseconds carry over to the next paint.
     */
    long lastStep = System.currentTimeMillis();
    /**
     * The last touch in screen pixels; button treats type 1 as a press and type 2 as a release.
     */
    int touchType;
    int touchX;
    int touchY;
    int score;
    /**
     * Set from a fired shot until settle; while it is set, releases do not fire and an empty grid
     * does not yet count as won.
     */
    boolean flying;
    /**
     * Velocity of the flying bird in layout units per step; fly reverses dx at a wall.
     */
    float dx;
    float dy;

    MenuView(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Maps layout x from -1..1 to pixels 0..480, e.g. -0.72 gives 0.28 * 240 = 67.2.
     */
    static float scaleX(float x) {
        return (1 + x) * 240;
    }

    /**
     * Maps layout y to pixels with y growing upward, so 1 is the top of the screen and -1 is pixel
     * 800; e.g. 0.6 gives 160.
     */
    static float scaleY(float y) {
        return (1 - y) * 400;
    }

    void paint(Graphics g) {
        // A paint 100 ms after the last step runs two steps and leaves 20 ms owed to the next
        // paint.
        while (System.currentTimeMillis() - lastStep >= STEP) {
            lastStep += STEP;
            step();
        }
        screens(g);
    }

    /**
     * Touches act immediately, not on the next step, on whichever screen GameState.state shows
     * now.
     */
    void onTouch(int type, int x, int y) {
        touchType = type;
        touchX = x;
        touchY = y;
        screens(null);
    }

    private void step() {
        canvas.tick++;
        switch (GameState.state) {
            case 0:
                // The logo shows for the first MOMENT steps and the splash for the next MOMENT, so
                // the start ad follows after 60 steps (2.4 s).
                if (++canvas.counter == 2 * MOMENT) {
                    GameState.state = 15;
                }
                break;
            case 2:
                GameState.state = 3;
                break;
            case 5:
                // Play advances only in state 5, so the pause and end dialogs freeze both the grid
                // and the flight.
                play();
                break;
        }
    }

    private void screens(Graphics g) {
        GameCanvas c = canvas;
        switch (GameState.state) {
            case 0:
                draw(g, c.counter < MOMENT ? c.logo : c.splashImage, 0, 0);
                break;
            case 15:
            case 16:
                // The ad screens are only drawn here; this method does nothing with touches on
                // them.
                if (g != null) {
                    // The start ad puts the skip image in its bottom-right corner and the exit ad
                    // its exit image; a downloaded ad is shown instead of the default one.
                    Image corner = GameState.state == 15 ? c.skipImage : c.exitAdImage;
                    draw(g, c.adImage != null ? c.adImage : c.defaultAdImage, 0, 0);
                    GameCanvas.drawImageTopLeft(g, c.downloadImage, 0, 800 - c.downloadImage.getHeight());
                    GameCanvas.drawImageTopLeft(g, corner, 480 - corner.getWidth(), 800 - corner.getHeight());
                }
                break;
            case 3:
                // The menu is only drawn here, with selectedButton choosing each pressed image;
                // this method takes no action on taps.
                draw(g, c.menuImage, 0, 0);
                draw(g, c.selectedButton == 1 ? c.exitPressed : c.exitButton, 0.95F, -0.93F);
                draw(g, c.selectedButton == 2 ? c.playPressed : c.playButton, -0.11F, 0.6F);
                draw(g, c.selectedButton == 3 ? c.soundPressed : c.soundButton, -0.2F, 0.3F);
                draw(g, GameState.soundOn ? c.soundIconOn : c.soundIconOff, 0.2F, 0.3F);
                draw(g, c.selectedButton == 4 ? c.helpPressed : c.helpButton, 0.27F, 0.1F);
                draw(g, c.selectedButton == 5 ? c.moreGamesPressed : c.moreGamesButton, -0.11F, -0.1F);
                draw(g, c.selectedButton == 6 ? c.aboutUsPressed : c.aboutUsButton, 0.35F, -0.3F);
                break;
            case 14:
            case 7:
                draw(g, GameState.state == 14 ? c.helpImage : c.aboutUsLarge, 0, 0);
                if (button(g, 3, c.backImage, c.backImage, BACK_X, BACK_Y)) {
                    GameState.state = 3;
                }
                break;
            case 9:
                // Level buttons sit five to a row, 0.36 apart across and 0.2 apart down: k = 6
                // lands at (-0.36, 0.4).
                for (int k = 0; k < c.levelCount; k++) {
                    float x = -0.72F + k % 5 * 0.36F;
                    float y = 0.6F - k / 5 * 0.2F;
                    // Levels below savedLevel are open, so savedLevel 1 opens only level 1; a
                    // locked level gets the lock drawn over it and ignores touches.
                    boolean open = k < c.savedLevel;
                    draw(g, c.levelButtons[open ? 0 : 1], x, y);
                    if (!open) {
                        draw(g, c.lockIcon, x, y);
                    } else if (g != null) {
                        drawNumber(g, c.fontDigits[1], k + 1, x, y);
                    } else if (touchType == 2 && hit(c.levelButtons[0], x, y)) {
                        GameCanvas.playClick();
                        deal(k + 1);
                    }
                }
                if (button(g, 3, c.backImage, c.backImage, BACK_X, BACK_Y)) {
                    GameState.state = 3;
                }
                break;
            case 5:
            case 10:
            case 11:
            case 13:
                game(g);
                break;
        }
    }

    // play and the pause, level complete and game over dialogs over it
    private void game(Graphics g) {
        GameCanvas c = canvas;
        if (g != null) {
            // Backgrounds repeat every five stages.
            draw(g, c.backgrounds[c.stage % 5], 0, 0);
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 15; j++) {
                    Cell cell = c.cells[i][j];
                    if (cell.state != 0) {
                        // A popping cell shows the smoke frame for its remaining timer; otherwise
                        // its state 1..8 picks the bird frame.
                        draw(g, cell.timer > 0 ? c.smokeFrames[cell.timer] : c.birdFrames[cell.state - 1], c.points[i][j].x, c.points[i][j].y);
                    }
                }
            }
            draw(g, c.nestImages[0], 0, SHOOTER_Y - cellHeight / 2);
            draw(g, c.nestImages[1], 0, c.nextBird.y - cellHeight / 2);
            draw(g, c.birdFrames[c.nextBird.frame - 1], c.nextBird.x, c.nextBird.y);
            draw(g, c.birdFrames[c.shooterBird.frame - 1], c.shooterBird.x, c.shooterBird.y);
            drawNumber(g, c.fontDigits[0], c.stage, -0.8F, 0.93F);
            drawNumber(g, c.fontDigits[0], score, 0.7F, 0.93F);
        }
        switch (GameState.state) {
            case 5:
                if (button(g, 3, c.backImage, c.backImage, BACK_X, BACK_Y)) {
                    GameState.state = 10;
                } else if (g == null && touchType == 2 && !flying && 1 - touchY / 400F > SHOOTER_Y) {
                    // a release above the shooter fires its bird towards the touch
                    float x = touchX / 240F - 1 - c.shooterBird.x;
                    // A release counts only above pixel y 700. Dividing the offset from the
                    // shooter by its length keeps the speed fixed: a release at (240, 100) from
                    // (0, -0.75) gives x = 0 and y = 1.5, so dx = 0 and dy = speed.
                    float y = 1 - touchY / 400F - c.shooterBird.y;
                    float length = (float) Math.sqrt(x * x + y * y);
                    dx = x / length * c.shooterBird.speed;
                    dy = y / length * c.shooterBird.speed;
                    flying = true;
                    GameCanvas.playChirp();
                }
                break;
            case 10:
                draw(g, c.dialogBox, 0, 0);
                // Button indices are shared across the dialogs (0 continue or next level, 1
                // replay, 2 menu, 3 back), and each index keeps its own press state.
                if (button(g, 0, c.continueButtons[0], c.continueButtons[1], 0, 0.15F)) {
                    GameState.state = 5;
                }
                if (button(g, 2, c.menuButtons[0], c.menuButtons[1], 0, -0.15F)) {
                    GameState.state = 3;
                }
                break;
            case 11:
                draw(g, c.dialogBox, 0, 0);
                // Cycles through four frames, each held for five steps, so one loop takes 20
                // steps.
                draw(g, c.congratsFrames[c.tick / 5 % 4], 0, 0.45F);
                draw(g, c.starImage, 0, 0.3F);
                if (g != null) {
                    drawNumber(g, c.fontDigits[0], score, 0, 0.17F);
                }
                if (button(g, 0, c.nextLevelButtons[0], c.nextLevelButtons[1], 0, 0)) {
                    // The last level replays itself as its next level.
                    deal(Math.min(c.stage + 1, c.levelCount));
                }
                if (button(g, 1, c.replayButtons[0], c.replayButtons[1], 0, -0.2F)) {
                    deal(c.stage);
                }
                if (button(g, 2, c.menuButtons[0], c.menuButtons[1], 0, -0.4F)) {
                    GameState.state = 3;
                }
                break;
            case 13:
                draw(g, c.dialogBox, 0, 0);
                draw(g, c.gameOverFrames[c.tick / 5 % 4], 0, 0.3F);
                if (button(g, 1, c.replayButtons[0], c.replayButtons[1], 0, 0)) {
                    deal(c.stage);
                }
                if (button(g, 2, c.menuButtons[0], c.menuButtons[1], 0, -0.2F)) {
                    GameState.state = 3;
                }
                break;
        }
    }

    // one step of play: the pops count down, the flying bird moves, an empty grid wins
    private void play() {
        GameCanvas c = canvas;
        GameCanvas.playBgMusic(c.stage);
        boolean empty = true;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                Cell cell = c.cells[i][j];
                // Each popping cell counts down once per step and empties when it reaches zero;
                // empty is tested after this, so a cell emptied in this step already counts.
                if (cell.timer > 0 && --cell.timer == 0) {
                    cell.setState(0);
                }
                empty &= cell.state == 0;
            }
        }
        // A win is checked only while no bird is flying.
        if (flying) {
            fly();
        } else if (empty) {
            GameState.state = 11;
            // Only clearing the furthest open level unlocks the next one, and never past
            // levelCount; e.g. stage 1 with savedLevel 1 saves 2.
            if (c.stage >= c.savedLevel && c.stage < c.levelCount) {
                c.savedLevel = c.stage + 1;
                c.storage.replaceLevel(Integer.toString(c.savedLevel));
            }
            if (score > c.savedScore) {
                c.savedScore = score;
                c.storage.replaceScore(Integer.toString(score));
            }
        }
    }

    private void fly() {
        GameCanvas c = canvas;
        Mover m = c.shooterBird;
        m.x += dx;
        m.y += dy;
        // The bird's centre is kept half a cell in from each side; a bird that goes past is put
        // back on the wall and its dx reversed.
        float wall = 1 - cellWidth / 2;
        if (m.x < -wall || m.x > wall) {
            dx = -dx;
            m.x = m.x < 0 ? -wall : wall;
        }
        // the flying bird settles in the nearest empty cell once it touches a bird or passes the
        // top row
        boolean touching = m.y >= c.offsetY;
        // Index i * 15 + j of the closest empty cell, or -1 until one is found; distances are
        // squared and in cell units, so width and height weigh alike.
        int nearest = -1;
        float best = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                Cell cell = c.cells[i][j];
                float x = (c.points[i][j].x - m.x) / cellWidth;
                float y = (c.points[i][j].y - m.y) / cellHeight;
                if (cell.state == 0 && (nearest < 0 || x * x + y * y < best)) {
                    nearest = i * 15 + j;
                    best = x * x + y * y;
                } else if (cell.state != 0 && cell.timer == 0 && Math.abs(x) < 1 && Math.abs(y) < 1) {
                    // A settled bird within one cell both across and down counts as contact; the
                    // flying bird passes through popping birds.
                    touching = true;
                }
            }
        }
        if (touching) {
            settle(nearest / 15, nearest % 15);
        }
    }

    private void settle(int i, int j) {
        GameCanvas c = canvas;
        flying = false;
        c.cells[i][j].setState(c.shooterBird.frame);
        // The shooter takes the next bird's colour, and nextBird gets a new colour at the end of
        // this method.
        c.shooterBird.setPosition(0, SHOOTER_Y, c.nextBird.frame);
        // If the cell one row below the new bird is at or under the shooter line, the game ends
        // before anything pops.
        if (c.points[i][j].y - cellHeight <= SHOOTER_Y) {
            GameState.state = 13;
            return;
        }
        // Both passes share marks, so it is cleared before each flood fill.
        clearMarks();
        int popped = 0;
        // A group of three or more in the new bird's colour, joined through edge neighbours only,
        // pops.
        if (mark(i, j, c.cells[i][j].state) >= 3) {
            popped = pop(true);
        }
        // then the birds no longer joined to row 0 drop
        clearMarks();
        for (int k = 0; k < 9; k++) {
            // Every top cell starts a fill that accepts any colour; popping birds join nothing, so
            // birds that hung only from the popped group stay unmarked, and pop(false) drops them.
            mark(k, 0, 0);
        }
        popped += pop(false);
        if (popped > 0) {
            GameCanvas.playBlastMusic(c.tick);
        }
        // The colour is chosen after the pops, so the next bird matches a colour still on the
        // grid.
        c.nextBird.frame = colourOnGrid();
    }

    private void clearMarks() {
        for (int k = 0; k < canvas.marks.length; k++) {
            canvas.marks[k] = 0;
        }
    }

    // marks the birds joined to (i, j) with the state s, or with any state when s is 0,
    // and counts them; popping birds join nothing
    private int mark(int i, int j, int s) {
        // An out-of-range or already marked cell stops the fill, so no cell is counted twice and
        // the recursion ends.
        if (i < 0 || i > 8 || j < 0 || j > 14 || canvas.marks[i * 15 + j] != 0) {
            return 0;
        }
        Cell cell = canvas.cells[i][j];
        if (cell.state == 0 || cell.timer > 0 || (s != 0 && cell.state != s)) {
            return 0;
        }
        canvas.marks[i * 15 + j] = 1;
        // Recursion depth grows with the size of the group, at most the 135 cells of the grid.
        return 1 + mark(i - 1, j, s) + mark(i + 1, j, s) + mark(i, j - 1, s) + mark(i, j + 1, s);
    }

    // starts popping the birds that are marked, or those that are not, scoring each
    private int pop(boolean marked) {
        int popped = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                Cell cell = canvas.cells[i][j];
                // Cells that are already popping are skipped, so each bird is scored only once.
                if (cell.state != 0 && cell.timer == 0 && (canvas.marks[i * 15 + j] != 0) == marked) {
                    cell.startTimer(1);
                    popped++;
                }
            }
        }
        // Ten points a bird: three popped and two dropped give 50.
        score += 10 * popped;
        return popped;
    }

    // a random colour among the birds on the grid, or any colour when there are none
    private int colourOnGrid() {
        // A colour from 1 to 8, kept when no settled bird is on the grid.
        int colour = GameState.random.nextInt(8) + 1;
        int seen = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                Cell cell = canvas.cells[i][j];
                // The seen-th settled bird replaces the choice with chance 1/seen, so in one pass
                // every settled bird is equally likely to be chosen.
                if (cell.state != 0 && cell.timer == 0 && GameState.random.nextInt(++seen) == 0) {
                    colour = cell.state;
                }
            }
        }
        return colour;
    }

    // deals a level as loadImages deals the grid and starts playing it
    private void deal(int stage) {
        GameCanvas c = canvas;
        c.stage = stage;
        score = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                // Column i runs across from offsetX and row j runs down from offsetY, so row 0 is
                // the top row.
                c.points[i][j].x = c.offsetX + i * cellWidth;
                c.points[i][j].y = c.offsetY - j * cellHeight;
                // Only rows 0 to 3 get random birds 1..8; the other rows start empty.
                c.cells[i][j].setState(j > 3 ? 0 : GameState.random.nextInt(8) + 1);
            }
        }
        flying = false;
        // Both colours are drawn after the grid is filled, so they match birds on it; the next
        // bird keeps its own y.
        c.shooterBird.setPosition(0, SHOOTER_Y, colourOnGrid());
        c.nextBird.setPosition(0, c.nextBird.y, colourOnGrid());
        GameState.state = 5;
    }

    // draws button k when g is given; otherwise follows the touch and is true when it is released
    // on the button it pressed
    private boolean button(Graphics g, int k, Image rest, Image down, float x, float y) {
        if (g != null) {
            draw(g, canvas.pressed[k] ? down : rest, x, y);
        } else if (touchType == 1) {
            canvas.pressed[k] = hit(rest, x, y);
        } else if (touchType == 2 && canvas.pressed[k]) {
            canvas.pressed[k] = false;
            if (hit(rest, x, y)) {
                GameCanvas.playClick();
                return true;
            }
        }
        return false;
    }

    private boolean hit(Image image, float x, float y) {
        // The hit box is the image's size centred on the layout point; the half sizes use integer
        // division.
        return Math.abs(touchX - scaleX(x)) < image.getWidth() / 2 && Math.abs(touchY - scaleY(y)) < image.getHeight() / 2;
    }

    private void draw(Graphics g, Image image, float x, float y) {
        if (g != null) {
            GameCanvas.drawImageCentered(g, image, (int) scaleX(x), (int) scaleY(y));
        }
    }

    private void drawNumber(Graphics g, Image[] font, int number, float x, float y) {
        String digits = Integer.toString(number);
        int width = font[0].getWidth();
        for (int i = 0; i < digits.length(); i++) {
            // The digits are centred as a row on x, each shifted by (2i + 1 - n) half widths: two
            // digits 20 wide sit at -10 and +10. Every digit uses the width of font[0].
            GameCanvas.drawImageCentered(g, font[digits.charAt(i) - '0'], (int) scaleX(x) + (2 * i + 1 - digits.length()) * width / 2, (int) scaleY(y));
        }
    }
}
