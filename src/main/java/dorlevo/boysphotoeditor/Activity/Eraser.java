/*
 * Lets the user erase parts of a picture with a finger and hands the result back through Glob.H.
 * The activity wraps Glob.H in an EraseView, which works on its own mutable copy. Touches are
 * mapped from view to bitmap coordinates and clear circles in that copy, and only Done writes the
 * copy back into Glob.H.
 */
package dorlevo.boysphotoeditor.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

/**
 * Erases parts of the photo in Glob.H by touch: the touched pixels turn transparent. Done puts the
 * erased picture in Glob.H and finishes with RESULT_OK; back finishes without a result.
 */
public class Eraser extends AppCompatActivity {
    private EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // Glob.H must hold a picture before this screen starts, as the view copies it at once.
        eraseView = new EraseView(this, Glob.H);
        ((FrameLayout) findViewById(R.id.erase_area)).addView(eraseView);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.H = eraseView.bitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Shows the picture fitted to the view and clears a circle of it under the finger. */
    static class EraseView extends View {
        final Bitmap bitmap;
        private final Canvas canvas;
        private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

        EraseView(Context context, Bitmap photo) {
            super(context);
            // The copy is mutable ARGB_8888, so the canvas can draw on it and cleared pixels keep
            // an alpha of zero; Glob.H is untouched until Done.
            bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            // CLEAR writes transparent pixels wherever the circle covers, whatever colour the
            // paint has.
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        // Fits the picture in the view, centred, and returns the rectangle it is shown in.
        private RectF shown() {
            // Example: a 2160x1440 picture in a 1080x1500 view gives scale min(0.5, 1.04) = 0.5,
            // so it shows at 1080x720 with top (1500 - 720) / 2 = 390.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
            return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            viewCanvas.drawBitmap(bitmap, null, shown(), null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF shown = shown();
            float scale = shown.width() / bitmap.getWidth();
            // Turns 15 dp on screen into bitmap pixels, so at density 3 and scale 0.5 the radius
            // is 90. Every event, whether down, move or up, clears one circle.
            float radius = 15 * getResources().getDisplayMetrics().density / scale;
            canvas.drawCircle((event.getX() - shown.left) / scale, (event.getY() - shown.top) / scale, radius, eraser);
            invalidate();
            return true;
        }
    }
}
