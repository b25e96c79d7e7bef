/*
 * Follows a picture from the EditOptions hub's save button to the saved JPEG, the ShareImage
 * screen and its share buttons, the Myalbum grid, the rating prompt across visits, and the season
 * frame database the hub fills from the server. saveFromHub returns the intent the hub starts
 * after saving. visitAlbum returns the rating dialog when a visit shows one, and rows reports the
 * downloaded row count. Static flags on Glob and MainCategory carry state between screens, so the
 * tests set them explicitly.
 */
package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dorlevo.boysphotoeditor.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dorlevo.boysphotoeditor.Activity.EditOptions;
import dorlevo.boysphotoeditor.Activity.MainCategory;
import dorlevo.boysphotoeditor.Activity.Myalbum;
import dorlevo.boysphotoeditor.Activity.ShareImage;

/**
 * Native graphics keeps real pixel data, so saved files decode to their true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareAlbumTest {

    /**
     * Glob.dialog and the download flag are statics that screens read and change; resetting them
     * makes every test start as a first visit with no download under way.
     */
    @Before
    public void firstVisit() {
        Glob.dialog = true;
        MainCategory.isReadingAndDownloadingImages = false;
    }

    /** Saves the hub's picture and returns the ShareImage intent the hub starts. */
    static Intent saveFromHub(int width, int height) throws Exception {
        // The hub is opened on a red and blue photo of the given size, written to a temporary PNG.
        EditOptions hub = EditOptionsTest.openHub(Photos.save(Photos.make(width, height), "save"));
        hub.findViewById(R.id.save).performClick();
        // Returns the intent the hub started after saving, or null when none was started.
        return shadowOf(hub).getNextStartedActivity();
    }

    static File editFolder() {
        return new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
    }

    @Test
    public void saveWritesATrimmedJpegAndOpensShareImage() throws Exception {
        Intent share = saveFromHub(300, 200);
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        // Glob.shareuri holds the path of the file just saved.
        File saved = new File(Glob.shareuri);
        assertEquals(editFolder(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        // 300 / 200 gives 1.5; the 0.02 tolerance allows a pixel or so of rounding in the capture.
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The hub shows the photo fitted to its width, and the capture leaves out the empty rest.
        assertEquals(1.5, (double) picture.getWidth() / picture.getHeight(), 0.02);
    }

    @Test
    public void shareImageShowsThePictureAndSendsItToEachApp() throws Exception {
        Intent toShare = saveFromHub(200, 200);
        EditOptions.fb = true;
        ActivityController<ShareImage> controller = Robolectric.buildActivity(ShareImage.class, toShare).setup();
        ShareImage share = controller.get();
        assertFalse(share.isFinishing());
        assertNotNull(((ImageView) share.findViewById(R.id.finalimg)).getDrawable());
        assertEquals(Glob.shareuri, ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
        share.findViewById(R.id.finalimg).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        // With activity checks on, starting an intent that nothing resolves throws, so each share
        // button falls back to its not-installed toast, whose text is matched exactly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instragram, R.id.iv_Hike, R.id.iv_tiwetter};
        String[] names = {"WhatsApp", "Facebook", "Instragram", "Hike", "Twitter"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // Registering a WhatsApp activity with a send filter for images lets the next tap resolve.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        share.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The shared stream is a content uri from the app's file provider, and it opens to the
        // saved file's exact length.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("dorlevo.boysphotoeditor.provider", stream.getAuthority());
        assertEquals(new File(Glob.shareuri).length(), share.getContentResolver().openAssetFileDescriptor(stream, "r").getLength());

        // With checks off, unresolved intents are simply recorded, so the chooser can be
        // inspected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        share.findViewById(R.id.iv_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dorlevo.boysphotoeditor.provider", ((Uri) more.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Iv_home goes to the album and finishes the share screen.
        share.findViewById(R.id.Iv_home).performClick();
        assertEquals(Myalbum.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
        controller.pause().stop().destroy();

        // A finished screen is not reused, so each remaining exit button gets a fresh ShareImage
        // from the same intent.
        controller = Robolectric.buildActivity(ShareImage.class, toShare).setup();
        controller.get().findViewById(R.id.home).performClick();
        assertEquals(MainCategory.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(ShareImage.class, toShare).setup();
        controller.get().findViewById(R.id.Iv_back_save).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void albumListsSavedPicturesOpensOneAndGoesBack() throws Exception {
        // With nothing saved yet, the grid adapter exists with zero items.
        Myalbum empty = Robolectric.buildActivity(Myalbum.class).setup().get();
        assertEquals(0, ((GridView) empty.findViewById(R.id.lv_my_creation)).getAdapter().getCount());

        saveFromHub(300, 200);
        // The pause keeps the two saves more than a second apart; the album must then list both.
        Thread.sleep(1100);
        saveFromHub(160, 240);
        Myalbum album = Robolectric.buildActivity(Myalbum.class).setup().get();
        GridView grid = album.findViewById(R.id.lv_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(Photos.shown((ImageView) grid.getAdapter().getView(0, null, grid)));
        // Tapping the second item opens it full size in a dialog.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        // Back from the album goes to MainCategory and finishes.
        album.onBackPressed();
        assertEquals(MainCategory.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    static Dialog visitAlbum() {
        Myalbum album = Robolectric.buildActivity(Myalbum.class).setup().get();
        // The prompt appears after a delay, so over two seconds are let pass before looking.
        idle(2100);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only a showing dialog with a rate button counts; any other latest dialog gives null.
        return prompt != null && prompt.isShowing() && prompt.findViewById(R.id.rate) != null ? prompt : null;
    }

    @Test
    public void ratingPromptFollowsItsCounterAcrossVisits() throws Exception {
        Dialog prompt = visitAlbum();
        assertNotNull(prompt);
        // Activity checks make the store intent fail, so rate answers with a toast and closes the
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        prompt.findViewById(R.id.rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
        // Rated: the next four visits pass without the prompt, the fifth shows it again.
        for (int visit = 0; visit < 4; visit++) {
            // ShadowDialog.reset clears the latest dialog, so an old prompt is not mistaken for a
            // new one.
            ShadowDialog.reset();
            assertNull(visitAlbum());
        }
        ShadowDialog.reset();
        prompt = visitAlbum();
        assertNotNull(prompt);
        // No thanks does not silence the prompt: the very next visit shows it again.
        prompt.findViewById(R.id.nothanks).performClick();
        ShadowDialog.reset();
        prompt = visitAlbum();
        assertNotNull(prompt);
        // Remind later clears Glob.dialog, and the next visit shows nothing.
        prompt.findViewById(R.id.remindlater).performClick();
        assertFalse(Glob.dialog);
        ShadowDialog.reset();
        assertNull(visitAlbum());

        // ShareImage shows the same prompt on a first visit, and rate opens the store link.
        Glob.dialog = true;
        // The share path points at a file that does not exist; with checks off, the store intent
        // from rate is recorded instead of failing.
        Glob.shareuri = new File(editFolder(), "none.jpeg").getPath();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ShareImage share = Robolectric.buildActivity(ShareImage.class).setup().get();
        idle(2100);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        // Rate starts a view of Glob.app_link.
        assertEquals(Uri.parse(Glob.app_link), shadowOf(share).getNextStartedActivity().getData());
    }

    @Test
    public void hubDownloadsTheSeasonFramesIntoTheirDatabase() throws Exception {
        EditOptions hub = EditOptionsTest.openHub(Photos.save(Photos.make(50, 50), "season"));
        // The download runs in the background; until polls until the flag clears and both rows are
        // in.
        until(() -> !MainCategory.isReadingAndDownloadingImages && rows(hub) == 2);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(hub.getDatabasePath("SmartySeasonImages.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("select image_cat_name, image_season_name, image_profile_name, season_image, profile_image from SeasonImagesTable order by id", null)) {
            // Rows come back in id order. Row i holds season_i and profile_i, with pictures 20 + i
            // and 30 + i pixels high, so row 1 has heights 21 and 31.
            for (int i = 0; rows.moveToNext(); i++) {
                assertEquals("winter", rows.getString(0));
                assertEquals("season_" + i, rows.getString(1));
                assertEquals("profile_" + i, rows.getString(2));
                assertEquals(20 + i, BitmapFactory.decodeByteArray(rows.getBlob(3), 0, rows.getBlob(3).length).getHeight());
                assertEquals(30 + i, BitmapFactory.decodeByteArray(rows.getBlob(4), 0, rows.getBlob(4).length).getHeight());
            }
        }

        // With the server's version and count already stored, opening the hub again keeps them.
        String path = hub.getDatabasePath("SmartySeasonImages.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // Marking every row lets the second visit show whether the rows were rewritten.
            db.execSQL("update SeasonImagesTable set image_cat_name = 'kept'");
        }
        EditOptionsTest.openHub(Photos.save(Photos.make(50, 50), "again"));
        until(() -> !MainCategory.isReadingAndDownloadingImages && rows(hub) == 2);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor kept = db.rawQuery("select count(*) from SeasonImagesTable where image_cat_name = 'kept'", null)) {
            assertTrue(kept.moveToFirst());
            // Both rows keep the mark, so the hub did not download the frames again.
            assertEquals(2, kept.getInt(0));
        }

        // While the flag is set, opening the hub only toasts a wait message.
        MainCategory.isReadingAndDownloadingImages = true;
        EditOptionsTest.openHub(Photos.save(Photos.make(50, 50), "busy"));
        assertEquals("Please wait images are downloading", ShadowToast.getTextOfLatestToast());
        MainCategory.isReadingAndDownloadingImages = false;
        EditOptions offline = EditOptionsTest.openHub(Photos.save(Photos.make(50, 50), "offline"));
        offline(offline);
        // Called directly on an offline hub, the download step toasts and stops.
        offline.SetDownloadThings();
        assertEquals("Please connect to internet to download Images", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns -1 while the database file is missing, the count is unreadable or the table cannot
     * be queried yet, so polling simply tries again.
     */
    static int rows(Activity activity) {
        File file = activity.getDatabasePath("SmartySeasonImages.db");
        if (!file.exists()) {
            return -1;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor count = db.rawQuery("select count(*) from SeasonImagesTable", null)) {
            return count.moveToFirst() ? count.getInt(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
