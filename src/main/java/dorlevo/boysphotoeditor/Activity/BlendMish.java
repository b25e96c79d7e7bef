/*
 * Loads a picture from a uri, scales it to fit the screen and shows it in an ImageDemo drawing
 * view, with a seekbar for brush size and a back button that starts the drawing over. On done, it
 * captures the drawn layout as a PNG and returns the file's uri as the activity result. The back
 * and done handlers share the selectedLayout highlight through ResetColour, and both defer part of
 * their work through a Handler. saveBitmap writes to the same file path every time, so each new
 * result replaces the previous one. onDestroy recycles the bitmaps and empties the app cache
 * directory.
 */
package dorlevo.boysphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dorlevo.boysphotoeditor.R;
import dorlevo.boysphotoeditor.Utils.ImageDemo;

public class BlendMish extends AppCompatActivity {
    /**
     * Screen size in pixels; the image is fitted to the full width and to the height minus 100 dp.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Decoded input after scaling; each reset builds a fresh ImageDemo from it, so it has to stay
     * unrecycled until onDestroy.
     */
    Bitmap originalBitmap;
    Bitmap savedBitmap;
    ImageDemo demoView;
    ImageButton backButton;
    ImageButton doneButton;
    RelativeLayout paintLayout;
    ProgressDialog progressDialog;
    SeekBar seekThreshold;
    /**
     * Preferences file that holds the help-screen flag, read and written by the two preference
     * helpers below.
     */
    String prefsName = "FirstTimeOnly";
    ImageButton helpButton;
    TextView doneText;
    TextView backText;
    /**
     * Parent layout of the button that ResetColour last highlighted; null until the first
     * highlight.
     */
    RelativeLayout selectedLayout;
    float density;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blend_mish);
        // initialize vew objects with the components

        paintLayout = findViewById(R.id.paintlayout);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        seekThreshold = findViewById(R.id.seek_thresold);
        helpButton=findViewById(R.id.help);
        backText = findViewById(R.id.back_text);
        doneText = findViewById(R.id.done_text);
        // get screen dimensions

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = getResources().getDisplayMetrics().density;
        //loading original bitmap whose uri is received from previous activity

        InputStream inputStream = null;
        try {
            // The caller must pass the image uri as a string extra named "image_Uri". If it cannot
            // be opened, the stream stays null, decoding yields no bitmap and the screen closes.
            inputStream = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for a null stream or for data it cannot decode, and the check
        // below turns that into a toast and an early finish.
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        if (originalBitmap == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Fitted with resizeImageToNewSize: for a 1080x1920 screen at density 3, the box is 1080
        // by 1920 - 300 = 1620.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) ((screenHeight) - (100 * density)));

        demoView = new ImageDemo(this, originalBitmap);

        // ImageDemo view is added in layout

        paintLayout.addView(demoView);
        //setting the values for layout parameter
        paintLayout.getLayoutParams().width = originalBitmap.getWidth();
        // The container takes the scaled bitmap's exact size, so the area later captured by
        // getScreenShot1 matches the image.
        paintLayout.getLayoutParams().height = originalBitmap.getHeight();
        //back button resets the drawing to a fresh view of the original bitmap

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Removes the current drawing view before a new one, built from the unchanged
                // original bitmap, takes its place.
                paintLayout.removeAllViews();
                ResetColour(view, true);
                demoView = new ImageDemo(BlendMish.this, originalBitmap);
                paintLayout.addView(demoView);
                // The back button's highlight is cleared again 300 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColour(view, false);
                    }
                }, 300);

            }
        });
        //done button captures the edited layout, saves it and sends its uri to the previous activity
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The dialog and the highlight are set first, and the capture is posted 500 ms
                // later to this thread's handler, so they can be drawn before the work starts on
                // the same thread.
                progressDialog = ProgressDialog.show(BlendMish.this, "Please Wait", "Image is processing");
                ResetColour(view, true);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null uri means the capture or the write failed; the dialog is closed
                        // and the user stays on this screen.
                        Uri uri = saveBitmap(getScreenShot1());
                        if (uri == null) {
                            Toast.makeText(BlendMish.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(view, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent();
                        // The caller reads the saved image's uri string from this extra.
                        intent.putExtra("erase_image_blendmish", uri.toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        ResetColour(view, false);
                        progressDialog.dismiss();
                    }
                }, 500);

            }
        });
        try
        {
            // getString returns null when the flag was never stored, so equals throws and the
            // catch branch installs the click listener. A stored "yes" hides the button, and any
            // other stored value leaves it visible with no listener.
            String firstTime=GetSharepreFerenceHelp();
            if(firstTime.equals("yes")){
                helpButton.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpButton.setVisibility(View.INVISIBLE);
                    ShredPreferenceHelp("yes");
                }
            });
        }
        // colour the seekbar
        seekThreshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        seekThreshold.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        //initial size of stroke of boy drawing brush on screen

        seekThreshold.setProgress(10);
        //max size of stroke of boy drawing brush on screen

        seekThreshold.setMax(25);
        // Progress runs from 0 to 25. Values below 5 are skipped, so the brush keeps its last size
        // while the thumb is under 5. The listener is attached after setProgress(10), so that
        // starting value never reaches BrushSize.
        seekThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(i>=5)
                demoView.BrushSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the path where decoding failed and onCreate finished early.
        if (savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // remove all the view from the layout

        RelativeLayout parentLayout = findViewById(R.id.blendmish_layout);
        parentLayout.removeAllViewsInLayout();

        // delete the app's cache directory

        deleteCache(BlendMish.this);

        // run garbage collector to release free space

        System.runFinalization();
        // Finalization and a collection are only requested after the bitmaps are released; the
        // runtime may defer them.
        Runtime.getRuntime().gc();
    }

    // setting the same color on layouts which is used to perform action
    public void ResetColour(View view, boolean flag) {
        // With flag true, the previous highlight is cleared and the given view's parent becomes
        // the highlighted layout. With flag false, only the current highlight is cleared, and
        // selectedLayout still points to it. The view's parent has to be a RelativeLayout, or the
        // cast throws.
        if (flag == true) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout = (RelativeLayout) view.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    public static void deleteCache(Context context) {
        try {
            // Any exception while clearing the cache is swallowed, so callers get no sign of
            // failure.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    public static boolean deleteDir(File dir) {
        // Deletes depth first, because a directory only deletes once it is empty. The first child
        // that fails ends the walk with false and leaves the rest in place. A null path, or one
        // that is neither a file nor a directory, also returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public Bitmap resizeImageToNewSize(Bitmap bitmap, int desiredWidth, int desiredHeight) {

        int bitmapWidth = bitmap.getWidth();

        int bitmapHeight = bitmap.getHeight();

        // Keeps the aspect ratio and lets the relatively larger side set the scale, so the whole
        // image fits the box. Example: 4000x3000 into 1080x1620 gives ratios 1.33 and 0.67, so
        // resizeRatio = 1080/4000 = 0.27 and the result is 1080x810. Smaller images are scaled up
        // the same way.
        if (bitmapHeight != desiredHeight || bitmapWidth != desiredWidth) {

            float desiredRatio = (float) desiredWidth / (float) desiredHeight;

            float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;

            float resizeRatio;

            if (bitmapRatio < desiredRatio) {

                resizeRatio = (float) desiredHeight / (float) bitmapHeight;

            } else {

                resizeRatio = (float) desiredWidth / (float) bitmapWidth;

            }

            // The int cast truncates, so a side can end up a pixel short of the box.
            desiredHeight = (int) (bitmapHeight * resizeRatio);

            desiredWidth = (int) (bitmapWidth * resizeRatio);

        }

        return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);

    }

    public Bitmap getScreenShot1() {
        RelativeLayout paintLayout;
        Bitmap bitmap;
        try {
            paintLayout = findViewById(R.id.paintlayout);
            // A transparent background means only the drawn content lands in the PNG; the change
            // is not undone afterwards.
            paintLayout.setBackgroundColor(Color.TRANSPARENT);
            // createBitmap throws when the measured width or height is zero, for example before
            // layout, and the method then returns null.
            bitmap = Bitmap.createBitmap(paintLayout.getMeasuredWidth(),
                    paintLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());
            return null;
        }

        try {
            // An error while drawing is ignored, and the possibly blank bitmap is still returned.
            paintLayout.draw(new Canvas(bitmap));
        } catch (Exception e) {
        }
        return bitmap;
    }

    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The target is Temp/temp_100.png under the external storage root. The name is fixed, so
        // an existing file is deleted and recreated before being overwritten.
        String extr = "" + Environment.getExternalStorageDirectory();
        File mFolder = new File(extr + "/Temp");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        File f = new File(mFolder, String.format("%s_%d.png", "temp", 100));
        if (f.exists()) {
            if (f.delete()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Uri uri = null;

        try {
            FileOutputStream ostream = new FileOutputStream(f);
            try {
                // A failed compress is ignored, so the file can be empty or partial while a uri is
                // still returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            } catch (Exception e) {
            }
            ostream.close();
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, "temp");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            // The returned uri is the plain file uri; the uri that the media store insert yields
            // is discarded.
            uri = Uri.fromFile(f.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            System.out.println("imageFile" + f);
        } catch (Throwable e) {
            // the image could not be saved
            uri = null;
        }
        // if bitmap image is created then it will return the uri of that image
        return uri;
    }
    public String GetSharepreFerenceHelp() {

        SharedPreferences sharedPref = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Returns null when the flag was never stored.
        String checkFirst = sharedPref.getString("isWatchedHelpScreen", null);
        System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);

        return checkFirst;
    }
    public void ShredPreferenceHelp(String val) {
        SharedPreferences sharedPref = getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("isWatchedHelpScreen", val);
        // apply queues an asynchronous write, and commit then writes synchronously, so the value
        // is on disk once this returns.
        edit.apply();
        edit.commit();
    }

    @Override
    public void onBackPressed() {
        // Only Yes finishes the screen. No result is set, so the caller receives the default
        // cancelled result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("    Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BlendMish.this.finish();
            }
        }).setNegativeButton("No", null).show();
    }
}
