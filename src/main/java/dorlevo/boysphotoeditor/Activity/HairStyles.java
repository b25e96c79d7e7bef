/*
 * Lays a movable, scalable and rotatable sticker (hair, mustache, beard, eyebrow or eye style)
 * over a photo received as a content URI, then flattens the preview and returns it as a saved file
 * URI. A header button picks a category, and CheckCatDownloadorNot reads a per-category
 * SharedPreferences file to choose between two sources: stored thumbnails, which
 * ImagesConvertArrayToBitmap loads into thumbnailBitmaps for Imageshower, or server URLs, which
 * GetImgaes loads into serverImageUrls for ImageAdapter. DownloadImage stores full images through
 * DBHelper and thumbnails through DB_for_Small_Images, and marks the category as downloaded only
 * when the counts match. Choosing a grid item puts the style into addStylesImageView. Its mMatrix
 * is rebuilt on every touch from mScaleFactor, mRotationDegrees and mFocusX/mFocusY, which the
 * gesture listeners update. Nearly all state is held in activity fields shared by click handlers,
 * gesture listeners and the AsyncTasks.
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

public class HairStyles extends AppCompatActivity implements View.OnTouchListener {

    /**
     * hairstyleImageView shows the photo, or the last flattened result after a style is confirmed;
     * addStylesImageView holds the sticker drawn on top of it through mMatrix.
     */
    ImageView hairstyleImageView, addStylesImageView;
    SeekBar fadeSeekBar;
    RelativeLayout rootLayout,headerButtonsLayout,categoryLayout, selectedCategoryLayout;
    LinearLayout bottomButtonsLayout, bottomSubButtonsLayout,inbuiltImagesLayout ;
    HorizontalScrollView hairColorScroll;
    ImageButton hairStylesButton, mustacheButton, beardButton,
            eyebrowButton, eyeButton, cancelButton, doneStyleButton, flipButton , colourButton;

    ProgressDialog progressDialog;

    ImageButton selectedColorButton, touchBlockerButton,backButton, doneButton;

    /**
     * resizedBitmap is overwritten as scratch space by setImageInbuiltImages and DownloadImage;
     * both fields are recycled in onDestroy if non-null.
     */
    Bitmap resizedBitmap, cachedBitmap;
    /**
     * Name of the SharedPreferences file that ShredPreferenceName writes to when the user confirms
     * exit from onBackPressed.
     */
    public static String preferenceName = "OnBackPressed";
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Pixel size of the current sticker bitmap, used with mScaleFactor to find the scaled sticker
     * centre that rotation and translation pivot on.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Alpha from 0 to 255 applied to the sticker view; the fade seek bar maps its 0..255 progress
     * onto 125..252, so a sticker never fully disappears.
     */
    private int mAlpha = 255;
    /**
     * View coordinates where the sticker centre is placed. RotatePanZoomHair starts them at the
     * preview centre and MoveListener shifts them as the finger drags.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * One matrix shared by ResetImageView, RotatePanZoomHair and onTouch; ResetImageView and
     * onTouch reset it and rebuild it from the fields, so it holds no state of its own between
     * touches.
     */
    private Matrix mMatrix = new Matrix();

    private float mRotationDegrees = 0.f;
    /**
     * Starts at 0.6 for the first layout, is set to 0.4 by ResetImageView on every new pick, and
     * is then multiplied by each pinch step in ScaleListener.
     */
    private float mScaleFactor = .6f;
    /**
     * Lower bound checked only once, in RotatePanZoomHair, when the initial matrix is built.
     */
    private float minScaleFactor = 0.1f;

    /**
     * 32 hex RGB strings without the leading '#', filled by AddColorCodes; a palette button with
     * tag i uses entry i - 1.
     */
    ArrayList<String> colorCodes = new ArrayList<>();
    private ImageAdapter server_images_adapter;
    public Imageshower download_after_show_adapter;
    Bitmap screenShotBitmap;
    Button selectedCategoryButton;
    Uri imageUri;
    /**
     * previewWidth and previewHeight are the measured size of rootLayout, read once in the
     * pre-draw listener and used to centre the sticker.
     */
    int screenWidth, screenHeight, previewWidth, previewHeight;

    /**
     * True while the sticker shows baseFrameBitmap as is; false while it shows the left-right
     * mirrored copy.
     */
    Boolean isFlipped = true;

    /**
     * Sized colorCodes.size() + 1 and filled from index 1, so each button's array index equals its
     * tag; index 0 stays null.
     */
    ImageButton colorButtons[];

    LinearLayout categoriesLayout;

    Bitmap originalBitmap;
    Bitmap baseFrameBitmap;
    Bitmap currentFrameBitmap;

    public static String MY_PREFERENCES;
    GridView gridView;
    ImageButton hideButtons;
    /**
     * Decoded category thumbnails, filled in the background by ImagesConvertArrayToBitmap and read
     * by Imageshower. They are cleared before each reload and after a style is picked.
     */
    ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
    /**
     * Both thumbnail sides are a quarter of the screen width, so grid cells and the four bundled
     * buttons are square; on a 1080 px wide screen each side is 270 px.
     */
    int thumbWidth, thumbHeight, serverImageCount = 0;

    float density;
    /**
     * Names listed for the current category. Their count sets how many thumbnails
     * ImagesConvertArrayToBitmap decodes, and after a download it is compared with the URL count
     * to decide success.
     */
    ArrayList<String> dbImageNames = new ArrayList<>();
    DBHelper dbHelper;
    ImagesConvertArrayToBitmap ImagesConvertArray;

    DB_for_Small_Images smallImagesDb;
    DownloadImage downloadTask;

    /**
     * Image URLs parsed by GetImgaes. They drive ImageAdapter, the progress bar maximum and the
     * DownloadImage loop.
     */
    ArrayList<String> serverImageUrls = new ArrayList<>();
    RelativeLayout categoryAdsLayout, downloadAndAdLayout;

    NumberProgressBar downloadProgressBar;

    ImageButton categoryImageButton, categoryDialogCancelButton;
    TextView categoryPackNameText;
    ImageView categoryBannerImage;
    Button downloadNowButton;

    /**
     * Set by each header button before the category opens: the hair button uses hairStickersUrl
     * and the others use stickersUrl. GetImgaes reads it in the background.
     */
    String currentJsonUrl = null;
    /**
     * Each header button flips its own flag and clears the others, so a second tap on the same
     * button closes the category panel instead of reopening it.
     */
    Boolean isHairToggled = false, isMustacheToggled = false, isBeardToggled = false,
            isEyebrowToggled = false, isEyeToggled = false , isHairStylesToggled = false;
    Animation pulseAnimation;
    String categoryName;

    boolean isAlive = true;

    /**
     * Created while the activity is constructed, so its delayed runnables run on the main thread
     * and can touch views directly.
     */
    Handler handler = new Handler();

    /**
     * Palette click: moves the highlight background to the tapped button, then tints the sticker.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton selectedButton = (ImageButton) v;
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            selectedColorButton = selectedButton;
            selectedColorButton.setBackgroundResource(R.drawable.bg_button_shape);

            int index = (Integer) selectedButton.getTag();
            // Tags are 1-based, so tag 3 reads colorCodes.get(2). MULTIPLY scales each sticker
            // channel by the chosen colour, so white leaves the sticker unchanged and darker
            // colours darken it.
            addStylesImageView.setColorFilter(Color.parseColor("#"+colorCodes.get(index - 1)), PorterDuff.Mode.MULTIPLY);
        }
    };

    //----------Server
    String stickersUrl = HttpHandler.server() + "/maneditor/maneditor_stickers.json";
    /**
     * GetImgaes fetches whichever of these two JSON documents currentJsonUrl holds, then reads the
     * array keyed by categoryName.
     */
    String hairStickersUrl = HttpHandler.server() + "/maneditor/maneditor_stickers_hair.json";

    //-----------Images
    private LinearLayout adView_2;
    /**
     * Show the first four bundled drawables of a category (categoryName_1 to _4), filled by
     * setImageInbuiltImages.
     */
    ImageButton firstImageButton, secondImageButton, thirdImageButton, fourthImageButton;


    /**
     * A null array throws from b.length. Bytes that BitmapFactory cannot decode give null, and
     * callers call getWidth on the result.
     */
    private Bitmap convertToBitmap(
            byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Removes everything under the app cache directory; any exception is swallowed. Called from
     * onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Recursive depth-first delete. Children go first, because File.delete fails on a non-empty
     * directory, and the first failed child stops the walk with false. A null path, or one that is
     * neither a directory nor a file, also gives false.
     */
    public static boolean deleteDir(File dir) {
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

    /**
     * Reads the whole response into memory in 4096-byte chunks and returns the bytes, or null when
     * opening or reading throws IOException. DownloadImage treats null as a failed download.
     */
    private byte[] downloadUrl(URL toDownload) {

        byte[] chunk = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = 0;
            InputStream is = toDownload.openStream();
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = is.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            chunk = baos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return chunk;
    }

    /**
     * Returns a new bitmap of the same size, mirrored top-to-bottom for type 1 or left-to-right
     * for type 2; any other type returns null without touching d. createBitmap applies the
     * negative scale and moves the result back to the origin.
     */
    public static Bitmap flip(Bitmap d, int type) {
        Matrix m = new Matrix();
        if (type == 1) {
            m.preScale(1, -1);
        } else if (type == 2) {
            m.preScale(-1, 1);
        } else {
            return null;
        }
        return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);
    }

    /**
     * Loads the bundled drawable named categoryName + "_" + tag. For example, category spike with
     * tag 2 resolves to spike_2. getIdentifier returns 0 for an unknown name, and getDrawable(0)
     * then throws Resources.NotFoundException. The rest follows the same steps as a bundled pick
     * in the grid.
     */
    @SuppressLint("WrongConstant")
    public  void SelectImageFromDrawable(View v) {

        System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~ Big  " + categoryName + "_" + v.getTag());
        Resources resource = getResources();
        // copy gives a bitmap separate from the one the drawable holds. This matters because
        // onDestroy recycles currentFrameBitmap.
        currentFrameBitmap = ((BitmapDrawable) getResources().getDrawable(
                resource.getIdentifier(categoryName + "_" + String.valueOf(v.getTag()), "drawable",
                        getPackageName()))).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        System.out.println("@@@@@ frame_image.getwidth" + currentFrameBitmap.getWidth() + " frame_image " + currentFrameBitmap.getHeight());
        // Sets the scale to 0.4 and rebuilds the matrix around the current focus and rotation
        // before the new sticker is shown.
        ResetImageView(addStylesImageView, 0.4f);
        addStylesImageView.setImageBitmap(currentFrameBitmap);

        // Switches from the category panel to the editing controls: the sub-button bar (cancel,
        // flip, colour, done) is shown and the main bottom bar is hidden.
        categoryLayout.setVisibility(View.INVISIBLE);
        headerButtonsLayout.setVisibility(View.VISIBLE);
        headerButtonsLayout.setVisibility(View.INVISIBLE);
        bottomSubButtonsLayout.setVisibility(View.VISIBLE);
        bottomButtonsLayout.setVisibility(View.INVISIBLE);
        // baseFrameBitmap keeps the unmirrored sticker so the flip button can always return to it.
        baseFrameBitmap = currentFrameBitmap;
        mImageHeight = currentFrameBitmap.getHeight();
        mImageWidth = currentFrameBitmap.getWidth();
        // Every new pick starts at full opacity with a white MULTIPLY filter, which leaves the
        // sticker's colours unchanged.
        mAlpha = 255;

        addStylesImageView.setAlpha(mAlpha);
        fadeSeekBar.setProgress(255);
        addStylesImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        if (selectedColorButton != null) {
            selectedColorButton.setBackgroundResource(0);
        }

        ResetColour(v,false);
        // Emptied once a style is chosen; CheckCatDownloadorNot refills it the next time a
        // category opens.
        thumbnailBitmaps.clear();
    }

    /**
     * Maps the tapped hair sub-category button to a category name and opens it. Dont_click_buttons
     * runs before the switch, so even an unknown id blocks touches for 600 ms and then returns
     * without changing categoryName.
     */
    public void ShowHairStyles(View v) {
        if (selectedCategoryButton != null) {
            selectedCategoryButton.setBackgroundResource(R.color.button_default);
        }
        selectedCategoryButton = (Button) v;
        selectedCategoryButton.setBackgroundResource(R.drawable.gradient_selected);
        Dont_click_buttons();

        String hairCategory;
        switch (v.getId()) {
            case R.id.classic: hairCategory = "classic"; break;
            case R.id.color_hair: hairCategory = "colorhair"; break;
            case R.id.curly: hairCategory = "curly"; break;
            case R.id.side_face_hair: hairCategory = "sidefacehair"; break;
            case R.id.spike: hairCategory = "spike"; break;
            case R.id.trendy: hairCategory = "trendy"; break;
            default: return;
        }
        categoryName = hairCategory;
        CheckCatDownloadorNot(categoryName);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hair_styles);

        // Loads a default sticker only so that mImageWidth and mImageHeight are non-zero when the
        // first layout pass centres the matrix; the pre-draw listener then clears it from the
        // view.
        currentFrameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spike_1);
        mImageHeight = currentFrameBitmap.getHeight();
        mImageWidth = currentFrameBitmap.getWidth();
        baseFrameBitmap = currentFrameBitmap;
        DisplayMetrics displayMetrics2 = getResources().getDisplayMetrics();
        screenWidth = displayMetrics2.widthPixels;
        screenHeight = displayMetrics2.heightPixels;

        density = getResources().getDisplayMetrics().density;
        // Thumbnail size depends only on the screen width; for example, 1080 px gives 270 x 270.
        thumbWidth = screenWidth / 4;
        thumbHeight = screenWidth / 4;
        hairstyleImageView = findViewById(R.id.hairstyle_imageview);
        addStylesImageView = findViewById(R.id.imageview_addStyles);
        fadeSeekBar = findViewById(R.id.fade_seek);

        rootLayout = findViewById(R.id.root_relaytive);
        hairColorScroll = findViewById(R.id.hair_color_scroll);
        categoryLayout = findViewById(R.id.Category_layout);
        headerButtonsLayout = findViewById(R.id.Header_buttons_layout);
        bottomButtonsLayout = findViewById(R.id.bottom_buttons);
        bottomSubButtonsLayout = findViewById(R.id.bottom_sub_buttons);
        gridView = findViewById(R.id.gridView);
        categoriesLayout = findViewById(R.id.hair_categories);
        hideButtons = findViewById(R.id.hide_buttons);

        // Start state: no hair sub-category row, no editing bar, no palette, no category grid and
        // no touch blocker, so only the header buttons respond.
        hideButtons.setVisibility(View.GONE);
        categoriesLayout.setVisibility(View.GONE);
        bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
        hairColorScroll.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);
        touchBlockerButton = findViewById(R.id.dont_click_buttons);
        touchBlockerButton.setVisibility(View.INVISIBLE);


        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);

        hairStylesButton = findViewById(R.id.hair_styles);
        mustacheButton = findViewById(R.id.mustache);
        beardButton = findViewById(R.id.beard);
        eyebrowButton = findViewById(R.id.eye_browse);
        eyeButton = findViewById(R.id.eye_ball);
        cancelButton = findViewById(R.id.cancel);
        flipButton = findViewById(R.id.flip);
        colourButton = findViewById(R.id.colour);
        doneStyleButton = findViewById(R.id.done_style);

        firstImageButton = findViewById(R.id.first);
        secondImageButton = findViewById(R.id.second);
        thirdImageButton = findViewById(R.id.third);
        fourthImageButton = findViewById(R.id.fourth);


        downloadProgressBar = findViewById(R.id.number_progress_bar);
        downloadAndAdLayout = findViewById(R.id.download_and_ad_layout);
        categoryImageButton = findViewById(R.id.category_Image_button);
        categoryPackNameText = findViewById(R.id.category_pack_name);
        categoryDialogCancelButton = findViewById(R.id.category_dialog_cancel);
        categoryBannerImage = findViewById(R.id.category_banner_image);
        downloadNowButton = findViewById(R.id.category_download_now);
        categoryAdsLayout = findViewById(R.id.category_ads_layout);
        inbuiltImagesLayout = findViewById(R.id.inbuilt_images);

        inbuiltImagesLayout.setVisibility(View.VISIBLE);


        downloadAndAdLayout.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
