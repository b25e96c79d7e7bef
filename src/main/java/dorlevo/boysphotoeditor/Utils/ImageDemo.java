/*
 * A custom View shows an editable copy of a supplied bitmap and, on a quick tap, samples the
 * copy's colour under the finger and stamps a soft blurred circle of that colour back into the
 * copy. The brush radius comes from BrushSize or from a local broadcast on "custom-message"
 * carrying an int extra "pos". Touch handling draws through drawCanvas into mutableBitmap and
 * onDraw paints that same bitmap, so each invalidate shows the latest stamps.
 */
package dorlevo.boysphotoeditor.Utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

public class ImageDemo extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    int touchX = 0;
    int touchY = 0;
    int brushSize = 10;
    /**
     * In milliseconds: a touch counts as a tap only while less than 200 ms have passed since the
     * last ACTION_DOWN.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private long startClickTime;
    int offsetX;
    int offsetY;

    public void BrushSize(int pos){
        this.brushSize = pos;
    }

    // registering local receiver to communication between activities
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            int message = intent.getIntExtra("pos", 0);
            // A broadcast without "pos" falls back to 0, which sets the brush radius to 0.
            brushSize = message;
        }
    };

    Canvas drawCanvas;
    Bitmap mutableBitmap;

    public ImageDemo(Context c, Bitmap blurredBitmap) {
        super(c);
        Log.v("Panel", ">>>>>>");

        setFocusable(true);
        mPaint = new Paint();
        mPaint.setAlpha(0);
        mPaint.setAntiAlias(true);
        getContext().getResources();

        // The source is copied into a new ARGB_8888 bitmap, which is mutable, so touches can paint
        // on the copy while the passed-in bitmap is left as it was.
        mutableBitmap = Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas();
        drawCanvas.setBitmap(mutableBitmap);
        drawCanvas.drawBitmap(blurredBitmap, 0, 0, null);

        // Register to receive messages.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));

        mScaleDetector = new ScaleGestureDetector(c,new ScaleListener());

    }

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        offsetX = (canvas.getWidth() - mutableBitmap.getWidth())/2;
        offsetY = (canvas.getHeight() - mutableBitmap.getHeight())/2;
        // The bitmap is drawn unscaled at the top-left corner, so view coordinates equal bitmap
        // pixel coordinates, which the colour sampling in onTouchEvent depends on.
        canvas.drawBitmap(mutableBitmap, 0, 0, null);
        super.onDraw(canvas);
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        try {

            touchX = (int) event.getX() + 5;
            //+5 for correcting touch point on image accurately.
            touchY = (int) event.getY() + 5;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This case falls through into ACTION_UP. On down the elapsed time is near
                    // zero, so a stamp is drawn at once; on up a second stamp is drawn only if the
                    // finger lifts within 200 ms.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    // falls through: the tap check also runs on down
                case MotionEvent.ACTION_UP:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        if (touchY > 0 || touchX > 0) {
                            // A point outside the bitmap makes getPixel throw
                            // IllegalArgumentException, which the catch below absorbs.
                            int pixel = mutableBitmap.getPixel(touchX, touchY);
                            int r = Color.red(pixel);
                            int g = Color.green(pixel);
                            int b = Color.blue(pixel);

                            // Only a pixel whose value is exactly 0 matches. Color.rgb sets full
                            // alpha, so setColor also replaces the zero alpha given in the
                            // constructor and the stamp is opaque.
                            if (pixel == Color.TRANSPARENT) {
                                Toast.makeText(getContext(), "TRANSPARENT area touched", Toast.LENGTH_SHORT).show();
                            } else {
                                mPaint.setColor(Color.rgb(r, g, b));
                                mPaint.setMaskFilter(new BlurMaskFilter(brushSize, BlurMaskFilter.Blur.NORMAL));
                                drawCanvas.drawCircle(touchX, touchY, brushSize, mPaint);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // A rejected touch still triggers a redraw and is reported as consumed.
            invalidate();
            return true;
        }
        invalidate();
        return true;
    }

}
