/**
 * A float position in the -1..1 layout space.
 */
public final class Point2F {

    /**
     * y grows upwards: MenuView.scaleY maps 1 to the top pixel row.
     */
    float x;
    float y;

    Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
