/**
 * Position, speed and animation frame of a moving object; setPosition moves it, picks a frame and
 * restarts timer.
 */
public final class Mover {

    float x = 0;
    float y = 0;
    float speed;
    int frame;
    int timer = 0;

    Mover(float x, float y) {
        this.x = 0;
        this.y = y;
        this.speed = 0.1F;
    }

    final void setPosition(float x, float y, int frame) {
        this.x = x;
        this.y = y;
        this.frame = frame;
        this.timer = 0;
    }
}
