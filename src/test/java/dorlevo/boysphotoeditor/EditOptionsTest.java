/*
 * Robolectric tests for the EditOptions hub, which opens each editing tool on the chosen picture
 * and replaces its picture with a tool's result. One test walks every tool button through parallel
 * arrays of button id, expected activity class and the view where that tool shows the photo. It
 * then feeds cancelled and successful results back to the hub. A second test checks the exit
 * dialog's two buttons.
 */
package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import dorlevo.boysphotoeditor.Activity.Accessories;
import dorlevo.boysphotoeditor.Activity.BgEraser;
import dorlevo.boysphotoeditor.Activity.Blur;
import dorlevo.boysphotoeditor.Activity.EditOptions;
import dorlevo.boysphotoeditor.Activity.EffectsActivity;
import dorlevo.boysphotoeditor.Activity.HairStyles;
import dorlevo.boysphotoeditor.Activity.MakeOver;
import dorlevo.boysphotoeditor.Activity.Suits;
import dorlevo.boysphotoeditor.Utils.DrawingView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditOptionsTest {

    /**
     * Opens the hub with the photo URI in its start intent, as the tests' shared helper does.
     */
    static EditOptions openHub(Uri photo) throws Exception {
        return Screens.open(EditOptions.class, photo);
    }

    @Test
    public void eachToolOpensWithThePictureAndItsResultReplacesIt() throws Exception {
        // A 300 by 200 photo with its red left part is saved to a URI, so every tool must load the
        // same file.
        Uri photo = Photos.save(Photos.make(300, 200), "hub");
        EditOptions hub = openHub(photo);
        ShadowActivity shadowHub = shadowOf(hub);
        // These three arrays and the one on the next lines are aligned by index, so a tool added
        // to one must be added to all of them at the same position.
        int[] buttons = {R.id.man_styles, R.id.accessories, R.id.makeover, R.id.suits,
                R.id.background_changer, R.id.effects, R.id.blur_activity};
        Class<?>[] tools = {HairStyles.class, Accessories.class, MakeOver.class, Suits.class,
                BgEraser.class, EffectsActivity.class, Blur.class};
        int[] shownIn = {R.id.hairstyle_imageview, R.id.hairstyle_imageview, R.id.hairstyle_imageview,
                R.id.imageview_zoom, R.id.erase_imageView, R.id.effect_imageview, R.id.drawing};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowHub.getNextStartedActivityForResult();
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
            // Each tool receives the picture as the URI string under "image_Uri".
            assertEquals(photo.toString(), started.intent.getStringExtra("image_Uri"));

            Activity tool = Robolectric.buildActivity(tools[i].asSubclass(Activity.class), started.intent).setup().get();
            // Blur paints into a DrawingView, so its photo is read from canvasBitmap instead of an
            // ImageView.
            Bitmap shown = shownIn[i] == R.id.drawing
                    ? ((DrawingView) tool.findViewById(R.id.drawing)).canvasBitmap
                    : Photos.shown((ImageView) tool.findViewById(shownIn[i]));
            assertNotNull(tools[i].getSimpleName(), shown);
            // 300 / 200 = 1.5, so tools may scale the photo but must keep its proportions within
            // 0.02.
            assertEquals(tools[i].getSimpleName(), 1.5, (double) shown.getWidth() / shown.getHeight(), 0.02);
            // A quarter of the width lies inside the red half whatever the scale.
            assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        }

        ImageView picture = hub.findViewById(R.id.gallery_image);
        Bitmap before = Photos.shown(picture);
        hub.findViewById(R.id.effects).performClick();
        Intent toEffects = shadowHub.getNextStartedActivityForResult().intent;
        shadowHub.receiveResult(toEffects, Activity.RESULT_CANCELED, null);
        // A cancelled tool leaves the hub showing the very same bitmap object.
        assertSame(before, Photos.shown(picture));

        Uri edited = Photos.save(Photos.make(40, 80), "edited");
        hub.findViewById(R.id.man_styles).performClick();
        Intent toStyles = shadowHub.getNextStartedActivityForResult().intent;
        // A successful tool hands back a new picture as a URI string under "erase_image".
        shadowHub.receiveResult(toStyles, Activity.RESULT_OK, new Intent().putExtra("erase_image", edited.toString()));
        // The hub shows the returned 40 by 80 picture at its own size, not the previous one's.
        assertEquals(40, Photos.shown(picture).getWidth());
        assertEquals(80, Photos.shown(picture).getHeight());
    }

    @Test
    public void exitDialogNoStaysAndYesCloses() throws Exception {
        EditOptions hub = openHub(Photos.save(Photos.make(60, 60), "exit"));
        hub.findViewById(R.id.Iv_back_save).performClick();
        // The exit dialog does not appear at once, so the looper runs for 300 ms before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No keeps the hub open; yes finishes it.
        assertFalse(hub.isFinishing());

        hub.findViewById(R.id.Iv_back_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
    }
}
