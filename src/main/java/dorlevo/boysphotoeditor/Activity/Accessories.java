/*
 * Lets the user lay accessory images (sunglasses, caps, stoles, ties, chains, earrings) over a
 * photo passed in by URI, then returns the merged picture to the caller. A category button opens a
 * grid of thumbnails: four bundled drawables, plus images listed by a JSON feed, which are either
 * previewed with Picasso or, once a pack has been downloaded, decoded from the two local
 * databases. A picked image goes into a transparent ImageView over the photo, where touch gestures
 * update shared scale, rotation and focus fields and onTouch rebuilds one Matrix from them. Fade,
 * tint and flip act on the same overlay. Committing snapshots the stacked views into the base
 * image, and Done writes that snapshot to a PNG and returns its Uri as a result.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorlevo.boysphotoeditor.Common.DBHelper;
import dorlevo.boysphotoeditor.Common.DB_for_Small_Images;
import dorlevo.boysphotoeditor.Common.HttpHandler;
import dorlevo.boysphotoeditor.R;
import dorlevo.boysphotoeditor.Utils.MoveGestureDetector;
import dorlevo.boysphotoeditor.Utils.RotateGestureDetector;
import dorlevo.boysphotoeditor.Utils.ShoveGestureDetector;

public class Accessories extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Overlay opacity passed to ImageView.setAlpha(int), on the 0–255 scale. The fade seek bar
     * maps its progress into 125–252 before storing it here.
     */
    private int mAlpha = 255;
    /**
     * Upper bound of the fade seek bar, which is set as its max in onCreate.
     */
    private static int MAX_ALPHA = 255;
    /**
     * Point in overlay-view pixels where the centre of the scaled accessory is placed.
     * RotatePanZoomHair starts it at the root layout's centre, and MoveListener drags it within
     * the photo's bounds.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Pixel size of the current accessory bitmap before scaling. Used to find the scaled centre
     * that rotation turns around and that is pinned to the focus point.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Single matrix reused for every redraw of the overlay. onTouch and ResetImageView reset it
     * and rebuild it from the scale, rotation and focus fields.
     */
    private Matrix mMatrix = new Matrix();
    private float mRotationDegrees = 0.f;
    /**
     * Current overlay zoom, multiplied in place by ScaleListener. minScaleFactor is checked only
     * in RotatePanZoomHair, where a value at or below it is replaced by 0.2.
     */
    private float mScaleFactor = 0.6f, minScaleFactor = .1f;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;

    //Image Views
    ImageView hairStyleView, accessoryView;
    //RElative Layout
    RelativeLayout  rootLayout;
    //LinerLayout
    LinearLayout  bottomSubButtons;
    //ImageButtons
    ImageButton stoleButton, tieButton, chainButton, earringButton, cancelButton, doneStyleButton,
            flipButton, colourButton,sunglassesButton, capButton, blockerButton, hideButton,
            categoryImageButton, categoryCancelButton;

    ImageButton firstButton, secondButton, thirdButton, fourthButton;
    /**
     * One toggle flag per category button. Each button's listener clears the other five before
     * toggling its own, so at most one category counts as open.
     */
    Boolean stoleSelected = false, tieSelected = false, chainSelected=false, earringSelected= false, sunglassesSelected = false, capSelected = false;
    RelativeLayout selectedLayout;
    Button categoryDownloadButton;
    /**
     * Static flip state read by the flip button. Cancel, done-style and a new grid pick put it
     * back to true, matching the unflipped baseBitmap shown after them.
     */
    public static Boolean isNormalOrientation = true;
    SeekBar  fadeSeek;

    /**
     * Screen size in pixels, the square thumbnail size (a quarter of the screen width), and the
     * root layout's measured size after the first layout pass.
     */
    int screenWidth, screenHeight, thumbWidth, thumbHeight, viewWidth, viewHeight;
    String currentCategory;
    float density;
    ProgressDialog progressDialog;

    private ImageAdapter server_images_adapter;
    public Imageshower download_after_show_adapter;
    Animation  pulseAnimation;
    private LinearLayout adView_2;
    //HorizontalScroll
    HorizontalScrollView colorScroll;
    //GridView
    GridView gridView;

    RelativeLayout headerButtonsLayout, categoryLayout, adsLayout, downloadLayout;
    NumberProgressBar downloadProgress;
    ImageButton[] colourButtons;

    //Database
    DBHelper dbHelper;
    DB_for_Small_Images smallImageDb;

    //uri
    Uri imageUri;
    //bitmap
    Bitmap originalBitmap, resizedBitmap, screenshotBitmap, baseBitmap, frameBitmap;
    Bitmap pendingBitmap;
    Handler handler = new Handler();

    ImagesConvertArrayToBitmap convertTask;
    LinearLayout inbuiltImagesLayout, bottomButtons;
    //TextView
    TextView  categoryPackName;
    //ImageView
    ImageView categoryBanner;
    private String TAG = HairStyles.class.getSimpleName();

    //colorcodes
    ArrayList<String> colourCodes = new ArrayList<String>();
    /**
     * Colour swatch currently drawn with the selection background. Cleared when another swatch is
     * tapped or a new accessory is picked.
     */
    ImageButton selectedButton;
    boolean isActive = true;

    /**
     * Name of the SharedPreferences file last used. ShredPreferenceFirstTime and
     * GetSharepreference overwrite it with the category name before each read or write, so each
     * category has its own file.
     */
    public static String MY_PREFERENCES;
    public static String preferenceName = "OnBackPressed";
    /**
     * Shared click handler for every colour swatch built in ArrayColourButtons. It moves the
     * highlight to the tapped swatch and tints the overlay.
     */
    View.OnClickListener colourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton clickedButton = (ImageButton) v;
            if (selectedButton != null) selectedButton.setBackgroundResource(0);
            selectedButton = clickedButton;
            selectedButton.setBackgroundResource(R.drawable.bg_button_shape);

            // Swatch tags start at 1, so tag 1 reads colourCodes[0]. The hex code is multiplied
            // into the accessory's pixels, tinting it without changing its alpha.
            int value = (int) clickedButton.getTag();
            accessoryView.setColorFilter(Color.parseColor("#" + colourCodes.get(value - 1)), PorterDuff.Mode.MULTIPLY);
        }
    };

    //DownloadImages
    DownloadImage downloadTask;
    /**
     * Clears the app's cache directory. Any exception is swallowed, so a failed delete never stops
     * onDestroy.
     */
    public static void deleteCache(Context context){
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes a file or a directory tree depth first, because a directory can only be removed once
     * it is empty. It returns false at the first child that cannot be deleted, leaving the rest in
     * place, and returns false for null or a path that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir){
        if (dir != null && dir.isDirectory()){
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++){
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success){
                    return false;
                }
            }
            return dir.delete();
        }else if (dir != null && dir.isFile()){
            return dir.delete();
        }else {
            return false;
        }
    }
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accessories);
        // Decodes a bundled accessory only so mImageWidth and mImageHeight have real values for
        // the first centring in RotatePanZoomHair. The pre-draw listener clears it from the view
        // afterwards.
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spike_1);
        mImageHeight = frameBitmap.getHeight();
        mImageWidth = frameBitmap.getWidth();
        baseBitmap = frameBitmap;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        Resources resources = getResources();
        displaymetrics = resources.getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Thumbnails are square, with both sides set to a quarter of the screen width. For
        // example, a 1080-pixel-wide screen gives 270×270 cells in the grid and in the four
        // bundled buttons.
        thumbWidth = screenWidth / 4;
        thumbHeight = screenWidth / 4;

        //ImageView
        hairStyleView = findViewById(R.id.hairstyle_imageview);
        accessoryView = findViewById(R.id.imageview_addStyles);

        //Seek bar
        fadeSeek = findViewById(R.id.fade_seek);

        //rootLayout
        rootLayout = findViewById(R.id.root_relaytive);

        // Color Scroll View
        colorScroll = findViewById(R.id.hair_color_scroll);
        // Category Layout
        categoryLayout = findViewById(R.id.Category_layout);
        //Header Buttons Layout
        headerButtonsLayout = findViewById(R.id.Header_buttons_layout);
        //Bottom Buttons
        bottomButtons = findViewById(R.id.bottom_buttons);
        //Bottom sub Buttons
        bottomSubButtons = findViewById(R.id.bottom_sub_buttons);
        //Grid View
        gridView = findViewById(R.id.gridView);
        //Image Buttons
        hideButton = findViewById(R.id.hide_buttons);
        blockerButton = findViewById(R.id.dont_click_buttons);
        blockerButton.setVisibility(View.INVISIBLE);
        hideButton.setVisibility(View.GONE);

        // The sub-toolbar, colour strip and category panel start hidden. Only the header and
        // bottom category buttons are visible until the user opens something.
        bottomSubButtons.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);
        //Buttons
        ImageButton backButton = findViewById(R.id.back);
        ImageButton doneButton = findViewById(R.id.done);
        sunglassesButton = findViewById(R.id.sunglasses);
        capButton = findViewById(R.id.cap);
        stoleButton = findViewById(R.id.stole);
        tieButton = findViewById(R.id.tie);
        chainButton = findViewById(R.id.chain);
        earringButton = findViewById(R.id.earring);
        cancelButton = findViewById(R.id.cancel);
        flipButton = findViewById(R.id.flip);
        colourButton = findViewById(R.id.colour);
        doneStyleButton = findViewById(R.id.done_style);
        firstButton = findViewById(R.id.first);
        secondButton = findViewById(R.id.second);
        thirdButton = findViewById(R.id.third);
        fourthButton = findViewById(R.id.fourth);

        //Progress Bar
        downloadProgress = findViewById(R.id.number_progress_bar);
        //Download
        // Dialog
        downloadLayout = findViewById(R.id.download_and_ad_layout);
        categoryImageButton = findViewById(R.id.category_Image_button);
        categoryPackName = findViewById(R.id.category_pack_name);
        categoryCancelButton = findViewById(R.id.category_dialog_cancel);
        categoryBanner = findViewById(R.id.category_banner_image);
        categoryDownloadButton = findViewById(R.id.category_download_now);
        adsLayout = findViewById(R.id.category_ads_layout);
        inbuiltImagesLayout = findViewById(R.id.inbuilt_images);
        inbuiltImagesLayout.setVisibility(View.VISIBLE);

        downloadLayout.setVisibility(View.INVISIBLE);
        downloadProgress.setVisibility(View.GONE);
        AddColorCodes();

        //getting image uri pass direct to uri
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        //getting image to load into imageview
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        // Fits the photo inside the screen width and the height left after a 120dp allowance,
        // keeping its aspect ratio. For example, a 1080×2160 screen at density 3 gives a 1080×1800
        // box.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - (120 * density)));
        hairStyleView.setImageBitmap(originalBitmap);
        accessoryView.setImageBitmap(frameBitmap);
        // The root layout is sized to the fitted photo, so the screenshot taken later has exactly
        // the photo's dimensions.
        rootLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootLayout.getLayoutParams().height = originalBitmap.getHeight();
        System.out.println("###### Original_image width " + originalBitmap.getWidth() + " #### Original_image height" + originalBitmap.getHeight());
        ViewTreeObserver observer = rootLayout.getViewTreeObserver();
        // Runs once, after the first measure pass, because measured sizes are zero until layout
        // has happened. The listener removes itself first so later frames skip this block, and it
        // returns true so the frame still draws.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                viewHeight = rootLayout.getMeasuredHeight();
                viewWidth = rootLayout.getMeasuredWidth();
                System.out.println("###### width " + viewWidth + " #### height" + viewHeight);
                hairStyleView.getLayoutParams().width = originalBitmap.getWidth();
                hairStyleView.getLayoutParams().height = originalBitmap.getHeight();
                accessoryView.getLayoutParams().width = originalBitmap.getWidth();
                accessoryView.getLayoutParams().height = originalBitmap.getHeight();
                System.out.println("###### root_relative.width " + rootLayout.getWidth() + " #### root_relative.height" + rootLayout.getHeight());
                System.out.println("###### imageView.width " + hairStyleView.getWidth() + " #### imageView.height" + hairStyleView.getHeight());
                System.out.println("###### imageview_addStyles.width " + accessoryView.getWidth() + " #### imageview_addStyles.height" + accessoryView.getHeight());
                // Centres the overlay in the measured root and attaches the gesture detectors. The
                // placeholder accessory is then removed from the view, so nothing shows until the
                // user picks from the grid.
                RotatePanZoomHair(viewWidth, viewHeight);
                accessoryView.setImageResource(0);
                return true;
            }
        });

        //sunglasses button
        sunglassesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every category button clears the other five flags and then lets
                // ButtonCheckAction toggle its own. A second tap on the same button closes the
                // panel, while a tap on a different one opens that category.
                capSelected = false;
                stoleSelected = false;
                tieSelected = false;
                chainSelected = false;
                earringSelected = false;
                currentCategory = "sunglasses";
                // ButtonCheckAction returns the new toggle state, which is stored back into this
                // button's flag.
                sunglassesSelected = ButtonCheckAction(sunglassesSelected, currentCategory, v);
            }
        });
        //cap button
        capButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunglassesSelected= false;
                stoleSelected = false;
                tieSelected = false;
                chainSelected = false;
                earringSelected = false;
                currentCategory = "cap";
                capSelected = ButtonCheckAction(capSelected, currentCategory, v);
            }
        });
        //stole button
        stoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunglassesSelected= false;
                capSelected= false;
                tieSelected = false;
                chainSelected = false;
                earringSelected = false;
                currentCategory = "stole";
                stoleSelected = ButtonCheckAction(stoleSelected, currentCategory, v);
            }
        });
        //tie button
        tieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunglassesSelected= false;
                capSelected= false;
                stoleSelected = false;
                chainSelected = false;
                earringSelected = false;
                currentCategory = "tie";
                tieSelected = ButtonCheckAction(tieSelected, currentCategory, v);
            }
        });
        //chain button
        chainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunglassesSelected= false;
                capSelected= false;
                stoleSelected = false;
                tieSelected = false;
                earringSelected = false;
                currentCategory = "chain";
                chainSelected = ButtonCheckAction(chainSelected, currentCategory, v);
            }
        });
        //earring button
        earringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunglassesSelected = false;
                capSelected = false;
                stoleSelected = false;
                tieSelected = false;
                chainSelected = false;
                currentCategory = "earring";
                earringSelected = ButtonCheckAction(earringSelected, currentCategory, v);
            }
        });


        //Flip
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no accessory in the overlay there is nothing to mirror, so the tap is
                // ignored.
                if (accessoryView.getDrawable() == null || ((BitmapDrawable) accessoryView.getDrawable()).getBitmap() == null)
                    return;
                if (isNormalOrientation) {
                    isNormalOrientation = false;
                    // Always mirrors the unflipped baseBitmap horizontally into a new bitmap, so
                    // toggling twice returns to the original pixels rather than re-flipping a
                    // copy.
                    accessoryView.setImageBitmap(flip(baseBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);
                } else {
                    isNormalOrientation = true;
                    accessoryView.setImageBitmap(baseBitmap);
                    flipButton.setImageResource(R.drawable.flip);
                }
            }
        });
        //Cancel Button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Discards the accessory being edited without merging it. The photo in hairStyleView
            // keeps whatever earlier accessories were committed.
            @Override
            public void onClick(View v) {
                headerButtonsLayout.setVisibility(View.VISIBLE);
                bottomSubButtons.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);
                ResetColour(v, false);
                accessoryView.setImageBitmap(null);

                isNormalOrientation = true;
                flipButton.setImageResource(R.drawable.flip);

                sunglassesSelected = false;
                capSelected = false;
                stoleSelected = false;
                tieSelected = false;
                chainSelected = false;
                earringSelected = false;
            }
        });
        //DoneStyle Button
        doneStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the accessory by capturing the stacked photo and overlay into one bitmap
                // and showing it as the new base photo. This way several accessories can be
                // layered one after another before Done.
                screenshotBitmap = getScreenShot();
                hairStyleView.setImageBitmap(screenshotBitmap);
                ResetColour(v, false);
                headerButtonsLayout.setVisibility(View.VISIBLE);
                bottomSubButtons.setVisibility(View.INVISIBLE);

                colorScroll.setVisibility(View.INVISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);
                accessoryView.setImageBitmap(null);
                isNormalOrientation = true;
                flipButton.setImageResource(R.drawable.flip);
                sunglassesSelected = false;
                capSelected = false;
                stoleSelected = false;
                tieSelected = false;
                chainSelected = false;
                earringSelected = false;
            }
        });
        //Colour Button
        colourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorScroll.getVisibility() == View.INVISIBLE) {
                    ResetColour(v, true);
                    colorScroll.setVisibility(View.VISIBLE);
                } else {
                    ResetColour(v, false);
                    colorScroll.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Back Button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ResetColour(v, true);
                // The button's highlight is shown for 300 ms and then cleared. Meanwhile the base
                // photo reverts to the original fitted image, dropping every committed accessory.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColour(v, false);
                    }
                }, 300);
                hairStyleView.setImageBitmap(originalBitmap);
            }
        });

        //Done Button
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The capture and save run 500 ms later through the handler, which gives the
                // progress dialog and button highlight a chance to appear before the main thread
                // is busy.
                progressDialog = ProgressDialog.show(Accessories.this, "Please Wait", "Image is processing");
                ResetColour(v, true);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Uri imagedata;
                        Bitmap finalBitmap = getScreenShot();
                        // saveBitmap returns null when capture or writing failed. In that case the
                        // activity stays open and shows a toast instead of returning a result.
                        imagedata = saveBitmap(finalBitmap);
                        if (imagedata == null) {
                            Toast.makeText(Accessories.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(v, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent in = new Intent();
                        // The caller receives the saved file's Uri as a string under the
                        // "erase_image" extra, with RESULT_OK.
                        in.putExtra("erase_image", imagedata.toString());
                        setResult(RESULT_OK, in);
                        ResetColour(v, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);

            }
        });

        ArrayColourButtons();
        //initialise grid adapters
        server_images_adapter = new ImageAdapter(this);
        download_after_show_adapter = new Imageshower(this);
        //initializing classes
        dbHelper = new DBHelper(this);
        smallImageDb = new DB_for_Small_Images(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A category counts as downloaded when its preferences file holds its own name
                // under cat_name. Downloaded categories take the image from local storage, and any
                // other tap opens the download dialog instead.
                if (currentCategory.equals(GetSharepreference(currentCategory))) {
                    // Grid positions 0–3 are the four bundled images and 4 onward are downloaded
                    // ones. For example, with category "cap", position 1 loads drawable "cap_2"
                    // and position 5 loads the full image stored under "cap1".
                    if (position < 4) {
                        System.out.println("########## <4 cat_name_ " + currentCategory + "_" + (position + 1));

                        Drawable img = getResources().getDrawable(getResources().getIdentifier(currentCategory + "_" + (position + 1), "drawable", getPackageName()));
                        // Copying gives frameBitmap its own immutable ARGB_8888 pixels instead of
                        // sharing the bitmap held by the resource drawable.
                        frameBitmap = (((BitmapDrawable) img).getBitmap()).copy(Bitmap.Config.ARGB_8888, false);

                        System.out.println("########## <4 frame_image.getwidth" + frameBitmap.getWidth() + " frame_image " + frameBitmap.getHeight());
                    } else {
                        System.out.println("########## >4 cat_name_" + (position - 4));
                        int i_position = position - 4;
                        byte[] byte_array_image = dbHelper.retreiveImageFromDB1( currentCategory + i_position);
                        frameBitmap = convertToBitmap(byte_array_image);
                        System.out.println("########## >4 frame_image.getwidth" + frameBitmap.getWidth() + " frame_image " + frameBitmap.getHeight());
                    }
                    // Starts each new accessory at 0.4 scale, keeping the current rotation and
                    // focus point, before the bitmap is shown.
                    ResetImageView(accessoryView, 0.4f);
                    accessoryView.setImageBitmap(frameBitmap);
                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerButtonsLayout.setVisibility(View.VISIBLE);
                    headerButtonsLayout.setVisibility(View.INVISIBLE);
                    bottomSubButtons.setVisibility(View.VISIBLE);
                    bottomButtons.setVisibility(View.INVISIBLE);

                    // The picked image becomes the flip source and sets the dimensions used for
                    // centring, while opacity, the fade bar and the tint are reset. Multiplying by
                    // white leaves every pixel unchanged, so this clears any earlier tint.
                    baseBitmap = frameBitmap;
                    mImageHeight = frameBitmap.getHeight();
                    mImageWidth = frameBitmap.getWidth();
                    mAlpha = 255;
                    accessoryView.setAlpha(mAlpha);
                    fadeSeek.setProgress(255);
                    accessoryView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    if (selectedButton != null) selectedButton.setBackgroundResource(0);
                    ResetColour(v, false);
                    // Drops the decoded thumbnails. CheckCatDownloadorNot decodes them again the
                    // next time a downloaded category opens.
                    bitmaps.clear();
                }
                else {
                    Download_Layout_Related();
                }
            }
        });
        //set fade seek bar and filters
        fadeSeek.setMax(MAX_ALPHA);
        fadeSeek.setProgress(255);
        fadeSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        fadeSeek.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        fadeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0–255 to opacity 125–252 using integer division, so the accessory
                // never fades below about half. For example, progress 100 gives 100/2 + 125 = 175.
                mAlpha = progress / 2 + 125;
                accessoryView.setAlpha(mAlpha);
                System.out.println(".....333......." + progress + " alpha " + mAlpha);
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
    protected  void onDestroy(){
        super.onDestroy();
        // Releases the bitmaps' pixel memory. baseBitmap and frameBitmap can point to the same
        // object, and each reference is nulled after its recycle.
        if(originalBitmap != null){
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if(baseBitmap != null){
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if(screenshotBitmap != null){
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        if(frameBitmap != null){
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if(pendingBitmap != null){
            pendingBitmap.recycle();
            pendingBitmap = null;
        }

        // Empties the shared lists that the adapters and background tasks read from.
        bitmaps.clear();
        colourCodes.clear();
        serverImageUrls.clear();
        smallImageNames.clear();

        RelativeLayout accessories_layout = findViewById(R.id.accessories_layout);
        accessories_layout.removeAllViewsInLayout();

        // Clears the cache directory and then asks the runtime to run finalizers and collect
        // garbage.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }
    @Override
    protected void onPause(){
        System.out.println("########## onPause  Accessories ");
        super.onPause();
    }

    @Override
    protected void onRestart(){
        System.out.println("########## onRestart  Accessories ");
        super.onRestart();
    }

    @Override
    protected void onResume(){
        System.out.println("########## onResume  Accessories ");
        super.onResume();
    }

    @Override
    protected void onStop(){
        System.out.println("########## onStop  Accessories ");
        super.onStop();
    }

    /**
     * Fills colourCodes with 32 six-digit hex colours in order, so swatch tag n uses entry n−1. It
     * must run before ArrayColourButtons, which sizes its array and builds one swatch per entry.
     */
    public void AddColorCodes() {
        for (int i = 1; i < 33; i++) {
            switch (i) {
                case 1:
                    colourCodes.add("FFFFFF");// White
                    break;
                case 2:
                    colourCodes.add("FF8000");// Orange
                    break;
                case 3:
                    colourCodes.add("F0E68C");
                    break;
                case 4:
                    colourCodes.add("00EEEE");// Cyan
                    break;
                case 5:
                    colourCodes.add("FF83FA");// Orchid1
                    break;
                case 6:
                    colourCodes.add("E6CEA8");
                    break;
                case 7:
                    colourCodes.add("A56B46");// Brown
                    break;
                case 8:
                    colourCodes.add("B55239");// BROWN
                    break;
                case 9:
                    colourCodes.add("FFAEB9");
                    break;
                case 10:
                    colourCodes.add("8D4A43");// Maroon
                    break;
                case 11:
                    colourCodes.add("EEE9E9");// Snow2
                    break;
                case 12:
                    colourCodes.add("91553D");
                    break;
                case 13:
                    colourCodes.add("EEE0E5");// LavenderBlush2
                    break;
                case 14:
                    colourCodes.add("FF4040");
                    break;
                case 15:
                    colourCodes.add("D02090");
                    break;
                case 16:
                    colourCodes.add("8E8E38");
                    break;
                case 17:
                    colourCodes.add("71635A");
                    break;
                case 18:
                    colourCodes.add("D8BFD8");// Thistle
                    break;
                case 19:
                    colourCodes.add("71C671");
                    break;
                case 20:
                    colourCodes.add("977961");// Brown
                    break;
                case 21:
                    colourCodes.add("7D9EC0");
                    break;
                case 22:
                    colourCodes.add("AB82FF");
                    break;
                case 23:
                    colourCodes.add("FFB90F");
                    break;
                case 24:
                    colourCodes.add("FFF5E1");
                    break;
                case 25:
                    colourCodes.add("4876FF");
                    break;
                case 26:
                    colourCodes.add("FFA07A");// LightSalmon
                    break;
                case 27:
                    colourCodes.add("BCD2EE");// LightSteelBlue2
                    break;
                case 28:
                    colourCodes.add("7171C6");// SlateBlue
                    break;
                case 29:
                    colourCodes.add("C1FFC1");// DarkSeaGreen1
                    break;
                case 30:
                    colourCodes.add("B7A69E");
                    break;
                case 31:
                    colourCodes.add("BCEE68");// DarkOliveGreen2
                    break;
                case 32:
                    colourCodes.add("404040");
                    break;
            }
        }

    }

    @SuppressLint("WrongConstant")
    public void ArrayColourButtons() {
        // Builds one horizontal row of 50dp swatches inside the colour scroll view, one per colour
        // code. Every swatch shows the same drawable tinted with its colour.
        LinearLayout layoutArray = new LinearLayout(this);
        layoutArray.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(density * 50), (int)(density * 50));
        layoutArray.setLayoutParams(layoutParams);
        int drawableID = getResources().getIdentifier("hair_multiply", "drawable", getPackageName());
        // The array has one slot more than there are colours because index 0 is left empty.
        // Indices 1..n match the tags and IDs given to the swatches.
        colourButtons = new ImageButton[colourCodes.size() + 1];

        for (int i = 1; i < colourCodes.size() + 1; i++) {
            colourButtons[i] = new ImageButton(getApplicationContext());
            colourButtons[i].setLayoutParams(layoutParams);
            colourButtons[i].setPadding(4, 4, 4, 4);
            colourButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colourButtons[i].setBackgroundColor(0);
            colourButtons[i].setTag(i);
            colourButtons[i].setId(i);
            colourButtons[i].setImageResource(drawableID);

            colourButtons[i].setColorFilter(Color.parseColor("#" + colourCodes.get(i - 1)), PorterDuff.Mode.MULTIPLY);
            System.out.println("********************* id  " + drawableID);

            colourButtons[i].setOnClickListener(colourClickListener);
            layoutArray.addView(colourButtons[i]);
        }
        colorScroll.addView(layoutArray);
    }

    // mirror the bitmap: type 1 flips vertically, type 2 horizontally
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0F, -1.0F);
        } else if (type == 2) {
            matrix.preScale(-1.0F, 1.0F);
        } else {
            return null;
        }
        // A negative scale mirrors about the origin. createBitmap places the transformed pixels in
        // a new bitmap of the same size, and filter=true smooths the sampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Moves the highlight to the row layout holding v when isSelected is true, or only clears the
     * previous highlight otherwise. The true branch casts v's parent to RelativeLayout, so every
     * button passed with true must sit directly inside one.
     */
    public void ResetColour(View v, boolean isSelected) {
        if (isSelected) {
            if (selectedLayout != null) selectedLayout.setBackgroundResource(R.color.button_default);
            selectedLayout = (RelativeLayout) v.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedLayout != null) selectedLayout.setBackgroundResource(R.color.button_default);
        }
    }

    //image view reset
    public void ResetImageView(ImageView imgView, float scale) {
        // Sets the given scale, then rebuilds the matrix in the same order as onTouch: scale,
        // rotate about the scaled centre, and translate that centre onto the focus point.
        mScaleFactor = scale;
        float MFocusX = (float) mImageWidth * mScaleFactor / 2.0f;
        float MFocusY = (float) mImageHeight * mScaleFactor / 2.0f;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, MFocusX, MFocusY);
        mMatrix.postTranslate(mFocusX - MFocusX, mFocusY - MFocusY);

        imgView.setImageMatrix(mMatrix);
        imgView.setAlpha(mAlpha);

    }

    /**
     * Prepares the overlay for gestures once the root's size is known: it centres the focus point,
     * applies the starting scale to the matrix and attaches onTouch. For example, a 1080×1800 root
     * with a 400×300 image at scale 0.6 puts the focus at (540, 900) and translates by (540−120,
     * 900−90) = (420, 810).
     */
    public void RotatePanZoomHair(int width, int height) {

        mFocusX = width / 2.0f;
        mFocusY = height / 2.0f;
        System.out.println(" mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);

        accessoryView.setOnTouchListener(this);
        float MFocusX = (float) mImageWidth * mScaleFactor / 2.0f;
        float MFocusY = (float) mImageHeight * mScaleFactor / 2.0f;

        // mMatrix is still the identity here on the first call, so the scale and translation are
        // the only transforms applied.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }
        mMatrix.postTranslate(mFocusX - MFocusX, mFocusY - MFocusY);
        accessoryView.setImageMatrix(mMatrix);
        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY +
                "Nex x" + (mFocusX - MFocusX) + "New Y:" + (mFocusY - MFocusY));
        // Setup Gesture Detectors
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

    }

    @SuppressLint("WrongConstant")
    public boolean ButtonCheckAction(boolean multipleButton, String catName, View v) {
        boolean toogleButton = multipleButton;
        //When button currently clicked
        if (toogleButton) {
            toogleButton = false;
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            ResetColour(v, false);
        }
        //When another button clicked
        else {
            ResetColour(v, true);
            toogleButton = true;
            categoryLayout.setVisibility(View.VISIBLE);

            currentCategory = catName;
            CheckCatDownloadorNot(currentCategory);
        }
        Dont_click_buttons();
        return toogleButton;

    }

    @SuppressLint("WrongConstant")
    public void CheckCatDownloadorNot(String catName) {
        headerButtonsLayout.setVisibility(View.GONE);
        System.out.println("##### cat_name " + currentCategory + " GetSharepreference " + GetSharepreference(catName));
        if (currentCategory.equals(GetSharepreference(catName))) {
            // The adapter is detached before the asynchronous reload, so the grid does not draw
            // from the list while it is being refilled.
            if (bitmaps != null) bitmaps.clear();
            gridView.setAdapter(null);
            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            System.out.println("##### Downloded");
            convertTask = new ImagesConvertArrayToBitmap();
            convertTask.execute(currentCategory);
            categoryLayout.setVisibility(View.VISIBLE);
            inbuiltImagesLayout.setVisibility(View.VISIBLE);
            inbuiltImagesLayout.setVisibility(View.GONE);
        } else {
            // Each category needs drawables named <category>_1 to <category>_4. getIdentifier
            // returns 0 for a missing name, and getDrawable then throws.
            setImageInbuiltImages(thumbWidth, thumbHeight);
            inbuiltImagesLayout.setVisibility(View.VISIBLE);
            gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));
            System.out.println("##### not Downloded");
            if (isConnectingToInternet()) {
                if (bitmaps != null) bitmaps.clear();
                gridView.setAdapter(null);
                new GetImgaes().execute();
            } else {
                gridView.setAdapter(null);
                Toast.makeText(this, "Connect to internet to get more " + currentCategory + " images ", Toast.LENGTH_LONG).show();
            }

        }
    }

    @SuppressLint("WrongConstant")
    public void Dont_click_buttons() {
        blockerButton.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                blockerButton.setVisibility(View.INVISIBLE);
            }
        }, 600);
    }

    @SuppressLint("WrongConstant")
    // Download Layout related all elements
    public void Download_Layout_Related() {
        downloadLayout.setVisibility(View.VISIBLE);
        categoryBanner.setVisibility(View.VISIBLE);
        categoryDownloadButton.setVisibility(View.VISIBLE);
        Resources res = getResources();
        int img_id = res.getIdentifier(currentCategory + "_1", "drawable", getPackageName());
        categoryImageButton.setImageResource(img_id);
        categoryPackName.setText("Download " + currentCategory + " pack now ");
        int banner_id = res.getIdentifier(currentCategory + "banner", "drawable", getPackageName());
        categoryBanner.setImageResource(banner_id);
        adsLayout.setVisibility(View.GONE);
        categoryCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLayout.setVisibility(View.INVISIBLE);
            }
        });

        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        categoryDownloadButton.startAnimation(pulseAnimation);
        categoryDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    // An AsyncTask instance can run only once, so every tap builds a new
                    // DownloadImage. A task still pending or running is cancelled first, and the
                    // new one starts while the cancelled one winds down.
                    if (downloadTask == null) {
                        downloadTask = new DownloadImage();
                    } else if (downloadTask.getStatus() == AsyncTask.Status.RUNNING || downloadTask.getStatus() == AsyncTask.Status.PENDING) {
                        downloadTask.cancel(true);
                        downloadTask = new DownloadImage();
                    } else {
                        downloadTask = new DownloadImage();
                    }
                    downloadTask.execute();
                    // Once the download starts, the banner and pulsing button are hidden. The
                    // progress bar shown in onPreExecute takes their place.
                    categoryBanner.setVisibility(View.GONE);
                    categoryDownloadButton.clearAnimation();
                    categoryDownloadButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(Accessories.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //for all categories
    public void ShredPreferenceFirstTime(int count) {
        MY_PREFERENCES = currentCategory;
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE).edit();
        editor.putInt("cat_size", count);
        editor.putString("cat_name", currentCategory);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + count + " cat_name " + currentCategory);
        editor.apply();
        editor.commit();

    }

    /**
     * Returns the cat_name stored in the preferences file named after the category, or null if
     * none was written. Callers compare it with the category, and since equals(null) is false, a
     * never-downloaded category reads as not downloaded.
     */
    public String GetSharepreference(String Cat_name_prf) {
        MY_PREFERENCES = Cat_name_prf;
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        int count = prefs.getInt("cat_size", 0);
        String catname = prefs.getString("cat_name", null);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + count
                + " cat_name " + catname);
        return catname;

    }


    /**
     * Writes the given string under "isCommingfromPreviousActivity" in the "OnBackPressed"
     * preferences file. The exit dialog calls it with "true".
     */
    public void ShredPreferenceName(String save) {
        SharedPreferences.Editor editor = getSharedPreferences(preferenceName, MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", save);
        editor.apply();
        editor.commit();
    }


    /**
     * Stores a full-size downloaded image in dbHelper under the given name, opening and closing
     * the database around each call. It returns false when Exist reports the name already present
     * or when the insert throws, and true only after a successful insert.
     */
    Boolean saveImageToDb(byte[] imageBytes, String image, String packageName) {
        Boolean run_time_error = true;
        dbHelper.open();
        String sourceString = (dbHelper.Exist(image));
        dbHelper.close();
        if (sourceString.equals(image)) {
            System.out.println("############## db data exists" + image);
            run_time_error = false;
        } else {
            try {
                dbHelper.open();
                dbHelper.insertImage(imageBytes, image, packageName);
                dbHelper.close();

                System.out.println("############## db saved image" + imageBytes);
                System.out.println("############## db saved image" + image);
                System.out.println("############## db saved image" + packageName);


            } catch (Exception e) {
                run_time_error = false;
                Log.e(TAG, "<SaveImageToDB> Error : " + e.getLocalizedMessage());
                dbHelper.close();
            }
        }

        return run_time_error;
    }

    public byte[] convertToBytes(Bitmap immBitmap) {
        ByteArrayOutputStream byteAOStream = new ByteArrayOutputStream();
        // Re-encodes the bitmap as WEBP at quality 50 to keep stored thumbnails small. The loss is
        // permanent in what the small-image database holds.
        immBitmap.compress(Bitmap.CompressFormat.WEBP, 50, byteAOStream);
        byte[] byteArray = byteAOStream.toByteArray();
        return byteArray;
    }

    private Bitmap convertToBitmap(byte[] byteArr) {
        Bitmap bmpP = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
        return bmpP;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open category panel or download dialog, restoring the default
        // toolbars and clearing every selection flag. Only when neither is open does it ask before
        // finishing.
        if (downloadLayout.getVisibility() == View.VISIBLE || categoryLayout.getVisibility() == View.VISIBLE) {
            downloadLayout.setVisibility(View.INVISIBLE);
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            bottomSubButtons.setVisibility(View.INVISIBLE);
            colorScroll.setVisibility(View.INVISIBLE);
            bottomButtons.setVisibility(View.VISIBLE);
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            sunglassesSelected = false;
            capSelected = false;
            stoleSelected = false;
            tieSelected = false;
            chainSelected = false;
            earringSelected = false;
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("    Do you want to exit ? ")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Confirming exit records the flag in preferences and then finishes
                            // without setting a result.
                            isActive = false;
                            ShredPreferenceName("true");
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);
        return true;

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch zoom is multiplicative, so repeated gestures compound. Nothing here sets a
            // lower or upper bound.
            mScaleFactor *= detector.getScaleFactor();
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, which turns its rotation sense into the matrix's
            // degree direction for postRotate.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Moves the focus point by the drag delta, then keeps it within the fitted photo. The
            // bounds are checked in order (left, top, right, bottom) and the method returns after
            // the first one it corrects.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            if (mFocusX <= 0) {
                mFocusX = 0;
                return true;
            } else if (mFocusY <= 0) {
                mFocusY = 0;
                return true;
            } else if (mFocusX > originalBitmap.getWidth()) {
                mFocusX = originalBitmap.getWidth();
                return true;
            } else if (mFocusY > originalBitmap.getHeight()) {
                mFocusY = originalBitmap.getHeight();
                return true;
            }
            return true;
        }
    }

    private class ShoveListener
            extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        /**
         * Shove gestures are consumed without changing any state.
         */
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Scales the image to the largest size that fits inside the box while keeping its aspect
     * ratio, which can mean enlarging it. For example, 2000×1500 into 1080×1800 uses min(0.54,
     * 1.2) = 0.54 and gives 1080×810. Equal sizes skip the ratio step, but createScaledBitmap
     * still runs.
     */
    public Bitmap resizeImageToNewSize(Bitmap imageToResize, int widthOfRequiredSize, int heightOfRequiredSize) {
        int width = imageToResize.getWidth();
        int height = imageToResize.getHeight();

        float newSizeWidth = widthOfRequiredSize;
        float newSizeHeight = heightOfRequiredSize;

        if (height != heightOfRequiredSize || width != widthOfRequiredSize) {
            float sizeChangeWidthMultiplier = newSizeWidth / width;
            float sizeChangeHeightMultiplier = newSizeHeight / height;
            // the smaller ratio keeps the proportions and fits the required size
            float sizeMultiplier = sizeChangeWidthMultiplier < sizeChangeHeightMultiplier ? sizeChangeWidthMultiplier : sizeChangeHeightMultiplier;
            newSizeWidth = width * sizeMultiplier;
            newSizeHeight = height * sizeMultiplier;
        }

        Bitmap resized = Bitmap.createScaledBitmap(imageToResize, (int) newSizeWidth, (int) newSizeHeight, true);
        return resized;
    }

    /**
     * Renders the root layout, photo plus overlay, into a new ARGB bitmap of its measured size.
     * Its background is set transparent first so only the images are captured. Bitmap creation
     * fails on a zero size, which gives null, while a failure during drawing still returns the
     * bitmap as drawn so far.
     */
    public Bitmap getScreenShot() {
        RelativeLayout screen;
        Bitmap bitmap;
        try {
            screen = findViewById(R.id.root_relaytive);
            screen.setBackgroundColor(0);
            bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(),
                    screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
        try {
            screen.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Writes the bitmap as a PNG to Temp/temp_100.png under external storage, replacing any
     * earlier file, registers the path with the media store and returns a file Uri. It returns
     * null for a null or recycled bitmap or when anything thrown during writing reaches the outer
     * catch.
     */
    public Uri saveBitmap(Bitmap bitmap) {

        if (bitmap == null)
            return null;
        if (bitmap.isRecycled())
            return null;
        String extStorageDirectory = String.valueOf(Environment.getExternalStorageDirectory());
        FileOutputStream outStream = null;
        File folder = new File(extStorageDirectory + "/Temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is fixed, so every save overwrites the previous result.
        File mediaFile = new File(folder, String.format("%s_%d.png", "temp", 100));
        if (mediaFile.exists()) {
            boolean del_bool = mediaFile.delete();
            if (del_bool) {
                try {
                    mediaFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        try {
            outStream = new FileOutputStream(mediaFile);
            try {
                // The PNG quality argument has no effect because PNG is lossless. Encoding errors
                // are swallowed here, and the stream is closed either way.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } catch (Exception e) {
            }
            outStream.close();
            ContentValues cv = new ContentValues(3);
            cv.put(MediaStore.Images.Media.TITLE, "temp");
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cv.put(MediaStore.Images.Media.DATA, mediaFile.getAbsolutePath());
            Uri u = Uri.fromFile(mediaFile.getAbsoluteFile());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

            return u;
        } catch (Throwable t) {
            // do nothing
            return null;
        }
    }


    /**
     * Reports true as soon as any network the connectivity service lists is in the CONNECTED
     * state, and false when there is no service, no list or no connected entry.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Image URLs for the current category, filled by GetImgaes. ImageAdapter shows them, and
     * DownloadImage downloads them, so a download stores whatever the last fetch collected.
     */
    ArrayList<String> serverImageUrls = new ArrayList<String>();
    /**
     * Grid adapter for a category that has not been downloaded. Each cell loads its URL through
     * Picasso, resized and centre-cropped to the thumbnail square.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return serverImageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An inflated cell is reused when the grid passes one back, and each call points its
            // image view at the URL for this position.
            if (convertView == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist2, null);
            }
            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.image = convertView.findViewById(R.id.imageView1);

            holder.image.getLayoutParams().width = thumbWidth;
            holder.image.getLayoutParams().height = thumbHeight;
            Picasso.with(context).
                    load(serverImageUrls.get(position))
                    .resize(thumbWidth, thumbHeight)
                    .centerCrop()
                    .into(holder.image);

            return convertView;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView image;
        }
    }

    /**
     * Reads the whole response into memory in 4 KB chunks until the stream ends. It returns null
     * on any IOException, and try-with-resources closes the stream in every case.
     */
    private byte[] downloadUrl(URL url) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream is = url.openStream()) {
            byte[] byteChunk = new byte[4096];
            int n;
            while ((n = is.read(byteChunk)) > 0) {
                bos.write(byteChunk, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return bos.toByteArray();
    }

    /**
     * Downloads and stores a whole category pack in the background. The four bundled images are
     * saved first as thumbnails under <category>0–3. Then, for each URL i, the full bytes go to
     * dbHelper under <category>i and a thumbnail goes to the small-image database under
     * <category>(i+4), matching the grid positions.
     */
    public class DownloadImage extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Bundled images 1–4 are stored under keys 0–3. Any failure here ends the background
            // work early, and onPostExecute then decides success or failure from the databases.
            for (int i = 1; i < 5; i++) {
                try {

                    System.out.println("############## db saving image of Drawable cat_name+\"_\"+i " + currentCategory + "_" + i);
                    Resources res = getResources();
                    Drawable img = getResources().getDrawable(res.getIdentifier(currentCategory + "_" + i, "drawable", getPackageName()));
                    resizedBitmap = (((BitmapDrawable) img).getBitmap());
                    resizedBitmap = resizeImageToNewSize(resizedBitmap, thumbWidth, thumbHeight);
                    byte[] byte_array_image = convertToBytes(resizedBitmap);

                    saveImageInDB_SmallImages(byte_array_image, currentCategory + (i - 1), currentCategory);
                    System.out.println("############## db saving image of Drawable  cat_name+i " + currentCategory + i);

                }catch(Exception e){
                    return null;
                }
            }
            // Cancellation is checked before each URL, so a cancelled task stops after the image
            // in progress. A cancelled task gets onCancelled and not onPostExecute.
            for (int i = 0; i < serverImageUrls.size() && !isCancelled(); i++) {
                URL url = null;
                try {
                    url = new URL(serverImageUrls.get(i));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            downloadProgress.setVisibility(View.GONE);
                            hideButton.setVisibility(View.GONE);
                        }
                    });
                    return null;
                }
                byte[] downloadBytes = downloadUrl(url);
                // A failed download ends the loop. The count check in onPostExecute then sees an
                // incomplete pack and rolls it back.
                if (downloadBytes == null)
                    return null;
                saveImageToDb(downloadBytes, currentCategory + i, currentCategory);
                System.out.println("############## db saving image of " + serverImageUrls.get(i));
                System.out.println("############## db catname i " + currentCategory + i);

                resizedBitmap = convertToBitmap(downloadBytes);
                System.out.println("############## BB resizedImage.getWidth() " + resizedBitmap.getWidth() +
                        " resizedImage.getHeight " + resizedBitmap.getHeight());

                resizedBitmap = resizeImageToNewSize(resizedBitmap, thumbWidth, thumbHeight);
                System.out.println("############## AA resizedImage.getWidth() " + resizedBitmap.getWidth() +
                        " resizedImage.getHeight " + resizedBitmap.getHeight());
                byte[] small_image_byte_array = convertToBytes(resizedBitmap);
                saveImageInDB_SmallImages(small_image_byte_array, currentCategory + (i + 4), currentCategory);
                System.out.println("############## db saving image of DATABASE  cat_name+i " + currentCategory + (i + 4));
                // Progress counts finished images, so the bar reaches its maximum, the URL count
                // set in onPreExecute, after the last one.
                publishProgress(i+1);
            }
            return null;
        }



        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The pack counts as complete when dbHelper lists as many names for the category as
            // there are URLs. On success the category is marked downloaded in preferences and
            // recorded in dbHelper, and a local "DownloadCompleted" broadcast is sent.
            smallImageNames = dbHelper.getcatnames(currentCategory);
            if(serverImageUrls.size() == smallImageNames.size()){
                ShredPreferenceFirstTime(serverImageUrls.size());
                downloadProgress.setVisibility(View.GONE);
                adsLayout.setVisibility(View.VISIBLE);
                categoryPackName.setText("Download successfully ");
                hideButton.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.insertString(currentCategory);
                dbHelper.close();
                Intent intent = new Intent("DownloadCompleted");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(Accessories.this).sendBroadcast(intent);
                // After 400 ms, if the preferences marker matches, the grid switches from online
                // previews to thumbnails decoded from the small-image database.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentCategory.equals(GetSharepreference(currentCategory))) {
                            if (bitmaps != null) bitmaps.clear();
                            gridView.setAdapter(null);
                            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            inbuiltImagesLayout.setVisibility(View.GONE);
                            convertTask = new ImagesConvertArrayToBitmap();
                            convertTask.execute(currentCategory);
                            categoryDownloadButton.setVisibility(View.GONE);
                        }
                    }
                }, 400);
            }else{
                // On an incomplete pack, the category's rows are removed from both databases, so a
                // later attempt starts from empty.
                downloadProgress.setVisibility(View.INVISIBLE);
                hideButton.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.DeleteSubTable(currentCategory);
                dbHelper.close();

                smallImageDb.Open();
                smallImageDb.DeleteSubTableSmall(currentCategory);
                smallImageDb.Close();
                Toast.makeText(Accessories.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            downloadProgress.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onCancelled(Void aVoid) {
            System.out.println("########################## Async Task Canceled");
            downloadProgress.setVisibility(View.INVISIBLE);
            hideButton.setVisibility(View.GONE);

            super.onCancelled(aVoid);

        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setMax(serverImageUrls.size());
            hideButton.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(0);
            super.onPreExecute();
        }
    }


    /**
     * Stores one thumbnail in the small-image database unless ExistSmallImageName reports the name
     * already present. It returns true only after a successful insert, and false for a duplicate
     * or a failed insert.
     */
    public boolean saveImageInDB_SmallImages(byte[] byte_array_image, String cat_name_i, String currentCategory) {
        boolean run_time_error = true;
        String source_string;
        smallImageDb.Open();
        source_string = smallImageDb.ExistSmallImageName(cat_name_i);
        if (source_string.equals(cat_name_i)) {
            System.out.println("############## db data exists" + cat_name_i);
            run_time_error = false;
        } else {
            try {
                smallImageDb.InsertImages(currentCategory, cat_name_i, byte_array_image);

                System.out.println("############## db saved image small" + byte_array_image);
                System.out.println("############## db saved image small" + cat_name_i);
                System.out.println("############## db saved image small" + currentCategory);
                smallImageDb.Close();

            } catch (Exception e) {
                run_time_error = false;
                smallImageDb.Close();
            }

        }
        return run_time_error;
    }


    /**
     * Fills the four fixed buttons with the category's bundled drawables <category>_1 to _4, each
     * fitted to the given size. The buttons themselves are sized to the thumbnail square.
     */
    public void setImageInbuiltImages(int itemWidth, int ItemHeight) {


        for (int i = 1; i < 5; i++) {
            System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~  " + currentCategory + i);
            Resources res = getResources();
            Drawable img = getResources().getDrawable(res.getIdentifier(currentCategory + "_" + i, "drawable", getPackageName()));
            resizedBitmap = (((BitmapDrawable) img).getBitmap());
            resizedBitmap = resizeImageToNewSize(resizedBitmap, itemWidth, ItemHeight);
            ImageButton temp_button = null;
            switch (i) {
                case 1:
                    firstButton.getLayoutParams().width = thumbWidth;
                    firstButton.getLayoutParams().height = thumbHeight;
                    // Each case resizes and selects the button for image i. The loop bounds 1–4
                    // guarantee one case always matches, so temp_button is set before use.
                    temp_button = firstButton;
                    break;
                case 2:
                    secondButton.getLayoutParams().width = thumbWidth;
                    secondButton.getLayoutParams().height = thumbHeight;
                    temp_button = secondButton;
                    break;
                case 3:
                    thirdButton.getLayoutParams().width = thumbWidth;
                    thirdButton.getLayoutParams().height = thumbHeight;
                    temp_button = thirdButton;
                    break;
                case 4:
                    fourthButton.getLayoutParams().width = thumbWidth;
                    fourthButton.getLayoutParams().height = thumbHeight;
                    temp_button = fourthButton;
                    break;
            }
            temp_button.setImageBitmap(resizedBitmap);

        }
    }


    //Json download
    private class GetImgaes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            System.out.println("##### b Xmas Url size" + serverImageUrls.size());
            // Cleared on the UI thread before the background fetch starts, so URLs from a previous
            // category never mix with the new list.
            serverImageUrls.clear();
            System.out.println("##### a Xmas Url size" + serverImageUrls.size());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(stickersUrl);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    //Json Object Holds Entire Data
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray array = jsonObj.getJSONArray(currentCategory);
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            serverImageUrls.add(array.getJSONObject(i).getString("image_url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        System.out.println("##### Xmas Url" + serverImageUrls.get(serverImageUrls.size() - 1));
                        System.out.println("##### Xmas Url" + serverImageUrls.size());
                    }
                    serverImageCount = serverImageUrls.size();

                    System.out.println("##### Xmas " + " out of bound Url" + serverImageCount);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter is attached after the fetch, so the grid draws from the finished list.
            gridView.setAdapter(server_images_adapter);

        }

    }
    private int serverImageCount = 0;
    /**
     * Feed address built from the server base that HttpHandler provides.
     */
    private String stickersUrl = HttpHandler.server() + "/editor/stickers.json";


    /**
     * Thumbnail names for the current category. Their count decides how many keys
     * ImagesConvertArrayToBitmap reads, and DownloadImage also reassigns this list from dbHelper
     * when it completes.
     */
    ArrayList<String> smallImageNames = new ArrayList<String>();
    /**
     * Decoded thumbnails shown by Imageshower, in grid order: positions 0–3 bundled, 4 onward
     * downloaded. It is cleared before each reload and after an accessory is picked.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Decodes a downloaded category's thumbnails from the small-image database into bitmaps, then
     * attaches Imageshower to the grid. Keys run from <category>0 up to one less than the stored
     * name count, matching the positions the grid-click handler expects.
     */
    public class ImagesConvertArrayToBitmap extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The name list is read on the UI thread before the background loop starts, so its
            // size is fixed while the loop runs.
            smallImageNames = smallImageDb.GetCatNames(currentCategory);
            System.out.println("########## Small Asyn " + smallImageNames.size());
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... string) {
            for (int i = 0; i < smallImageNames.size() && !isCancelled(); i++) {
                byte[] source_String = smallImageDb.RetrieveSmartySmallImagesFromDB(currentCategory + i);
                bitmaps.add(convertToBitmap(source_String));
                System.out.println("Image coverted befor display : " + currentCategory + i);
                System.out.println("$$$$$$$$$$$$$$ bitmapArray A " + bitmaps.size());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            gridView.setAdapter(download_after_show_adapter);
            super.onPostExecute(jsonStr);
        }
    }

    /**
     * Grid adapter for a downloaded category, backed directly by the bitmaps list. Each bitmap is
     * fitted to the thumbnail square again when its cell is drawn.
     */
    public class Imageshower extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public Imageshower(Context c) {

            context = c;

        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist2, null);
            }

            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.image = convertView.findViewById(R.id.imageView1);
            holder.image.getLayoutParams().width = thumbWidth;
            holder.image.getLayoutParams().height = thumbHeight;
            Bitmap bit = (bitmaps.get(position));
            // Fitting happens on every getView call and creates a new bitmap each time the cell is
            // drawn.
            bit = resizeImageToNewSize(bit, thumbWidth, thumbHeight);
            holder.image.setImageBitmap(bit);
            System.out.println("Image set to pos : " + position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView image;
        }

    }
}