//------------------User defined functions
        AddColorCodes();
        // The caller must pass the photo as the image_Uri string extra; it is opened through the
        // content resolver below.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));

        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        originalBitmap = BitmapFactory.decodeStream(imageStream);

        // Fits the photo inside the screen width and the screen height minus 120 dp, keeping its
        // aspect ratio. With a 1080 x 1920 screen at density 3 the box is 1080 x 1560, so a 3000 x
        // 4000 photo uses scale min(0.36, 0.39) = 0.36 and becomes 1080 x 1440.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth,
                ((int) (screenHeight - (density * 120))));

        hairstyleImageView.setImageBitmap(originalBitmap);
        addStylesImageView.setImageBitmap(currentFrameBitmap);
        // rootLayout takes the fitted photo's size, so the sticker's drag area and the later
        // screenshot both match the photo exactly.
        rootLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootLayout.getLayoutParams().height = originalBitmap.getHeight();

        System.out.println("###### Original_image width " + originalBitmap.getWidth() + " #### Original_image height" + originalBitmap.getHeight());

        // Measured sizes are only known after layout, so a one-shot pre-draw listener reads them,
        // sizes both image views to the photo and centres the sticker.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        previewHeight = rootLayout.getMeasuredHeight();
                        previewWidth = rootLayout.getMeasuredWidth();
                        System.out.println("###### width " + previewWidth + " #### height" + previewHeight);
                        hairstyleImageView.getLayoutParams().width = originalBitmap.getWidth();
                        hairstyleImageView.getLayoutParams().height = originalBitmap.getHeight();
                        addStylesImageView.getLayoutParams().width = originalBitmap.getWidth();
                        addStylesImageView.getLayoutParams().height = originalBitmap.getHeight();

                        // Places the default sticker at the preview centre and creates the gesture
                        // detectors; onTouch relies on this having run first.
                        RotatePanZoomHair(previewWidth, previewHeight);

                        // Clears the default sticker so editing starts with no overlay; the matrix
                        // stays set for the first real pick.
                        addStylesImageView.setImageResource(0);

                        return true;
                    }
                }
        );

        // The spike sub-category starts highlighted, matching the category the hair button opens
        // by default.
        selectedCategoryButton = findViewById(R.id.spike);
        selectedCategoryButton.setBackgroundResource(R.drawable.gradient_selected);

        // The hair button opens the hair sub-category row with spike selected and its grid loaded;
        // a second tap while open closes the panel and clears the highlight.
        hairStylesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dont_click_buttons();
                System.out.println("^^^^^^^^^^^^^^^ FF hairB cat "+ isHairToggled );

                // Highlights the hair button's parent layout first; the closing branch below then
                // removes that highlight again.
                ResetColour(v,true);

                currentJsonUrl = hairStickersUrl;
                isHairStylesToggled = true;
                isMustacheToggled = false;
                isBeardToggled = false;
                isEyebrowToggled = false;
                isEyeToggled = false;
                if (isHairToggled) {
                    System.out.println("^^^^^^^^^^^^^^^ hairB == else cat "+ isHairToggled );

                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerButtonsLayout.setVisibility(View.VISIBLE);

                    ResetColour(v,false);
                    isHairToggled = false;
                } else {
                    System.out.println("^^^^^^^^^^^^^^^ == false hairB cat "+ isHairToggled );

                    categoriesLayout.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.VISIBLE);

                    headerButtonsLayout.setVisibility(View.INVISIBLE);

                    // The highlight moves back to spike every time the panel opens, whichever hair
                    // sub-category was used last.
                    if (selectedCategoryButton != null) {
                        selectedCategoryButton.setBackgroundResource(R.color.button_default);
                    }
                    selectedCategoryButton = findViewById(R.id.spike);
                    selectedCategoryButton.setBackgroundResource(R.drawable.gradient_selected);

                    categoryName = "spike";

                    CheckCatDownloadorNot(categoryName);
                    isHairToggled = true;
                }
            }
        });

        // Mustache, beard, eyebrow and eye buttons share one pattern: choose the general sticker
        // JSON, clear the other toggles, let ButtonCheckAction open or close the panel, and hide
        // the hair-only sub-category row.
        mustacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentJsonUrl = stickersUrl;
                isHairStylesToggled = false;
                isHairToggled = false;
                isBeardToggled = false;
                isEyebrowToggled = false;
                isEyeToggled = false;

                categoryName = "mustache";
                // ButtonCheckAction returns the new toggle state, because a boolean argument
                // cannot be changed in place.
                isMustacheToggled = ButtonCheckAction(isMustacheToggled, categoryName,v);
                categoriesLayout.setVisibility(View.GONE);
            }
        });

        beardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentJsonUrl = stickersUrl;
                isHairToggled = false;
                isMustacheToggled = false;
                isEyebrowToggled = false;
                isEyeToggled = false;
                isHairStylesToggled= false;
                categoryName = "beard";
                isBeardToggled = ButtonCheckAction(isBeardToggled,categoryName,v);
                categoriesLayout.setVisibility(View.GONE);
            }
        });

        eyebrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentJsonUrl = stickersUrl;
                isHairToggled = false;
                isMustacheToggled = false;
                isBeardToggled = false;
                isEyeToggled = false;
                isHairStylesToggled= false;
                categoryName = "eyebrow";
                isEyebrowToggled = ButtonCheckAction(isEyebrowToggled,categoryName,v);
                categoriesLayout.setVisibility(View.GONE);
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentJsonUrl = stickersUrl;
                isHairToggled = false;
                isMustacheToggled = false;
                isBeardToggled = false;
                isEyebrowToggled = false;
                isHairStylesToggled= false;
                categoryName = "eye";
                isEyeToggled = ButtonCheckAction(isEyeToggled,categoryName,v);
                categoriesLayout.setVisibility(View.GONE);
            }
        });

        // Does nothing when no sticker is shown. Otherwise it switches between a freshly mirrored
        // copy of baseFrameBitmap and baseFrameBitmap itself; tint and alpha belong to the view,
        // so they survive the swap.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addStylesImageView.getDrawable() != null) {
                    if (isFlipped) {
                        isFlipped = false;
                        addStylesImageView.setImageBitmap(flip(baseFrameBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip_2);
                    } else {
                        isFlipped = true;
                        addStylesImageView.setImageBitmap(baseFrameBitmap);
                        flipButton.setImageResource(R.drawable.flip);
                    }
                }
            }
        });

        // Discards the current sticker without applying it and restores the main controls, the
        // unflipped state and full opacity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetColour(v,false);
                headerButtonsLayout.setVisibility(View.VISIBLE);
                bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
                hairColorScroll.setVisibility(View.INVISIBLE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                addStylesImageView.setImageBitmap(null);
                isFlipped = true;
                flipButton.setImageResource(R.drawable.flip);
                isHairToggled =false;
                isMustacheToggled =false;
                isBeardToggled =false;
                isEyebrowToggled =false;
                isEyeToggled =false;
                fadeSeekBar.setProgress(255);
            }
        });

        // Draws the photo and sticker together into screenShotBitmap and shows it as the new base
        // image, so later stickers stack on top. originalBitmap is kept for the back button.
        doneStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotBitmap = getScreenShot();
                hairstyleImageView.setImageBitmap(screenShotBitmap);
                ResetColour(v,false);
                headerButtonsLayout.setVisibility(View.VISIBLE);
                bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
                hairColorScroll.setVisibility(View.INVISIBLE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                addStylesImageView.setImageBitmap(null);
                isFlipped = true;
                flipButton.setImageResource(R.drawable.flip);
                isHairToggled =false;
                isMustacheToggled =false;
                isBeardToggled =false;
                isEyebrowToggled =false;
                isEyeToggled =false;
                fadeSeekBar.setProgress(255);
            }
        });

        // Shows or hides the colour palette and moves the highlight to match.
        colourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hairColorScroll.getVisibility() == View.INVISIBLE) {
                    hairColorScroll.setVisibility(View.VISIBLE);
                    ResetColour(v,true);
                } else {
                    hairColorScroll.setVisibility(View.INVISIBLE);
                    ResetColour(v,false);
                }
            }
        });

        // Restores the photo as first loaded, dropping every sticker applied with the done-style
        // button. The button stays highlighted for 300 ms.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetColour(v,true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColour(v,false);
                    }
                },300);

                hairstyleImageView.setImageBitmap(originalBitmap);
            }
        });

        // Shows a progress dialog, then after 500 ms captures the preview, saves it and returns
        // the URI to the caller. The capture runs in a delayed runnable on the main thread, so the
        // dialog appears first.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(HairStyles.this, "Please Wait", "Image is processing");

                ResetColour(v,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = saveBitmap(getScreenShot());
                        // saveBitmap returns null when the capture failed or the file could not be
                        // written; the activity then stays open and the dialog closes.
                        if (uri == null) {
                            Toast.makeText(HairStyles.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(v, false);
                            progressDialog.dismiss();
                            return;
                        }

                        Intent resultIntent = new Intent();
                        // The caller receives the saved file URI as a string under erase_image.
                        resultIntent.putExtra("erase_image", uri.toString());
                        setResult(RESULT_OK, resultIntent);

                        ResetColour(v,false);
                        isAlive = false;
                        progressDialog.dismiss();
                        finish();
                    }
                },500);
            }
        });

        // Must run after AddColorCodes, because one palette button is built per entry of
        // colorCodes.
        ArrayColourButtons();

