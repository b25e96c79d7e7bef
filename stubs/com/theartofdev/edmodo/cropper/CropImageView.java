// Stand-in for the image cropper library (not served): a view that shows an image with its crop
// window drawn over it. The window is centred; with a fixed aspect ratio it is the largest square
// that fits, otherwise the whole image. getCroppedImage returns the pixels inside it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    private final Paint border = new Paint();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes the image behind the uri and shows it; an unreadable uri leaves the view empty. */
    public void setImageUriAsync(Uri uri) {
        // Decodes on the calling thread, unlike the library, which loads the image in a background
        // task.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            setImageBitmap(null);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect window = cropWindow();
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    private Rect cropWindow() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The window is fixed here, never dragged or resized by touch as in the library, and a
        // fixed ratio always means a square.
        int cw = fixedAspectRatio ? Math.min(w, h) : w;
        int ch = fixedAspectRatio ? cw : h;
        int left = (w - cw) / 2, top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale), null);
        Rect window = cropWindow();
        canvas.drawRect(dx + window.left * scale, dy + window.top * scale,
                dx + window.right * scale, dy + window.bottom * scale, border);
    }
}
