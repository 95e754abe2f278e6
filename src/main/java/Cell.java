/**
 * Mutable state of one board square: setState replaces state and zeroes timer; startTimer sets
 * timer to 13 and value to dur.
 */
public final class Cell {

    boolean active = false;
    boolean locked = false;
    int state = 0;
    int timer = 0;
    int x;
    int y;
    int value = 0;

    public Cell(int state) {
        this.state = state;
    }

    final void setState(int state) {
        this.state = state;
        this.timer = 0;
    }

    final void startTimer(int dur) {
        this.timer = 13;
        this.value = dur;
    }
}
