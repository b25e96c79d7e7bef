/*
 * Shows the edited images saved under the external-storage folder named by Glob.Edit_Folder_name
 * as a grid, and opens a tapped image in a full-screen dialog. onCreate clears the static
 * IMAGEALLARY list, refills it by scanning that folder, and passes that same list to
 * GallaryAdapter, so the grid and the click handler share one list and one set of positions.
 * rateUs reads and advances a persisted counter ("dialog_count"). When the counter equals 1, it
 * schedules the rating dialog from showDialogforshow, whose buttons rewrite the counter and the
 * "isRated" flag. The back arrow and the back key both return to MainCategory.
 */
package dorlevo.boysphotoeditor.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;
import dorlevo.boysphotoeditor.adapter.GallaryAdapter;

public class Myalbum extends AppCompatActivity {

    public static final String TAG = "MyCreation";
    /**
     * Holds the "dialog_count" value that rateUs last read or wrote; the rate button handler
     * increments it again before saving.
     */
    static int id;
    public static int pos;
    /**
     * Static, so it outlives each activity instance; onCreate clears it before scanning, and the
     * item click handler indexes it with the grid position.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    GallaryAdapter gallaryAdapter;
    private ImageView Iv_back_creation;
    private GridView lv_my_creation;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myalbum);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rateUs();
        this.lv_my_creation = findViewById(R.id.lv_my_creation);
        // The adapter wraps this list instance, which is cleared and filled next, so it sees the
        // scanned paths without being handed a new list.
        this.gallaryAdapter = new GallaryAdapter(this, IMAGEALLARY);
        IMAGEALLARY.clear();
        // The scanned path is the external storage root, then "/", the folder name, and a trailing
        // "/"; if that folder is missing, listFiles returns null and the grid stays empty.
        listAllImages(new File(Environment.getExternalStorageDirectory().getPath() + "/" + Glob.Edit_Folder_name + "/"));
        this.lv_my_creation.setAdapter(this.gallaryAdapter);
        this.lv_my_creation.setOnItemClickListener(new OnItemClickListener() {
            // position indexes IMAGEALLARY directly, which holds only because the adapter was
            // built over that same list.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Myalbum.this.gallaryAdapter.getItemId(position);
                Dialog fullscreen = new Dialog(Myalbum.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                Myalbum.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                fullscreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fullscreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullscreen.setContentView(R.layout.activity_full_image_disply);
                // Sizes the dialog window to the full display in pixels, read from the default
                // display just above.
                fullscreen.getWindow().setLayout(width, height);
                // Lets a tap outside the image content dismiss the preview.
                fullscreen.setCanceledOnTouchOutside(true);
                ((ImageView) fullscreen.findViewById(R.id.iv_image)).setImageURI(Uri.parse(Myalbum.IMAGEALLARY.get(position)));
                fullscreen.show();
            }
        });
        this.Iv_back_creation = findViewById(R.id.Iv_back_save);
        this.Iv_back_creation.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Myalbum.this, MainCategory.class);
                Myalbum.this.startActivity(i);
                Myalbum.this.finish();
            }
        });
    }

    /**
     * Starts MainCategory with NEW_TASK and CLEAR_TASK, so it becomes the only activity in a new
     * task rather than returning to whatever opened this screen.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, MainCategory.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Appends paths in the reverse of the order listFiles returns. It keeps only files larger than
     * 1024 bytes whose path contains ".jpg", ".png" or ".jpeg" anywhere, so a 500-byte "a.png" is
     * only logged. The scan does not recurse into subfolders.
     */
    private void listAllImages(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String str = listFile[i].toString();
                File file = new File(str);
                Log.d(String.valueOf(file.length()), String.valueOf(file.length()));
                if (file.length() > 1024) {
                    // This is a substring test, not a suffix test, so any path containing one of
                    // these extensions passes.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(str);
                    }
                } else {
                    Log.e("Invalid Image", "Delete Image");
                }
                System.out.println(str);
            }
            return;
        }
        System.out.println("Empty Folder");
    }

    /**
     * A stored value of exactly 1 schedules the dialog after 2000 ms; isFinishing is checked again
     * when the delay ends because the activity may have closed by then. The counter advances only
     * when isRated is true, and 6 wraps back to 1, giving the cycle 1, 2, 3, 4, 5, 1. If isRated
     * is false the value stays where it is, so a stored 1 schedules the dialog on every visit.
     */
    private void rateUs() {
        id = Glob.getPref(this, "dialog_count");
        Log.d("simple rate", "onCreate: pref" + id);
        if (id == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!Myalbum.this.isFinishing()) {
                        Myalbum.this.showDialogforshow();
                    }
                }
            }, 2000);
        }
        if (Glob.getBoolPref(this, "isRated")) {
            id++;
            if (id == 6) {
                id = 1;
            }
            Glob.setPref(this, "dialog_count", id);
        }
    }

    /**
     * Builds a full-screen rating dialog. It attaches all three button listeners, but calls show
     * only when Glob.dialog is true.
     */
    public void showDialogforshow() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Because the dialog is not cancelable, the back key does not close it; only the three
        // buttons dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView remindlater = dialog.findViewById(R.id.remindlater);
        TextView nothanks = dialog.findViewById(R.id.nothanks);
        ImageView circleImageView = dialog.findViewById(R.id.img);
        circleImageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        rate.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Myalbum.this.gotoStore();
                // Increments past the value rateUs already saved and marks the app as rated, so
                // later visits move through the 1 to 5 cycle.
                Myalbum.id++;
                Glob.setPref(Myalbum.this, "dialog_count", Myalbum.id);
                Glob.setBoolPref(Myalbum.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindlater.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clearing Glob.dialog stops the show call at the end of showDialogforshow while
                // the flag stays false; the counter is still reset to 1.
                Glob.dialog = false;
                Glob.setBoolPref(Myalbum.this, "isRated", false);
                Glob.setPref(Myalbum.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Unlike remind-later, this leaves Glob.dialog unchanged, so with the count at 1
                // and isRated false the dialog is scheduled again on the next visit.
                Glob.setBoolPref(Myalbum.this, "isRated", false);
                Glob.setPref(Myalbum.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (Glob.dialog) {
            dialog.show();
        }
    }

    /**
     * Opens Glob.app_link with ACTION_VIEW in a new, cleared task; if no activity can handle it, a
     * toast replaces the crash.
     */
    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
