/*
 * Builds two-colour test bitmaps, writes them to temporary PNG files whose file uris can be handed
 * to screens, and reads back the bitmap an ImageView shows.
 */
package dorlevo.boysphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos: the left half red, the right half blue, saved as PNG files. */
public final class Photos {
    private Photos() {
    }

    public static Bitmap make(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // For width 300 the red rectangle ends at x = 150, so columns 0 to 149 are red and 150 to
        // 299 blue.
        canvas.drawRect(0, 0, width / 2f, height, red);
        return bitmap;
    }

    public static Uri save(Bitmap bitmap, String name) throws IOException {
        // createTempFile adds a unique part to the name, so saving twice under one name gives two
        // files.
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels read back match exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static Bitmap shown(ImageView view) {
        // Null when the view shows nothing, which tests use to check that an overlay was cleared.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
