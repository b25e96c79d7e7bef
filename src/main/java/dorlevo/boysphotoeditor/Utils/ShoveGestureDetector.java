/*
 * Watches the vertical positions of pointers 0 and 1 during moves and calls onShove when both have
 * moved the same way since the last move.
 */
package dorlevo.boysphotoeditor.Utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a shove: two pointers moving up or down together.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener listener;
    /**
     * NaN marks no reading: the first move after a reset gives NaN deltas, the product is not
     * above 0, and nothing is reported.
     */
    private float previousY0 = Float.NaN, previousY1 = Float.NaN;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            previousY0 = previousY1 = Float.NaN;
            return true;
        }
        float dy0 = event.getY(0) - previousY0, dy1 = event.getY(1) - previousY1;
        // A positive product means both moved up or both moved down; a pointer that stays still
        // gives 0.
        if (dy0 * dy1 > 0) {
            listener.onShove(this);
        }
        previousY0 = event.getY(0);
        previousY1 = event.getY(1);
        return true;
    }
}
