/*
 * Helpers for Robolectric screen tests. open prepares the media store and the content server, then
 * launches an Activity with a photo Uri. until and idle advance the paused main looper so posted
 * work runs. touch, twoFingers and drag build and dispatch MotionEvents, and they share the static
 * time counter so event times keep rising across calls. The remaining helpers click through the
 * exit, done and download flows and check the screens, toasts, saved files and SharedPreferences
 * that result.
 */
package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dorlevo.boysphotoeditor.Activity.Accessories;
import dorlevo.boysphotoeditor.Activity.BlendMish;
import dorlevo.boysphotoeditor.Activity.HairStyles;
import dorlevo.boysphotoeditor.Activity.MakeOver;
import dorlevo.boysphotoeditor.Activity.Suits;

/** Helpers of the screen tests: opening screens, waiting, touches and the common checks. */
public final class Screens {
    private Screens() {
    }

    /**
     * Makes a width by height photo with Photos, saves it under the name "photo", and opens the
     * screen on the Uri that the save returns.
     */
    public static <T extends Activity> T open(Class<T> screen, int width, int height) throws Exception {
        return open(screen, Photos.save(Photos.make(width, height), "photo"));
    }

    /** Opens the screen with the photo under "image_Uri", the content server and media store ready. */
    public static <T extends Activity> T open(Class<T> screen, Uri photo) throws Exception {
        // Both are prepared before setup(), so they already exist when the activity's lifecycle
        // callbacks run. TestServer.serveAll returns at once after its first call, so repeating it
        // here costs nothing.
        LegacyMediaStore.install();
        TestServer.serveAll();
        // The Uri goes in as its string form, not as a parcelable Uri.
        Intent intent = new Intent().putExtra("image_Uri", photo.toString());
        // setup() drives the activity through create, start, post-create, resume and visible
        // before returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks and Picasso post to it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds. Each round sleeps 20 ms of real time so background threads can
        // progress, then moves the looper clock 100 ms. That gives about 3 s of real time and 15 s
        // of looper time before giving up.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is evaluated once more, so one that became true in the last round passes
        // and one that never did fails here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that time.
     */
    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Asks the adapter for a fresh view with no view to recycle, so the bitmap reflects the
     * adapter's current state rather than a view already on screen.
     */
    public static Bitmap shownInGrid(GridView grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return Photos.shown((ImageView) item.findViewById(R.id.imageView1));
    }

    public static void tap(GridView grid, int position) {
        // The position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Event time shared by every touch() call. It grows by 20 ms per event and is never reset, so
     * later tests continue from where earlier ones stopped.
     */
    private static long time;

    /** A touch event with a pointer at each (x, y) pair; pointer is the index an action is about. */
    public static MotionEvent touch(int action, int pointer, float... xy) {
        // Each pointer takes one x and one y, and an odd trailing value is ignored. For example,
        // 10, 20, 30, 40 gives two pointers, at (10, 20) and (30, 40).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so id 1 is always the second (x, y) pair.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Each event is 20 ms after the previous one. The down time stays 0, so every event reads
        // as part of one gesture that started at time 0.
        time += 20;
        // The pointer index is packed above the action. ACTION_POINTER_DOWN (5) for pointer 1
        // becomes 5 | 1 << 8 = 0x105. The trailing arguments are meta state, button state, x and y
        // precision 1, device, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, time, action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers go down at from, move through to, and lift. */
    public static void twoFingers(View view, float[] from, float[] to) {
        // from and to each hold x0, y0, x1, y1. The first finger goes down alone, and then the
        // second joins with both positions present.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, from[0], from[1]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, from));
        for (int step = 1; step <= 4; step++) {
            float[] at = new float[4];
            for (int i = 0; i < 4; i++) {
                // Linear steps in quarters. An x going from 100 to 200 moves through 125, 150, 175
                // and 200.
                at[i] = from[i] + (to[i] - from[i]) * step / 4;
            }
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, at));
        }
        // The second finger lifts first, while both pointers are still listed. The final up then
        // carries only the first finger's end point.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, to));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, to[0], to[1]));
    }

    /**
     * Down at (x, y), moves to the halfway point and then to the end, and lifts at the end.
     */
    public static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, x + dx / 2, y + dy / 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, x + dx, y + dy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, x + dx, y + dy));
    }

    /**
     * The nine entries come in Matrix order, so 0 and 4 are the x and y scale and 2 and 5 are the
     * x and y translation.
     */
    public static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Clicks the exit dialog's Yes and checks the screen closes. */
    public static void exitCloses(Activity screen) {
        // The back press must open the exit dialog as the most recent AlertDialog. Its positive
        // button is clicked, and a 10 ms idle lets posted work finish before isFinishing is
        // checked.
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
    }

    /** Clicks done and checks Temp/temp_100.png holds the picture and is handed back. */
    public static Bitmap doneHandsBack(Activity screen, String extra) {
        // The 600 ms idle gives the save time to run. The result must be RESULT_OK, and the extra
        // must hold the file Uri of Temp/temp_100.png under external storage. The PNG is then
        // decoded from disk and returned.
        screen.findViewById(R.id.done).performClick();
        idle(600);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File saved = new File(Environment.getExternalStorageDirectory(), "Temp/temp_100.png");
        assertEquals(Uri.fromFile(saved).toString(), result.getStringExtra(extra));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    public static int color(Context context, String drawable) {
        // Looks up the drawable by name at run time and returns its centre pixel.
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        return center(BitmapFactory.decodeResource(context.getResources(), id));
    }

    /** Thumbnails are stored as lossy WEBP, so their colours come back within a few levels. */
    public static void assertNear(int expected, int actual) {
        // Checks blue, green, red and alpha in turn, each within 6 levels inclusive, and reports
        // the actual colour in hex on failure. Expected 0xFF00FF00 against 0xFF03FA02 passes, with
        // differences of 2, 5, 3 and 0.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 6);
        }
    }

    public static Bitmap draw(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int center(Bitmap bitmap) {
        // For even sizes this picks the lower-right of the four middle pixels. A 40 by 30 bitmap
        // gives (20, 15).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens a category that is not downloaded, downloads its pack and picks a stored item. */
    public static void downloadAndPick(Activity screen, int categoryButton, String category, int overlayId) throws Exception {
        // Before the download the grid holds two items: position 0 opens the download panel, and
        // position 1 shows a served image. After the download there are six items: position 1 is
        // the bundled drawable category_2, and position 5 is a served image.
        GridView grid = screen.findViewById(R.id.gridView);
        screen.findViewById(categoryButton).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        until(() -> shownInGrid(grid, 1) != null);
        assertNear(TestServer.IMAGE_COLOR, center(shownInGrid(grid, 1)));

        tap(grid, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_and_ad_layout).getVisibility());
        screen.findViewById(R.id.category_download_now).performClick();
        // The download is taken as finished once SharedPreferences named after the category hold
        // cat_name equal to the category.
        until(() -> category.equals(screen.getSharedPreferences(category, 0).getString("cat_name", null)));
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertNear(TestServer.IMAGE_COLOR, center(shownInGrid(grid, 5)));
        assertNear(color(screen, category + "_2"), center(shownInGrid(grid, 1)));

        // A pick clears the grid's thumbnails, so the bundled item's view is taken beforehand.
        View bundled = grid.getAdapter().getView(1, null, grid);
        tap(grid, 5);
        Bitmap picked = Photos.shown((ImageView) screen.findViewById(overlayId));
        assertNear(TestServer.IMAGE_COLOR, center(picked));
        // The view taken earlier is clicked at position 1 to switch back to the bundled item.
        grid.performItemClick(bundled, 1, 1);
        // The match is exact here, since both sides are the centre of the same drawable resource
        // and no lossy thumbnail is involved.
        assertEquals(color(screen, category + "_2"), center(Photos.shown((ImageView) screen.findViewById(overlayId))));
    }

    /** Opens a category whose list names two broken images after an entry without one, downloads it and checks it is reported failed. */
    public static void downloadFails(Activity screen, int categoryButton, String category) throws Exception {
        // The server list for the category is expected to have been made broken beforehand, as
        // TestServer.serveBroken does. Only the download entry is tapped, and its download is
        // started.
        GridView grid = screen.findViewById(R.id.gridView);
        screen.findViewById(categoryButton).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        tap(grid, 0);
        // The toast count is taken before the click, so a new toast is seen even after earlier
        // tests have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.category_download_now).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        // With no cat_name stored, the category still counts as not downloaded.
        assertNull(screen.getSharedPreferences(category, 0).getString("cat_name", null));
    }

    /** With Temp a plain file no picture can be written: done says so, and the screen stays. */
    public static void doneCannotSave(Activity screen, int done) throws Exception {
        // The PNG is deleted before its folder, because delete only removes an empty directory.
        // createNewFile must return true, so Temp must be gone by then, and it is then left as a
        // plain file that no picture can be written under.
        File temp = new File(Environment.getExternalStorageDirectory(), "Temp");
        new File(temp, "temp_100.png").delete();
        temp.delete();
        assertTrue(temp.createNewFile());
        screen.findViewById(done).performClick();
        idle(600);
        // Temp is removed before the assertions, so a failing assertion does not leave the plain
        // file behind for later tests.
        temp.delete();
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Whatever dialog the save showed last must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    public static void offline(Context context) {
        // Marks every NetworkInfo that the ConnectivityManager reports as disconnected, through
        // its shadow.
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }
}
