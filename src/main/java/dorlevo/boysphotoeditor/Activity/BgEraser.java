/*
 * Composites a photo over a chosen background. The picture from the "image_Uri" extra is decoded,
 * fitted to a screen-sized box and shown in eraseImageView above bgImageView, and pinch, rotate
 * and drag gestures place it through an image matrix. Backgrounds and stickers come from four
 * built-in drawables per category plus a downloadable pack: its URL list is fetched from a JSON
 * file, and its images are stored full size in DBHelper and as thumbnails in DB_for_Small_Images.
 * A per-category SharedPreferences entry marks a finished download. Text is styled in TextDailog
 * and added, like stickers, as a StickerView on root_Relative. The done button captures
 * root_Relative, saves it as a PNG and returns its file Uri as the "erase_image" result, while the
 * eraser button round-trips through the Eraser activity using Glob.H.
 */
package dorlevo.boysphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorlevo.boysphotoeditor.Common.DBHelper;
import dorlevo.boysphotoeditor.Common.DB_for_Small_Images;
import dorlevo.boysphotoeditor.Common.HttpHandler;
import dorlevo.boysphotoeditor.Common.MyApplicationClass;
import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.HorizontalListView;
import dorlevo.boysphotoeditor.R;
import dorlevo.boysphotoeditor.TextDemo.FontFace;
import dorlevo.boysphotoeditor.TextDemo.FontList_Adapter;
import dorlevo.boysphotoeditor.TextDemo.GradientManager;
import dorlevo.boysphotoeditor.TextDemo.OnTouch;
import dorlevo.boysphotoeditor.TextDemo.StickerView;
import dorlevo.boysphotoeditor.Utils.DialogView_Window;
import dorlevo.boysphotoeditor.Utils.MoveGestureDetector;
import dorlevo.boysphotoeditor.Utils.RotateGestureDetector;
import dorlevo.boysphotoeditor.Utils.ShoveGestureDetector;
import dorlevo.boysphotoeditor.adapter.TextureAdapter;

/**
 * Implements OnTouchListener only for eraseImageView, which RotatePanZoomHair registers. onTouch
 * turns the gesture state held in mScaleFactor, mRotationDegrees, mFocusX and mFocusY into that
 * view's image matrix.
 */
