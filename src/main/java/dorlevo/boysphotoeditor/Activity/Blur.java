/*
 * Lets the user paint blur or unblur onto a picture passed in by uri, using a DrawingView whose
 * source bitmap is switched by the toolbar buttons. onCreate decodes and fits the image, sizes and
 * centres its container, then wires the buttons and three seekbars: brush size, offset distance
 * and stack-blur intensity. The static flag records whether zoom blur mode is active, and
 * ResetColour moves a highlight between the buttons' parent layouts. Done saves the view's bitmap
 * as a PNG at a fixed path and returns its uri. Leaving through a confirmed back instead stores a
 * "true" preference flag.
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
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dorlevo.boysphotoeditor.R;
import dorlevo.boysphotoeditor.Utils.DrawingView;

public class Blur extends AppCompatActivity {
    // true while the zoom blur mode is selected
    public static boolean flag = true;
    // shared preference name to check if the activity is coming from previous activity or not
    public static String preferenceName = "OnBackPressed";
    RelativeLayout parentLayout;
    DrawingView drawingView;
    ImageButton blurButton;
    ImageButton unBlurButton;
    ImageButton backButton;
    ImageButton doneButton;
    // brush button brings seekbar onclicking it first time and removal it second time
    ImageButton brushButton;
    ImageButton zoomBlurButton;
    RelativeLayout seekbarLayout;
    Bitmap originalBitmap;
    Uri imageUri;
    int screenWidth;
    int screenHeight;
    float density;
    TextView intensityText;
    SeekBar intensitySeekBar;
    SeekBar brushSeekBar;
    SeekBar offsetSeekBar;
    /**
     * Last brush seekbar value, passed to setBrushSize unchanged, 0 included.
     */
    int brushSize;
    // offset distance passed to the drawing view
    int offsetDistance;
    // parent layout of the currently highlighted button
    RelativeLayout selectedLayout;
    /**
     * Created while the activity is constructed on the main thread, so the work it posts runs on
     * that thread.
     */
    Handler handler = new Handler();
    ProgressDialog progressDialog;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blur);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // get screen dimensions
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = getResources().getDisplayMetrics().density;
        // initialize vew objects with the components
        blurButton = findViewById(R.id.blur);
        unBlurButton = findViewById(R.id.un_blur);
        brushButton = findViewById(R.id.brush);
        zoomBlurButton = findViewById(R.id.zoom_blur);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        drawingView = findViewById(R.id.drawing);
        intensityText = findViewById(R.id.intensity_seek_text);
        parentLayout = findViewById(R.id.parenrlayout);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        // The seekbar panel starts hidden, and the brush button toggles it.
        seekbarLayout.setVisibility(View.INVISIBLE);
        intensitySeekBar = findViewById(R.id.intensity_seekbar);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        // loading bitmap whose uri is received from previous activity
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            // The caller must pass the image uri as a string extra named "image_Uri". If it cannot
            // be opened, the stream stays null, decoding yields no bitmap and the screen closes.
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for a null stream or for data it cannot decode, and the check
        // below closes the screen in that case.
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        if (originalBitmap == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Fits to the screen width and to the height minus 120 dp; resizeImageToNewSize shows how
        // the scale is chosen.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) ((screenHeight) - (120 * density)));
        // The container takes exactly the fitted bitmap's size and is centred, so the drawing area
        // matches the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        //setting params to parent layout
        parentLayout.setLayoutParams(params);
        // Note the argument order: height is passed before width.
        drawingView.setCanvasBitmap(originalBitmap, originalBitmap.getHeight(), originalBitmap.getWidth());
        //initally assuming zoom blur functionality performed
        flag = true;
        // highlight the layout of the zoom blur button as the default selection
        selectedLayout = (RelativeLayout) findViewById(R.id.zoom_blur).getParent();
        selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        // Zoom blur is the starting mode, so the view begins with the same
        // TransparentCircleColors(false) call that the zoom blur button makes.
        drawingView.TransparentCircleColors(false);
        // blur button draws with a stack-blurred copy of the original bitmap
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                ResetColour(v, true);
                seekbarLayout.setVisibility(View.INVISIBLE);
                drawingView.TransparentCircleColors(true);
                // Each tap blurs the whole original bitmap, using the intensity seekbar's progress
                // as the radius, and hands the result to the view as its new source.
                drawingView.firstsetupdrawing(NativeStackBlur.process(originalBitmap, intensitySeekBar.getProgress()));
            }
        });
        // unblur button draws with the original bitmap
        unBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetColour(v, true);
                seekbarLayout.setVisibility(View.INVISIBLE);
                drawingView.TransparentCircleColors(true);
                flag = false;
                // Unblur paints from the untouched original bitmap.
                drawingView.firstsetupdrawing(originalBitmap);

            }
        });
        // set listener on bush button brush size of blur effect can be set here!
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                // The first tap shows the panel and highlights the button; the next tap hides it
                // and clears the highlight. flag is cleared either way.
                if (seekbarLayout.getVisibility() == View.INVISIBLE) {
                    seekbarLayout.setVisibility(View.VISIBLE);
                    ResetColour(v, true);
                    drawingView.TransparentCircleColors(true);
                } else {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    ResetColour(v, false);
                    drawingView.TransparentCircleColors(false);
                }
            }
        });
        // code to provide  zoom blur functionality

        zoomBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetColour(v, true);
                drawingView.TransparentCircleColors(false);
                seekbarLayout.setVisibility(View.INVISIBLE);
                // flag ends up true whatever it held before.
                if (flag == false) {
                    flag = true;
                }
            }
        });
        //code of back button that ensures if user want to exit or not
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays highlighted while the dialog is open, and either answer clears
                // the highlight.
                ResetColour(v, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(Blur.this);
                builder.setMessage(" Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // remember in the preference that the user left this screen
                        ShredPreferenceName("true");
                        // finish only schedules teardown, so the highlight can still be cleared
                        // after it.
                        finish();
                        ResetColour(v, false);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ResetColour(v, false);
                    }
                }).show();
            }
        });
        //done button saves the drawn bitmap and sends its uri to the previous activity
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog and highlight are set first, and the save is posted 500 ms later to
                // the main-thread handler, so they can be drawn before the blocking work runs.
                progressDialog = ProgressDialog.show(Blur.this, "Please Wait", "Image is processing");
                ResetColour(view, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // get the drawn bitmap, save it and finish the activity with its uri as a string
                        Bitmap bitmap = drawingView.changeScalefactorTranslate();
                        // saveBitmap returns null for a null or recycled bitmap or for a failed
                        // write; the user then stays on this screen and can try again.
                        Uri uri = saveBitmap(bitmap);
                        if (uri == null) {
                            Toast.makeText(Blur.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(view, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent();
                        // The caller reads the saved image's uri string from this extra.
                        intent.putExtra("erase_image", uri.toString());
                        setResult(Activity.RESULT_OK, intent);
                        ResetColour(view, false);
                        // The dialog is dismissed before finish so that it is not left attached to
                        // a closing window.
                        progressDialog.dismiss();
                        finish();

                    }
                }, 500);
            }

        });
        //code for setting brush size according to the runtime changes on seekbar
        // colour of seekbar is changed
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setVisibility(View.VISIBLE);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                brushSize = i;
                //brush size which is circle radius we set it
                drawingView.setBrushSize(brushSize);
                System.out.println(".....333......." + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //set colour of seekbarband initialize setonseekbumchange method
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The offset is shifted by 50, so progress 0 gives 50 and progress 30 gives 80;
                // the view never receives a value below 50.
                offsetDistance = i + 50;
                drawingView.setOffsetDistanceSize(offsetDistance);
                System.out.println(".....333......." + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        intensitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        intensitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress step blurs the full original bitmap again with the new radius and
                // replaces the view's source, whichever mode is selected.
                drawingView.firstsetupdrawing(NativeStackBlur.process(originalBitmap, intensitySeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

        /** set the same colour on layout selected */

    public void ResetColour(View v, boolean val) {
        // With val true, the old highlight is cleared and the given view's parent becomes
        // highlighted. With val false, only the current highlight is cleared, and selectedLayout
        // keeps its reference. The parent has to be a RelativeLayout, or the cast throws.
        if (val == true) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout = (RelativeLayout) v.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the path where decoding failed and onCreate finished early.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        // remove all the view from the layout

        RelativeLayout parentLayout = findViewById(R.id.blur_layout);

        parentLayout.removeAllViewsInLayout();

        // delete the app's cache directory

        deleteCache(Blur.this);

        // run garbage collector to release free space

        System.runFinalization();

        // Finalization and a collection are only requested after the bitmap is released; the
        // runtime may defer them.
        Runtime.getRuntime().gc();

    }

    public static void deleteCache(Context context) {

        try {

            File dir = context.getCacheDir();

            // The boolean result is ignored, and any exception is swallowed, so a partly deleted
            // cache goes unreported.
            deleteDir(dir);

        } catch (Exception e) {
        }

    }

    public static boolean deleteDir(File dir) {

        // Deletes depth first, because a directory only deletes once it is empty. The first
        // failing child ends the walk with false and leaves the remaining entries in place. A null
        // path, or one that is neither a file nor a directory, also returns false.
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

    // stores the given value in the "OnBackPressed" preferences
    public void ShredPreferenceName(String string) {
        // The key stores a string rather than a boolean; the only value written here is "true".
        SharedPreferences sharedPref = getSharedPreferences(preferenceName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isCommingfromPreviousActivity", string);
        editor.apply();
        // apply queues an asynchronous write, and commit then writes synchronously, so the value
        // is on disk once this returns.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // The confirmed system back stores the same preference flag as the on-screen back button.
        // No result is set, so the caller receives the default cancelled result.
        AlertDialog.Builder builder = new AlertDialog.Builder(Blur.this);
        builder.setMessage(" Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ShredPreferenceName("true");
                Blur.this.finish();
            }
        }).setNegativeButton("No", null).show();
    }


          /**
     * Resize a bitmap to a perticular size according to the requirement
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //getting a proportional size that fits within the desired size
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

    /* save an bitmap and get its uri for the same**/

    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The target is Temp/temp_100.png under the external storage root. The name is fixed, so
        // every save replaces the previous file after deleting and recreating it.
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
            // Any throwable from opening, closing or inserting, including a missing storage
            // permission, makes the method return null.
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        } catch (Throwable e) {
            // the image could not be saved
            uri = null;
        }
        // if bitmap image is created then it will return the uri of that image
        return uri;
    }

}
