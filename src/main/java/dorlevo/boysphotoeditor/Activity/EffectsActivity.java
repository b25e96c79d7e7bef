/*
 * Lets the user restyle one picture, passed in as a Uri string under "image_Uri", and hand the
 * result back to the caller. onCreate decodes the picture, scales it to fit the screen above a 120
 * dp strip, and keeps it in originalBitmap. The flip button replaces originalBitmap, and every
 * seekbar render starts from it afresh. Effect thumbnails and the three adjust seekbars act on
 * effectImage; on done, the image layout is drawn into a new bitmap, written to a PNG on external
 * storage, and its file Uri returned as the "erase_image" extra with RESULT_OK. Toolbar buttons
 * share one highlight through ResetColour, and onDestroy recycles the bitmaps and empties the
 * cache directory.
 */
package dorlevo.boysphotoeditor.Activity;

import android.annotation.SuppressLint;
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
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class EffectsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the shared preferences file written by ShredPreferenceName; public and static, so it
     * can be read without an instance.
     */
    public static String preferenceName = "OnBackPressed";
    ImageView effectImage;
    RelativeLayout rootLayout, effectLayout, colorSeekBarLayout;
    Uri imageUri;
    /**
     * The working picture: decoded and fitted in onCreate, replaced by each flip, and the source
     * every seekbar render starts from, so seekbar changes never accumulate on it.
     */
    Bitmap originalBitmap;
    ImageButton style_button, sticker_button;
    TextView styleText, stickerText;
    /**
     * The toolbar cell currently drawn with the selected gradient; ResetColour reads and updates
     * it so only one cell is highlighted at a time.
     */
    RelativeLayout selectedLayout;
    SeekBar saturationSeek, contrastSeek, brightnessSeek;
    int screenWidth, screenHeight;
    /**
     * screenshotBitmap holds the last render from getScreenShot and bmpTemp the copy made by
     * GetOrizinalImage; onDestroy recycles both along with drawableBitmap.
     */
    Bitmap screenshotBitmap, bmpTemp, drawableBitmap;
    float screenDensity;
    ProgressDialog progressDialog;
    ImageView effectThumb1, effectThumb2, effectThumb3, effectThumb4, effectThumb5, effectThumb6, effectThumb7, effectThumb8, effectThumb9, effectThumb10, effectThumb11, effectThumb12, effectThumb13, effectThumb14, effectThumb15;
    HorizontalScrollView effectlist;
    ImageButton backButton, doneButton, adjustButton, effectButton, flipButton;
    TextView backText, doneText, adjustText, effectText, flipText;
    // original image view
    ImageView original;
    boolean initialFlag = true;
    /**
     * Created while the activity is constructed on the main thread, so runnables the done button
     * posts to it run on that thread.
     */
    Handler handler = new Handler();
    int unused = 0;
    Context context = this;

    // works with Adjust seekbar
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        // Builds a 4x5 colour matrix that maps each of R, G and B to contrast × channel +
        // brightness and leaves alpha alone, then draws bmp through it into a new bitmap of the
        // same size and config. brightness is an offset on the 0..255 channel scale, and results
        // outside that range are clamped. Example: contrast 1.5 and brightness 0 take a red of 100
        // to 150; contrast 1 and brightness -40 take it to 60. The input bitmap is not changed.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness, 0, contrast, 0, 0, brightness, 0, 0, contrast, 0,
                        brightness, 0, 0, 0, 1, 0});
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }

    // cache clear
    public static void deleteCache(Context context) {
        try {
            // Any exception during deletion is swallowed, and the boolean from deleteDir is
            // dropped, so callers such as onDestroy never see a failure.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    // recursively delete a directory or a single file
    public static boolean deleteDir(File dir) {
        // Depth-first: every child is deleted before its directory, and the first child that
        // cannot be deleted stops the walk with false, leaving the rest in place. A plain file is
        // deleted directly; null, or a path that is neither file nor directory, gives false. When
        // all contents go, the directory itself is deleted too.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else return dir != null && dir.isFile() && dir.delete();
    }

    // flip bitmap left to right and top to bottom image
    public static Bitmap flip(Bitmap original, int type) {
        // type 1 mirrors top to bottom (y scaled by -1) and type 2 left to right (x scaled by -1);
        // any other type returns null. The mirrored result is a new bitmap of the same size, drawn
        // with filtering on; the flip button in onCreate uses type 2 only.
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                original.getHeight(), matrix, true);
    }

    /**
     * Draws bitmap through a saturation matrix into a new ARGB_8888 bitmap. A value of 1 keeps the
     * colours, 0 gives greyscale and values in between blend the two. The saturation seekbar feeds
     * progress / 256, so its range is 0 to 1 and it can only remove colour. Example: progress 128
     * gives 0.5, half saturation.
     */
    private Bitmap updateSat(Bitmap bitmap, float set_value) {
        Bitmap saturated = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saturated);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();

        cm.setSaturation(set_value);

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return saturated;
    }

    /**
     * Shows originalBitmap again, then renders the view's drawable into a fresh ARGB_8888 bmpTemp
     * at the drawable's intrinsic size, so bmpTemp holds a copy of what the view now shows.
     */
    public void GetOrizinalImage() {
        effectImage.setImageBitmap(originalBitmap);
        Drawable d = effectImage.getDrawable();
        bmpTemp = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTemp);
        d.draw(canvas);
    }

    // Reset selected mode and set color for buttons
    public void ResetColour(View v, boolean value) {
        // With value true, the previous selection (if any) returns to button_default and the
        // parent of v becomes the selected cell with the gradient; v's parent must be a
        // RelativeLayout or the cast throws. With value false the current cell loses its
        // highlight, but selectedLayout still points at it, so a later true call resets it again.
        if (value) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout = (RelativeLayout) v.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else if (selectedLayout != null) {
            selectedLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * In the shown code this is called only with "true", and only when the user confirms the exit
     * dialog in onBackPressed.
     */
    public void ShredPreferenceName(String value) {
        // The value is stored under "isCommingfromPreviousActivity" in the "OnBackPressed"
        // preferences, in private mode.
        SharedPreferences sp = getSharedPreferences(preferenceName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isCommingfromPreviousActivity", value);
        editor.apply();
        editor.commit();
    }

    // take screenshot of layout and return bitmap
    public Bitmap getScreenShot() {
        // Draws the whole root_effect_layout, whose size onCreate set to the fitted picture's
        // size, into a new ARGB_8888 bitmap, so the result holds whatever the layout currently
        // draws, seekbar renders and flips included. The view must already be laid out, since a
        // width or height of 0 makes createBitmap throw. The bitmap is also kept in
        // screenshotBitmap so onDestroy can recycle it.
        View view = findViewById(R.id.root_effect_layout);
        view.setDrawingCacheEnabled(true);
        screenshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshotBitmap);
        view.draw(canvas);
        return screenshotBitmap;
    }

    // ask for confirmation before leaving the screen
    @Override
    public void onBackPressed() {
        // With setCancelable(false) the dialog cannot be dismissed by tapping outside or pressing
        // back again. Only Yes stores the "true" flag and finishes, with no result set; No just
        // closes the dialog.
        new AlertDialog.Builder(EffectsActivity.this)
                .setMessage("    Do you want to exit ? ")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ShredPreferenceName("true");
                                EffectsActivity.this.finish();
                            }
                        })
                .setNegativeButton("No", null).show();

    }

    /**
     * The title feature must be requested before setContentView, and effectbindview must come
     * after it because it looks up views in the inflated layout.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects);
        effectbindview();

        // Read before decoding because resizeImageToNewSize needs the screen size and density.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenDensity = this.getResources().getDisplayMetrics().density;

        // first declare the image view id's and it's basic work as in onclick and declare the id's
        effectImage = findViewById(R.id.effect_imageview);
        rootLayout = findViewById(R.id.root_effect_layout);
        colorSeekBarLayout = findViewById(R.id.ColorEffect_seekBar_layout);
        effectlist = findViewById(R.id.effectlist);
        colorSeekBarLayout.setVisibility(View.INVISIBLE);

        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        adjustButton = findViewById(R.id.adjust);
        effectButton = findViewById(R.id.effect);
        flipButton = findViewById(R.id.flip);
        backText = findViewById(R.id.back_text);
        doneText = findViewById(R.id.done_text);
        adjustText = findViewById(R.id.adjust_text);
        effectText = findViewById(R.id.effect_text);
        flipText = findViewById(R.id.flip_text);

        saturationSeek = findViewById(R.id.saturationseek);
        contrastSeek = findViewById(R.id.contrastseek);
        brightnessSeek = findViewById(R.id.brightseek);


        //Get image From intent
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;

        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        // When no bitmap is decoded, for instance because the Uri could not be opened, the user is
        // told and the activity finishes. The return stops the rest of setup, which relies on
        // originalBitmap.
        if (originalBitmap == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Leaves 120 dp of screen height for the toolbars. Example: on a 1080×1920 screen at
        // density 2.75 the box is 1080×1590 (1920 − 330), and a 4000×3000 photo becomes 1080×810.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - (screenDensity * 120)));
        effectImage.setImageBitmap(originalBitmap);
        // Sizing the root layout to the picture makes getScreenShot capture only the picture area,
        // at exactly this size.
        rootLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootLayout.getLayoutParams().height = originalBitmap.getHeight();

        // onclick back to previous
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing with no result hands the hub back its picture as it was.
                finish();
            }
        });

        // flip button mirrors the photo left to right; adjust and done work on it as shown
        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap mirrors the current working copy again, so two taps restore the first
                // orientation. The new bitmap is shown directly, replacing any seekbar render on
                // screen, while the seekbars keep their positions.
                originalBitmap = flip(originalBitmap, 2);
                effectImage.setImageBitmap(originalBitmap);
            }
        });

        //done button
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The dialog is shown first and the work is posted 500 ms later on the same main
                // thread, giving the dialog time to appear before the screenshot and file write
                // occupy that thread.
                progressDialog = ProgressDialog.show(EffectsActivity.this, "Please Wait",
                        "Image is processing");
                // Highlights the done cell while processing; both exit paths below clear it again.
                ResetColour(v, true);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Uri imageUri = saveBitmap(getScreenShot());
                        // On a failed save the dialog is dismissed and the activity stays open, so
                        // the user can try again.
                        if (imageUri == null) {
                            Toast.makeText(EffectsActivity.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(v, false);
                            progressDialog.dismiss();
                            return;
                        }

                        Intent intent = new Intent();
                        // A caller reading the result finds the saved file's Uri as a string under
                        // "erase_image".
                        intent.putExtra("erase_image", imageUri.toString());
                        setResult(RESULT_OK, intent);

                        ResetColour(v, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the effect list hides the adjust seekbars, and the adjust button hides
                // the list, so at most one panel shows; a second tap hides the list and clears the
                // highlight.
                colorSeekBarLayout.setVisibility(View.INVISIBLE);
                if (effectlist.getVisibility() == View.VISIBLE) {
                    effectlist.setVisibility(View.GONE);
                    ResetColour(v, false);
                } else {
                    effectlist.setVisibility(View.VISIBLE);
                    ResetColour(v, true);
                }
            }
        });

        // Adjust button
        adjustButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                effectlist.setVisibility(View.GONE);
                // The seekbar panel starts INVISIBLE in onCreate and only ever toggles between
                // INVISIBLE and VISIBLE, never GONE, so this check stays valid.
                if (colorSeekBarLayout.getVisibility() == View.INVISIBLE) {
                    colorSeekBarLayout.setVisibility(View.VISIBLE);
                    ResetColour(v, true);
                } else {
                    colorSeekBarLayout.setVisibility(View.INVISIBLE);
                    ResetColour(v, false);
                }
            }
        });

        //With saturation seek bar first add the basic colour in seekbar
        saturationSeek.setMax(256);
        // Max and starting progress are set before the listener is attached, so these calls render
        // nothing; 256 of 256 means full saturation, 1.0.
        saturationSeek.setProgress(256);
        saturationSeek.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        saturationSeek.getThumb().setColorFilter(
                getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                      @Override
                                                      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                          System.out.println("@@@@@@ progress saturation  "
                                                                  + (progress / 256));
                                                          // Renders from originalBitmap each time, so only the
                                                          // saturation change shows and any earlier contrast
                                                          // or brightness render is discarded.
                                                          effectImage.setImageBitmap(updateSat(originalBitmap, (float) (saturationSeek.getProgress()) / 256.0f));
                                                      }

                                                      @Override
                                                      public void onStartTrackingTouch(SeekBar seekBar) {
                                                          // Touching this bar moves the other two back to
                                                          // neutral. Each one that was off neutral fires its
                                                          // own listener and first redraws the picture with
                                                          // its neutral value, and then this bar's render
                                                          // replaces it.
                                                          brightnessSeek.setProgress(100);
                                                          contrastSeek.setProgress(100);
                                                      }

                                                      @Override
                                                      public void onStopTrackingTouch(SeekBar seekBar) {
                                                      }
                                                  }
        );

        //With brightness seek bar first add the basic colour in seekbar
        brightnessSeek.setMax(200);
        // Progress 100 of 200 is neutral brightness, set before the listener is attached, so
        // nothing is rendered yet.
        brightnessSeek.setProgress(100);
        brightnessSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        brightnessSeek.getThumb().setColorFilter(
                getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                      @Override
                                                      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                          System.out.println("@@@@@@ progress brightness  "
                                                                  + (progress / 2));
                                                          // Progress 0..200 becomes an offset of -100..100 added
                                                          // to every channel, so the starting progress of 100
                                                          // leaves the photo as it is. Each call renders from
                                                          // originalBitmap, so earlier adjustments are not
                                                          // kept.
                                                          effectImage.setImageBitmap(changeBitmapContrastBrightness(
                                                                  originalBitmap, 1, (progress - 100)));
                                                      }

                                                      @Override
                                                      public void onStartTrackingTouch(SeekBar seekBar) {
                                                          // Same reset as the saturation bar: contrast and
                                                          // saturation return to neutral before brightness is
                                                          // dragged.
                                                          contrastSeek.setProgress(100);
                                                          saturationSeek.setProgress(256);
                                                      }

                                                      @Override
                                                      public void onStopTrackingTouch(SeekBar seekBar) {
                                                      }
                                                  }
        );

        // With contrast seek bar first add the basic colour in seekbar
        contrastSeek.setMax(200);
        // Progress 100 of 200 maps to a contrast of 1.0, the neutral value; it is set before the
        // listener, so no render happens yet.
        contrastSeek.setProgress(100);
        contrastSeek.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        contrastSeek.getThumb().setColorFilter(
                getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Resets the other two bars to neutral before contrast is dragged, as the other
                // bars do.
                brightnessSeek.setProgress(100);
                saturationSeek.setProgress(256);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                System.out.println("@@@@@@ progress contrast  "
                        + (progress / 100));
                // progress / 100.0f turns 0..200 into a contrast factor of 0..2, applied with a
                // brightness offset of 1. Example: progress 150 gives 1.5, taking a channel of 100
                // to 151; progress 0 gives 0, and every channel becomes 1.
                effectImage.setImageBitmap(changeBitmapContrastBrightness(originalBitmap, (float) (progress / 100.0f), 1));
            }
        });
    }

    /**
     * Binds the "original" view and thirteen thumbnails, registers this activity as their click
     * handler, and styles each thumbnail with the same Effects call that onClick later applies to
     * effectImage for that id. When an effect is added or changed, this list and the onClick
     * switch must be kept in step.
     */
    private void effectbindview() {
        original = findViewById(R.id.original);
        original.setOnClickListener(this);

        effectThumb1 = findViewById(R.id.ef_1);
        effectThumb1.setOnClickListener(this);

        effectThumb2 = findViewById(R.id.ef_2);
        effectThumb2.setOnClickListener(this);

        effectThumb4 = findViewById(R.id.ef_4);
        effectThumb4.setOnClickListener(this);

        effectThumb5 = findViewById(R.id.ef_5);
        effectThumb5.setOnClickListener(this);

        effectThumb6 = findViewById(R.id.ef_6);
        effectThumb6.setOnClickListener(this);

        effectThumb7 = findViewById(R.id.ef_7);
        effectThumb7.setOnClickListener(this);

        effectThumb9 = findViewById(R.id.ef_9);
        effectThumb9.setOnClickListener(this);

        effectThumb10 = findViewById(R.id.ef_10);
        effectThumb10.setOnClickListener(this);

        effectThumb11 = findViewById(R.id.ef_11);
        effectThumb11.setOnClickListener(this);

        effectThumb12 = findViewById(R.id.ef_12);
        effectThumb12.setOnClickListener(this);
        effectThumb13 = findViewById(R.id.ef_13);
        effectThumb13.setOnClickListener(this);
        effectThumb14 = findViewById(R.id.ef_14);
        effectThumb14.setOnClickListener(this);
        effectThumb15 = findViewById(R.id.ef_15);
        effectThumb15.setOnClickListener(this);


        Effects.applyEffectNone(original);
        Effects.applyEffect1(effectThumb1);
        Effects.applyEffect2(effectThumb2);
        Effects.applyEffect4(effectThumb4);
        Effects.applyEffect5(effectThumb5);
        Effects.applyEffect6(effectThumb6);
        Effects.applyEffect7(effectThumb7);
        Effects.applyEffect20(effectThumb9);
        Effects.applyEffect22(effectThumb10);
        Effects.applyEffect18(effectThumb11);
        Effects.applyEffect17(effectThumb12);
        Effects.applyEffect21(effectThumb13);
        Effects.applyEffect14(effectThumb14);
        Effects.applyEffect15(effectThumb15);

    }


    /**
     * Recycles each bitmap the activity holds and nulls its field, clears the views in
     * effect_layout, and empties the app cache directory through deleteCache. It then asks the
     * runtime to run finalization and garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (bmpTemp != null) {
            bmpTemp.recycle();
            bmpTemp = null;
        }
        if (drawableBitmap != null) {
            drawableBitmap.recycle();
            drawableBitmap = null;
        }

        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        RelativeLayout root = findViewById(R.id.effect_layout);
        root.removeAllViewsInLayout();

        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /***
     * scale image to fit within the new size, keeping its ratio
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        // Picks the smaller of the width and height ratios so the whole picture fits the box, then
        // scales both sides by it, truncating to whole pixels. Small pictures are scaled up the
        // same way. Example: 800×600 into 1080×1590 gives ratios 1.35 and 2.65, so 1.35 is used
        // and the result is 1080×810. A picture that already matches the box keeps its size.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float pixelWidth = newWidth;
        float pixelHeight = newHeight;

        if (height != newHeight || width != newWidth) {
            float scale = pixelWidth / width;
            float heightScale = pixelHeight / height;

            if (heightScale < scale)
                scale = heightScale;

            pixelWidth = width * scale;
            pixelHeight = height * scale;
        }

        return Bitmap.createScaledBitmap(bitmap, (int) pixelWidth,
                (int) pixelHeight, true);
    }

    // temp file for save
    public Uri saveBitmap(Bitmap bitmap) {
        // Returns null for a null or recycled bitmap and for any Throwable while writing; the done
        // button treats null as a failed save.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Files go to a Temp folder at the root of external storage. A folder that cannot be made
        // surfaces as the exception caught below, which gives null.
        String tempPath = String.valueOf(Environment.getExternalStorageDirectory());
        File path = new File(tempPath + "/Temp");
        if (!path.exists()) {
            path.mkdirs();
        }
        // The name is always temp_100.png, so every save overwrites the previous one.
        File imageFile = new File(path, String.format(
                "%s_%d.png", "temp", 100));
        if (imageFile.exists() && imageFile.delete()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                bitmap
                        .compress(Bitmap.CompressFormat.PNG,
                                100, out);
            } catch (Exception e) {
            }
            out.close();
            // The file is also registered with the MediaStore image collection under its path, but
            // the Uri returned is the plain file Uri, not the one insert gives back.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE,
                    "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA,
                    imageFile.getAbsolutePath());
            Uri uri = Uri.fromFile(imageFile.getAbsoluteFile());
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            return uri;

        } catch (Throwable t) {

            return null;
        }

    }

    //call function for implement effect
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in effectbindview. Each case applies to
        // effectImage the same Effects call its thumbnail was styled with, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.original:
                Effects.applyEffectNone(effectImage);
                break;
            case R.id.ef_1:
                Effects.applyEffect1(effectImage);
                break;
            case R.id.ef_2:
                Effects.applyEffect2(effectImage);
                break;
            case R.id.ef_4:
                Effects.applyEffect4(effectImage);
                break;
            case R.id.ef_5:
                Effects.applyEffect5(effectImage);
                break;
            case R.id.ef_6:
                Effects.applyEffect6(effectImage);
                break;
            case R.id.ef_7:
                Effects.applyEffect7(effectImage);
                break;
            case R.id.ef_9:
                Effects.applyEffect20(effectImage);
                break;
            case R.id.ef_10:
                Effects.applyEffect22(effectImage);
                break;
            case R.id.ef_11:
                Effects.applyEffect18(effectImage);
                break;
            case R.id.ef_12:
                Effects.applyEffect17(effectImage);
                break;
            case R.id.ef_13:
                Effects.applyEffect21(effectImage);
                break;
            case R.id.ef_14:
                Effects.applyEffect14(effectImage);
                break;
            case R.id.ef_15:
                Effects.applyEffect15(effectImage);
                break;
            default:
                break;
        }
    }
}
