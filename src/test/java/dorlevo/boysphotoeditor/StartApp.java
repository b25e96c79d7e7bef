/*
 * Under Robolectric with native graphics, start prepares the content server and media store and
 * launches MainCategory from a launcher intent. It renders the activity's decor view into a bitmap
 * and writes it as a PNG, then prints the text of every visible TextView through printTexts.
 * printTexts walks the view tree depth first.
 */
package dorlevo.boysphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dorlevo.boysphotoeditor.Activity.MainCategory;

/**
 * The start command of the README (not part of the test suite): starts the content server stand-in
 * on loopback with the setting content.server pointed at it, launches MainCategory the way the
 * launcher does, saves the screen as target/screen.png and prints the words it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // serveAll sets the content.server property on its first call, so it must run before the
        // property is printed.
        TestServer.serveAll();
        LegacyMediaStore.install();
        System.out.println("Content server: " + System.getProperty("content.server"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("dorlevo.boysphotoeditor", MainCategory.class.getName());
        // setup() runs the full lifecycle, so the decor view is laid out with a real size before
        // it is drawn.
        Activity activity = Robolectric.buildActivity(MainCategory.class, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * An invisible or gone view is skipped along with its whole subtree. Buttons are TextViews, so
     * their labels are printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
