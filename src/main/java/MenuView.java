import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen, takes the touches that GameCanvas hands on and runs the game.
 */
public final class MenuView {

    GameCanvas canvas;
    float buttonWidth;
    float buttonHeight;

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
        draw(g, canvas.logo, 0, 0);
    }

    void onTouch(int type, int x, int y) {
    }

    private void draw(Graphics g, Image image, float x, float y) {
        GameCanvas.drawImageCentered(g, image, (int) scaleX(x), (int) scaleY(y));
    }
}
