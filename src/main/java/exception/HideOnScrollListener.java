/*
 * Turns scroll deltas into hide and show callbacks with some hysteresis, keeping the current state
 * in controlsVisible.
 */
package exception;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once a list has scrolled down past a small distance and onShow once it has
 * scrolled back up past it.
 */
public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The check runs before this event's dy is added, so the flip comes one event after the
        // distance passes 20. Example: while visible, dy 15 then 10 makes 25, and the next event
        // calls onHide.
        if (scrolledDistance > THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
