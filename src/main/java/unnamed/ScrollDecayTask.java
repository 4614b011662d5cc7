package unnamed;

import java.util.TimerTask;

final class ScrollDecayTask extends TimerTask {

    private final ThumbnailGrid owner;

    ScrollDecayTask(ThumbnailGrid owner) {
        this.owner = owner;
    }

    /**
     * Each tick halves the offsets, e.g. 15, 7, 3, 1, 0, so motion settles in about five 50 ms
     * ticks.
     */
    public final void run() {
        owner.animating = true;
        owner.offsetX /= 2;
        owner.offsetY /= 2;
        owner.rowOffset /= 2;
        // The timer stops only once both offsetX and offsetY reach 0; rowOffset is not tested
        // here. The test and the stop hold the grid's lock, as startAnimation does, so offsets that
        // a key adds meanwhile start a new timer instead of staying.
        synchronized (owner) {
            if (owner.offsetX == 0 && owner.offsetY == 0) {
                owner.animating = false;
                owner.timer.cancel();
            }
        }

        owner.repaint();
    }
}
