/*
 * Robolectric tests of the start of the app. The first checks the launcher's two buttons and that
 * the album button starts Myalbum. The second follows a photo from the launcher's pick intent
 * through CropActivity into EditOptions, for a landscape and a portrait photo, each with and
 * without rotation. The third checks that aa shows the static Glob.Cropbitmap. ShadowActivity
 * captures each intent the launcher starts and feeds back the results a picker or the crop screen
 * would return.
 */
package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import dorlevo.boysphotoeditor.Activity.CropActivity;
import dorlevo.boysphotoeditor.Activity.EditOptions;
import dorlevo.boysphotoeditor.Activity.MainCategory;
import dorlevo.boysphotoeditor.Activity.Myalbum;
import dorlevo.boysphotoeditor.Activity.aa;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsItsTwoChoices() {
        MainCategory activity = Robolectric.buildActivity(MainCategory.class).setup().get();
        Button edit = activity.findViewById(R.id.edit_photo);
        Button album = activity.findViewById(R.id.my_album);
        assertEquals("Edit photo", edit.getText().toString());
        assertEquals("My album", album.getText().toString());
        assertTrue(edit.getVisibility() == View.VISIBLE && album.getVisibility() == View.VISIBLE);

        album.performClick();
        // getNextStartedActivity takes the next intent that the activity started.
        assertEquals(Myalbum.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndOpensInTheHub() throws Exception {
        // side is the shorter edge: 300 by 200 gives 200, and 160 by 240 gives 160. Each size is
        // run unturned and turned.
        for (int[] size : new int[][]{{300, 200}, {160, 240}}) {
            for (boolean rotate : new boolean[]{false, true}) {
                int side = Math.min(size[0], size[1]);
                Bitmap cropped = pickAndCrop(Photos.save(Photos.make(size[0], size[1]), "photo"), rotate);
                assertEquals(side, cropped.getWidth());
                assertEquals(side, cropped.getHeight());
                // Unturned, the right of the square is blue; a quarter turn puts red on top.
                int right = cropped.getPixel(side - 5, 5);
                assertEquals(rotate ? Color.RED : Color.BLUE, right);
            }
        }
    }

    /** Goes from the launcher's edit button to the hub and returns the picture the hub shows. */
    private Bitmap pickAndCrop(Uri photo, boolean rotate) throws Exception {
        // Started once for the whole run, since serveAll returns at once after its first call.
        TestServer.serveAll();
        MainCategory main = Robolectric.buildActivity(MainCategory.class).setup().get();
        ShadowActivity shadowMain = shadowOf(main);
        main.findViewById(R.id.edit_photo).performClick();
        // The launcher must ask for any image with ACTION_GET_CONTENT. receiveResult then hands
        // back the saved photo as if a picker had returned it.
        ShadowActivity.IntentForResult pick = shadowMain.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowMain.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // The pick result makes the launcher start CropActivity for a result, and that same intent
        // is used to build the crop screen.
        ShadowActivity.IntentForResult crop = shadowMain.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        if (rotate) {
            cropActivity.findViewById(R.id.ivRotate).performClick();
        }
        cropActivity.findViewById(R.id.ivSave).performClick();
        assertTrue(cropActivity.isFinishing());
        // Only the crop screen's result code is forwarded, with no data intent.
        shadowMain.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), null);

        // The crop result leads the launcher to start EditOptions with a plain start, not for a
        // result.
        Intent edit = shadowMain.getNextStartedActivity();
        assertEquals(EditOptions.class.getName(), edit.getComponent().getClassName());
        EditOptions hub = Robolectric.buildActivity(EditOptions.class, edit).setup().get();
        return Photos.shown((ImageView) hub.findViewById(R.id.gallery_image));
    }

    @Test
    public void aaShowsTheCroppedBitmap() {
        // Glob.Cropbitmap is static and must be set before aa is built. assertSame then checks
        // that the very same instance is shown.
        Glob.Cropbitmap = Photos.make(40, 30);
        aa activity = Robolectric.buildActivity(aa.class).setup().get();
        assertSame(Glob.Cropbitmap, Photos.shown((ImageView) activity.findViewById(R.id.aaa)));
    }
}
