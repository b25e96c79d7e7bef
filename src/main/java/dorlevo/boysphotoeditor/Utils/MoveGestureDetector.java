/*
 * Turns a touch stream into movement of the pointers' mean position. onTouchEvent updates
 * previousFocus on each event. On a move it also stores the difference in focusDelta and calls
 * onMove, which reads it through getFocusDelta.
 */
package dorlevo.boysphotoeditor.Utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the centre of the touching pointers. Each move reports how far that centre went since the
 * last event; a pointer that comes or goes starts a new measure, so the centre does not jump.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private PointF previousFocus;
    /**
     * One object is reused for every report, so a listener that keeps it sees it change.
     */
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                PointF focus = focus(event, -1);
                // previousFocus is null only after an up or cancel, or before any down, and then
                // the move just records the focus.
                if (previousFocus != null) {
                    focusDelta.set(focus.x - previousFocus.x, focus.y - previousFocus.y);
                    listener.onMove(this);
                }
                previousFocus = focus;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Example: pointers at (0, 0) and (100, 0) have focus (50, 0). When the second
                // lifts, the focus is reset to (0, 0), so the next move to (2, 0) reports 2 rather
                // than -48.
                previousFocus = focus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                previousFocus = focus(event, -1);
                break;
            default:
                previousFocus = null;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    // The mean position of the pointers, leaving out the one at index skip (the one going up).
    private static PointF focus(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return new PointF(x / count, y / count);
    }
}
