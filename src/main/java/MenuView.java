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
    static final float SHOOTER_Y = -0.75F;
    static final float BACK_X = -0.8F;
    static final float BACK_Y = -0.88F;

    GameCanvas canvas;
    float buttonWidth;
    float buttonHeight;
    long lastStep = System.currentTimeMillis();
    int touchType;
    int touchX;
    int touchY;
    int score;

    MenuView(GameCanvas canvas) {
        this.canvas = canvas;
    }

    static float scaleX(float x) {
        return (1 + x) * 240;
    }

    static float scaleY(float y) {
        return (1 - y) * 400;
    }

    void paint(Graphics g) {
        while (System.currentTimeMillis() - lastStep >= STEP) {
            lastStep += STEP;
            step();
        }
        screens(g);
    }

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
                if (++canvas.counter == 2 * MOMENT) {
                    GameState.state = 15;
                }
                break;
            case 2:
                GameState.state = 3;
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
                if (g != null) {
                    Image corner = GameState.state == 15 ? c.skipImage : c.exitAddImage;
                    draw(g, c.adImage != null ? c.adImage : c.addImage, 0, 0);
                    GameCanvas.drawImageTopLeft(g, c.downloadImage, 0, 800 - c.downloadImage.getHeight());
                    GameCanvas.drawImageTopLeft(g, corner, 480 - corner.getWidth(), 800 - corner.getHeight());
                }
                break;
            case 3:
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
                for (int k = 0; k < c.level; k++) {
                    float x = -0.72F + k % 5 * 0.36F;
                    float y = 0.6F - k / 5 * 0.2F;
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
        }
    }

    // deals a level as loadImages deals the grid and starts playing it
    private void deal(int stage) {
        GameCanvas c = canvas;
        c.stage = stage;
        score = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 15; j++) {
                c.points[i][j].x = c.offsetX + i * buttonWidth;
                c.points[i][j].y = c.offsetY - j * buttonHeight;
                c.cells[i][j].setState(j > 3 ? 0 : GameState.random.nextInt(8) + 1);
            }
        }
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
            GameCanvas.drawImageCentered(g, font[digits.charAt(i) - '0'], (int) scaleX(x) + (2 * i + 1 - digits.length()) * width / 2, (int) scaleY(y));
        }
    }
}
