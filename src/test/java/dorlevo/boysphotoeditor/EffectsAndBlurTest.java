/*
 * Robolectric tests for the effects and blur screens and the 3x3 convolution helper. Effects tests
 * compare colour matrices and pixels after thumbnail taps, adjustment bars, flips and save. Blur
 * tests draw strokes with synthetic touches into a DrawingView and read its canvasBitmap.
 * Zoom-mode gestures must move the view without painting. A final test traces the convolution
 * arithmetic on a small bitmap whose pixel values follow its coordinates.
 */
package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dorlevo.boysphotoeditor.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import dorlevo.boysphotoeditor.Activity.BlendMish;
import dorlevo.boysphotoeditor.Activity.Blur;
import dorlevo.boysphotoeditor.Activity.EditOptions;
import dorlevo.boysphotoeditor.Activity.EffectsActivity;
import dorlevo.boysphotoeditor.Common.ConvolutionMatrix;
import dorlevo.boysphotoeditor.Utils.DrawingView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsAndBlurTest {
    /**
     * Thumbnail ids checked one by one; each must draw a distinct colour and pass its exact filter
     * to the photo.
     */
    static final int[] THUMBNAILS = {R.id.ef_1, R.id.ef_2, R.id.ef_4, R.id.ef_5, R.id.ef_6, R.id.ef_7, R.id.ef_9,
            R.id.ef_10, R.id.ef_11, R.id.ef_12, R.id.ef_13, R.id.ef_14, R.id.ef_15};

    /**
     * Copies the 20 values of the view's colour filter; the cast requires that filter to be a
     * ColorMatrixColorFilter and fails on none.
     */
    static float[] matrix(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void eachThumbnailShowsItsEffectAndATapAppliesItToThePhoto() throws Exception {
        EffectsActivity screen = open(EffectsActivity.class, 300, 200);
        ImageView photo = screen.findViewById(R.id.effect_imageview);
        ImageView original = screen.findViewById(R.id.original);
        // Collecting centre colours in a set makes duplicates collapse, so the size check below
        // proves every thumbnail differs from the others and from the original.
        Set<Integer> colours = new HashSet<>();
        colours.add(center(draw(original)));
        for (int id : THUMBNAILS) {
            ImageView thumbnail = screen.findViewById(id);
            colours.add(center(draw(thumbnail)));
            thumbnail.performClick();
            // A delta of 0 requires the photo's matrix to equal the thumbnail's value for value.
            assertArrayEquals(matrix(thumbnail), matrix(photo), 0);
        }
        assertEquals(THUMBNAILS.length + 1, colours.size());
        original.performClick();
        // The original thumbnail removes the filter rather than setting an identity one.
        assertNull(photo.getColorFilter());
    }

    @Test
    public void panelsToggleAndAdjustBarsChangeThePhoto() throws Exception {
        EffectsActivity screen = open(EffectsActivity.class, 300, 200);
        View list = screen.findViewById(R.id.effectlist);
        View bars = screen.findViewById(R.id.ColorEffect_seekBar_layout);
        screen.findViewById(R.id.effect).performClick();
        // The effect button toggles the list, and adjust shows the bars while hiding the list.
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        screen.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.adjust).performClick();
        assertEquals(View.INVISIBLE, bars.getVisibility());

        ImageView photo = screen.findViewById(R.id.effect_imageview);
        // The saturation bar starts at its full-colour end, as the photo is.
        assertEquals(256, ((SeekBar) screen.findViewById(R.id.saturationseek)).getProgress());
        ((SeekBar) screen.findViewById(R.id.saturationseek)).setProgress(128);
        ((SeekBar) screen.findViewById(R.id.saturationseek)).setProgress(0);
        // At saturation 0 the red corner becomes a grey whose three channels are equal.
        int grey = Photos.shown(photo).getPixel(5, 5);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        ((SeekBar) screen.findViewById(R.id.brightseek)).setProgress(200);
        // The values fit an offset of progress minus 100 per channel: at 200, blue (0, 0, 255)
        // becomes (100, 100, 255) with blue clamped.
        assertEquals(Color.rgb(100, 100, 255), Photos.shown(photo).getPixel(295, 5));
        // The bar's middle leaves the photo as it is, and below it darkens the photo.
        ((SeekBar) screen.findViewById(R.id.brightseek)).setProgress(100);
        // At 100 the offset is zero, and at 0 red 255 drops by 100 to 155.
        assertEquals(Color.BLUE, Photos.shown(photo).getPixel(295, 5));
        ((SeekBar) screen.findViewById(R.id.brightseek)).setProgress(0);
        assertEquals(Color.rgb(155, 0, 0), Photos.shown(photo).getPixel(5, 5));
        ((SeekBar) screen.findViewById(R.id.contrastseek)).setProgress(50);
        // Contrast then acts on the brightness-adjusted photo, turning (155, 0, 0) into (128, 1,
        // 1).
        assertEquals(Color.rgb(128, 1, 1), Photos.shown(photo).getPixel(5, 5));
        // Adjusting works on the flipped photo, whose red half is on the right.
        screen.findViewById(R.id.flip).performClick();
        ((SeekBar) screen.findViewById(R.id.contrastseek)).setProgress(60);
        // After the flip, the same check is made at x 295, now on the red side.
        assertEquals(Color.rgb(154, 1, 1), Photos.shown(photo).getPixel(295, 5));
    }

    @Test
    public void flipDoneSavesTheShownPictureBackReturnsToTheHubAndExitCloses() throws Exception {
        // A tall photo: the screen leaves it the room it is fitted to.
        EffectsActivity screen = open(EffectsActivity.class, 200, 600);
        // The start bitmap is kept to compare content and size after flips and save.
        ImageView photo = screen.findViewById(R.id.effect_imageview);
        Bitmap start = Photos.shown(photo);
        screen.findViewById(R.id.flip).performClick();
        assertEquals(Color.BLUE, Photos.shown(photo).getPixel(5, 5));
        screen.findViewById(R.id.flip).performClick();
        // sameAs compares pixels, so two flips must restore the content even if the bitmap object
        // differs.
        assertTrue(start.sameAs(Photos.shown(photo)));
        screen.findViewById(R.id.flip).performClick();
        // Flipped once and given the negative effect before saving.
        screen.findViewById(R.id.ef_4).performClick();
        Bitmap saved = doneHandsBack(screen, "erase_image");
        assertEquals(start.getWidth(), saved.getWidth());
        assertEquals(start.getHeight(), saved.getHeight());
        // The negative effect turns the red half, flipped to the right, cyan.
        assertEquals(Color.CYAN, saved.getPixel(saved.getWidth() - 5, saved.getHeight() / 2));
        // The blue half, flipped to the left, saves as yellow, its negative.
        assertEquals(Color.YELLOW, saved.getPixel(5, saved.getHeight() / 2));

        // Back returns to the hub that opened the screen, handing nothing back.
        EffectsActivity other = open(EffectsActivity.class, 100, 100);
        // Back finishes the screen without a result and without starting another activity.
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getNextStartedActivity());
        exitCloses(open(EffectsActivity.class, 100, 100));
    }

    @Test
    public void aPictureThatCannotBeOpenedOrSavedLeavesTheScreenSafely() throws Exception {
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png"));
        for (Class<?> type : new Class<?>[]{EditOptions.class, BlendMish.class, EffectsActivity.class, Blur.class}) {
            // Only create() runs, since the screen is expected to finish during creation when the
            // file is missing.
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), new Intent().putExtra("image_Uri", missing.toString())).create().get();
            assertTrue(type.getSimpleName(), screen.isFinishing());
            assertEquals("The picture could not be opened", ShadowToast.getTextOfLatestToast());
        }
        // Each of these screens must report a failed save from done.
        doneCannotSave(open(BlendMish.class, 100, 100), R.id.done);
        doneCannotSave(open(EffectsActivity.class, 100, 100), R.id.done);
        doneCannotSave(open(Blur.class, 100, 100), R.id.done);
    }

    /** Draws a vertical stroke at x; the brush paints offset pixels above the finger. */
    static void stroke(DrawingView view, float x, float fromY, float toY) {
        // The view is drawn once before the touches.
        draw(view);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x, fromY));
        // Four equal moves; from 150 to 190 they land at 160, 170, 180 and 190.
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, x, fromY + (toY - fromY) * step / 4));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, x, toY));
    }

    @Test
    public void blurPaintsABlurredCopyAndUnblurPaintsTheOriginalBack() throws Exception {
        Blur screen = open(Blur.class, 300, 200);
        DrawingView drawing = screen.findViewById(R.id.drawing);
        screen.findViewById(R.id.blur).performClick();
        // At intensity 0 the blurred copy is the photo itself.
        stroke(drawing, 160, 150, 190);
        // Pixel (150, 60) lies above the finger's path, where the offset brush lands, and stays
        // red at intensity 0.
        assertEquals(Color.RED, drawing.canvasBitmap.getPixel(150, 60));
        ((SeekBar) screen.findViewById(R.id.intensity_seekbar)).setProgress(30);
        stroke(drawing, 160, 150, 190);
        int blurred = drawing.canvasBitmap.getPixel(150, 60);
        // x 150 is where the red and blue halves meet, so a real blur mixes both channels there.
        assertTrue(Integer.toHexString(blurred), Color.blue(blurred) > 40 && Color.red(blurred) > 40);
        // Beside the stroke nothing changes.
        assertEquals(Color.RED, drawing.canvasBitmap.getPixel(150, 160));

        // The pixel at the finger's own height was not painted.
        screen.findViewById(R.id.un_blur).performClick();
        stroke(drawing, 160, 150, 190);
        int restored = drawing.canvasBitmap.getPixel(150, 60);
        // Unblur paints the original back, so the mixed pixel turns red again.
        assertTrue(Integer.toHexString(restored), Color.red(restored) > 220 && Color.blue(restored) < 40);
    }

    @Test
    public void brushOffsetAndIntensityBarsChangeTheStroke() throws Exception {
        Blur screen = open(Blur.class, 300, 200);
        DrawingView drawing = screen.findViewById(R.id.drawing);
        screen.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbar_layout).getVisibility());
        ((SeekBar) screen.findViewById(R.id.seek_offset)).setProgress(20);
        ((SeekBar) screen.findViewById(R.id.seek_brush)).setProgress(10);
        ((SeekBar) screen.findViewById(R.id.intensity_seekbar)).setProgress(60);
        // Offset, brush and intensity are all set before the blur tool is chosen and a stroke is
        // drawn.
        screen.findViewById(R.id.blur).performClick();
        // With the offset at 70 the stroke lands 70 above the finger; a thin brush leaves x 122 red.
        stroke(drawing, 160, 120, 150);
        // Inside the stroke band some blue is blended in, while y 5 above it stays red.
        assertTrue(Color.blue(drawing.canvasBitmap.getPixel(155, 65)) > 15);
        assertEquals(Color.RED, drawing.canvasBitmap.getPixel(155, 5));
        // x 122 is 38 left of the stroke, beyond the thin brush.
        assertEquals(Color.RED, drawing.canvasBitmap.getPixel(122, 65));

        ((SeekBar) screen.findViewById(R.id.seek_brush)).setProgress(60);
        // The wider brush reaches x 122.
        stroke(drawing, 160, 120, 150);
        assertTrue(Color.blue(drawing.canvasBitmap.getPixel(122, 65)) > 10);
    }

    @Test
    public void zoomModePansAndPinchesAndDoneExports() throws Exception {
        Blur screen = open(Blur.class, 300, 200);
        DrawingView drawing = screen.findViewById(R.id.drawing);
        // Blur.flag is true on opening and again after returning to zoom mode.
        assertTrue(Blur.flag);
        // Once blur has been chosen, back in zoom mode a pan or pinch paints nothing.
        screen.findViewById(R.id.blur).performClick();
        ((SeekBar) screen.findViewById(R.id.intensity_seekbar)).setProgress(30);
        // Zoom mode is chosen after blur was used, to show that painting stops.
        screen.findViewById(R.id.zoom_blur).performClick();
        assertTrue(Blur.flag);
        // A copy of the canvas taken before the gestures, for comparison after them.
        Bitmap unpainted = drawing.canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap start = draw(drawing);
        // The screen-space x where blue starts on row 100 marks where the photo is drawn.
        int edge = firstBlue(start, 100);
        drag(drawing, 100, 100, 40, 0);
        // A 40-pixel pan moves that edge by 40, within 2.
        assertEquals(edge + 40, firstBlue(draw(drawing), 100), 2);
        twoFingers(drawing, new float[]{60, 100, 260, 100}, new float[]{10, 100, 310, 100});
        int zoomed = firstBlue(draw(drawing), 100);
        // The pinch must move the edge away from its panned place.
        assertTrue(zoomed != edge + 40);
        // Neither gesture may paint into the canvas.
        assertTrue(unpainted.sameAs(drawing.canvasBitmap));

        // A fresh screen saves the unedited photo with red on the left and blue on the right.
        Bitmap saved = doneHandsBack(open(Blur.class, 300, 200), "erase_image");
        assertEquals(Color.RED, saved.getPixel(5, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 5, saved.getHeight() / 2));
        exitCloses(screen);
    }

    /**
     * Returns the first x on row y whose blue exceeds 128, or -1 when the row has none.
     */
    static int firstBlue(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (Color.blue(bitmap.getPixel(x, y)) > 128) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void convolutionGivesTheWeightedSumOfEachNeighbourhood() {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                // Pixel (x, y) is rgb(10x, 20y, 30), so any neighbourhood average can be worked
                // out by hand.
                source.setPixel(x, y, Color.rgb(10 * x, 20 * y, 30));
            }
        }
        ConvolutionMatrix kernel = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
        // All nine weights set to 1 with factor 9 and offset 0 make a box average.
        kernel.setAll(1);
        kernel.Factor = 9;
        kernel.Offset = 0;
        Bitmap result = ConvolutionMatrix.computeConvolution3x3(source, kernel);
        // Around (1, 1), x runs 0 to 2 and y runs 0 to 2, averaging to (10, 20, 30); around (2,
        // 1), red averages 20.
        assertEquals(Color.rgb(10, 20, 30), result.getPixel(1, 1));
        assertEquals(Color.rgb(20, 20, 30), result.getPixel(2, 1));
        // The border pixel (0, 0) has no full neighbourhood and comes out as 0.
        assertEquals(0, result.getPixel(0, 0));

        // Only the centre weight 2 with offset 5 gives (10·2+5, 20·2+5, 30·2+5) = (25, 45, 65) at
        // (1, 1).
        kernel.applyConfig(new double[][]{{0, 0, 0}, {0, 2, 0}, {0, 0, 0}});
        kernel.Factor = 1;
        kernel.Offset = 5;
        assertEquals(Color.rgb(25, 45, 65), ConvolutionMatrix.computeConvolution3x3(source, kernel).getPixel(1, 1));
    }
}