// ----------create object

        server_images_adapter = new ImageAdapter(this);
        download_after_show_adapter = new Imageshower(this);
        dbHelper = new DBHelper(this);

        smallImagesDb  = new DB_for_Small_Images(this);

        //---------------------------------------------------------
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A category counts as downloaded only when its own preference file stores its name
            // under cat_name; GetSharepreference returns null before that.
            if (!(categoryName.equals(GetSharepreference(categoryName)))){
                Download_Layout_Related();
            } else{
                if (position < 4) {

                    int i = position + 1;
                    System.out.println("########## <4 cat_name_ " + categoryName + "_" + i);

                    Resources resource = getResources();

                    Drawable drawable = getResources().getDrawable(
                            resource.getIdentifier(categoryName + "_" + i, "drawable", getPackageName()));
                    currentFrameBitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

                    System.out.println("########## <4 frame_image.getwidth" + currentFrameBitmap.getWidth() + " frame_image " + currentFrameBitmap.getHeight());

                } else {

                    int serverIndex = position - 4;

                    System.out.println("########## >4 cat_name_" + serverIndex  );

                    // Full-size server images are stored as categoryName + i with i from 0, while
                    // their thumbnails sit at i + 4 in the small-image store, which is why 4 is
                    // subtracted here.
                    currentFrameBitmap = convertToBitmap(dbHelper.retreiveImageFromDB1(categoryName + serverIndex));
                    System.out.println("########## >4 frame_image.getwidth" + currentFrameBitmap.getWidth() + " frame_image " + currentFrameBitmap.getHeight());
                }

                System.out.println("@@@@@ frame_image.getwidth" + currentFrameBitmap.getWidth() + " frame_image " + currentFrameBitmap.getHeight());
                ResetImageView(addStylesImageView, 0.4f);
                addStylesImageView.setImageBitmap(currentFrameBitmap);


                categoryLayout.setVisibility(View.INVISIBLE);
                headerButtonsLayout.setVisibility(View.VISIBLE);
                headerButtonsLayout.setVisibility(View.INVISIBLE);
                bottomSubButtonsLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.INVISIBLE);
                baseFrameBitmap = currentFrameBitmap;
                mImageHeight = currentFrameBitmap.getHeight();
                mImageWidth = currentFrameBitmap.getWidth();
                mAlpha = 255;

                addStylesImageView.setAlpha(mAlpha);
                fadeSeekBar.setProgress(255);
                addStylesImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }

                ResetColour(view,false);
                thumbnailBitmaps.clear();
            }
            }
        });

        // ---------Seek Bar Controller
        fadeSeekBar.setMax(255);
        fadeSeekBar.setProgress(255);
        fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        fadeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);

        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Integer halving plus 125 maps progress 0 to alpha 125 and 255 to 127 + 125 =
                // 252.
                mAlpha = (i / 2) + 125;
                addStylesImageView.setAlpha(mAlpha);
                System.out.println(".....333......." + i + " alpha " + mAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets the scale, then rebuilds the matrix: scale, rotate about the scaled centre, then
     * translate so that centre lands on the focus. A 400 x 300 sticker at 0.4 becomes 160 x 120
     * with centre (80, 60), so a focus of (540, 720) gives a translation of (460, 660).
     */
    public void ResetImageView(ImageView view, float scaleFactor) {
        mScaleFactor = scaleFactor;

        float scaledImageCenterX = (mImageWidth*mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight*mScaleFactor)/2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);
    }

    // Centres the style image in the preview and sets up the pan, zoom and rotate detectors
    public void RotatePanZoomHair(int width, int height) {
        mFocusX = width / 2.0f;
        mFocusY = height / 2.0f;
        System.out.println(" mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);

        // From here on, touches on the sticker view go to onTouch, which needs the detectors
        // created at the end of this method.
        addStylesImageView.setOnTouchListener(this);

        float scaledImageCenterX = (mImageWidth*mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight*mScaleFactor)/2;

        // Unlike ResetImageView and onTouch, this does not reset the matrix, so the scale is
        // appended to whatever mMatrix already holds.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // With the 0.6 start value this branch is skipped. If the factor were 0.1 or less it would
        // be raised to 0.2, and a second scale would be appended.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        addStylesImageView.setImageMatrix(mMatrix);

        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - scaledImageCenterX)
                + "New Y:" + (mFocusY - scaledImageCenterY));

        // New detectors are created each time this runs; all of them report back through the
        // listener classes below into the shared fields.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }


