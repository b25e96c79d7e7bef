/*
 * Drives the overlay editor screens (HairStyles, Accessories, MakeOver, Suits) and BlendMish
 * through taps, touch gestures, seek bars and activity results, then checks visibility, image
 * matrices, colour filters, alpha and pixels. Each screen is opened through the static Screens
 * helpers with a red and blue test photo of the given width and height. Items are picked into an
 * overlay view, and results are read back through Photos.shown. Download tests depend on
 * TestServer serving the category packs, and save tests read the picture returned by
 * doneHandsBack.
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
import static dorlevo.boysphotoeditor.Screens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.RuntimeEnvironment;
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

/**
 * Native graphics mode makes bitmaps hold real pixels, which the colour, flip and merge checks
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayEditorsTest {    @Test
    public void hairPanelsOpenAndCloseAndBundledItemsArePicked() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        View panel = screen.findViewById(R.id.Category_layout);
        // The hair_styles button toggles the category panel: the first tap shows it with its
        // sub-category row, and the second hides it as INVISIBLE rather than GONE.
        screen.findViewById(R.id.hair_styles).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hair_categories).getVisibility());
        screen.findViewById(R.id.hair_styles).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        screen.findViewById(R.id.hair_styles).performClick();
        screen.findViewById(R.id.curly).performClick();
        ImageView first = screen.findViewById(R.id.first);
        // Choosing the curly category fills the thumbnails with curly items, so the centre of the
        // first thumbnail matches the curly_1 resource.
        assertEquals(color(screen, "curly_1"), Photos.shown(first).getPixel(Photos.shown(first).getWidth() / 2, Photos.shown(first).getHeight() / 2));
        // Picking a thumbnail loads the matching item into the overlay, closes the panel and shows
        // the sub-button row for working on the item.
        screen.SelectImageFromDrawable(screen.findViewById(R.id.third));
        ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
        assertEquals(color(screen, "curly_3"), center(Photos.shown(overlay)));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_sub_buttons).getVisibility());

        // Beard opens the same panel but hides the hair sub-category row as GONE.
        screen.findViewById(R.id.beard).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hair_categories).getVisibility());
        // Time passes before the second tap, and that tap still closes the panel.
        idle(700);
        screen.findViewById(R.id.beard).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void overlayMovesScalesAndTurnsWithGestures() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        screen.findViewById(R.id.mustache).performClick();
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
        // values reads the overlay's image matrix; MTRANS, MSCALE and MSKEW are indices into its
        // nine entries.
        float[] before = values(overlay);
        // A one-finger drag from the centre by (30, 20) shifts the translation by the same
        // amounts, within half a pixel.
        drag(overlay, 150, 100, 30, 20);
        float[] moved = values(overlay);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.5);
        assertEquals(before[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.5);

        // Pinch: the fingers go from 200 to 300 apart on one horizontal line, ideally a 1.5 times
        // scale. The test asks for more than 1.1, and for no skew, since the angle does not
        // change.
        twoFingers(overlay, new float[]{60, 100, 260, 100}, new float[]{10, 100, 310, 100});
        float[] scaled = values(overlay);
        assertTrue(scaled[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.1);
        assertEquals(0, scaled[Matrix.MSKEW_X], 0.001);

        // Turn: the line between the fingers goes from level to 45 degrees (200 across, 200 down).
        // MSKEW_X therefore reaches about sin 45 = 0.71 times the scale in size, well past 0.1.
        twoFingers(overlay, new float[]{60, 100, 260, 100}, new float[]{60, 0, 260, 200});
        float[] turned = values(overlay);
        assertTrue(Math.abs(turned[Matrix.MSKEW_X]) > 0.1);

        // Suits moves the photo under the suit.
        Suits suits = open(Suits.class, 300, 200);
        ImageView photo = suits.findViewById(R.id.imageview_zoom);
        float[] start = values(photo);
        // In Suits the drag moves the photo view itself; only the horizontal shift of -25 is
        // checked.
        drag(photo, 150, 100, -25, 15);
        assertEquals(start[Matrix.MTRANS_X] - 25, values(photo)[Matrix.MTRANS_X], 0.5);
    }

    @Test
    public void overlayControlsTintFadeFlipCancelMergeAndSave() throws Exception {
        // Runs once on a landscape photo and once on a portrait one, so placing, merging and
        // saving are checked for both shapes.
        for (int[] size : new int[][]{{300, 200}, {150, 260}}) {
            HairStyles screen = open(HairStyles.class, size[0], size[1]);
            ImageView overlay = screen.findViewById(R.id.imageview_addStyles);
            ImageView photo = screen.findViewById(R.id.hairstyle_imageview);
            Bitmap original = Photos.shown(photo);
            screen.findViewById(R.id.beard).performClick();
            screen.SelectImageFromDrawable(screen.findViewById(R.id.second));
            Bitmap picked = Photos.shown(overlay);

            screen.findViewById(R.id.colour).performClick();
            // The swatches sit in the first child of the scroll view; swatch 1 tints the overlay
            // orange by multiplying with #FF8000.
            ViewGroup colours = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.hair_color_scroll)).getChildAt(0);
            colours.getChildAt(1).performClick();
            assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF8000"), PorterDuff.Mode.MULTIPLY), overlay.getColorFilter());
            colours.getChildAt(0).performClick();

            ((SeekBar) screen.findViewById(R.id.fade_seek)).setProgress(0);
            // Fade bottoms out at alpha 125, not 0, so the item never fully vanishes; progress 255
            // sets it back before the flip.
            assertEquals(125, overlay.getImageAlpha());
            ((SeekBar) screen.findViewById(R.id.fade_seek)).setProgress(255);

            screen.findViewById(R.id.flip).performClick();
            Bitmap flipped = Photos.shown(overlay);
            assertNotSame(picked, flipped);
            // Flip makes a new, mirrored bitmap: column 10 moves to width - 1 - 10, so for a width
            // of 100, pixel 10 lands at 89.
            assertEquals(picked.getPixel(10, picked.getHeight() / 2), flipped.getPixel(picked.getWidth() - 11, picked.getHeight() / 2));
            screen.findViewById(R.id.flip).performClick();
            // A second flip restores the very bitmap first picked, not a mirrored copy of the
            // copy.
            assertSame(picked, Photos.shown(overlay));

            // Cancel drops the overlay and brings back the main button row.
            screen.findViewById(R.id.cancel).performClick();
            assertNull(Photos.shown(overlay));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_buttons).getVisibility());

            screen.SelectImageFromDrawable(screen.findViewById(R.id.second));
            // Done merges the overlay into the photo and clears the overlay; the photo's centre
            // pixel then equals the item's centre pixel.
            screen.findViewById(R.id.done_style).performClick();
            Bitmap merged = Photos.shown(photo);
            assertEquals(center(picked), center(merged));
            assertNull(Photos.shown(overlay));

            // Back undoes the merge by showing the original bitmap object again.
            screen.findViewById(R.id.back).performClick();
            assertSame(original, Photos.shown(photo));
            idle(400);

            // The saved picture keeps the photo's own size for both photo shapes.
            Bitmap saved = doneHandsBack(screen, "erase_image");
            assertEquals(original.getWidth(), saved.getWidth());
            assertEquals(original.getHeight(), saved.getHeight());
        }
        // After both shapes, a fresh screen is checked to close on exit.
        exitCloses(open(HairStyles.class, 100, 100));
    }

    @Test
    public void makeOverAndSuitsPickTheirBundledItems() throws Exception {
        MakeOver makeOver = open(MakeOver.class, 300, 200);
        makeOver.findViewById(R.id.tattoo).performClick();
        makeOver.SelectImageFromDrawable(makeOver.findViewById(R.id.fourth));
        assertEquals(color(makeOver, "tattoo_4"), center(Photos.shown((ImageView) makeOver.findViewById(R.id.imageview_addStyles))));
        Suits suits = open(Suits.class, 300, 200);
        suits.findViewById(R.id.jacket).performClick();
        suits.SelectImageFromDrawable(suits.findViewById(R.id.second));
        assertEquals(color(suits, "jacket_2"), center(Photos.shown((ImageView) suits.findViewById(R.id.imageview_suit))));
    }

    @Test
    public void eachEditorSavesItsPictureAndCloses() throws Exception {
        Class<?>[] screens = {Accessories.class, MakeOver.class, Suits.class};
        for (Class<?> type : screens) {
            Activity screen = open(type.asSubclass(Activity.class), 240, 200);
            Bitmap saved = doneHandsBack(screen, "erase_image");
            // Column 5 lies in the red left half of the test photo, so red there shows the photo
            // reached the saved picture; the class name in the message tells which editor failed.
            assertEquals(type.getSimpleName(), Color.RED, saved.getPixel(5, saved.getHeight() / 2));
            exitCloses(open(type.asSubclass(Activity.class), 100, 100));
        }
    }

    @Test
    public void categoryPacksDownloadFromTheServerAndTheirItemsArePicked() throws Exception {
        // The bundled items picked below, as the resources hand them to every screen.
        Context app = RuntimeEnvironment.getApplication();
        BitmapDrawable[] bundled = new BitmapDrawable[4];
        String[] names = {"spike_2", "sunglasses_2", "sixpacks_2", "suits_2"};
        for (int i = 0; i < 4; i++) {
            // Each drawable is looked up by name before any screen opens, so the same resource
            // bitmaps can be checked after the screens close.
            bundled[i] = (BitmapDrawable) app.getDrawable(app.getResources().getIdentifier(names[i], "drawable", app.getPackageName()));
        }
        HairStyles hair = open(HairStyles.class, 300, 200);
        // Each category is downloaded and an item picked into the screen's item view; Suits uses
        // imageview_suit instead of imageview_addStyles.
        downloadAndPick(hair, R.id.mustache, "mustache", R.id.imageview_addStyles);
        // Cancel clears the mustache overlay before the spike pick on the same screen.
        hair.findViewById(R.id.cancel).performClick();
        downloadAndPick(hair, R.id.hair_styles, "spike", R.id.imageview_addStyles);
        Accessories accessories = open(Accessories.class, 300, 200);
        downloadAndPick(accessories, R.id.sunglasses, "sunglasses", R.id.imageview_addStyles);
        MakeOver makeOver = open(MakeOver.class, 300, 200);
        downloadAndPick(makeOver, R.id.six_pack, "sixpacks", R.id.imageview_addStyles);
        Suits suits = open(Suits.class, 300, 200);
        downloadAndPick(suits, R.id.suits, "suits", R.id.imageview_suit);
        // The pulse stops with the download, so the gone button is neither drawn nor tappable.
        for (Activity screen : new Activity[]{hair, accessories, makeOver, suits}) {
            assertNull(screen.findViewById(R.id.category_download_now).getAnimation());
            // Destroying each screen is what the later recycled check depends on.
            new Instrumentation().callActivityOnDestroy(screen);
        }
        // Closing a screen leaves the resources' bitmaps usable.
        for (int i = 0; i < 4; i++) {
            assertFalse(names[i], bundled[i].getBitmap().isRecycled());
        }
    }

    @Test
    public void aPackWithAnImageThatCannotBeHadFailsToDownload() throws Exception {
        // Every pack is served first. Then, in each of the four packs, one category is broken with
        // false and another with true, so each of the eight categories is tried on its own fresh
        // screen.
        TestServer.serveAll();
        String[][] packs = {{"/maneditor/maneditor_stickers.json", "eyebrow", "eye"}, {"/editor/stickers.json", "cap", "stole"},
                {"/maneditor/maneditor_stickers2_temp.json", "chest", "eightpacks"}, {"/maneditor/maneditor_stickers_dresses.json", "blazer", "formal"}};
        for (String[] pack : packs) {
            TestServer.serveBroken(pack[0], pack[1], false);
            TestServer.serveBroken(pack[0], pack[2], true);
        }
        // Each failing category gets a new screen, so no earlier download state carries over.
        downloadFails(open(HairStyles.class, 100, 100), R.id.eye_browse, "eyebrow");
        downloadFails(open(HairStyles.class, 100, 100), R.id.eye_ball, "eye");
        downloadFails(open(Accessories.class, 100, 100), R.id.cap, "cap");
        downloadFails(open(Accessories.class, 100, 100), R.id.stole, "stole");
        downloadFails(open(MakeOver.class, 100, 100), R.id.chest, "chest");
        downloadFails(open(MakeOver.class, 100, 100), R.id.eight_pack, "eightpacks");
        downloadFails(open(Suits.class, 100, 100), R.id.blazer, "blazer");
        downloadFails(open(Suits.class, 100, 100), R.id.formal, "formal");
    }

    @Test
    public void aPictureThatCannotBeSavedKeepsTheEditorOpen() throws Exception {
        for (Class<?> type : new Class<?>[]{HairStyles.class, Accessories.class, MakeOver.class, Suits.class}) {
            // Each editor's done button is tapped on a fresh 100 x 100 screen whose picture cannot
            // be written.
            doneCannotSave(open(type.asSubclass(Activity.class), 100, 100), R.id.done);
        }
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndStaysUsable() throws Exception {
        HairStyles screen = open(HairStyles.class, 300, 200);
        offline(screen);
        screen.findViewById(R.id.mustache).performClick();
        // The toast text is exact, trailing space included.
        assertEquals("Connect to internet to get more mustache images ", ShadowToast.getTextOfLatestToast());
        // No adapter means no downloaded items were listed.
        assertNull(((GridView) screen.findViewById(R.id.gridView)).getAdapter());
        // Bundled items still load into the overlay while offline.
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        assertEquals(color(screen, "mustache_1"), center(Photos.shown((ImageView) screen.findViewById(R.id.imageview_addStyles))));
    }

    @Test
    public void pimpleEraserPaintsInBlendMishAndMakeOverShowsIt() throws Exception {
        MakeOver makeOver = open(MakeOver.class, 300, 200);
        makeOver.findViewById(R.id.pimple_eraser).performClick();
        // After the pause, MakeOver has started BlendMish for a result.
        idle(1100);
        Intent toBlend = shadowOf(makeOver).getNextStartedActivityForResult().intent;
        assertEquals(BlendMish.class.getName(), toBlend.getComponent().getClassName());

        BlendMish blend = Robolectric.buildActivity(BlendMish.class, toBlend).setup().get();
        View help = blend.findViewById(R.id.help);
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
        // A second BlendMish built from the same intent starts with help already hidden, so the
        // dismissal is remembered across launches.
        assertEquals(View.INVISIBLE, Robolectric.buildActivity(BlendMish.class, toBlend).setup().get().findViewById(R.id.help).getVisibility());

        ViewGroup paint = blend.findViewById(R.id.paintlayout);
        ((SeekBar) blend.findViewById(R.id.seek_thresold)).setProgress(20);
        // Touching the blue half near the red one samples blue and paints it over the red edge.
        paint.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 158, 30));
        // x = 158 is 8 px into the blue half of the 300-wide photo; back then swaps in a new paint
        // view, and the stroke made so far is not in the saved picture.
        View first = paint.getChildAt(0);
        blend.findViewById(R.id.back).performClick();
        assertNotSame(first, paint.getChildAt(0));
        // This second stroke, lower at y = 100, is the one left in the saved picture.
        paint.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 158, 100));

        Bitmap painted = doneHandsBack(blend, "erase_image_blendmish");
        // Near the first stroke, the red edge at (150, 35) is untouched; near the kept stroke,
        // (154, 105) has clear blue.
        assertEquals(Color.RED, painted.getPixel(150, 35));
        assertTrue(Color.blue(painted.getPixel(154, 105)) > 64);

        // Handing BlendMish's result intent back to MakeOver makes it show the painted picture,
        // pixel for pixel at (154, 105).
        shadowOf(makeOver).receiveResult(toBlend, Activity.RESULT_OK, shadowOf(blend).getResultIntent());
        Bitmap shown = Photos.shown((ImageView) makeOver.findViewById(R.id.hairstyle_imageview));
        assertEquals(painted.getPixel(154, 105), shown.getPixel(154, 105));
    }
}
