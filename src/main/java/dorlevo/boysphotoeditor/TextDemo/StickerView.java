/*
 * Draws one movable bitmap and reports touches to an OperationListener. The bitmap's position
 * lives in matrix: onDraw centres it the first time the view has a size, then each drag adds the
 * finger's movement. bounds maps the bitmap rectangle through matrix, and both the border drawing
 * and hit testing use it.
 */
package dorlevo.boysphotoeditor.TextDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the picture: it draws its bitmap, centred at first, and moves with a drag. While in
 * edit it shows a border and a delete handle at its top left corner. A touch on the handle calls
 * onDeleteClick; a touch on the sticker calls onEdit and onTop. Touches beside it pass through to
 * what lies below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * placed is false until the bitmap has been centred; dragging holds from a down on the sticker
     * until the next up or cancel.
     */
    private boolean inEdit, placed, dragging;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp, so 24 px at density 2. The handle is tested by distance from the corner, not by
        // the rectangle.
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resetting placed makes the next draw centre the new bitmap.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The view has no size before its first layout, so centring waits until it has a width.
        if (!placed && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF rect = bounds();
            canvas.drawRect(rect, borderPaint);
            canvas.drawCircle(rect.left, rect.top, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = bounds();
                // The handle is checked first, because half of it lies outside the rectangle and
                // the contains test would miss it. A delete touch returns early and leaves
                // dragging off.
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!rect.contains(x, y)) {
                    // Returning false lets the touch go on to the views below.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // lastX and lastY were set by the previous event, so each move shifts the
                    // sticker by just the distance since then.
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