//---------------------------- Gesture detectors class for pan , zoom and rotate start --------------------------------

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Zoom is cumulative: each pinch step multiplies the stored factor, so spreading
            // fingers by 10% twice gives 1.1 x 1.1 = 1.21 times the previous size.
            mScaleFactor *=  detector.getScaleFactor();
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Rotation accumulates over gestures and is applied about the scaled sticker centre
            // when onTouch rebuilds the matrix.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Moves the focus by the finger delta, then pulls it back toward the photo area, 0 to
            // the photo width horizontally and 0 to the photo height vertically.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            if (mFocusX <= 0) {
                mFocusX = 0;
            }else if(mFocusY <= 0){
                mFocusY = 0;
            }
            else if (mFocusX > originalBitmap.getWidth()) {
                mFocusX = originalBitmap.getWidth() ;
            }else if ( mFocusY > originalBitmap.getHeight()) {
                mFocusY = originalBitmap.getHeight() ;
            }
            return true;
        }
    }

    /**
     * Shove gestures are consumed but change nothing.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Every event is passed to all four detectors, which update scale, rotation and focus; the
     * matrix is then rebuilt from those fields, so the sticker follows each move.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth*mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight*mScaleFactor)/2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX- scaledImageCenterX, mFocusY - scaledImageCenterY);
        ((ImageView) view).setImageMatrix(mMatrix);
        ((ImageView) view).setAlpha(mAlpha);
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }


    //---------------------------- Gesture detectors class for pan , zoom and rotate end  --------------------------------

    @Override
    protected void onPause() {
        System.out.println("########## onPause  HairStyles ");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        System.out.println("########## onRestart  HairStyles ");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        System.out.println("########## onResume  HairStyles ");
        super.onResume();
    }

    @Override
    protected void onStop() {
        System.out.println("########## onStop  HairStyles ");
        super.onStop();
    }

    /**
     * Frees the large bitmaps, empties the shared lists, removes the views, clears the cache
     * directory and asks for a garbage collection. Any of these bitmaps still shown is recycled
     * too, which is why this runs only on destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (baseFrameBitmap != null) {
            baseFrameBitmap.recycle();
            baseFrameBitmap = null;
        }

        if (screenShotBitmap != null) {
            screenShotBitmap.recycle();
            screenShotBitmap = null;
        }

        if (currentFrameBitmap != null) {
            currentFrameBitmap.recycle();
            currentFrameBitmap = null;
        }

        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        thumbnailBitmaps.clear();
        colorCodes.clear();

        serverImageUrls.clear();
        dbImageNames.clear();

        RelativeLayout layout = findViewById(R.id.hair_styles_activity);
        layout.removeAllViewsInLayout();

        deleteCache(HairStyles.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }


    /**
     * Back first closes an open category or download panel and resets the toggles. Only when no
     * panel is open does it ask to exit, and on Yes it writes "true" under
     * isCommingfromPreviousActivity in the OnBackPressed preference file before finishing.
     */
    @Override
    public void onBackPressed() {
        if (downloadAndAdLayout.getVisibility() == View.VISIBLE || categoryLayout.getVisibility() == View.VISIBLE) {
            downloadAndAdLayout.setVisibility(View.INVISIBLE);
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
            hairColorScroll.setVisibility(View.INVISIBLE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);

           if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }

            isHairToggled = false;
            isMustacheToggled = false;
            isBeardToggled = false;
            isEyebrowToggled = false;
            isEyeToggled = false;
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("    Do you want to exit ? ")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            isAlive = false;
                            ShredPreferenceName("true");
                            finish();
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

    /**
     * Shows a full-area blocker button for 600 ms to swallow taps while panels change. Each call
     * schedules its own hide, so overlapping calls end at the first one's deadline.
     */
    @SuppressLint("WrongConstant")
    public void Dont_click_buttons() {
        touchBlockerButton.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                touchBlockerButton.setVisibility(View.INVISIBLE);
            }
        }, 600);
    }

    /**
     * Downloaded categories load their stored thumbnails in the background. Otherwise the four
     * bundled images are shown and, when online, the server URL list is fetched for a preview
     * grid; offline, the grid is cleared and a toast shown. The check compares the categoryName
     * field with the preference for catName, and every caller passes categoryName.
     */
    @SuppressLint("WrongConstant")
    public void CheckCatDownloadorNot(String catName) {

        System.out.println("##### cat_name " + categoryName + " GetSharepreference " + GetSharepreference(catName));
        headerButtonsLayout.setVisibility(View.GONE);

        if (categoryName.equals(GetSharepreference(catName))) {

            if (thumbnailBitmaps != null){
                thumbnailBitmaps.clear();
            }
            gridView.setAdapter(null);
            System.out.println("##### Downloded");
            // AsyncTask instances run only once, so a new one is created for every load.
            ImagesConvertArray =  new ImagesConvertArrayToBitmap();
            ImagesConvertArray.execute(catName);

            // The lighter grid background marks a downloaded category and the darker one below
            // marks a preview that still needs downloading.
            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            categoryLayout.setVisibility(View.VISIBLE);
            inbuiltImagesLayout.setVisibility(View.VISIBLE);
            inbuiltImagesLayout.setVisibility(View.GONE);
        } else {
            setImageInbuiltImages(thumbWidth,thumbHeight);
            inbuiltImagesLayout.setVisibility(View.VISIBLE);
            System.out.println("##### not Downloded");
            gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));

            if (isConnectingToInternet()) {
                if (thumbnailBitmaps != null) {
                    thumbnailBitmaps.clear();
                }
                gridView.setAdapter(null);
                new GetImgaes().execute();
            } else {
                gridView.setAdapter(null);
                Toast.makeText(HairStyles.this, "Connect to internet to get more " + categoryName + " images ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared toggle for the non-hair header buttons. When open it closes the panel and clears the
     * highlight; otherwise it highlights the button, stores the category and opens it. It always
     * blocks touches briefly and returns the new state for the caller to store.
     */
    @SuppressLint("WrongConstant")
    public boolean ButtonCheckAction(boolean isToggled,String categoryName,View v) {
        if (isToggled) {
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            ResetColour(v,false);
            isToggled = false;
        } else {
            ResetColour(v,true);
            categoryLayout.setVisibility(View.VISIBLE);
            this.categoryName = categoryName;
            CheckCatDownloadorNot(this.categoryName);
            isToggled = true;
        }
        Dont_click_buttons();
        return isToggled;
    }

    /**
     * Builds one 50 dp square button per colour, each showing the hair_multiply drawable tinted
     * with its colour in MULTIPLY mode, inside a horizontal row added to the palette scroll view.
     */
    @SuppressLint("WrongConstant")
    public void ArrayColourButtons() {

        // Making linear layout scroll-able
        LinearLayout myLayout = new LinearLayout(this);

        // Set the Orientation
        myLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Converts dp to pixels; at density 2.0 each button is 100 x 100 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density));
        myLayout.setLayoutParams(layoutParams);

        Resources resource = getResources();
        int id = resource.getIdentifier("hair_multiply",
                "drawable", this.getPackageName());

        colorButtons = new ImageButton[colorCodes.size() + 1];

        // Runs from 1 to colorCodes.size() inclusive, so with 32 colours the buttons get tags and
        // ids 1 to 32 and colour i - 1.
        for (int i = 1; i < colorCodes.size() + 1; i++) {
            colorButtons[i] = new ImageButton(getApplicationContext());
            colorButtons[i].setLayoutParams(layoutParams);
            colorButtons[i].setPadding(4, 4, 4, 4);
            colorButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colorButtons[i].setBackgroundColor(Color.TRANSPARENT);
            colorButtons[i].setTag(i);
            colorButtons[i].setId(i);
            colorButtons[i].setImageResource(id);

            colorButtons[i].setColorFilter(Color.parseColor("#"+colorCodes.get(i-1)), PorterDuff.Mode.MULTIPLY);

            System.out.println("********************* id " + " " + id);
            colorButtons[i].setOnClickListener(colorClickListener);

            myLayout.addView(colorButtons[i]);

        }

        hairColorScroll.addView(myLayout);
    }

    /**
     * Appends the 32 palette colours in switch order, so index 0 holds the case-1 value; calling
     * it again would append a second copy.
     */
    public void AddColorCodes() {
        for (int i = 1; i < 32 + 1; i++) {
            String colorCode = null;
            switch (i) {
                case 1:colorCode = "FFFFFF";break;
                case 2:colorCode = "FF8000";break;
                case 3:colorCode = "F0E68C";break;
                case 4:colorCode = "00EEEE";break;
                case 5:colorCode = "FF83FA";break;
                case 6:colorCode = "E6CEA8";break;
                case 7:colorCode = "A56B46";break;
                case 8:colorCode = "B55239";break;
                case 9:colorCode = "FFAEB9";break;

                case 10:colorCode = "8D4A43";break;
                case 11:colorCode = "EEE9E9";break;

                case 12:colorCode = "91553D";break;

                case 13:colorCode = "EEE0E5";break;
                case 14:colorCode = "FF4040";break;
                case 15:colorCode = "D02090";break;
                case 16:colorCode = "8E8E38";break;

                case 17:colorCode = "71635A";break;
                case 18:colorCode = "D8BFD8";break;
                case 19:colorCode = "71C671";break;


                case 20:colorCode = "977961";break;
                case 21:colorCode = "7D9EC0";break;
                case 22:colorCode = "AB82FF";break;
                case 23:colorCode = "FFB90F";break;
                case 24:colorCode = "FFF5E1";break;
                case 25:colorCode = "4876FF";break;
                case 26:colorCode = "FFA07A";break;
                case 27:colorCode = "BCD2EE";break;
                case 28:colorCode = "7171C6";break;
                case 29:colorCode = "C1FFC1";break;
                case 30:colorCode = "B7A69E";break;
                case 31:colorCode = "BCEE68";break;
                case 32:colorCode = "404040";break;
            }
            colorCodes.add(colorCode);
        }
    }

    /**
     * Preview grid for a category that is not downloaded: one cell per server URL, loaded by
     * Picasso and cropped to the square thumbnail size.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context con;
        LayoutInflater inflater = null;

        public ImageAdapter(Context c) {

            con = c;
        }

        @Override
        public int getCount() {
            // The count follows serverImageUrls, which GetImgaes clears and refills before setting
            // this adapter on the grid.
            return serverImageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(int position, View view, ViewGroup container) {

            if (view == null) {
                inflater = (LayoutInflater) con
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.gridimagelist2, null);
            }

            final Holder holder = new Holder();
            holder.layoutShape = view.findViewById(R.id.layout_shape);
            holder.imageView = view.findViewById(R.id.imageView1);
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;

            // resize with centerCrop fills the whole thumbWidth x thumbHeight cell and trims the
            // overflow, unlike resizeImageToNewSize, which fits inside the box.
            Picasso.with(con).load(serverImageUrls.get(position)).resize(thumbWidth , thumbHeight).
                    centerCrop().into(holder.imageView);

            return view;
        }

        public class Holder {
            ImageView imageView;
            RelativeLayout layoutShape;
        }

    }

//---------------------------- Share preference for Checking downloaded or not methods Start ---------------------
public void ShredPreferenceFirstTime(int listSize) {
    // Writes cat_size and cat_name into a preference file named after the category. That stored
    // name is the only flag CheckCatDownloadorNot and the grid click use to tell that the category
    // is downloaded. Also overwrites the static MY_PREFERENCES.
    this.MY_PREFERENCES = categoryName;
    SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("cat_size", listSize);
    editor.putString("cat_name", categoryName);
    System.out.println("%%%%%%%%%%%%%%% cat_size " + listSize + " cat_name " + categoryName);

    editor.apply();editor.commit();
}

    /**
     * Returns the cat_name stored in the catName preference file, or null if the category was
     * never marked downloaded; cat_size is read only for logging.
     */
    public String GetSharepreference(String cat_name) {
        this.MY_PREFERENCES = cat_name;
        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        int i = sharedPreferences.getInt("cat_size", 0);
        String k = sharedPreferences.getString("cat_name", null);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + i + " cat_name " + k);
        return k;
    }

    /**
     * Stores the given string under isCommingfromPreviousActivity in the OnBackPressed preference
     * file.
     */
    public void ShredPreferenceName(String boolean_Change) {

        SharedPreferences.Editor editor = getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", boolean_Change);

        editor.apply();editor.commit();
    }
