/*
 * Robolectric tests that drive the BgEraser screen end to end. Each test opens the screen on a
 * photo of the given size whose left part is red and right part blue, presses its buttons and
 * dispatches synthetic touches. Results are checked by reading pixels from drawn views or bitmaps.
 * Three local helpers support this: one finds a view by type in a tree, one confirms a colour in
 * the latest alert dialog, and one fetches the topmost sticker of the root layout. The tests lean
 * on the static helpers of Screens and Photos and on TestServer for downloadable packs. Shared
 * state, such as Glob.H and shared preferences, carries between the screens a test opens.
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
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.graphics.ColorUtils;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorlevo.boysphotoeditor.Activity.BgEraser;
import dorlevo.boysphotoeditor.Activity.Eraser;
import dorlevo.boysphotoeditor.TextDemo.StickerView;
import dorlevo.boysphotoeditor.Utils.DialogView_Window;

/**
 * Native graphics mode gives bitmaps real pixel storage, so the getPixel comparisons below see
 * what was actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgEraserTest {

    /**
     * Depth-first, pre-order search: the root itself wins if it matches, then children are tried
     * in index order, and the first match found anywhere is returned. It returns null when nothing
     * in the tree is of the type, so callers that dereference the result assume a match exists.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types a colour into the colour picker stand-in that is showing and clicks ok. */
    static void pickColor(int color) {
        // The cast assumes the most recent dialog is the colour picker's AlertDialog, so this must
        // be called right after the click that opens it.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Writes the colour as eight hex digits with alpha first; Color.MAGENTA becomes
        // "#FFFF00FF".
        find(picker.getWindow().getDecorView(), EditText.class).setText(String.format("#%08X", color));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the ok click run before the caller checks the picked colour.
        idle(10);
    }

    /**
     * Returns null rather than throwing when the top child of rootRelative is not a sticker, so a
     * non-null result shows that the last addition was a sticker.
     */
    static StickerView lastSticker(BgEraser screen) {
        ViewGroup root = screen.findViewById(R.id.rootRelative);
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof StickerView ? (StickerView) last : null;
    }

    @Test
    public void eraserErasesByTouchAndHandsThePictureBack() throws Exception {
        // The photo is 300 by 200, and the screen shows a fitted copy that is kept here to compare
        // sizes after the round trip.
        BgEraser screen = open(BgEraser.class, 300, 200);
        Bitmap fitted = Photos.shown((ImageView) screen.findViewById(R.id.erase_imageView));
        screen.findViewById(R.id.eraser).performClick();
        // The eraser is not started at once, so time is allowed to pass before the started intent
        // is read.
        idle(600);
        Intent toEraser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Eraser.class.getName(), toEraser.getComponent().getClassName());
        // Glob.H is expected to hold the full 300-pixel-wide photo, not the fitted copy the screen
        // displays.
        Bitmap photo = Glob.H;
        assertEquals(300, photo.getWidth());

        Eraser cancelled = Robolectric.buildActivity(Eraser.class, toEraser).setup().get();
        cancelled.findViewById(R.id.back).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // A cancelled eraser must leave Glob.H as the very same object, untouched.
        assertSame(photo, Glob.H);

        // A second eraser is built from the same intent, so it starts from the unerased photo.
        Eraser eraser = Robolectric.buildActivity(Eraser.class, toEraser).setup().get();
        View area = ((ViewGroup) eraser.findViewById(R.id.erase_area)).getChildAt(0);
        // The photo is fitted to the area; touch its centre.
        float scale = Math.min(area.getWidth() / 300f, area.getHeight() / 200f);
        // Letterbox offsets of the fitted photo; for a 600 by 600 area, scale is min(2, 3) = 2,
        // left is 0 and top is (600 - 400) / 2 = 100, so the touch lands at (300, 300).
        float left = (area.getWidth() - 300 * scale) / 2, top = (area.getHeight() - 200 * scale) / 2;
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, left + 150 * scale, top + 100 * scale));
        eraser.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // Photo pixel (150, 100) is the touched centre, while (20, 100) lies in the red part far
        // from the touch and must survive.
        assertEquals(Color.TRANSPARENT, Glob.H.getPixel(150, 100));
        assertEquals(Color.RED, Glob.H.getPixel(20, 100));

        // The erased photo comes back fitted as the photo was.
        shadowOf(screen).receiveResult(toEraser, Activity.RESULT_OK, null);
        Bitmap shown = Photos.shown((ImageView) screen.findViewById(R.id.erase_imageView));
        assertEquals(fitted.getWidth(), shown.getWidth());
        assertEquals(fitted.getHeight(), shown.getHeight());
        // The centre of the displayed copy shows the erased hole, so the screen rebuilt its fitted
        // image from the returned result.
        assertEquals(Color.TRANSPARENT, center(shown));
    }

    @Test
    public void backgroundsAndColourGoBehindThePhoto() throws Exception {
        BgEraser screen = open(BgEraser.class, 300, 200);
        View panel = screen.findViewById(R.id.Category_layout);
        ImageView background = screen.findViewById(R.id.bg_imageView);
        screen.findViewById(R.id.backgrounds).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The four thumbnail slots are checked in order against the colour resources background_1
        // to background_4.
        int[] buttons = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        for (int i = 0; i < 4; i++) {
            assertEquals(color(screen, "background_" + (i + 1)), center(Photos.shown((ImageView) screen.findViewById(buttons[i]))));
        }
        // Calls the screen's public handler directly with the thumbnail view, as a click on that
        // thumbnail would.
        screen.SelectImageFromDrawable(screen.findViewById(R.id.second));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        Bitmap shown = Photos.shown(background);
        assertEquals(color(screen, "background_2"), center(shown));
        ViewGroup root = screen.findViewById(R.id.rootRelative);
        // Fitted means at least one side of the background matches the root layout, whichever side
        // limits the scale.
        assertTrue(shown.getWidth() == root.getWidth() || shown.getHeight() == root.getHeight());

        screen.findViewById(R.id.bg_color).performClick();
        pickColor(Color.MAGENTA);
        // The picked colour fills the background view itself, so its drawn centre is magenta.
        assertEquals(Color.MAGENTA, center(draw(background)));

        // Downloading a pack and picking from it must put the image into bg_imageView as well.
        downloadAndPick(screen, R.id.backgrounds, "background", R.id.bg_imageView);
        // The pulse stops with the download, so the gone button is neither drawn nor tappable.
        assertNull(screen.findViewById(R.id.category_download_now).getAnimation());
    }

    @Test
    public void stickersArePlacedDraggedChosenAndDeleted() throws Exception {
        BgEraser screen = open(BgEraser.class, 300, 200);
        View panel = screen.findViewById(R.id.Category_layout);
        GridView grid = screen.findViewById(R.id.gridView);
        screen.findViewById(R.id.sticker_category).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The grid fills asynchronously, so the test polls until the adapter reports the two
        // entries it expects.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        idle(700);
        // The selected category's label reads on its background.
        Button label = screen.findViewById(R.id.text_stickers);
        // The label is drawn so its background pixels can be compared with its text colour.
        Bitmap selected = draw(label);
        // A contrast ratio of 4.5 is the usual readability threshold for normal text; both the
        // top-left and bottom-left insets of the background are sampled.
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), selected.getPixel(2, 2)) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), selected.getPixel(2, selected.getHeight() - 3)) >= 4.5);
        // A second click on the open category hides the panel, so category buttons toggle it.
        screen.findViewById(R.id.sticker_category).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        screen.findViewById(R.id.sticker_category).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        screen.findViewById(R.id.macho_stickers).performClick();
        // Switching category swaps the grid contents; the macho category is also expected to list
        // two entries.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Picking from the grid adds a sticker as the newest child of rootRelative.
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        StickerView first = lastSticker(screen);
        assertNotNull(first);
        idle(20);
        // The sticker's size is read once and reused, so later pixel positions are relative to its
        // original centre.
        int w = first.getWidth(), h = first.getHeight();
        assertEquals(color(screen, "macho_1"), draw(first).getPixel(w / 2, h / 2));

        // Dragged 60 to the right.
        drag(first, w / 2f, h / 2f, 60, 0);
        // After the drag, the colour has moved 60 pixels to the right, while a point 40 left of
        // the old centre is now empty.
        assertEquals(color(screen, "macho_1"), draw(first).getPixel(w / 2 + 60, h / 2));
        assertEquals(Color.TRANSPARENT, draw(first).getPixel(w / 2 - 40, h / 2));

        // A sticker from a downloaded pack goes on the photo too, and takes the edit.
        screen.findViewById(R.id.sticker_category).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Tapping the first grid entry selects a pack that is not yet downloaded, which brings up
        // the download button.
        tap(grid, 0);
        screen.findViewById(R.id.category_download_now).performClick();
        // The finished download is recorded in the "sticker" preferences under cat_name, so the
        // test waits on that value.
        until(() -> "sticker".equals(screen.getSharedPreferences("sticker", 0).getString("cat_name", null)));
        // After the download, the grid lists six entries, and entry 4 comes from the downloaded
        // pack.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        tap(grid, 4);
        StickerView second = lastSticker(screen);
        assertNotSame(first, second);
        idle(20);
        // The downloaded image is scaled when drawn, so its colour is only compared within a
        // tolerance.
        assertNear(TestServer.IMAGE_COLOR, draw(second).getPixel(w / 2, h / 2));

        // The first sticker's delete handle works only once it is chosen for edit again.
        float handleX = w / 2f + 60 - 48, handleY = h / 2f - 48;
        // The delete handle is taken to be 48 pixels up and to the left of the sticker's moved
        // centre (handleX and handleY).
        ViewGroup root = screen.findViewById(R.id.rootRelative);
        int count = root.getChildCount();
        // Touching the handle of a sticker that is not chosen for edit removes nothing; the newer
        // sticker holds the edit.
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, handleX, handleY));
        assertEquals(count, root.getChildCount());
        // A down and up on the sticker's body chooses it for edit again.
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, w / 2f + 60, h / 2f));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, w / 2f + 60, h / 2f));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, handleX, handleY));
        // Now the same handle touch removes exactly one child, and the newer sticker is back on
        // top.
        assertEquals(count - 1, root.getChildCount());
        assertSame(second, lastSticker(screen));

        // A bundled sticker is the resources' own bitmap, which closing the screen leaves usable.
        BitmapDrawable bundled = (BitmapDrawable) screen.getDrawable(screen.getResources().getIdentifier("sticker_2", "drawable", screen.getPackageName()));
        screen.findViewById(R.id.sticker_category).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        tap(grid, 1);
        assertNotSame(second, lastSticker(screen));
        // Runs the screen's onDestroy; whatever it frees must not include the shared resource
        // bitmap.
        new Instrumentation().callActivityOnDestroy(screen);
        assertFalse(bundled.getBitmap().isRecycled());
    }

    @Test
    public void photoFlipsFadesAndMovesWithGestures() throws Exception {
        BgEraser screen = open(BgEraser.class, 300, 200);
        ImageView photo = screen.findViewById(R.id.erase_imageView);
        // The source bitmap is kept to check that a second flip restores that exact object.
        Bitmap source = Photos.shown(photo);
        screen.findViewById(R.id.flip).performClick();
        Bitmap flipped = Photos.shown(photo);
        // After a flip, the blue right part appears on the left and the red part on the right.
        assertEquals(Color.BLUE, flipped.getPixel(5, 5));
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 5, 5));
        screen.findViewById(R.id.flip).performClick();
        assertSame(source, Photos.shown(photo));

        ((SeekBar) screen.findViewById(R.id.fade_seekbar)).setProgress(100);
        assertEquals(175, photo.getImageAlpha());

        // Snapshots the nine matrix values of the photo before the gestures.
        float[] before = values(photo);
        drag(photo, 100, 100, 20, -10);
        float[] moved = values(photo);
        // The drag moves the finger 20 to the right, so the translation must grow by 20 within
        // half a pixel.
        assertEquals(before[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 0.5);
        // The fingers move from 200 apart to 300 apart, a 1.5 times spread; only more than 1.1
        // times the scale is required.
        twoFingers(photo, new float[]{60, 100, 260, 100}, new float[]{10, 100, 310, 100});
        assertTrue(values(photo)[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.1);
        // The finger line turns from horizontal to 45 degrees, so the matrix gains a rotation
        // whose skew entry is about the scale times sin 45, roughly 0.7 times the scale, well over
        // 0.1.
        twoFingers(photo, new float[]{60, 100, 260, 100}, new float[]{60, 0, 260, 200});
        assertTrue(Math.abs(values(photo)[Matrix.MSKEW_X]) > 0.1);
    }

    @Test
    public void textDialogMakesAStickerFromStyledText() throws Exception {
        BgEraser screen = open(BgEraser.class, 300, 200);
        screen.findViewById(R.id.text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.TV_Text);

        dialog.findViewById(R.id.colorpic).performClick();
        // Picking a colour before any text exists is refused with a toast and opens no picker.
        assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        EditText input = dialog.findViewById(R.id.ET_text);
        dialog.findViewById(R.id.ed_done).performClick();
        // Done with an empty field sets an error on the input instead of updating the preview.
        assertEquals("Please Enter Text", input.getError().toString());
        input.setText("Hello");
        dialog.findViewById(R.id.ed_done).performClick();
        assertEquals("Hello", text.getText().toString());
        // Entering text reveals the styling panel.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.setdata).getVisibility());

        Spinner fonts = dialog.findViewById(R.id.spinnerFont);
        // Twenty-four fonts are expected in the spinner; selection 3 must not be the default
        // typeface.
        assertEquals(24, fonts.getAdapter().getCount());
        fonts.setSelection(3);
        idle(10);
        assertNotEquals(android.graphics.Typeface.DEFAULT, text.getTypeface());
        ((SeekBar) dialog.findViewById(R.id.size)).setProgress(50);
        // Bar progress 50 gives a text size of 50 pixels.
        assertEquals(50, text.getTextSize(), 0.5);

        dialog.findViewById(R.id.btn).performClick();
        // This button puts some shader on the text paint before textures are tried.
        assertNotNull(text.getPaint().getShader());
        HorizontalListView textures = dialog.findViewById(R.id.hlvTexture);
        idle(10);
        // The first tile is the plain "no texture" one, so each texture file can be applied.
        assertEquals(4, textures.getChildCount());
        for (int i = 1; i < 4; i++) {
            // Tiles 1 to 3 map to the asset paths as spelled in the assets folder, and clicking
            // each one installs a bitmap shader.
            assertEquals("textture/texture_" + i + ".png", textures.getAdapter().getItem(i));
            // The id passed equals the position, matching TextureAdapter's getItemId.
            textures.performItemClick(textures.getChildAt(i), i, i);
            assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        }
        textures.performItemClick(textures.getChildAt(0), 0, 0);
        // The first tile removes the shader entirely.
        assertNull(text.getPaint().getShader());

        dialog.findViewById(R.id.rb_emboss).performClick();
        // Emboss sets a mask filter, and normal clears it.
        assertNotNull(text.getPaint().getMaskFilter());
        dialog.findViewById(R.id.rb_normal).performClick();
        assertNull(text.getPaint().getMaskFilter());

        dialog.findViewById(R.id.colorpic).performClick();
        pickColor(Color.YELLOW);
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        dialog.findViewById(R.id.text_back_color).performClick();
        pickColor(Color.BLUE);
        // The background colour is applied as a ColorDrawable, which is why the cast holds.
        assertEquals(Color.BLUE, ((ColorDrawable) text.getBackground()).getColor());

        ViewGroup root = screen.findViewById(R.id.rootRelative);
        int count = root.getChildCount();
        // Closing the dialog adds the styled text to the photo as one new sticker.
        dialog.findViewById(R.id.dailog_close).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(count + 1, root.getChildCount());
        StickerView sticker = lastSticker(screen);
        idle(20);
        Bitmap drawn = draw(sticker);
        boolean yellowText = false, blueBackground = false;
        // Scans the middle row of the drawn sticker, which is expected to cross both the yellow
        // glyphs and the blue background.
        for (int x = 0; x < drawn.getWidth(); x++) {
            int pixel = drawn.getPixel(x, drawn.getHeight() / 2);
            yellowText |= pixel == Color.YELLOW;
            blueBackground |= pixel == Color.BLUE;
        }
        assertTrue(yellowText && blueBackground);
    }

    @Test
    public void doneSavesThePictureWithItsBackgroundAndStickers() throws Exception {
        BgEraser screen = open(BgEraser.class, 300, 200);
        screen.findViewById(R.id.bg_color).performClick();
        // A green background goes behind the photo before the sticker is placed.
        pickColor(Color.GREEN);
        screen.findViewById(R.id.sticker_category).performClick();
        // The panel is opened and the first slot picked without waiting for the grid.
        screen.SelectImageFromDrawable(screen.findViewById(R.id.first));
        Bitmap saved = doneHandsBack(screen, "erase_image");
        // The saved picture has the sticker at its centre and the red photo 60 pixels to the left,
        // so all layers are merged into what is saved.
        assertEquals(color(screen, "sticker_1"), center(saved));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2 - 60, saved.getHeight() / 2));
        // Fresh small screens check that exit closes the screen and that done reports a failed
        // save.
        exitCloses(open(BgEraser.class, 100, 100));
        doneCannotSave(open(BgEraser.class, 100, 100), R.id.done);
    }

    @Test
    public void aBackgroundPackWithAnImageThatCannotBeHadFailsToDownload() throws Exception {
        TestServer.serveAll();
        try {
            // The catalogue is served with a broken background pack in both variants of the last
            // flag, and each download must fail.
            TestServer.serveBroken("/stickers/stickers.json", "background", false);
            downloadFails(open(BgEraser.class, 100, 100), R.id.backgrounds, "background");
            TestServer.serveBroken("/stickers/stickers.json", "background", true);
            downloadFails(open(BgEraser.class, 100, 100), R.id.backgrounds, "background");
        } finally {
            // The finally block restores the normal catalogue of background, sticker and macho
            // packs, so later tests see working downloads.
            TestServer.serve("/stickers/stickers.json", 2, "background", "sticker", "macho");
        }
    }

    @Test
    public void textWindowOpensClosesAndKeepsItsValue() throws Exception {
        BgEraser screen = open(BgEraser.class, 100, 100);
        DialogView_Window window = new DialogView_Window(screen);
        window.show();
        assertNotNull(window.findViewById(R.id.textEdit_update));
        window.findViewById(R.id.cancel_dialog).performClick();
        assertTrue(!window.isShowing());
        // The stored value is read back through a new window, so it persists outside the window
        // instance.
        window.ShredPreferenceName("true");
        assertEquals("true", new DialogView_Window(screen).GetSharepreFerenceName());
    }
}