public class BgEraser extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Request code for the Eraser activity; onActivityResult answers it by reloading the bitmap
     * held in Glob.H rather than reading anything from the result intent.
     */
    private static final int ERASE_IMAGE_URI = 81;
    /**
     * Request code whose result carries a colour in the "erase_image" extra as hex digits without
     * a leading '#', which onActivityResult prepends before parsing.
     */
    public static final int COLOR_CODE = 30;
    /**
     * Parent layout of the last highlighted bottom button. It is static because ResetColour is
     * static, and at most one layout carries the highlight at a time.
     */
    static RelativeLayout selectedLayout;
    /**
     * Canvas layout holding the background, the erase image and every sticker view; getScreenShot
     * draws exactly this view, so anything added here ends up in the saved picture.
     */
    public static RelativeLayout root_Relative;
    public static RelativeLayout  Category_grid_layout ;
    public static ImageButton textsize, textfont, textalign, textcolor, AddTextBox, text_shadow;

    public static String preferenceName = "OnBackPressed";
    public static int shadowWidth;
    public static int selectedShadowColor;
    public static Uri uri;
    public static TextView add_text, text_text, text_shadow_text, textsize_text, textfont_text, textalign_text, textcolor_text;
    public static TextView Effects_text, save_text, stciker_text, text_overlay_text;
    /**
     * Overwritten with a category name by GetSharepreference and ShredPreferenceFirstTime, so it
     * names whichever preferences file was read or written last.
     */
    public static String MY_PREFERENCES;
    public static Bitmap Edit_bit;
    public static RelativeLayout header_layout;
    public static boolean flag = true;
    public static HorizontalScrollView textcolorscrollview;
    public static HorizontalScrollView textfontscrollview;
    public static LinearLayout textformatscrollview, textscrollview;
    public static ArrayList<View> mViews_stickers;
    public static ImageButton left_align, right_align, center_align, bold, underline;
    public static SeekBar textsizeseekbar, textshadowseekbar;

    LinearLayout stickerCategoriesLayout;
    LinearLayout bottomButtonsLayout;
    ImageView bgImageView;
    ImageView eraseImageView;
    /**
     * Unflipped copy of the fitted input. The flip button always mirrors from this bitmap, so two
     * taps return to the original instead of compounding flips.
     */
    Bitmap sourceBitmap;
    SeekBar fadeSeekBar;
    Button selectedCategoryButton;
    /**
     * True while eraseImageView shows sourceBitmap unmirrored; it is toggled only by the flip
     * button.
     */
    boolean isNotFlipped=true;
    /**
     * Chooses what a picked image does: true adds it as a new StickerView, false makes it the
     * background in bgImageView.
     */
    boolean isStickerMode=false;
    /**
     * Measured size of root_Relative, taken once in the pre-draw listener. Both values are zero
     * until the first layout pass, and they serve as the box for background images and as the
     * bounds for the pan clamp.
     */
    int rootWidth,rootHeight;
    /**
     * Current category key such as "background", "sticker" or "macho". It names the drawables
     * category_1 to category_4, the database rows (category plus an index), the JSON array and the
     * preferences file.
     */
    String category;
    FrameLayout FLText;
    GridView gridView;
    ImageButton dontClickButton;
    TextView TV_Text;
    private EditText ET_text;
    ProgressDialog progressDialog;
    RelativeLayout downloadAndAdLayout;
    private LinearLayout adView_2;
    Animation heartAnimation;
    int screenHeight;
    int thumbHeight;
    int thumbWidth;
    int screenWidth;
    float density;
    ImagesConvertArrayToBitmap convertTask;
    int maxStickerIndex;
    String defaultCategory;
    String defaultNamePrefix;
    ImageButton backButton;
    ImageButton eraserButton;
    ImageButton backgroundsButton;
    ImageButton bgColorButton;
    ImageButton doneButton;
    DBHelper dbHelper;
    ImageButton flipButton;
    Bitmap cachedBitmap=null;
    ImageButton hideButton;
    TextView flipText;
    NumberProgressBar downloadProgressBar;
    ImageButton categoryImageButton;
    TextView categoryPackName;
    ImageButton categoryDialogCancel;
    Button categoryDownloadButton;
    ImageView categoryBannerImage;
    RelativeLayout categoryAdsLayout;
    LinearLayout inbuiltImagesLayout;
    ImageButton firstButton,secondButton,thirdButton,fourthButton;
    private Spinner spinnerFont;
    DB_for_Small_Images smallImagesDb;
    /**
     * Names returned by a database for the current category. Its size sets how many thumbnails
     * ImagesConvertArrayToBitmap loads, and it is compared with imageUrls.size() to judge whether
     * a download completed.
     */
    ArrayList<String> imageNames=new ArrayList<>();
    /**
     * Current background bitmap, or the last sticker source picked from the grid; it is replaced
     * on each pick and recycled in onDestroy.
     */
    Bitmap overlayBitmap;
    int itemSize;
    /**
     * Scale of eraseImageView's image. It starts at 0.6 and is multiplied by each pinch step in
     * ScaleListener, with no bound applied there.
     */
    private float mScaleFactor = .6f;
    /**
     * Threshold checked only in RotatePanZoomHair; a factor at or below it is reset to 0.2.
     */
    private float minScaleFactor = .1f;
    private Matrix mMatrix=new Matrix();

    /**
     * Size of the bitmap whose pivot onTouch computes. Half of the scaled size is the rotation
     * centre, so these values must follow any change of the displayed bitmap.
     */
    private int mImageWidth, mImageHeight;

    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;

    /**
     * Running rotation about the scaled image centre, changed only by RotateListener.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Point in root coordinates where the image centre is drawn. It starts at the root centre, and
     * MoveListener moves it and clamps it inside the root.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;

    int defaultIndex=0;
    private String TAG = HairStyles.class.getSimpleName();
    int downloadedCount=0;
    // URL of the sticker images JSON
    String stickersJsonUrl =HttpHandler.server() + "/stickers/stickers.json";
    boolean isActive=true;
    public Imageshower download_after_show_adapter;
    private ImageAdapter server_images_adapter;
    DownloadImage downloadTask;
    private Bitmap bit1,bit;
    Handler handler = new Handler();
    Typeface selectedTypeface = Typeface.DEFAULT;
    int defaultValue = 10;
    int currentIndex = 0;
    private Uri selectedImage;

    /**
     * Decoded thumbnails backing Imageshower. ImagesConvertArrayToBitmap fills it from the
     * thumbnail database, and it is cleared whenever a panel closes or the category changes.
     */
    ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
    /**
     * Remote image URLs for the current category, filled by GetImgaes. ImageAdapter's row count
     * and DownloadImage's loop both read it, so a download always uses the list fetched last.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    @SuppressLint("WrongConstant")
    public void Dont_click_buttons(){
        dontClickButton.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dontClickButton.setVisibility(View.INVISIBLE);
            }
        }, 600);

    }

    /**
     * Downloads byte array from given url
     * Returns null in case of any error
     */
    private byte[] downloadUrl(URL strUrl) {
        ByteArrayOutputStream bos =  new ByteArrayOutputStream();
        try {

            InputStream iStream = strUrl.openStream();

            if (iStream != null) {
                // Chunks of 4 KB are appended to bos until read returns -1 at end of stream; the
                // loop condition is > 0, so it stops there, and the whole image is held in memory
                // before being returned.
                byte[] buffer = new byte[4096];
                int read;
                while ((read = iStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, read);
                }
                byte[] bytes = bos.toByteArray();
                return bytes;
            }else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    // Decodes a byte array into a Bitmap
    private Bitmap convertToBitmap(byte[] b) {
        // b must be non-null because its length is read here. Bytes that BitmapFactory cannot
        // decode give a null Bitmap, which callers then use directly.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
    /**
     * Removes the app cache directory and everything under it. Any exception is swallowed, so the
     * caller never learns whether the delete worked.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception exception) { }
    }
    /**
     * Depth-first delete: children go first because a directory can only be removed once it is
     * empty. The first child that fails stops the walk and false propagates up, leaving the
     * remaining entries in place. A plain file is deleted directly, and null or a path that is
     * neither a file nor a directory gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) return false;
            }
            return dir.delete();
        }else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Tints the three static alignment buttons with the unselected colour so that none of them
     * appears chosen.
     */
    public void AlignButtons() {
        left_align.setColorFilter(getResources().getColor(R.color.unselected));
        right_align.setColorFilter(getResources().getColor(R.color.unselected));
        center_align.setColorFilter(getResources().getColor(R.color.unselected));
    }

    @SuppressLint("WrongConstant")
    public void CheckCatDownloadorNot(String cat_name){
        System.out.println("##### cat_name "+category +" GetSharepreference "+GetSharepreference(cat_name));
        if (category.equals(GetSharepreference(cat_name))){
            // Old thumbnails are cleared and the adapter detached before the background task
            // appends new ones, so the grid never mixes two categories.
            if (thumbnailBitmaps!=null){
                thumbnailBitmaps.clear();
            }
            gridView.setAdapter(null);
            if (category.equals("sticker")) {
                gridView.setBackgroundColor(Color.parseColor("#00ffffff"));
            } else {
                gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
            GridLayoutBgChange();
            System.out.println("##### Downloded");
            convertTask = new ImagesConvertArrayToBitmap();
            convertTask.execute(category);
            // A downloaded pack already holds the built-in images as its first four thumbnails, so
            // the separate inbuilt row is hidden.
            Category_grid_layout.setVisibility(View.VISIBLE);
            inbuiltImagesLayout.setVisibility(View.GONE);
        }else {
            setImageInbuiltImages();
            inbuiltImagesLayout.setVisibility(View.VISIBLE);
            System.out.println("##### not Downloded");
            if (category.equals("sticker")) {
                gridView.setBackgroundColor(Color.parseColor("#444444"));
            } else {
                gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));
            }

            if (isConnectingToInternet()) {
                if (thumbnailBitmaps!=null){
                    thumbnailBitmaps.clear();
                }
                gridView.setAdapter(null);
                GridLayoutBgChange();
                // GetImgaes fills imageUrls and only then attaches server_images_adapter, so the
                // grid stays empty until the fetch finishes.
                new GetImgaes().execute();
            } else {
                // Offline, the grid is emptied and only the four built-in buttons remain to choose
                // from.
                gridView.setAdapter(null);
                GridLayoutBgChange();
                Toast.makeText(BgEraser.this,"Connect to internet to get more "+category+" images ",Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void Download_Layout_Related() {
        downloadAndAdLayout.setVisibility(View.VISIBLE);
        categoryBannerImage.setVisibility(View.VISIBLE);
        categoryDownloadButton.setVisibility(View.VISIBLE);
        categoryImageButton.setImageResource(getResources().getIdentifier(category + "_1", "drawable", getPackageName()));
        categoryPackName.setText("Download " + category + " pack now ");
        categoryBannerImage.setImageResource(getResources().getIdentifier(category + "banner", "drawable", getPackageName()));
        // The ads layout stays hidden until DownloadImage succeeds and shows it.
        categoryAdsLayout.setVisibility(View.GONE);
        categoryDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndAdLayout.setVisibility(View.INVISIBLE);
            }
        });
        // The pulse animation runs on the download button until a download starts, when it is
        // cleared.
        heartAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        categoryDownloadButton.startAnimation(heartAnimation);
        categoryDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    // cancel a download that is still pending or running before starting a new one
                    if (downloadTask != null && (downloadTask.getStatus() == AsyncTask.Status.RUNNING
                            || downloadTask.getStatus() == AsyncTask.Status.PENDING)) {
                        downloadTask.cancel(true);
                    }
                    // A new task is built for each run because an AsyncTask instance can be
                    // executed only once.
                    downloadTask = new DownloadImage();
                    downloadTask.execute();
                    // The banner and download button are hidden as the run starts, so the panel
                    // cannot start a second run while this one is in progress.
                    categoryBannerImage.setVisibility(View.GONE);
                    categoryDownloadButton.clearAnimation();
                    categoryDownloadButton.setVisibility(View.GONE);
                    return;
                }
                // Reached only when no network is connected, since the success path returns before
                // this line.
                Toast.makeText(BgEraser.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the JSON list of remote images for the current category. imageUrls is cleared on the
     * main thread before the network call and filled in the background with each entry's
     * "image_url". The list reaches the grid through server_images_adapter once the task is done.
     */
    private class GetImgaes extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("##### b Xmas Url size"+imageUrls.size());
            // Clearing before the fetch means a failed request leaves an empty list, so the grid
            // shows no remote items rather than those of another category.
            imageUrls.clear();
            System.out.println("##### a Xmas Url size"+imageUrls.size());
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(stickersJsonUrl);
            Log.e(TAG, "Response from url: " + jsonStr);
            // A null response leaves imageUrls empty and downloadedCount at its old value.
            if (jsonStr != null) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray jsonArray = null;
                // The JSON object is keyed by category name. Malformed text or a missing key
                // leaves jsonArray null, and the loop below is skipped.
                if (jsonObj != null) {
                    try {
                        // Getting JSON Array node
                        jsonArray = jsonObj.getJSONArray(category);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonArray != null) {
                    for (int i =0  ;i<jsonArray.length(); i++) {
                        try {
                            // An entry without "image_url" throws before anything is added, and
                            // the continue skips it, so the list holds only valid URLs with no
                            // gaps.
                            imageUrls.add(jsonArray.getJSONObject(i).getString("image_url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        System.out.println("##### Xmas Url" + imageUrls.get(imageUrls.size() - 1));
                        System.out.println("##### Xmas Url" + imageUrls.size());
                    }
                }
                // Number of URLs actually collected, which can be less than the array length when
                // entries were skipped.
                downloadedCount=imageUrls.size();
                System.out.println("##### Xmas  out of bound Url" + downloadedCount);
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // ImageAdapter reads imageUrls.size() on every layout, so attaching it only here keeps
            // the grid from reading the list while the background thread is still appending.
            gridView.setAdapter(server_images_adapter);
        }
    }
    //Convert Bitmap to byte[]
    public byte[] convertToBytes(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.WEBP, 50, stream);
        return stream.toByteArray();
    }
    /**
     * Reads the download marker for categoryName from the preferences file of the same name. It
     * returns the stored "cat_name", which ShredPreferenceFirstTime writes equal to the category,
     * or null when the pack was never completed. "cat_size" is read only for the log line, and the
     * static MY_PREFERENCES is set as a side effect.
     */
    public String GetSharepreference(String categoryName){
        MY_PREFERENCES =categoryName;
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        int size = prefs.getInt("cat_size", 0);
        String catname = prefs.getString("cat_name", null);
        System.out.println("%%%%%%%%%%%%%%% cat_size "+size+" cat_name "+catname);
        return catname;
    }
    /**
     * The sticker category uses the effect_selected colour behind the grid, and every other
     * category uses bg_color.
     */
    public void GridLayoutBgChange() {

        if (category.equals("sticker")) {
            Category_grid_layout.setBackgroundResource(R.color.effect_selected);
        } else {
            Category_grid_layout.setBackgroundResource(R.color.bg_color);
        }
    }

    @SuppressLint({"WrongConstant", "ResourceType"})
    public void OnClickButtons(final View view) {
        switch (view.getId()) {
            case R.id.backgrounds:
                Dont_click_buttons();
                // Clearing thumbnails and sticker mode first means a background pick from this
                // panel replaces the background instead of adding a sticker.
                thumbnailBitmaps.clear();
                isStickerMode = false;
                isStickerCategoryOpen = false;
                ResetColour(view, true);
                textscrollview.setVisibility(View.INVISIBLE);
                Category_grid_layout.setVisibility(View.INVISIBLE);
                stickerCategoriesLayout.setVisibility(View.GONE);
                // Second tap while the background panel is open: the panel closes, the header
                // returns and the button loses its highlight.
                if (isBackgroundCategoryOpen) {
                    Category_grid_layout.setVisibility(View.INVISIBLE);
                    header_layout.setVisibility(View.VISIBLE);
                    ResetColour(view, false);
                    isBackgroundCategoryOpen = false;
                    return;
                }
                Category_grid_layout.setVisibility(View.VISIBLE);
                header_layout.setVisibility(View.GONE);
                // category must be set before CheckCatDownloadorNot, which reads the field as well
                // as its argument.
                category = "background";
                CheckCatDownloadorNot(category);
                isBackgroundCategoryOpen = true;
                return;
            case R.id.bg_color:
                thumbnailBitmaps.clear();
                ColorPickerDialogBuilder
                        .with(context)
                        .initialColor(currentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The image drawable is cleared first so that the chosen colour,
                                // set as the view's background, is what shows.
                                bgImageView.setImageDrawable(null);
                                bgImageView.setBackgroundColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                        .build()
                        .show();
                return;
            case R.id.done:
                thumbnailBitmaps.clear();
                // The active sticker leaves edit mode before capture, so its edit border is not
                // drawn into the saved picture.
                onTouch.removeBorder();
                textscrollview.setVisibility(View.INVISIBLE);
                Category_grid_layout.setVisibility(View.INVISIBLE);
                header_layout.setVisibility(View.VISIBLE);
                ResetColour(view, true);
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // The capture runs 500 ms later on the main thread, after this handler has
                // returned and the progress dialog and hidden panels have had a layout pass.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eraseImageView.setBackgroundColor(Color.parseColor("#00ffffff"));
                        // getScreenShot can return null, and saveBitmap returns null for a null
                        // bitmap, so a failed capture and a failed write both end in the toast
                        // below.
                        Uri savedUri = saveBitmap(getScreenShot());
                        if (savedUri == null) {
                            Toast.makeText(BgEraser.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(view, false);
                            progressDialog.dismiss();
                            return;
                        }
                        // The saved file's Uri string goes back as the "erase_image" extra with
                        // RESULT_OK, and the activity then finishes.
                        Intent intent = new Intent();
                        intent.putExtra("erase_image", savedUri.toString());
                        setResult(RESULT_OK, intent);
                        ResetColour(view, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
                return;
            case R.id.eraser:
                ResetColour(view, true);
                Category_grid_layout.setVisibility(View.INVISIBLE);
                textscrollview.setVisibility(View.INVISIBLE);
                Category_grid_layout.setVisibility(View.INVISIBLE);
                header_layout.setVisibility(View.VISIBLE);
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BgEraser.this, Eraser.class);
                        // Passes the original input Uri, not the edited composite. The decoded
                        // full bitmap is also left in Glob.H, which onActivityResult reads back
                        // for ERASE_IMAGE_URI.
                        intent.putExtra("image_Uri", imageUri.toString());
                        try {
                            // If the Uri cannot be opened the exception is only logged, and Glob.H
                            // keeps its previous value.
                            Glob.H = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(Uri.parse(imageUri.toString())));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        startActivityForResult(intent, ERASE_IMAGE_URI);
                        ResetColour(view, false);
                        progressDialog.dismiss();
                        thumbnailBitmaps.clear();
                    }
                }, 500);
                return;
            case R.id.sticker_category:
                thumbnailBitmaps.clear();
                textscrollview.setVisibility(View.INVISIBLE);
                System.out.println("$$$$$$$$$$$$$$$ sticker_category ");
                isStickerMode = true;
                isBackgroundCategoryOpen = false;
                ResetColour(view, true);
                // Second tap while the sticker panel is open closes it without reloading the grid.
                if (isStickerCategoryOpen) {
                    System.out.println("$$$$$$$$$$$$$$$ sticker_category B else " + isStickerCategoryOpen);
                    Category_grid_layout.setVisibility(View.INVISIBLE);
                    header_layout.setVisibility(View.VISIBLE);
                    ResetColour(view, false);
                    isStickerCategoryOpen = false;
                    return;
                }
                System.out.println("$$$$$$$$$$$$$$$ sticker_category B " + isStickerCategoryOpen);
                stickerCategoriesLayout.setVisibility(View.VISIBLE);
                Category_grid_layout.setVisibility(View.VISIBLE);
                header_layout.setVisibility(View.GONE);
                // Text stickers are the default subcategory: the previously highlighted
                // subcategory button is reset, and text_stickers gets the highlight.
                if (selectedCategoryButton != null) {
                    selectedCategoryButton.setBackgroundResource(R.color.button_default);
                }
                selectedCategoryButton = findViewById(R.id.text_stickers);
                selectedCategoryButton.setBackgroundResource(R.drawable.gradient_selected);
                category = "sticker";
                CheckCatDownloadorNot(category);
                isStickerCategoryOpen = true;
                return;
            default:
                return;
        }
    }

    @SuppressLint("WrongConstant")
    public void SelectImageFromDrawable(View view) {
        System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~ Big  " + category + "_" + view.getTag());
        if (isStickerMode) {
            Resources resources = getResources();
            String imageName = category + "_" + view.getTag();
            // The drawable must be a BitmapDrawable for this cast to hold; the sticker gets the
            // drawable's bitmap at its full size.
            addStickerView1(((BitmapDrawable) resources.getDrawable(resources.getIdentifier(imageName, "drawable", getPackageName()))).getBitmap());
            Category_grid_layout.setVisibility(View.INVISIBLE);
            header_layout.setVisibility(View.VISIBLE);
        } else {
            Resources resources = getResources();
            overlayBitmap = ((BitmapDrawable) getResources().getDrawable(resources.getIdentifier(
                    category + "_" + String.valueOf(view.getTag()), "drawable", getPackageName()))).getBitmap();
            System.out.println("@@@@@ frame_image.getwidth" + overlayBitmap.getWidth() + " frame_image " + overlayBitmap.getHeight());
            // Fitting keeps the aspect ratio: a 1000x1500 drawable in a 1080x1600 root scales by
            // min(1.08, 1.067) = 1.067, giving 1066x1600.
            overlayBitmap = resizeImageToNewSize(overlayBitmap, rootWidth, rootHeight);
            bgImageView.setImageBitmap(overlayBitmap);
            Category_grid_layout.setVisibility(View.INVISIBLE);
            header_layout.setVisibility(View.VISIBLE);
            // mImageWidth and mImageHeight now take the background's size, and onTouch uses them
            // for its pivot on the next touch.
            mImageHeight = overlayBitmap.getHeight();
            mImageWidth = overlayBitmap.getWidth();
            // Full opacity, and multiplying by white leaves each colour unchanged, so any earlier
            // tint on bgImageView is neutralised.
            mAlpha = 255;
            bgImageView.setAlpha(mAlpha);
            bgImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        isStickerCategoryOpen = false;
        isBackgroundCategoryOpen = false;
        thumbnailBitmaps.clear();
        ResetColour(view, false);
    }

    /**
     * Click handler for the sticker subcategory buttons. It moves the highlight to the tapped
     * button, sets category to "macho" or "sticker" by view id, and reloads the grid. An unknown
     * id still moves the highlight but returns before loading.
     */
    public void ShowStickers(View view) {
        if (selectedCategoryButton != null) {
            selectedCategoryButton.setBackgroundResource(R.color.button_default);
        }
        selectedCategoryButton = (Button) view;
        selectedCategoryButton.setBackgroundResource(R.drawable.gradient_selected);
        int id = view.getId();
        if (id == R.id.macho_stickers) {
            Dont_click_buttons();
            category = "macho";
        } else if (id == R.id.text_stickers) {
            Dont_click_buttons();
            category = "sticker";
        } else {
            return;
        }
        CheckCatDownloadorNot(category);
    }

    /**
     * Marks the current category as fully downloaded by writing cat_name = category, plus the URL
     * count, into the preferences file named after it. From then on GetSharepreference(category)
     * equals category, and CheckCatDownloadorNot loads the pack from the database.
     */
    public void ShredPreferenceFirstTime(int size){
        MY_PREFERENCES =category;
        SharedPreferences sharedPreferences = getSharedPreferences(MY_PREFERENCES,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("cat_size",size);
        editor.putString("cat_name",category);
        System.out.println("%%%%%%%%%%%%%%% cat_size "+size+" cat_name "+category);
        editor.apply();
        editor.commit();
    }
    /**
     * Stores the value under "isCommingfromPreviousActivity" in the shared "OnBackPressed" file;
     * both exit paths write "true" before finishing.
     */
    public void ShredPreferenceName(String value){
        SharedPreferences sharedPreferences = getSharedPreferences(preferenceName,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isCommingfromPreviousActivity", value);
        editor.apply();
        editor.commit();
    }
    // Saves an image in the database unless its name already exists
    Boolean saveImageToDB(byte[] data,String name,String category){
        // The helper is opened and closed around each call, so it is not held open between images
        // of a download.
        dbHelper.open();
        // Check image name exists or not
        String Category_na = dbHelper.Exist(name);
        dbHelper.close();
        if (!Category_na.equals(name)) {
            try {
                dbHelper.open();
                dbHelper.insertImage(data, name, category);
                dbHelper.close();
                System.out.println("############## db saved image" + data);
                System.out.println("############## db saved image" + name);
                System.out.println("############## db saved image" + category);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "<SaveImageToDB> Error : " + e.getLocalizedMessage());
                dbHelper.close();
            }
        } else {
            System.out.println("############## db data exists" + name);
        }
        return false;
    }

    /**
     * Renders root_Relative into a new ARGB_8888 bitmap of its measured size. Returns null when
     * the bitmap cannot be created, for example when the view is unmeasured and its size is zero.
     * A failure while drawing is swallowed, and the partly drawn bitmap is still returned.
     */
    public Bitmap getScreenShot() {
        View rootView;
        Bitmap screenshot;
        try {
            // The root's background is switched to transparent so areas not covered by the
            // background or erase image stay clear in the PNG; the change is not undone
            // afterwards.
            root_Relative.setBackgroundColor(Color.TRANSPARENT);
            rootView = root_Relative;
            rootView.setDrawingCacheEnabled(true);
            screenshot = Bitmap.createBitmap(rootView.getMeasuredWidth(), rootView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            System.out.println("Size---------------- root failed  :" + root_Relative.getWidth() + "    "
                    + root_Relative.getHeight() + "e.   " + e.getMessage());
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
        try {
            rootView.draw(new Canvas(screenshot));
        } catch (Exception e) { }
        return screenshot;
    }

    /**
     * Downloads the category pack in the background. It first stores the four built-in drawables
     * as thumbnails named category0 to category3. For each URL in imageUrls it then saves the full
     * image as category+i and a thumbnail as category+(i+4), publishing i+1 as progress.
     * onPostExecute counts the stored full images: a match with imageUrls marks the pack
     * downloaded, and anything else deletes the category from both databases.
     */
    public class DownloadImage extends AsyncTask<Void, Integer, Void> {
        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            downloadProgressBar.setVisibility(View.VISIBLE);
            // Max equals the number of URLs, and progress i+1 is published after each one, so the
            // bar reaches max exactly when the last image is stored.
            downloadProgressBar.setMax(imageUrls.size());
            downloadProgressBar.setProgress(0);
            hideButton.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Example for "sticker": drawables sticker_1 to sticker_4 become thumbnails
                // sticker0 to sticker3, matching grid positions 0 to 3.
                for (int i=1;i<5;i++){
                    System.out.println("############## db saving image of Drawable cat_name+\"_\"+i "+category+"_"+i);
                    Drawable drawable =getResources().getDrawable(getResources().getIdentifier(category+"_"+i, "drawable", getPackageName()));
                    thumbBitmap = ((BitmapDrawable) drawable).getBitmap();
                    thumbBitmap=resizeImageToNewSize(thumbBitmap,thumbWidth,thumbHeight);
                    byte[] imgbyteArray = convertToBytes(thumbBitmap);
                    saveImageInDB_SmallImages(imgbyteArray,category+(i-1),category);
                    System.out.println("############## db saving image of Drawable  cat_name+i "+category+""+i );
                }
            } catch (Exception e) {
                // A missing drawable or any other failure here ends the task before any download
                // starts; onPostExecute still runs and decides by comparing counts.
                return null;
            }

            for (int i=0;i<imageUrls.size();i++){
                // Cancellation is checked once per image. A cancelled task skips the rest, and
                // AsyncTask then calls onCancelled instead of onPostExecute.
                if (!isCancelled()) {
                    URL strUrl = null;
                    try {
                        strUrl = new URL(imageUrls.get(i));
                    } catch (MalformedURLException e) {
                        // A malformed URL hides the progress UI from the main thread and stops the
                        // whole download, so later URLs are not tried.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @SuppressLint("WrongConstant")
                            public void run() {
                                downloadProgressBar.setVisibility(View.GONE);
                                hideButton.setVisibility(View.GONE);
                            }
                        });
                        return null;
                    }
                    byte[] imgBytearray = downloadUrl(strUrl);
                    // A failed download also stops the task, leaving fewer stored images than
                    // URLs, so onPostExecute rolls the category back.
                    if (imgBytearray == null)
                        return null;
                    System.out.println("############## db saving image of " + imageUrls.get(i));
                    // Save downloaded image in database to use next time
                    System.out.println("############## db catname i " + category + i);
                    // Full-image name: the third URL (i = 2) of "macho" is stored as "macho2".
                    saveImageToDB(imgBytearray,category+""+i,category);

                    thumbBitmap=convertToBitmap(imgBytearray);
                    System.out.println("############## BB resizedImage.getWidth() "+thumbBitmap.getWidth()+" resizedImage.getHeight "+thumbBitmap.getHeight());

                    thumbBitmap=resizeImageToNewSize(thumbBitmap,thumbWidth,thumbHeight);

                    System.out.println("############## AA resizedImage.getWidth() "+thumbBitmap.getWidth()+" resizedImage.getHeight "+thumbBitmap.getHeight());

                     byte[] smallImgByte = convertToBytes(thumbBitmap);
                     // Thumbnail index is shifted four past the built-in thumbnails: i = 2 is
                     // stored as "macho6", and the grid click maps position 6 back to full image
                     // "macho2" through position - 4.
                     saveImageInDB_SmallImages(smallImgByte,category+""+(i+4),category);
                    System.out.println("############## db saving image of DATABASE  cat_name+i " + category + "" + (i + 4));
                    publishProgress(i+1);
                }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // getcatnames lists the full images DBHelper holds for the category, and only
            // downloaded images go there, so equal sizes mean every URL was saved.
            imageNames=dbHelper.getcatnames(category);
            if(imageUrls.size()==imageNames.size()) {
                ShredPreferenceFirstTime(imageUrls.size());
                downloadProgressBar.setVisibility(View.GONE);
                categoryAdsLayout.setVisibility(View.VISIBLE);
                categoryPackName.setText("Download successfully ");
                hideButton.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.insertString(category);
                dbHelper.close();
                // Local broadcast "DownloadCompleted" with adLoaded = true, delivered inside the
                // app to any registered receiver.
                Intent intent = new Intent("DownloadCompleted");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(BgEraser.this).sendBroadcast(intent);
                // After 400 ms the grid reloads from the database if the category current at that
                // moment is marked downloaded, which holds for the one just saved.
                handler.postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        if (category.equals(GetSharepreference(category))) {
                            if (thumbnailBitmaps != null) {
                                thumbnailBitmaps.clear();
                            }
                            gridView.setAdapter(null);
                            if (category.equals("sticker")) {
                                gridView.setBackgroundColor(Color.parseColor("#00ffffff"));
                            } else {
                                gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            }
                            inbuiltImagesLayout.setVisibility(View.GONE);
                            convertTask = new ImagesConvertArrayToBitmap();
                            convertTask.execute(category);
                            categoryDownloadButton.setVisibility(View.GONE);
                        }
                    }
                }, 400);
            }else {
                downloadProgressBar.setVisibility(View.INVISIBLE);
                hideButton.setVisibility(View.GONE);
                dbHelper.open();
                // Partial data is removed from both stores, so the next attempt starts from an
                // empty category and the duplicate-name checks do not skip images.
                dbHelper.DeleteSubTable(category);
                dbHelper.close();
                smallImagesDb.Open();
                smallImagesDb.DeleteSubTableSmall(category);
                smallImagesDb.Close();
                Toast.makeText(BgEraser.this,"Download failed, please try again",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            downloadProgressBar.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }
        @Override
        @SuppressLint("WrongConstant")
        protected void onCancelled(Void result) {
            System.out.println("########################## Async Task Canceled");
            // Only the progress UI is reset; images already stored stay in the databases, and no
            // preferences marker is written.
            downloadProgressBar.setVisibility(View.INVISIBLE);
            hideButton.setVisibility(View.GONE);
            super.onCancelled(result);
        }
    }
    // Loads the stored thumbnails of the current category from the database
    public class ImagesConvertArrayToBitmap extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The name list is read on the main thread before doInBackground, so its size is fixed
            // for the loop. Thumbnails are then fetched by the constructed name category+i, which
            // relies on the consecutive 0-based naming DownloadImage uses.
            imageNames = smallImagesDb.GetCatNames(category);
                System.out.println("########## Small Asyn "+imageNames.size());
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            for (int i = 0; i < imageNames.size(); i++) {
                if (!isCancelled()) {
                    byte[] bytes = smallImagesDb.RetrieveSmartySmallImagesFromDB(category+i);
                    // Appends to the shared thumbnailBitmaps from the background thread; the
                    // adapter that reads it is only attached in onPostExecute.
                    thumbnailBitmaps.add(convertToBitmap(bytes));
                    System.out.println("Image coverted befor display : " + category + i);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            gridView.setAdapter(download_after_show_adapter);
            super.onPostExecute(result);
        }
    }
    /**
     * Grid adapter over thumbnailBitmaps, used once a pack is downloaded. Background thumbnails
     * get a thumbWidth x thumbHeight cell and every other category gets a square thumbWidth cell.
     * Each bitmap is refitted into its cell on every getView.
     */
    public class Imageshower extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context context;

        public Imageshower(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return thumbnailBitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; the grid click handler maps positions to
            // drawables or database names itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("WrongConstant")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            // A recycled row view is reused, and a new one is inflated only when the grid passes
            // none.
            if (view == null) {
                inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid_for_suits, null);
            }
            holder = new Holder();
            holder.layoutShape = view.findViewById(R.id.layout_shape);
            holder.imageView = view.findViewById(R.id.imageView1);

            if (category.equals("background")){
                holder.imageView.getLayoutParams().width = thumbWidth;
                holder.imageView.getLayoutParams().height = thumbHeight;
                // A thumbnail already fitted into this cell comes back at its own size, because
                // both axis ratios are at least 1 and the smaller is 1.
                holder.imageView.setImageBitmap(resizeImageToNewSize(thumbnailBitmaps.get(position),thumbWidth,thumbHeight));
                System.out.println("Image set to pos : "+position);
            }else {
                holder.imageView.getLayoutParams().width = thumbWidth;
                holder.imageView.getLayoutParams().height = thumbWidth;
                holder.imageView.setImageBitmap(resizeImageToNewSize(thumbnailBitmaps.get(position),thumbWidth,thumbWidth));
                System.out.println("Image set to pos : "+position);
            }

            return view;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }
    }
    /**
     * Grid adapter over imageUrls for a pack not yet downloaded. Picasso loads each URL resized to
     * fit thumbWidth x thumbHeight with centerInside, so the whole image shows inside its cell.
     */
    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid_for_suits, null);
            }
            holder = new Holder();
            holder.layoutShape = view.findViewById(R.id.layout_shape);
            holder.imageView = view.findViewById(R.id.imageView1);

            if (category.equals("background")){
                holder.imageView.getLayoutParams().width = thumbWidth;
                holder.imageView.getLayoutParams().height = thumbHeight;
            }else {
                holder.imageView.getLayoutParams().width = thumbWidth;
                holder.imageView.getLayoutParams().height = thumbWidth;
            }
            // Picasso fetches and decodes off the main thread and sets the result into the
            // ImageView when it is ready.
            Picasso.with(context)
                    .load(imageUrls.get(position))
                    .resize(thumbWidth, thumbHeight)
                    .centerInside()
                    .into(holder.imageView);
            return view;
        }
        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }
    }

    /**
     * Scratch bitmap shared by setImageInbuiltImages and DownloadImage; it is recycled in
     * onDestroy.
     */
    private Bitmap thumbBitmap;
    /**
     * Loads drawables category_1 to category_4 into the four inbuilt buttons. For non-background
     * categories the image is first fitted into a thumbWidth square. The second block then sets
     * every button to thumbWidth x thumbHeight and fits again, which leaves a square-fitted image
     * unchanged when thumbHeight is larger: 222x222 in 222x492 gives scale min(1, 2.2) = 1.
     */
    public void setImageInbuiltImages(){
        for (int i=1;i<5;i++){
            System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~  "+category+i);
            Drawable drawable = getResources().getDrawable(getResources().getIdentifier(category+"_"+i, "drawable", getPackageName()));
            thumbBitmap=((BitmapDrawable) drawable).getBitmap();
            if (!category.equals("background")){
                    thumbBitmap = resizeImageToNewSize(thumbBitmap, thumbWidth , thumbWidth);
                    switch (i){
                        case 1:
                            firstButton.getLayoutParams().width=thumbWidth;
                            firstButton.getLayoutParams().height=thumbWidth;
                            break;
                        case 2:
                            secondButton.getLayoutParams().width=thumbWidth;
                            secondButton.getLayoutParams().height=thumbWidth;
                            break;
                        case 3:
                            thirdButton.getLayoutParams().width=thumbWidth;
                            thirdButton.getLayoutParams().height=thumbWidth;
                            break;
                        case 4:
                            fourthButton.getLayoutParams().width=thumbWidth;
                            fourthButton.getLayoutParams().height=thumbWidth;
                            break;
                    }
            }
            thumbBitmap = resizeImageToNewSize(thumbBitmap, thumbWidth , thumbHeight);
            switch (i){
                case 1:
                    firstButton.getLayoutParams().width=thumbWidth;
                    firstButton.getLayoutParams().height=thumbHeight;
                    firstButton.setImageBitmap(thumbBitmap);
                    break;
                case 2:
                    secondButton.getLayoutParams().width=thumbWidth;
                    secondButton.getLayoutParams().height=thumbHeight;
                    secondButton.setImageBitmap(thumbBitmap);
                    break;
                case 3:
                    thirdButton.getLayoutParams().width=thumbWidth;
                    thirdButton.getLayoutParams().height=thumbHeight;
                    thirdButton.setImageBitmap(thumbBitmap);
                    break;
                case 4:
                    fourthButton.getLayoutParams().width=thumbWidth;
                    fourthButton.getLayoutParams().height=thumbHeight;
                    fourthButton.setImageBitmap(thumbBitmap);
                    break;
            }
        }
    }
    /**
     * Scales to fit inside targetWidth x targetHeight while keeping the aspect ratio, using the
     * smaller of the two axis ratios for both. Example: 1000x500 into 400x400 gives ratios 0.4 and
     * 0.8, so 0.4 is used and the result is 400x200. Sizes are truncated to int, and an image
     * already exactly the target size keeps its own dimensions.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalImage,int targetWidth,int targetHeight){
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        float scaledWidth=(float)targetWidth;
        float scaledHeight=(float)targetHeight;
        if(height!=targetHeight || width!=targetWidth) {
            float scaleW = targetWidth / (float) width;
            float scaleH = targetHeight / (float) height;
            // Taking the smaller ratio makes one side match its target and the other fall at or
            // inside its bound.
            if(scaleW<scaleH ){
                scaleH=scaleW;
            }
            else {
                scaleW=scaleH;
            }
            scaledWidth= (width * scaleW);
            scaledHeight=(height * scaleH);
        }

        // true asks for bilinear filtering while scaling.
        Bitmap resizedImage=Bitmap.createScaledBitmap(originalImage, (int)scaledWidth, (int)scaledHeight, true);
        return resizedImage;
    }

    /**
     * Writes the bitmap as a full-quality PNG to Temp/temp_100.png under external storage, so
     * every save replaces the previous file. It then registers the path with MediaStore and
     * returns a file Uri. A null or recycled bitmap, or any failure opening the output stream,
     * gives null.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
            File dir = new File(storagePath + "/Temp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The format call always yields the fixed name "temp_100.png".
            File file = new File(dir, String.format("%s_%d.png", "temp", 100));
            // An existing file is deleted and recreated empty before writing; a missing one is
            // created by FileOutputStream below.
            if (file.exists() && file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) { }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                Uri savedUri = Uri.fromFile(file.getAbsoluteFile());
                // The insert's result is not used; the caller gets the file Uri built above.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return savedUri;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Thumbnail counterpart of saveImageToDB. It returns false when the name is already present,
     * true after a successful insert, and false if the insert throws.
     */
    public boolean saveImageInDB_SmallImages(byte[] data, String name, String category) {
        smallImagesDb.Open();
        if (smallImagesDb.ExistSmallImageName(name).equals(name)) {
            System.out.println("############## db data exists" + name);
            return false;
        }
        try {
            smallImagesDb.InsertImages(category, name, data);
            System.out.println("############## db saved image small" + data);
            System.out.println("############## db saved image small" + name);
            System.out.println("############## db saved image small" + category);
            smallImagesDb.Close();
            return true;
        } catch (Exception e) {
            smallImagesDb.Close();
            return false;
        }
    }

    /**
     * Returns true when any network the ConnectivityManager lists is CONNECTED. This checks the
     * local link only, not whether the image server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo networkInfo : info)
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Keeps a single highlighted button layout. With select true the previous highlight is cleared
     * and the clicked view's parent, which must be a RelativeLayout, gets the gradient. With
     * select false only the clear happens, and selectedLayout keeps pointing at that layout.
     */
    public static void ResetColour(View view, boolean select){
        if (select) {
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout=(RelativeLayout)view.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        }else {
            if (selectedLayout!=null){
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }
    /**
     * Uri of the input picture from the launching intent; it is reused when starting the Eraser.
     */
    Uri imageUri;
    Bitmap inputBitmap;
    Context activityContext=this;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode==ERASE_IMAGE_URI && resultCode==RESULT_OK) {
            // The box is the screen width by the screen height less 120 density-scaled pixels, the
            // same box used in onCreate.
            inputBitmap=resizeImageToNewSize(Glob.H,screenWidth,(int)(screenHeight-density*120));
            // sourceBitmap is replaced, so later flips start from the returned image.
            sourceBitmap=inputBitmap;
            mImageWidth = inputBitmap.getWidth();
            mImageHeight = inputBitmap.getHeight();
            root_Relative.getLayoutParams().width=rootWidth;
            root_Relative.getLayoutParams().height=rootHeight;
            bgImageView.getLayoutParams().width=rootWidth;
            bgImageView.getLayoutParams().height=rootHeight;
            eraseImageView.getLayoutParams().width=rootWidth;
            eraseImageView.getLayoutParams().height=rootHeight;
            eraseImageView.setImageBitmap(inputBitmap);
        }else if(requestCode==COLOR_CODE && resultCode==RESULT_OK){
            // The extra holds hex digits only; "#" is prepended below, and a string parseColor
            // rejects falls into the catch, which forwards to the superclass.
            String erase_image = data.getStringExtra("erase_image");
            if (bgImageView!=null) {
                bgImageView.setImageResource(R.color.button_default);
            }
            root_Relative.getLayoutParams().width=screenWidth;
            root_Relative.getLayoutParams().height=(int)(screenHeight-density*120);
            try {
                bgImageView.setBackgroundColor(Color.parseColor("#" + erase_image));
            }catch (Exception e){
                super.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (downloadAndAdLayout.getVisibility() != View.VISIBLE && Category_grid_layout.getVisibility() != View.VISIBLE) {
            new AlertDialog.Builder(this)
                    .setMessage("    Do you want to exit ? ")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    isActive=false;
                                    ShredPreferenceName("true");
                                    BgEraser.this.finish();
                                }
                            })
                    .setNegativeButton("No", null).show();
            return;
        }
        Category_grid_layout.setVisibility(View.INVISIBLE);
        downloadAndAdLayout.setVisibility(View.INVISIBLE);
        header_layout.setVisibility(View.VISIBLE);
        bottomButtonsLayout.setVisibility(View.VISIBLE);
        if (selectedLayout != null) {
            selectedLayout.setBackgroundResource(R.color.button_default);
        }
        isStickerCategoryOpen = false;
        isBackgroundCategoryOpen = false;
    }

    int textSize = 30;
    /**
     * Mirrors bmp into a new bitmap: orientation 1 flips top to bottom, 2 flips left to right, and
     * any other value returns null without copying.
     */
    public static Bitmap flip(Bitmap bmp, int inputOrientation) {
        Matrix matrix = new Matrix();
        switch (inputOrientation) {
            case 1: // vertical
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2: // horizontal
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        // A matrix scale of -1 on one axis gives a same-sized mirrored copy; this local name
        // shadows the field.
        Bitmap sourceBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return sourceBitmap;
    }
    /**
     * Open flags for the two panels; a button tap while its flag is true closes the panel instead
     * of reloading it.
     */
    boolean isBackgroundCategoryOpen =false;
    boolean isStickerCategoryOpen =false;
    final Context context = this;
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_eraser);
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        screenHeight=getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Four thumbnails per row or column, less a margin. On a 1080x2160 screen with density 3,
        // thumbWidth = 270 - 48 = 222 and thumbHeight = 540 - 48 = 492.
        thumbWidth=screenWidth/4-(int)(16*density);
        thumbHeight=screenHeight/4-(int)(16*density);
        System.out.println("@@@@@ img_width "+thumbWidth+" img_height "+thumbHeight);

        root_Relative = findViewById(R.id.rootRelative);
        bgImageView = findViewById(R.id.bg_imageView);
        eraseImageView = findViewById(R.id.erase_imageView);
        fadeSeekBar = findViewById(R.id.fade_seekbar);

        backButton = findViewById(R.id.back);
        eraserButton = findViewById(R.id.eraser);
        backgroundsButton = findViewById(R.id.backgrounds);
        bgColorButton= findViewById(R.id.bg_color);
        AddTextBox =findViewById(R.id.text);
        text_text=findViewById(R.id.text_text);
        stickerCategoriesLayout=findViewById(R.id.sticker_categories_layout);
        stickerCategoriesLayout.setVisibility(View.GONE);
        doneButton = findViewById(R.id.done);
        hideButton=findViewById(R.id.hide_buttons);
        flipButton = findViewById(R.id.flip);
        flipText=findViewById(R.id.flip_text) ;
        Category_grid_layout= findViewById(R.id.Category_layout);
        header_layout = findViewById(R.id.header_layout);
        bottomButtonsLayout=findViewById(R.id.bottom_buttons);
        gridView = findViewById(R.id.gridView);
        dontClickButton=findViewById(R.id.dont_click_buttons);
        dontClickButton.setVisibility(View.INVISIBLE);
        Category_grid_layout.setVisibility(View.INVISIBLE);
        hideButton.setVisibility(View.GONE);
        firstButton=findViewById(R.id.first);
        secondButton=findViewById(R.id.second);
        thirdButton=findViewById(R.id.third);
        fourthButton=findViewById(R.id.fourth);

        downloadProgressBar=findViewById(R.id.number_progress_bar);

        downloadAndAdLayout=findViewById(R.id.download_and_ad_layout);
        categoryImageButton=findViewById(R.id.category_Image_button);
        categoryPackName=findViewById(R.id.category_pack_name);
        categoryDialogCancel=findViewById(R.id.category_dialog_cancel);
        categoryBannerImage=findViewById(R.id.category_banner_image);
        categoryDownloadButton=findViewById((R.id.category_download_now));
        categoryAdsLayout=findViewById(R.id.category_ads_layout);
        inbuiltImagesLayout=findViewById(R.id.inbuilt_images);
        inbuiltImagesLayout.setVisibility(View.VISIBLE);
        downloadAndAdLayout.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.GONE);

        selectedCategoryButton=findViewById(R.id.text_stickers);
        selectedCategoryButton.setTextColor(getResources().getColor(R.color.colourBgAndSelected));
        //input Bitmap from Intent extra
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        // If the Uri cannot be opened the FileNotFoundException is only logged, and inputStream
        // stays null.
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        inputBitmap=BitmapFactory.decodeStream(inputStream);
        // The input is fitted into the same box that onActivityResult uses, so a reloaded image
        // gets the same scale.
        inputBitmap=resizeImageToNewSize(inputBitmap,screenWidth,(int)(screenHeight-density*120));
        eraseImageView.setImageBitmap(inputBitmap);
        // getScreenShot replaces this background with transparent before capturing.
        root_Relative.setBackgroundColor(Color.parseColor("#90444444"));
        sourceBitmap=inputBitmap;
        mImageWidth = inputBitmap.getWidth();
        mImageHeight = inputBitmap.getHeight();
        // background_1 is the default background. The root is sized to its fitted dimensions, so
        // the canvas takes that image's aspect ratio rather than the full box.
        overlayBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.background_1);
        overlayBitmap=resizeImageToNewSize(overlayBitmap,screenWidth,(int)(screenHeight-density*120));
        root_Relative.getLayoutParams().width=overlayBitmap.getWidth();
        root_Relative.getLayoutParams().height=overlayBitmap.getHeight();

        // In onCreate layout has not run and measured sizes are zero; this listener fires just
        // before the first draw, when they are known.
        root_Relative.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {


            @Override
            public boolean onPreDraw() {
                // Removed at once so it runs a single time; left registered, it would reset sizes
                // and post onto the matrix again on every frame.
                root_Relative.getViewTreeObserver().removeOnPreDrawListener(this);
                rootWidth = root_Relative.getMeasuredWidth();
                rootHeight = root_Relative.getMeasuredHeight();
                System.out.println("###### width "+rootWidth+" #### height"+rootHeight);
                bgImageView.getLayoutParams().width=rootWidth;
                bgImageView.getLayoutParams().height=rootHeight;
                eraseImageView.getLayoutParams().width=rootWidth;
                eraseImageView.getLayoutParams().height=rootHeight;
                System.out.println("###### root_relative.width "+root_Relative.getWidth()+" #### root_relative.height"+root_Relative.getHeight());

                System.out.println("###### imageView.width "+bgImageView.getWidth()+" #### imageView.height"+bgImageView.getHeight());
                System.out.println("###### imageview_addStyles.width "+eraseImageView.getWidth()+" #### imageview_addStyles.height"+eraseImageView.getHeight());



                // Gesture setup needs rootWidth and rootHeight, so it starts only here.
                RotatePanZoomHair(rootWidth,rootHeight);

                return  true;
            }
        });

        // toggles a horizontal flip of the erased image
        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until eraseImageView has a drawable. Each tap toggles between a
                // mirrored copy of sourceBitmap and sourceBitmap itself, and the button icon
                // follows.
                if (eraseImageView.getDrawable() != null) {
                    if (isNotFlipped){
                        isNotFlipped=false;
                        eraseImageView.setImageBitmap(flip(sourceBitmap,2));
                        flipButton.setImageResource(R.drawable.flip_2);
                    }else {
                        isNotFlipped=true;
                        eraseImageView.setImageBitmap(sourceBitmap);
                        flipButton.setImageResource(R.drawable.flip);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The back button stays highlighted while the dialog is open, and both answers
                // clear the highlight.
                ResetColour(v,true);
                new AlertDialog.Builder(BgEraser.this)
                        .setMessage("    Do you want to exit ? ")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        isActive=false;
                                        ShredPreferenceName("true");
                                        BgEraser.this.finish();
                                        ResetColour(v,false);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ResetColour(v,false);
                                    }
                                }).show();
            }
        });

        // Range 0 to 255, starting at full, mapped to alpha in the listener below.
        fadeSeekBar.setMax(255);
        fadeSeekBar.setProgress(255);
        fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        fadeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);

        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 255 onto alpha 125 to 252 by integer halving: 0 gives 125,
                // 100 gives 175, and 255 gives 127 + 125 = 252, so the image never becomes fully
                // transparent.
                mAlpha = (progress / 2)+125;
                eraseImageView.setAlpha(mAlpha);
                System.out.println(".....333......."+progress + " alpha " +mAlpha);


            }
        });
        // Adapters and database helpers are created once here; CheckCatDownloadorNot and the tasks
        // use them later.
        server_images_adapter = new ImageAdapter(this);
        download_after_show_adapter = new Imageshower(this);
        dbHelper = new DBHelper(this);
        smallImagesDb=new DB_for_Small_Images(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is handled only when the category is marked downloaded. Otherwise the
                // download panel opens, so remote thumbnails shown by ImageAdapter cannot be
                // picked directly.
                if (category.equals (GetSharepreference(category))){
                    if (isStickerMode){
                        // Positions 0 to 3 are the built-in drawables category_1 to category_4.
                        // Position 4 and up are downloaded images stored full size under
                        // category+(position-4); for example, position 5 of "sticker" is
                        // "sticker1".
                        if (position<4){ // those are from drawables
                            System.out.println("########## <4 cat_name_ "+category+"_"+(position+1));
                            Resources resources = getResources();
                            Drawable drawable = getResources().getDrawable(resources.getIdentifier(category + "_" + (position + 1), "drawable", getPackageName()));
                            // A separate ARGB_8888 copy is made, so the sticker gets its own
                            // bitmap rather than the one the drawable holds.
                            overlayBitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                            System.out.println("########## <4 frame_image.getwidth" + overlayBitmap.getWidth() + " frame_image " + overlayBitmap.getHeight());
                        }else {
                            System.out.println("########## >4 cat_name_"+(position-4));
                            overlayBitmap=convertToBitmap(dbHelper.retreiveImageFromDB1(category+(position-4)));
                            System.out.println("########## >4 frame_image.getwidth" + overlayBitmap.getWidth() + " frame_image " + overlayBitmap.getHeight());
                        }
                        addStickerView1(overlayBitmap);
                        Category_grid_layout.setVisibility(View.INVISIBLE);
                        header_layout.setVisibility(View.VISIBLE);
                    }else {
                        // Setting Bitmap for bg
                        if (position<4){ // those are from drawables
                            System.out.println("########## <4 cat_name_ "+category+"_"+(position+1));
                            Resources resources = getResources();
                            Drawable drawable = getResources().getDrawable(resources.getIdentifier(category + "_" + (position + 1), "drawable", getPackageName()));
                            overlayBitmap = ((BitmapDrawable) drawable).getBitmap();
                            System.out.println("########## <4 frame_image.getwidth" + overlayBitmap.getWidth() + " frame_image " + overlayBitmap.getHeight());
                        }else {
                            System.out.println("########## >4 cat_name_"+(position-4));
                            overlayBitmap=convertToBitmap(dbHelper.retreiveImageFromDB1(category+(position-4)));
                            System.out.println("########## >4 frame_image.getwidth" + overlayBitmap.getWidth() + " frame_image " + overlayBitmap.getHeight());
                        }
                        System.out.println("@@@@@ bg_image.getwidth" + overlayBitmap.getWidth() + " bg_image " + overlayBitmap.getHeight());
                        // The background is fitted into the measured root box, and the root is
                        // then sized to the fitted bitmap, so no empty margin remains around it.
                        overlayBitmap=resizeImageToNewSize(overlayBitmap,rootWidth,rootHeight);
                        bgImageView.setImageBitmap(overlayBitmap);
                        Category_grid_layout.setVisibility(View.INVISIBLE);
                        header_layout.setVisibility(View.VISIBLE);
                        root_Relative.getLayoutParams().width=overlayBitmap.getWidth();
                        root_Relative.getLayoutParams().height=overlayBitmap.getHeight();
                    }

                    ResetColour(view,false);
                    isStickerCategoryOpen =false;
                    isBackgroundCategoryOpen =false;
                    // Thumbnails are dropped after a pick; reopening a panel reloads them through
                    // CheckCatDownloadorNot.
                    thumbnailBitmaps.clear();
                }else {
                    Download_Layout_Related();
                }
            }
        });

        // Publishes this activity through the static MyApplicationClass.img_effect field.
        MyApplicationClass.img_effect= this;

        dialogWindow = new DialogView_Window(this);

        mViews1 = new ArrayList<View>();
        mViews = new ArrayList<View>();
        itemSize=rootWidth/6;
        maxStickerIndex=52;

        defaultCategory="sticker";
        defaultNamePrefix="sticker_";
        // Fills numberList with startIndex to maxStickerIndex inclusive, that is 1 to 52, giving
        // 52 entries.
        for (int i=startIndex;i<=maxStickerIndex;i++){
            numberList.add(i);
            System.out.println("!!!!!!!!!! size "+numberList.size()+" no "+i);
        }

        textscrollview = findViewById(R.id.textscrollview);
        textcolor = findViewById(R.id.text_color);
        textalign = findViewById(R.id.text_format);
        textfont = findViewById(R.id.text_font);
        textsize = findViewById(R.id.text_size);
        text_shadow = findViewById(R.id.text_shadow);
        textcolor_text = findViewById(R.id.text_color_text);
        textalign_text = findViewById(R.id.text_format_text);
        textfont_text = findViewById(R.id.text_font_text);
        textsize_text = findViewById(R.id.text_size_text);
        text_shadow_text = findViewById(R.id.text_shadow_text);
        textscrollview.setVisibility(View.INVISIBLE);
        // Each tap builds a new TextDailog; the transparent window background lets the custom
        // layout's own shape show.
        AddTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textdailog = new TextDailog(BgEraser.this);
                textdailog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                textdailog.setCanceledOnTouchOutside(true);
                textdailog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputBitmap!=null){
            inputBitmap.recycle();
            inputBitmap=null;
        }
        if (sourceBitmap!=null){
            sourceBitmap.recycle();
            sourceBitmap=null;
        }
        if (thumbBitmap!=null){
            thumbBitmap.recycle();
            thumbBitmap=null;
        }
        if (cachedBitmap!=null){
            cachedBitmap.recycle();
            cachedBitmap=null;
        }
        if (overlayBitmap!=null){
            overlayBitmap.recycle();
            overlayBitmap=null;
        }
        thumbnailBitmaps.clear();
        imageUrls.clear();
        imageNames.clear();
        ((RelativeLayout)findViewById(R.id.bgeraser_layout)).removeAllViewsInLayout();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean onTouch(View view, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        float translateX = mImageWidth * mScaleFactor / 2;
        float translateY = mImageHeight * mScaleFactor / 2;

        // Rebuilt from identity on every event, so steps never accumulate in the matrix; all
        // gesture state lives in the fields.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, translateX, translateY);
        mMatrix.postTranslate(mFocusX - translateX, mFocusY - translateY);

        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(mMatrix);
        // Alpha is reapplied on every touch, so the fade setting stays in force.
        imageView.setAlpha(mAlpha);
        if (selectedLayout != null) {
            selectedLayout.setBackgroundResource(R.color.button_default);
        }
        return true;
    }

    /**
     * Sets up gesture handling once the root size is known. It centres the focus in the root,
     * applies the initial scale and centring translation to eraseImageView's matrix, registers
     * this activity as the touch listener and creates the four detectors. onTouch uses the
     * detectors, so it relies on this method having run. Both run on the main thread, so no touch
     * can arrive between the two steps.
     */
    public void RotatePanZoomHair(int rootWidth, int rootHeight) {
        mFocusX= rootWidth/2f;
        mFocusY= rootHeight/2f;

        System.out.println(" mFocusX : ++++ "+mFocusX+" mFocusY : ++++ "+mFocusY);
        eraseImageView.setOnTouchListener(this);
        final float mImageScaledWidth = mImageWidth * mScaleFactor;
        final float mImageScaledHeight = mImageHeight * mScaleFactor;

        float translateX = (mImageScaledWidth / 2);

        float translateY = (mImageScaledHeight / 2);

        // The scale is posted onto whatever mMatrix already holds, which on the first call is
        // identity.
        mMatrix.postScale(mScaleFactor,mScaleFactor);
        // Only at or below 0.1 is the factor reset to 0.2 and a second scale posted; with the
        // starting 0.6 this branch is skipped.
        if (mScaleFactor<=minScaleFactor){
            mScaleFactor=0.2f;
            mMatrix.postScale(mScaleFactor,mScaleFactor);
        }
        // Example: a 1080x1350 image at 0.6 is 648x810, and with focus (540, 800) the translation
        // is (216, 395), placing its centre at the focus.
        mMatrix.postTranslate(mFocusX - translateX,mFocusY  - translateY);

        eraseImageView.setImageMatrix(mMatrix);

        System.out.println("MFocus x:"+mFocusX+"MFocus y:"+mFocusY+"Nex x"+(mFocusX - translateX)+"New Y:"+(mFocusY  - translateY));

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(),new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(),new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(),new ShoveListener());
    }
    /**
     * Pan handling: each focus delta is added to the focus point, which is then clamped into the
     * root, so the image centre can reach the edges but not leave the canvas. Example: with
     * rootWidth 1080, a focus of 1070 moved by +30 becomes 1080.
     */
    private  class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            // keep the focus point inside the root layout
            if (mFocusX<=0){
                mFocusX=0;
            }else if (mFocusX> rootWidth){
                mFocusX=rootWidth;
            }
            if (mFocusY<=0){
                mFocusY=0;
            }else if (mFocusY> rootHeight){
                mFocusY=rootHeight;
            }

            return true;
        }
    }

    /**
     * Subtracts each step's rotation delta from the running angle; the sign sets how the
     * detector's delta maps onto Matrix.postRotate's direction.
     */
    private  class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Consumes shove gestures without changing any state.
     */
    private  class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener{
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Multiplies the running scale by each step's factor, so a pinch of 1.1 followed by 0.9 leaves
     * 0.99 of the start; no bound is applied here.
     */
    private  class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            return true;
        }
    }
    /**
     * Scans every pixel with getPixel for the bounding box of pixels whose alpha is above zero,
     * and returns that region as a new bitmap, or null when every pixel is transparent. Example:
     * in a 100x100 bitmap with visible pixels only at (10,20) and (30,40), the result is 21x21
     * taken from (10,20). The cost is width x height calls on the calling thread.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // Alpha is the top byte of the ARGB int.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        // minX starts at the width and maxX at -1, so maxX reaches minX only after at least one
        // visible pixel was found.
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    /**
     * Dialog for building a text sticker. The user types into ET_text and confirms with ed_done,
     * which copies the text into TV_Text. TV_Text is then styled with font, size, colours,
     * gradient, texture and emboss, and dailog_close renders the FLText frame to a cropped bitmap
     * that becomes a StickerView on root_Relative. Its views are stored in fields of the enclosing
     * activity.
     */
    public class TextDailog extends Dialog implements android.view.View.OnClickListener {

        public TextDailog(Activity activity) {
            super(activity);
            this.activity = activity;
        }
        public Activity activity;

        @SuppressLint("ResourceType")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Enables loading vector drawables from resources for the dialog's layout.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            setContentView(R.layout.custom_dailog);
            ET_text = findViewById(R.id.ET_text);
            ll_Editlayer = findViewById(R.id.ll_Editlayer);
            ed_done = findViewById(R.id.ed_done);
            ed_done.setOnClickListener(this);
            TV_Text = findViewById(R.id.TV_Text);
            dailog_close = findViewById(R.id.dailog_close);
            colorpic = findViewById(R.id.colorpic);
            text_back_color = findViewById(R.id.text_back_color);

            dailog_close.setOnClickListener(this);
            colorpic.setOnClickListener(this);
            text_back_color.setOnClickListener(this);
            edittxt = findViewById(R.id.edittxt);
            edittxt.setOnClickListener(this);
            btn = findViewById(R.id.btn);
            mRG = findViewById(R.id.rg);
            FLText = findViewById(R.id.FLText);
            setdata = findViewById(R.id.setdata);
            imageView1 = findViewById(R.id.imageView1);
            opacity = findViewById(R.id.opacity);
            hlvTexture = findViewById(R.id.hlvTexture);
            dailog_close.setVisibility(View.VISIBLE);
            // Lists the files of the "textture" asset folder as paths; a tap on position 0 clears
            // any shader instead of applying that file.
            listTexture("textture");
            textureAdapter = new TextureAdapter(textureList, BgEraser.this);
            hlvTexture.setAdapter(textureAdapter);
            hlvTexture.setVisibility(View.VISIBLE);
            hlvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        TV_Text.getPaint().setShader(null);
                        TV_Text.setText(TV_Text.getText().toString());
                    } else {
                        AssetManager assetManager = getAssets();
                        try {
                            // The asset path comes from textureList. A failure to open it is only
                            // logged, and the text keeps its current shader.
                            Bitmap bitmap = BitmapFactory.decodeStream(assetManager.open(textureList.get(position)));
                            innerTexture(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // The spinner's adapter and the selection handler below use the same order of FontFace
            // methods, so position n means the same typeface in both; adding a font needs both
            // lists changed.
            setFontListForGrid();
            spinnerFont = findViewById(R.id.spinnerFont);

            adapterFont = new FontList_Adapter(activity, fontList, "Font");
            spinnerFont.setAdapter(adapterFont);
            spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if (position == 0) {
                        TV_Text.setTypeface(FontFace.f3(activity));
                    } else if (position == 1) {
                        TV_Text.setTypeface(FontFace.f4(activity));
                    } else if (position == 2) {
                        TV_Text.setTypeface(FontFace.f5(activity));
                    } else if (position == 3) {
                        TV_Text.setTypeface(FontFace.f6(activity));
                    } else if (position == 4) {
                        TV_Text.setTypeface(FontFace.f16(activity));
                    } else if (position == 5) {
                        TV_Text.setTypeface(FontFace.f18(activity));
                    } else if (position == 6) {
                        TV_Text.setTypeface(FontFace.f19(activity));
                    } else if (position == 7) {
                        TV_Text.setTypeface(FontFace.f20(activity));
                    } else if (position == 8) {
                        TV_Text.setTypeface(FontFace.f24(activity));
                    } else if (position == 9) {
                        TV_Text.setTypeface(FontFace.f26(activity));
                    } else if (position == 10) {
                        TV_Text.setTypeface(FontFace.f28(activity));
                    } else if (position == 11) {
                        TV_Text.setTypeface(FontFace.f29(activity));
                    } else if (position == 12) {
                        TV_Text.setTypeface(FontFace.f30(activity));
                    } else if (position == 13) {
                        TV_Text.setTypeface(FontFace.f31(activity));
                    } else if (position == 14) {
                        TV_Text.setTypeface(FontFace.f32(activity));
                    } else if (position == 15) {
                        TV_Text.setTypeface(FontFace.f33(activity));
                    } else if (position == 16) {
                        TV_Text.setTypeface(FontFace.f34(activity));
                    } else if (position == 17) {
                        TV_Text.setTypeface(FontFace.f35(activity));
                    } else if (position == 18) {
                        TV_Text.setTypeface(FontFace.f36(activity));
                    } else if (position == 19) {
                        TV_Text.setTypeface(FontFace.f37(activity));
                    } else if (position == 20) {
                        TV_Text.setTypeface(FontFace.f38(activity));
                    } else if (position == 21) {
                        TV_Text.setTypeface(FontFace.f39(activity));
                    } else if (position == 22) {
                        TV_Text.setTypeface(FontFace.f40(activity));
                    } else if (position == 23) {
                        TV_Text.setTypeface(FontFace.f41(activity));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            etData = TV_Text.getText().toString();
            size = findViewById(R.id.size);
            // Size range 0 to 70 starting at 30, applied in scaled pixels by setTextSize; progress
            // 0 gives a size of 0.
            size.setMax(70);
            size.setProgress(30);
            size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = (progress);
                    TV_Text.setTextSize(textSize);
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gradient is sized to TV_Text's current width and height, so it spans the
                    // text view as laid out when the button is pressed.
                    mWidth = TV_Text.getWidth();
                    mHeight = TV_Text.getHeight();
                    Point point = new Point(mWidth, mHeight);
                    mGradientManager = new GradientManager(activity, point);

                    // nextInt(3) gives 0, 1 or 2, picking a linear, radial or sweep gradient with
                    // equal chance.
                    final int RANDOM = mRandom.nextInt(3);
                    if (RANDOM == 0) {
                        shader = mGradientManager.getRandomLinearGradient();
                        TV_Text.setText( str);
                    } else if (RANDOM == 1) {
                        shader = mGradientManager.getRandomRadialGradient();
                        TV_Text.setText(str);
                    } else {
                        shader = mGradientManager.getRandomSweepGradient();
                        TV_Text.setText(str);
                    }
                    // The text view is switched to a software layer before the shader is installed
                    // on its paint.
                    TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    TV_Text.getPaint().setShader(shader);
                }
            });

            // Normal removes any mask filter. Emboss and deboss install EmbossMaskFilter with
            // different light directions (the float array), the same ambient value 0.8 and blur
            // radius 7, and specular values 8 and 13.
            mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_normal) {
                        TV_Text.getPaint().setMaskFilter(null);

                    } else if (checkedId == R.id.rb_emboss) {
                        EmbossMaskFilter newFilter = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8.0f, 7.0f);
                        TV_Text.getPaint().setMaskFilter(newFilter);
                    } else if (checkedId == R.id.rb_deboss) {
                        EmbossMaskFilter newFilter = new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13.0f, 7.0f);
                        TV_Text.getPaint().setMaskFilter(newFilter);

                    }
                }
            });

            // imageView1 closes the dialog without adding a sticker.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextDailog.this.dismiss();
                }
            });
        }
        /**
         * Builds textureList as "path/filename" for each asset in the folder; an unreadable folder
         * leaves the list empty.
         */
        private void listTexture(String path) {
            textureList = new ArrayList<>();
            textureList.clear();
            AssetManager assetManager = getResources().getAssets();
            try {
                String[] textures = assetManager.list(path);
                if (textures != null) {
                    int lent = textures.length;
                    for (int i = 0; i < lent; i++) {
                        String filename = textures[i];
                        textureList.add(path + "/" + filename);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Fills the glyphs with the bitmap tiled in both directions. The new shader replaces any
         * gradient shader and takes over from the paint colour when the text is drawn.
         */
        private void innerTexture(Bitmap bitmap) {
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TV_Text.getPaint().setShader(shader);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ed_done:
                    // Empty input only shows an error and keeps the editor open.
                    if (ET_text.getText().toString().isEmpty()) {
                        ET_text.setError("Please Enter Text");
                    } else {
                        // The keyboard is hidden and the editor swapped for the styling controls
                        // before the text is copied across.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_done.getWindowToken(), 0);
                        ll_Editlayer.setVisibility(View.GONE);
                        dailog_close.setVisibility(View.VISIBLE);
                        imageView1.setVisibility(View.GONE);
                        setdata.setVisibility(View.VISIBLE);
                        getDataText();
                    }
                    break;
                case R.id.edittxt:
                    // Returns to the editor and hides the finish button, so a sticker cannot be
                    // made while editing.
                    ll_Editlayer.setVisibility(View.VISIBLE);
                    dailog_close.setVisibility(View.GONE);

                    setdata.setVisibility(View.GONE);
                    break;
                case R.id.dailog_close:
                    // Renders the text frame, crops its transparent margins and adds the result as
                    // a sticker before closing.
                    finalBitmapText = getbitmap(FLText);
                    addStickerView1(finalBitmapText);
                    dismiss();
                    break;
                case R.id.text_back_color:
                    // Colour pickers open only once TV_Text has text.
                    if (TV_Text.getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        colordailog1();
                    }
                    break;
                case R.id.colorpic:
                    if (TV_Text.getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        colordailog();
                    }
                    break;
            }
        }

        /**
         * Stores the entered text in str, which the gradient button reuses, shows it in TV_Text
         * and empties the editor.
         */
        private void getDataText() {
            str = ET_text.getText().toString();
            TV_Text.setText(ET_text.getText().toString());
            ET_text.getText().clear();
        }

        /**
         * Colour picker for the text background. On ok the mask filter and shader are cleared, and
         * the colour is set as TV_Text's background.
         */
        private void colordailog1() {

            ColorPickerDialogBuilder
                    .with(BgEraser.this)
                    .initialColor(currentBackgroundColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            TV_Text.getPaint().setMaskFilter(null);
                            TV_Text.getPaint().setShader(null);
                            TV_Text.setBackgroundColor(selectedColor);
                            StringBuilder sb = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (sb == null) {
                                            sb = new StringBuilder("Color List:");
                                        }
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Colour picker for the glyph colour, starting from currentBackgroundColor.
         */
        private void colordailog() {
            ColorPickerDialogBuilder
                    .with(BgEraser.this)
                    .initialColor(currentBackgroundColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Clearing the shader is needed because, while one is set, it decides
                            // the glyph colour instead of the colour set below.
                            TV_Text.getPaint().setMaskFilter(null);
                            TV_Text.getPaint().setShader(null);
                            TV_Text.setTextColor(selectedColor);
                            StringBuilder sb = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (sb == null) {
                                            sb = new StringBuilder("Color List:");
                                        }
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Draws view into a new ARGB_8888 bitmap of its current size and crops transparent
         * margins. The view must already be laid out with a non-zero size, because createBitmap
         * rejects zero dimensions.
         */
        private Bitmap getbitmap(View view) {
            Bitmap screenshot = null;
            screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            view.draw(canvas);
            return CropBitmapTransparency(screenshot);
        }

        /**
         * Builds fontList in the same order as the spinner handler's positions 0 to 23.
         */
        private void setFontListForGrid() {
            fontList = new ArrayList<Typeface>();
            fontList.add(FontFace.f3(getApplicationContext()));
            fontList.add(FontFace.f4(getApplicationContext()));
            fontList.add(FontFace.f5(getApplicationContext()));
            fontList.add(FontFace.f6(getApplicationContext()));
            fontList.add(FontFace.f16(getApplicationContext()));
            fontList.add(FontFace.f18(getApplicationContext()));
            fontList.add(FontFace.f19(getApplicationContext()));
            fontList.add(FontFace.f20(getApplicationContext()));
            fontList.add(FontFace.f24(getApplicationContext()));
            fontList.add(FontFace.f26(getApplicationContext()));
            fontList.add(FontFace.f28(getApplicationContext()));
            fontList.add(FontFace.f29(getApplicationContext()));
            fontList.add(FontFace.f30(getApplicationContext()));
            fontList.add(FontFace.f31(getApplicationContext()));
            fontList.add(FontFace.f32(getApplicationContext()));
            fontList.add(FontFace.f33(getApplicationContext()));
            fontList.add(FontFace.f34(getApplicationContext()));
            fontList.add(FontFace.f35(getApplicationContext()));
            fontList.add(FontFace.f36(getApplicationContext()));
            fontList.add(FontFace.f37(getApplicationContext()));
            fontList.add(FontFace.f38(getApplicationContext()));
            fontList.add(FontFace.f39(getApplicationContext()));
            fontList.add(FontFace.f40(getApplicationContext()));
            fontList.add(FontFace.f41(getApplicationContext()));

        }

    }

    /**
     * Wraps bitmap in a new StickerView that fills root_Relative, tracks it in mViews and makes it
     * the sticker in edit mode. Delete removes it from both the list and the layout. Edit moves
     * the edit state to the tapped sticker. Top moves it to the end of mViews and does nothing
     * when it is already last.
     */
    private void addStickerView1(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(BgEraser.this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                root_Relative.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is non-null here because adding any sticker sets it through
                // setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // Removing and re-adding at the current size moves the sticker to the last index.
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Stickers are children of root_Relative, so getScreenShot captures them.
        root_Relative.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);


    }

    /**
     * Keeps at most one sticker in edit mode: the previous one leaves edit mode before the new one
     * enters it.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Alpha for the erase image: 255 by default, then 125 to 252 from the fade bar. onTouch
     * reapplies it on every touch.
     */
    private int mAlpha=255;

    /**
     * Sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerView mCurrentView;
    private TextDailog textdailog;
    /**
     * Stickers currently on root_Relative, in the order onTop maintains.
     */
    private ArrayList<View> mViews;
    private ArrayList<View> mViews1;
    private DialogView_Window dialogWindow;

    LinearLayout ll_Editlayer;
    TextView ed_done, dailog_close;
    ImageView colorpic, edittxt, btn, text_back_color, imageView1;
    public String etData;
    /**
     * Last text confirmed with ed_done; the gradient button sets it back into TV_Text.
     */
    public String str;
    public Bitmap finalBitmapText;
    RadioGroup mRG;
    private SeekBar opacity;
    private SeekBar size;
    LinearLayout setdata;
    HorizontalListView hlvTexture;
    private ArrayList<String> textureList;
    private TextureAdapter textureAdapter;
    private FontList_Adapter adapterFont;
    ArrayList<Typeface> fontList;

    private int width;
    private int hight;

    private int mWidth, mHeight;

    int startIndex=1;
    ArrayList<Integer> numberList=new ArrayList<>();
    private Shader shader;
    private Random mRandom = new Random();
    private GradientManager mGradientManager;

    /**
     * Initial colour for every picker on this screen. It is opaque white and the shown code never
     * changes it, so each picker opens on white.
     */
    private int currentBackgroundColor=0xffffffff;

    /**
     * Callback whose removeBorder takes the active sticker out of edit mode; the done button calls
     * it before capture.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };

}