//------------------------------- Share preference methods End  ---------------------

    // Loads the image URLs of the current category from the server
    private class GetImgaes extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread, so the list is empty before the background parse starts
         * appending.
         */
        @Override
        protected void onPreExecute() {
            System.out.println("##### b Xmas Url size" + serverImageUrls.size());
            serverImageUrls.clear();
            System.out.println("##### a Xmas Url size" + serverImageUrls.size());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(currentJsonUrl);

            try {
                // Reads the array named after the category. Entries without image_url are skipped;
                // a missing array or malformed JSON leaves the list empty and the grid shows
                // nothing.
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                JSONArray photo = jsonObj.getJSONArray(categoryName);
                if (photo.length() != 0) {

                    // looping through All Images
                    for (int i = 0; i < photo.length(); i++) {
                        JSONObject c = photo.getJSONObject(i);
                        String photo_name;
                        try {
                            photo_name = c.getString("image_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        System.out.println("photo_name -"+photo_name);
                        serverImageUrls.add(photo_name);
                    }
                    // serverImageCount keeps the number of URLs found in the last successful
                    // parse.
                    serverImageCount = serverImageUrls.size();
                }

            } catch (final JSONException e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after parsing, so the adapter sees the complete URL list.
            gridView.setAdapter(server_images_adapter);
        }

    }


    /**
     * Grid of a downloaded category, reading the decoded thumbnails in thumbnailBitmaps; positions
     * 0 to 3 are bundled images and later ones server images, matching the grid click handler.
     */
    public class Imageshower extends BaseAdapter {
        private Context con;
        LayoutInflater inflater = null;

        public Imageshower(Context c) {
            con = c;
        }

        @Override
        public int getCount() {
            return thumbnailBitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(int position, View view, ViewGroup container) {
            if (view == null) {
                inflater = (LayoutInflater) con
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.gridimagelist2, null);
            }
            final Holder holder = new Holder();
            holder.layoutShape = view.findViewById(R.id.layout_shape);
            holder.imageView = view.findViewById(R.id.imageView1);
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;
            // Each call scales the stored thumbnail to fit the cell again and creates a new bitmap
            // for every row shown.
            holder.imageView.setImageBitmap(resizeImageToNewSize(thumbnailBitmaps.get(position)
                    ,thumbWidth,thumbHeight));

            System.out.println("Image set to pos : " + position);
            return view;
        }

        public class Holder {
            ImageView imageView;
            RelativeLayout layoutShape;
        }
    }

    /**
     * Fills and shows the download panel for the current category. The icon uses drawable
     * categoryName_1 and the banner uses categoryName + "banner"; for beard these are beard_1 and
     * beardbanner. The click listeners are replaced on every call.
     */
    @SuppressLint("WrongConstant")
    public void Download_Layout_Related(){

        downloadAndAdLayout.setVisibility(View.VISIBLE);
        categoryBannerImage.setVisibility(View.VISIBLE);
        downloadNowButton.setVisibility(View.VISIBLE);

        Resources resource = getResources();
        categoryImageButton.setImageResource(resource.getIdentifier(categoryName+"_1", "drawable", getPackageName()));
        categoryPackNameText.setText("Download "+categoryName +" pack now ");
        resource = getResources();
        categoryBannerImage.setImageResource(resource.getIdentifier(categoryName+"banner", "drawable", getPackageName()));
        categoryAdsLayout.setVisibility(View.GONE);

        categoryDialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndAdLayout.setVisibility(View.INVISIBLE);
            }
        });

        System.out.println("**************** category_download_now.getHeight B " + downloadNowButton.getHeight());
        pulseAnimation = AnimationUtils.loadAnimation(HairStyles.this,
                R.anim.heartpulseanimation);
        downloadNowButton.startAnimation(pulseAnimation);

        System.out.println("**************** category_download_now.getHeight A " + downloadNowButton.getHeight());

        downloadNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isConnectingToInternet()){

                    // A task still pending or running is cancelled and replaced; in every case a
                    // new DownloadImage is created, because an AsyncTask can be executed only
                    // once.
                    if(downloadTask==null){
                        downloadTask = new DownloadImage();
                    }else if(downloadTask.getStatus()==AsyncTask.Status.RUNNING || downloadTask.getStatus()==AsyncTask.Status.PENDING){
                        downloadTask.cancel(true);
                        downloadTask = new DownloadImage();
                    }else{
                        downloadTask = new DownloadImage();
                    }
                    downloadTask.execute();

                    categoryBannerImage.setVisibility(View.GONE);
                    downloadNowButton.clearAnimation();
                    downloadNowButton.setVisibility(View.GONE);

                    System.out.println("**************** category_download_now.getHeight D " + downloadNowButton.getHeight());

                }else{
                    // Offline, the category panel is hidden and nothing is downloaded.
                    categoryLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(HairStyles.this,"Please connect to Internet",Toast.LENGTH_SHORT).show();
                }
            }});
    }

    /**
     * Stores a whole category. The four bundled images become thumbnails categoryName0 to 3. Each
     * server image i is stored full size in DBHelper as categoryName + i and as a thumbnail at
     * categoryName + (i + 4). With three URLs for beard, the thumbnails are beard0 to beard6 and
     * the full images beard0 to beard2.
     */
    public class DownloadImage extends AsyncTask<Void,Integer,Void>{

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            downloadProgressBar.setVisibility(View.VISIBLE);
            // The maximum is the URL count, and publishProgress(i + 1) makes the last image reach
            // it.
            downloadProgressBar.setMax(serverImageUrls.size());
            hideButtons.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // saving Drawable images

            for( int i = 1; i < 5; i++){
                try {
                    System.out.println("############## db saving image of Drawable cat_name+\"_\"+i "
                            + categoryName+"_"+i);

                    Resources resource = getResources();
                    Drawable drawable = getResources().getDrawable(
                            resource.getIdentifier(categoryName + "_" + i, "drawable",
                                    getPackageName()));
                    resizedBitmap = ((BitmapDrawable) drawable).getBitmap();
                    resizedBitmap = resizeImageToNewSize(resizedBitmap, thumbWidth, thumbHeight);
                    byte[] imgBytes = convertToBytes(resizedBitmap);
                    // Bundled thumbnail for drawable _i is stored under index i - 1, so _1 becomes
                    // categoryName0.
                    saveImageInDB_SmallImages(imgBytes, categoryName + (i - 1), categoryName);

                    System.out.println("############## db saving image of Drawable  cat_name+i "
                            + categoryName+i );

                }catch (Exception e){
                    // Any failure while storing bundled thumbnails ends the task early;
                    // onPostExecute still runs and compares counts.
                    return null;
                }
            }

            // The loop checks isCancelled, so a replaced task stops before its next image.
            for(int i = 0 ;i < serverImageUrls.size() && !isCancelled() ; i++){

                URL url = null;
                try {
                    url = new URL(serverImageUrls.get(i));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run()
                        {
                            downloadProgressBar.setVisibility(View.GONE);
                            hideButtons.setVisibility(View.GONE);
                        }
                    });
                    return null;
                }

                byte[] imgBytes = downloadUrl(url);
                // A failed download ends the task. The full-image count then falls short of the
                // URL count, and onPostExecute deletes what was stored.
                if (imgBytes == null)
                    return null;
                saveImageToDB(imgBytes,categoryName+i,categoryName);
                System.out.println("############## db saving image of "+serverImageUrls.get(i));

                System.out.println("############## db catname i "+ categoryName+i);

                resizedBitmap = convertToBitmap(imgBytes);

                System.out.println("############## BB resizedImage.getWidth() " + resizedBitmap.getWidth()
                        + " resizedImage.getHeight " + resizedBitmap.getHeight());

                resizedBitmap = resizeImageToNewSize(resizedBitmap ,thumbWidth , thumbHeight);

                System.out.println("############## AA resizedImage.getWidth() " + resizedBitmap.getWidth()
                        + " resizedImage.getHeight " + resizedBitmap.getHeight());

                byte[] smallImgBytes = convertToBytes(resizedBitmap);

                saveImageInDB_SmallImages(smallImgBytes,categoryName+(i+4),categoryName);

                System.out.println("############## db saving image of DATABASE  cat_name+i "
                        + categoryName+(i+4));

                publishProgress(i+1);
            }return null;
        }

        /**
         * Success means the DBHelper image-name count for the category equals the URL count. On
         * success the category is marked downloaded, recorded with insertString and announced by a
         * local DownloadCompleted broadcast, and after 400 ms the grid reloads from stored
         * thumbnails. Otherwise both stores are emptied for the category and the user is asked to
         * retry.
         */
        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            dbImageNames = dbHelper.getcatnames(categoryName);

            if(serverImageUrls.size() == dbImageNames.size()){

                ShredPreferenceFirstTime(serverImageUrls.size());

                downloadProgressBar.setVisibility(View.GONE);
                categoryAdsLayout.setVisibility(View.VISIBLE);

                categoryPackNameText.setText("Download successfully ");

                hideButtons.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.insertString(categoryName);
                dbHelper.close();

                Intent intent = new Intent();
                intent.setAction("DownloadCompleted");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(HairStyles.this).sendBroadcast(intent);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads only if the preference written above now marks the current
                        // category; if the user switched category during the delay, nothing is
                        // reloaded.
                        if (categoryName.equals(GetSharepreference(categoryName))) {
                            if (thumbnailBitmaps != null) {
                                thumbnailBitmaps.clear();
                            }
                            gridView.setAdapter(null);
                            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            inbuiltImagesLayout.setVisibility(View.GONE);
                            ImagesConvertArray = new ImagesConvertArrayToBitmap();
                            ImagesConvertArray.execute(categoryName);
                            downloadNowButton.setVisibility(View.GONE);
                        }
                    }
                },400);

            }
            else {
                downloadProgressBar.setVisibility(View.INVISIBLE);
                hideButtons.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.DeleteSubTable(categoryName);
                dbHelper.close();

                smallImagesDb.Open();
                smallImagesDb.DeleteSubTableSmall(categoryName);
                smallImagesDb.Close();

                Toast.makeText(HairStyles.this,"Download failed, please try again",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            downloadProgressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onCancelled(Void aVoid) {
            System.out.println("########################## Async Task Canceled");
            super.onCancelled(aVoid);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            hideButtons.setVisibility(View.GONE);
        }
    }
    /**
     * Decodes the stored thumbnails of the current category into thumbnailBitmaps in background
     * order 0 to n - 1, then sets Imageshower on the grid. The name list is read in onPreExecute
     * on the main thread, and the loop count comes from it.
     */
    public class ImagesConvertArrayToBitmap extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... arg0) {
            for (int i=0;i<dbImageNames.size() && !isCancelled();i++) {

                // Thumbnails are looked up by categoryName + i, the naming DownloadImage used: 0
                // to 3 bundled, 4 upward from the server.
                byte[] imageByArray = smallImagesDb.RetrieveSmartySmallImagesFromDB(
                        categoryName + i);
                thumbnailBitmaps.add(convertToBitmap(imageByArray));

                System.out.println("Image coverted befor display : " + categoryName + i);
                System.out.println("$$$$$$$$$$$$$$ bitmapArray A " + thumbnailBitmaps.size());
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            gridView.setAdapter(download_after_show_adapter);
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            dbImageNames = smallImagesDb.GetCatNames(categoryName);
            System.out.println("########## Small Asyn " + dbImageNames.size());
            super.onPreExecute();
        }
    }
    /**
     * Compresses to WebP at quality 50 for the thumbnail store; the returned bytes are what
     * convertToBitmap decodes later.
     */
    public byte[] convertToBytes(Bitmap bitmapimage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapimage.compress(Bitmap.CompressFormat.WEBP, 50, baos);
        byte[] byteArray = baos.toByteArray();
        return byteArray;
    }
    /**
     * Draws rootLayout, which holds the photo and sticker, into a new ARGB bitmap of its measured
     * size. The background is cleared first, so uncovered pixels stay transparent. A zero measured
     * size makes createBitmap throw, which is caught and gives null; a failed draw still returns
     * the blank bitmap.
     */
    public Bitmap getScreenShot() {

        try {
            RelativeLayout relativeLayout = findViewById(R.id.root_relaytive);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            Bitmap screenshot = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            try {
                Canvas c = new Canvas(screenshot);
                relativeLayout.draw(c);
            } catch (Exception e) {

            }

            return screenshot;
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
    }

    /**
     * True as soon as any network reports CONNECTED; false when there is no connectivity service
     * or no network info.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

            }
        }
        return false;
    }

    /**
     * Highlights the parent of the given view, which must be a RelativeLayout or the cast throws,
     * after un-highlighting the previous one. With false it only clears the current highlight and
     * keeps the reference.
     */
    public void ResetColour(View view, boolean selected){
        if(selected){
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }

            selectedCategoryLayout = (RelativeLayout) view.getParent();
            selectedCategoryLayout.setBackgroundResource(R.drawable.gradient_selected);

        }else{
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }}}

    /**
     * Scales the bitmap to fit inside newWidth x newHeight with its aspect ratio kept, using the
     * smaller of the two ratios, and may enlarge it. For example, 800 x 400 into 270 x 270 gives
     * ratios 0.3375 and 0.675, so the result is 270 x 135; sizes are truncated to int.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap_image,int newWidth ,int newHeight ){

        int width = bitmap_image.getWidth();
        int height = bitmap_image.getHeight();

        float scaleWidth;
        float scaleHeight;

        if (height != newHeight || width != newWidth) {

            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;

            float scale;

            if(scaleWidth < scaleHeight){
                scale = scaleWidth;
            }else{

                scale = scaleHeight;
            }
            scaleWidth = width *scale;
            scaleHeight = height *scale;
        }
        else {
            scaleWidth = newWidth;
            scaleHeight = newHeight;
        }

        return Bitmap.createScaledBitmap(bitmap_image,(int)scaleWidth, (int)scaleHeight, true);
    }

    /**
     * Writes the bitmap as PNG to Temp/temp_100.png under external storage, replacing any earlier
     * file, records it in MediaStore and returns its file URI. A null or recycled bitmap, or any
     * error while writing, gives null.
     */
    public Uri saveBitmap(Bitmap bitmap_image) {

        if (bitmap_image == null || bitmap_image.isRecycled()) {
            return null;
        }

        String rootPath = String.valueOf(Environment.getExternalStorageDirectory());
        File dir = new File(rootPath +"/Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The format always yields the same name, temp_100.png, so each save overwrites the
        // previous one.
        File file = new File(dir, String.format("%s_%d.png", "temp", 100));
        if (file.exists()) {
            if (file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap_image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {/* Do nothing. */}

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            Uri url = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            return url;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Stores one thumbnail in the small-image database unless a row with that name already exists;
     * returns false for a duplicate or a failed insert, and true once stored.
     */
    public  boolean  saveImageInDB_SmallImages(byte[] imageAsBytes,
                                               String imageName, String catName) {

        smallImagesDb.Open();

        String Getname = smallImagesDb.ExistSmallImageName(imageName);

        if(Getname.equals(imageName)){

            System.out.println("############## db data exists"+imageName);
            return false;
        }

        try {
            smallImagesDb.InsertImages(catName,imageName,imageAsBytes);
            System.out.println("############## db saved image small"+imageAsBytes);
            System.out.println("############## db saved image small"+imageName);
            System.out.println("############## db saved image small"+catName);
            smallImagesDb.Close();
            return true;
        } catch (Exception e) {
            smallImagesDb.Close();
            return false;
        }
    }

    /**
     * Stores one full image through DBHelper. An existing name returns false without writing, so a
     * second download of the same category keeps the first rows; a failed insert also returns
     * false.
     */
    Boolean saveImageToDB(byte[] imageAsBytes, String imageName, String catName) {

        dbHelper.open();
        String Getname = dbHelper.Exist(imageName);
        dbHelper.close();

        if(Getname.equals(imageName)){
            System.out.println("############## db data exists" + imageName);
            return false;
        }

        try {
            dbHelper.open();
            dbHelper.insertImage(imageAsBytes ,imageName,catName );
            dbHelper.close();

            System.out.println("############## db saved image" + imageAsBytes);
            System.out.println("############## db saved image" + imageName);
            System.out.println("############## db saved image" + catName);

            return true;
        } catch (Exception e) {
            Log.e(TAG, "<SaveImageToDB> Error : " + e.getLocalizedMessage());

            dbHelper.close();
            return false;
        }
    }

    private String TAG = HairStyles.class.getSimpleName();

    /**
     * Loads drawables categoryName_1 to _4, fits each inside width x height, and puts them on the
     * four bundled buttons after sizing those to the thumbnail square. A missing drawable makes
     * getDrawable throw.
     */
    public void setImageInbuiltImages(int width, int height){

        ImageButton imageButton = null;

        for( int i = 1; i < 5; i++){

            System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~  " + categoryName + i);
            Resources resource = getResources();
            resizedBitmap = ((BitmapDrawable) getResources().getDrawable(
                    resource.getIdentifier(categoryName + "_" + i, "drawable", getPackageName())))
                    .getBitmap();

            resizedBitmap = resizeImageToNewSize(resizedBitmap, width, height);

            switch (i){

                case 1: imageButton = firstImageButton;
                    firstImageButton.getLayoutParams().width = thumbWidth;
                    firstImageButton.getLayoutParams().height = thumbHeight;
                    break;

                case 2:imageButton = secondImageButton;
                    secondImageButton.getLayoutParams().width = thumbWidth;
                    secondImageButton.getLayoutParams().height = thumbHeight;
                    break;

                case 3:imageButton = thirdImageButton;
                    thirdImageButton.getLayoutParams().width = thumbWidth;
                    thirdImageButton.getLayoutParams().height = thumbHeight;
                    break;

                case 4:imageButton = fourthImageButton;
                    fourthImageButton.getLayoutParams().width = thumbWidth;
                    fourthImageButton.getLayoutParams().height = thumbHeight;
                    break;
            }

            imageButton.setImageBitmap(resizedBitmap);
        }
    }

}
