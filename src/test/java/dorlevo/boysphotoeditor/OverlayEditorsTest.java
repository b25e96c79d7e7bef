package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dorlevo.boysphotoeditor.Activity.Accessories;
import dorlevo.boysphotoeditor.Activity.BlendMish;
import dorlevo.boysphotoeditor.Activity.HairStyles;
import dorlevo.boysphotoeditor.Activity.MakeOver;
import dorlevo.boysphotoeditor.Activity.Suits;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayEditorsTest {

    static <T extends Activity> T open(Class<T> screen, int width, int height) throws Exception {
        LegacyMediaStore.install();
        TestServer.serveAll();
        Intent intent = new Intent().putExtra("image_Uri", Photos.save(Photos.make(width, height), "photo").toString());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks and Picasso post to it). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Bitmap shownInGrid(GridView grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return Photos.shown((ImageView) item.findViewById(R.id.imageView1));
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    static long time;

    /** A touch event with a pointer at each (x, y) pair; pointer is the index an action is about. */
    static MotionEvent touch(int action, int pointer, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 20;
        return MotionEvent.obtain(0, time, action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers go down at from, move through to, and lift. */
    static void twoFingers(View view, float[] from, float[] to) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, from[0], from[1]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, from));
        for (int step = 1; step <= 4; step++) {
            float[] at = new float[4];
            for (int i = 0; i < 4; i++) {
                at[i] = from[i] + (to[i] - from[i]) * step / 4;
            }
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, at));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, to));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, to[0], to[1]));
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, x + dx / 2, y + dy / 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, x + dx, y + dy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, x + dx, y + dy));
    }

    static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Clicks the exit dialog's Yes and checks the screen closes. */
    static void exitCloses(Activity screen) {
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
    }

    /** Clicks done and checks Temp/temp_100.png holds the picture and is handed back. */
    static Bitmap doneHandsBack(Activity screen, String extra) {
        screen.findViewById(R.id.done).performClick();
        idle(600);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File saved = new File(Environment.getExternalStorageDirectory(), "Temp/temp_100.png");
        assertEquals(Uri.fromFile(saved).toString(), result.getStringExtra(extra));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void hairPanelsOpenAndCloseAndBundledItemsArePicked() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        View panel = screen.findViewById(R.id.Category_layout);
        screen.findViewById(R.id.hair_styles).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hair_categories).getVisibility());
        screen.findViewById(R.id.hair_styles).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        screen.findViewById(R.id.hair_styles).performClick();
        screen.findViewById(R.id.curly).performClick();
        ImageView first = screen.findViewById(R.id.first);
        assertEquals(color(screen, "curly_1"), Photos.shown(first).getPixel(Photos.shown(first).getWidth() / 2, Photos.shown(first).getHeight() / 2));
        screen.SelectImageFromDrawable(screen.findViewById(R.id.third));
        ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
        assertEquals(color(screen, "curly_3"), center(Photos.shown(overlay)));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_sub_buttons).getVisibility());

        screen.findViewById(R.id.beard).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hair_categories).getVisibility());
        idle(700);
        screen.findViewById(R.id.beard).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    static int color(Context context, String drawable) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        return center(BitmapFactory.decodeResource(context.getResources(), id));
    }

    /** Thumbnails are stored as lossy WEBP, so their colours come back within a few levels. */
    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 6);
        }
    }

    static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void overlayMovesScalesAndTurnsWithGestures() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        screen.findViewById(R.id.mustache).performClick();
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
        float[] before = values(overlay);
        drag(overlay, 150, 100, 30, 20);
        float[] moved = values(overlay);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.5);
        assertEquals(before[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.5);

        twoFingers(overlay, new float[]{60, 100, 260, 100}, new float[]{10, 100, 310, 100});
        float[] scaled = values(overlay);
        assertTrue(scaled[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.1);
        assertEquals(0, scaled[Matrix.MSKEW_X], 0.001);

        twoFingers(overlay, new float[]{60, 100, 260, 100}, new float[]{60, 0, 260, 200});
        float[] turned = values(overlay);
        assertTrue(Math.abs(turned[Matrix.MSKEW_X]) > 0.1);

        // Suits moves the photo under the suit.
        Suits suits = open(Suits.class, 300, 200);
        ImageView photo = suits.findViewById(R.id.imageview_zoom);
        float[] start = values(photo);
        drag(photo, 150, 100, -25, 15);
        assertEquals(start[Matrix.MTRANS_X] - 25, values(photo)[Matrix.MTRANS_X], 0.5);
    }

    @Test
    public void overlayControlsTintFadeFlipCancelMergeAndSave() throws Exception {
        for (int[] size : new int[][]{{300, 200}, {150, 260}}) {
            HairStyles screen = open(HairStyles.class, size[0], size[1]);
            ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
            ImageView photo = screen.findViewById(R.id.hairstyle_imageview);
            Bitmap original = Photos.shown(photo);
            screen.findViewById(R.id.beard).performClick();
            screen.SelectImageFromDrawable(screen.findViewById(R.id.second));
            Bitmap picked = Photos.shown(overlay);

            screen.findViewById(R.id.colour).performClick();
            ViewGroup colours = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.hair_color_scroll)).getChildAt(0);
            colours.getChildAt(1).performClick();
            assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF8000"), PorterDuff.Mode.MULTIPLY), overlay.getColorFilter());
            colours.getChildAt(0).performClick();

            ((SeekBar) screen.findViewById(R.id.fade_seek)).setProgress(0);
            assertEquals(125, overlay.getImageAlpha());
            ((SeekBar) screen.findViewById(R.id.fade_seek)).setProgress(255);

            screen.findViewById(R.id.flip).performClick();
            Bitmap flipped = Photos.shown(overlay);
            assertNotSame(picked, flipped);
            assertEquals(picked.getPixel(10, picked.getHeight() / 2), flipped.getPixel(picked.getWidth() - 11, picked.getHeight() / 2));
            screen.findViewById(R.id.flip).performClick();
            assertSame(picked, Photos.shown(overlay));

            screen.findViewById(R.id.cancel).performClick();
            assertNull(Photos.shown(overlay));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_buttons).getVisibility());

            screen.SelectImageFromDrawable(screen.findViewById(R.id.second));
            screen.findViewById(R.id.done_style).performClick();
            Bitmap merged = Photos.shown(photo);
            assertEquals(center(picked), center(merged));
            assertNull(Photos.shown(overlay));

            screen.findViewById(R.id.back).performClick();
            assertSame(original, Photos.shown(photo));
            idle(400);

            Bitmap saved = doneHandsBack(screen, "erase_image");
            assertEquals(original.getWidth(), saved.getWidth());
            assertEquals(original.getHeight(), saved.getHeight());
        }
        exitCloses(open(HairStyles.class, 100, 100));
    }

    @Test
    public void eachEditorSavesItsPictureAndCloses() throws Exception {
        Class<?>[] screens = {Accessories.class, MakeOver.class, Suits.class};
        for (Class<?> type : screens) {
            Activity screen = open(type.asSubclass(Activity.class), 240, 200);
            Bitmap saved = doneHandsBack(screen, "erase_image");
            assertEquals(type.getSimpleName(), Color.RED, saved.getPixel(5, saved.getHeight() / 2));
            exitCloses(open(type.asSubclass(Activity.class), 100, 100));
        }
    }

    /** Opens a category that is not downloaded, downloads its pack and picks a stored item. */
    static void downloadAndPick(Activity screen, int categoryButton, String category, int overlayId) throws Exception {
        GridView grid = screen.findViewById(R.id.gridView);
        screen.findViewById(categoryButton).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        until(() -> shownInGrid(grid, 1) != null);
        assertNear(TestServer.IMAGE_COLOR, center(shownInGrid(grid, 1)));

        tap(grid, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_and_ad_layout).getVisibility());
        screen.findViewById(R.id.category_download_now).performClick();
        until(() -> category.equals(screen.getSharedPreferences(category, 0).getString("cat_name", null)));
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertNear(TestServer.IMAGE_COLOR, center(shownInGrid(grid, 5)));
        assertNear(color(screen, category + "_2"), center(shownInGrid(grid, 1)));

        tap(grid, 5);
        Bitmap picked = Photos.shown((ImageView) screen.findViewById(overlayId));
        assertNear(TestServer.IMAGE_COLOR, center(picked));
    }

    @Test
    public void categoryPacksDownloadFromTheServerAndTheirItemsArePicked() throws Exception {
        HairStyles hair = open(HairStyles.class, 300, 200);
        downloadAndPick(hair, R.id.mustache, "mustache", R.id.imageview_addStyles);
        hair.findViewById(R.id.cancel).performClick();
        downloadAndPick(hair, R.id.hair_styles, "spike", R.id.imageview_addStyles);
        downloadAndPick(open(Accessories.class, 300, 200), R.id.sunglasses, "sunglasses", R.id.imageview_addStyles);
        downloadAndPick(open(MakeOver.class, 300, 200), R.id.six_pack, "sixpacks", R.id.imageview_addStyles);
        downloadAndPick(open(Suits.class, 300, 200), R.id.suits, "suits", R.id.imageview_suit);
    }

    static void offline(Context context) {
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndStaysUsable() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        offline(screen);
        screen.findViewById(R.id.mustache).performClick();
        assertEquals("Connect to internet to get more mustache images ", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) screen.findViewById(R.id.gridView)).getAdapter());
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        assertEquals(color(screen, "mustache_1"), center(Photos.shown((ImageView) screen.findViewById(R.id.imageview_addStyles))));
    }

    @Test
    public void pimpleEraserPaintsInBlendMishAndMakeOverShowsIt() throws Exception {
        MakeOver makeOver = open(MakeOver.class, 300, 200);
        makeOver.findViewById(R.id.pimple_eraser).performClick();
        idle(1100);
        Intent toBlend = shadowOf(makeOver).getNextStartedActivityForResult().intent;
        assertEquals(BlendMish.class.getName(), toBlend.getComponent().getClassName());

        BlendMish blend = Robolectric.buildActivity(BlendMish.class, toBlend).setup().get();
        View help = blend.findViewById(R.id.help);
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
        assertEquals(View.INVISIBLE, Robolectric.buildActivity(BlendMish.class, toBlend).setup().get().findViewById(R.id.help).getVisibility());

        ViewGroup paint = blend.findViewById(R.id.paintlayout);
        ((SeekBar) blend.findViewById(R.id.seek_thresold)).setProgress(20);
        // Touching the blue half near the red one samples blue and paints it over the red edge.
        paint.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 158, 30));
        View first = paint.getChildAt(0);
        blend.findViewById(R.id.back).performClick();
        assertNotSame(first, paint.getChildAt(0));
        paint.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 158, 100));

        Bitmap painted = doneHandsBack(blend, "erase_image_blendmish");
        assertEquals(Color.RED, painted.getPixel(150, 35));
        assertTrue(Color.blue(painted.getPixel(154, 105)) > 64);

        shadowOf(makeOver).receiveResult(toBlend, Activity.RESULT_OK, shadowOf(blend).getResultIntent());
        Bitmap shown = Photos.shown((ImageView) makeOver.findViewById(R.id.hairstyle_imageview));
        assertEquals(painted.getPixel(154, 105), shown.getPixel(154, 105));
    }
}
