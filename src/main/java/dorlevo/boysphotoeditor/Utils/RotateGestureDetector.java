/*
 * Tracks the direction from pointer 0 to pointer 1 in degrees, taken from atan2, and reports its
 * change on moves through onRotate and getRotationDegreesDelta.
 */
package dorlevo.boysphotoeditor.Utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two pointers. Each move with two pointers down
 * reports the change of that angle since the last event, as the previous angle less the current.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private Float previousAngle;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Any event without two pointers, or one where a pointer leaves, drops the stored
            // angle, so the next reading starts afresh.
            previousAngle = null;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && previousAngle != null) {
            // Example: pointer 1 at (100, 0) from pointer 0 at (0, 0) gives 0 degrees. Moved to
            // (0, 100) it gives 90, so the delta is -90.
            rotationDegreesDelta = previousAngle - angle;
            listener.onRotate(this);
        }
        // Down events with two pointers also store the angle, without a report.
        previousAngle = angle;
        return true;
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
