/*
 * Runs a photo editing screen: a photo passed in by Uri is shown full width, and an overlay image
 * from a category ("sixpacks", "eightpacks", "chest" or "tattoo") is layered on top, where it can
 * be dragged, pinched, rotated, tinted, faded and mirrored. Each category offers four built-in
 * drawables plus images listed in a server JSON: GetImgaes fetches the list, DownloadImage stores
 * full images through DBHelper and thumbnails through DB_for_Small_Images, and a SharedPreferences
 * file named after the category marks it as downloaded. After that, ImagesConvertArrayToBitmap
 * fills the grid from the database. Touches on the overlay go through four gesture detectors into
 * shared fields (focus, scale, rotation, alpha), which are turned into one image matrix. The
 * composite is captured from the view, written as a PNG, and its Uri is returned to the caller;
 * BlendMish can edit the photo in between and hand back a new Uri.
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
import android.support.annotation.Nullable;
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

/**
 * The activity is its own touch listener for the overlay view; onTouch relies on the detectors
 * that RotatePanZoomHair creates, and that method is also where the listener is attached, so
 * touches never reach onTouch before the detectors exist.
 */
public class MakeOver extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Grid adapter over smallBitmaps, used once a category is marked downloaded. Positions 0 to 3
     * hold thumbnails of the built-in drawables and positions 4 and up hold downloaded ones, which
     * is the same split the grid click handler uses to find the full-size image.
     */
    public class Imageshower extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public Imageshower(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows smallBitmaps directly, so the list must not change while this
            // adapter is attached; callers set the grid adapter to null before clearing or
            // refilling it.
            return smallBitmaps.size();
        }

        @Override
        public Object getItem(int pos) {
            // The position itself is returned; the click handler works from positions and never
            // reads items.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("WrongConstant")
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled view is reused as is; its child views are looked up again on every call
            // because the Holder is never stored on the view.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist2, null);
            }
            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.imageView = convertView.findViewById(R.id.imageView1);
            // Each cell is forced to thumbWidth by thumbHeight, a square a quarter of the screen
            // width wide, whatever the bitmap's aspect ratio.
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;
            // The stored thumbnail is fitted into the cell again on every bind, keeping its aspect
            // ratio; a 270 by 202 thumbnail in a 270 by 270 cell keeps its size, because its width
            // already matches.
            holder.imageView.setImageBitmap(resizeImageToNewSize(smallBitmaps.get(position), thumbWidth, thumbHeight));
            System.out.println("Image set to pos : " + position);
            return convertView;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }

    }//imageshower

    /**
     * Grid adapter over imageUrls, shown while a category is not yet downloaded; every cell loads
     * its remote image through Picasso, and the count is whatever GetImgaes put into imageUrls.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return imageUrls.size();
        }

        public Object getItem(int pos) {
            return pos;
        }

        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("WrongConstant")
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist2, null);
            }
            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.imageView = convertView.findViewById(R.id.imageView1);
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;
            // Picasso scales each remote image to the exact cell size and crops the centre, unlike
            // the fit-inside resize that Imageshower uses for stored thumbnails.
            Picasso.with(context).load(imageUrls.get(position)).resize(thumbWidth, thumbHeight).centerCrop().into(holder.imageView);
            return convertView;
        }

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }

    }//imageAdapter

    /**
     * Downloads a whole category into the two databases while updating the number progress bar
     * once per URL. A new instance is needed for each run, because an AsyncTask executes only
     * once; Download_Layout_Related creates one on every press.
     */
    public class DownloadImage extends AsyncTask<Void, Integer, Void> {

        protected Void doInBackground(Void... p1) {
            try {
                // The four built-in drawables catName_1 to catName_4 are stored first as small
                // images named catName0 to catName3, so downloaded thumbnails always start at
                // index 4; for "chest", chest_1 becomes chest0 and chest_4 becomes chest3.
                for (int i = 1; i < 5; i++) {
                    System.out.println("############## db saving image of Drawable cat_name+\"_\"+i " + catName + "_" + i);
                    Resources res = getResources();
                    Drawable drawable = res.getDrawable(res.getIdentifier(catName + "_" + i, "drawable", getPackageName()));
                    smallBitmap = ((BitmapDrawable) drawable).getBitmap();
                    smallBitmap = resizeImageToNewSize(smallBitmap, thumbWidth, thumbHeight);
                    byte[] data = convertToBytes(smallBitmap);
                    // saveImageInDB_SmallImages skips names that are already present, so running
                    // the download again does not add duplicate thumbnails.
                    saveImageInDB_SmallImages(data, catName + (i - 1), catName);
                    System.out.println("############## db saving image of Drawable  cat_name+i " + catName + i);
                }
            } catch (Exception e) {
                return null;
            }

            // For URL i, the full image goes into dbHelper as catName+i and its thumbnail into the
            // small database as catName+(i+4); for "tattoo" and i = 2, that is "tattoo2" and
            // "tattoo6".
            for (int i = 0; i < imageUrls.size(); i++) {
                // Cancellation is only checked between images, so an image that is already
                // downloading is finished and stored first.
                if (isCancelled())
                    break;
                URL url = null;
                try {
                    url = new URL(imageUrls.get(i));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            hide_buttons.setVisibility(View.GONE);
                        }
                    });
                    return null;
                }
                byte[] data = downloadUrl(url);
                // A failed download ends the loop; images stored so far stay in place until the
                // mismatch branch of onPostExecute deletes the category from both databases.
                if (data == null)
                    return null;
                // The result is not checked: a name that already exists counts as present in the
                // final count, just like a fresh insert.
                saveImageToDb(data, catName + i, catName);
                System.out.println("############## db saving image of " + imageUrls.get(i));
                System.out.println("############## db catname i " + catName + i);

                // The full bytes are decoded only to build the thumbnail; the thumbnail is fitted
                // into the cell size and re-encoded as WEBP by convertToBytes.
                smallBitmap = convertToBitmap(data);

                System.out.println("############## BB resizedImage.getWidth() " + smallBitmap.getWidth() + " resizedImage.getHeight " + smallBitmap.getHeight());

                smallBitmap = resizeImageToNewSize(smallBitmap, thumbWidth, thumbHeight);

                System.out.println("############## AA resizedImage.getWidth() " + smallBitmap.getWidth() + " resizedImage.getHeight " + smallBitmap.getHeight());

                byte[] smallData = convertToBytes(smallBitmap);
                saveImageInDB_SmallImages(smallData, catName + (i + 4), catName);

                System.out.println("############## db saving image of DATABASE  cat_name+i " + catName + (i + 4));

                // Publishing i + 1 makes the bar reach its maximum, which onPreExecute set to
                // imageUrls.size(), exactly when the last image is stored; with 10 URLs the last
                // call publishes 10.
                publishProgress(i + 1);
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Here catNames holds dbHelper's names for the category's full images, and success
            // requires one per URL; 10 URLs with only 9 stored names takes the failure branch.
            catNames = dbHelper.getcatnames(catName);
            if (imageUrls.size() == catNames.size()) {
                // Writing the preferences file named after the category is what later makes
                // GetSharepreference return catName, which marks the category as downloaded.
                ShredPreferenceFirstTime(imageUrls.size());
                progressBar.setVisibility(View.GONE);
                category_ads_layout.setVisibility(View.VISIBLE);
                category_pack_name.setText("Download successfully ");
                hide_buttons.setVisibility(View.GONE);
                dbHelper.open();
                dbHelper.insertString(catName);
                dbHelper.close();

                // Announces completion through LocalBroadcastManager, which delivers only inside
                // this process and only to receivers registered for the "DownloadCompleted"
                // action.
                Intent intent = new Intent("DownloadCompleted");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(MakeOver.this).sendBroadcast(intent);

                // catName is read when the runnable fires 400 ms later, so if the user has
                // switched categories meanwhile, the grid is reloaded only when that other
                // category is also downloaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (catName.equals(GetSharepreference(catName))) {
                            if (smallBitmaps != null) {
                                smallBitmaps.clear();
                            }
                            // The adapter is removed before ImagesConvertArrayToBitmap refills
                            // smallBitmaps, so the grid never reads the list while it is being
                            // filled; that task attaches Imageshower again when it ends.
                            gridView.setAdapter(null);
                            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            inbuiltImages.setVisibility(View.GONE);
                            convertTask = new ImagesConvertArrayToBitmap();
                            convertTask.execute(catName);
                            category_download_now.setVisibility(View.GONE);
                        }
                    }
                }, 400);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                hide_buttons.setVisibility(View.GONE);
                dbHelper.open();
                // Partly stored rows are removed from both databases and the preferences are never
                // written, so the category stays not downloaded and the next attempt starts from
                // empty tables.
                dbHelper.DeleteSubTable(catName);
                dbHelper.close();
                smallImagesDb.Open();
                smallImagesDb.DeleteSubTableSmall(catName);
                smallImagesDb.Close();
                Toast.makeText(MakeOver.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * progress[0] is the number of images stored so far, as published from doInBackground.
         */
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @SuppressLint("WrongConstant")
        protected void onCancelled(Void result) {
            System.out.println("########################## Async Task Canceled");
            progressBar.setVisibility(View.INVISIBLE);
            hide_buttons.setVisibility(View.GONE);
            super.onCancelled(result);
        }

        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(imageUrls.size());
            hide_buttons.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPreExecute();
        }

    }//DownloadImage

    /**
     * Loads every stored thumbnail of the current category into smallBitmaps in the background,
     * then attaches Imageshower. The String argument is not read; the task uses the catName field,
     * so catName must not change while it runs.
     */
    public class ImagesConvertArrayToBitmap extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... catname) {

            // The count comes from the small-image database and includes the four built-in
            // entries; 10 downloaded images give 14 names, and catName0 to catName13 are loaded.
            for (int i = 0; i < catNames.size(); i++) {
                if (isCancelled())
                    break;

                // The order of smallBitmaps follows the name suffix, which is the index the grid
                // click handler turns back into a drawable or database name.
                smallBitmaps.add(convertToBitmap(smallImagesDb.RetrieveSmartySmallImagesFromDB(catName + i)));
                System.out.println("Image coverted befor display : " + catName + i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The adapter is attached only after the list is complete, so getCount sees the final
            // size.
            gridView.setAdapter(download_after_show_adapter);
            super.onPostExecute(s);

        }

        @Override
        protected void onPreExecute() {

            // The count is taken on the UI thread before the loop starts; here catNames holds
            // names from the small-image database, not from dbHelper as in DownloadImage.
            catNames = smallImagesDb.GetCatNames(catName);
            System.out.println("########## Small Asyn " + catNames.size());

            super.onPreExecute();
        }
    }

    /**
     * Fetches the server list of image URLs for the current catName into imageUrls, then shows
     * them through the Picasso-backed ImageAdapter.
     */
    private class GetImgaes extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response

            String jsonStr = sh.makeServiceCall(serverJsonUrl);

            // When no JSON body arrives, the null is logged below and imageUrls stays empty, so
            // the grid shows nothing.
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = null;
                    try {
                        // The expected shape is an object keyed by category, for example {"chest":
                        // [{"image_url": "..."}]}; a parse error leaves jsonObject null, and the
                        // NullPointerException that follows is caught by the outer catch and
                        // logged.
                        jsonObject = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Getting JSON Array node
                    JSONArray imagejsonarray = null;
                    try {
                        // A category key missing from the JSON leaves imagejsonarray null; the
                        // call to length() then throws and ends parsing with an empty list.
                        imagejsonarray = jsonObject.getJSONArray(catName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < imagejsonarray.length(); i++) {

                        try {
                            // An entry without "image_url" is skipped, so imageUrls can be shorter
                            // than the JSON array, and DownloadImage compares its stored count
                            // against this shorter list.
                            imageUrls.add(imagejsonarray.getJSONObject(i).getString("image_url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        System.out.println("##### Xmas Url" + imageUrls.get(imageUrls.size() - 1));
                        System.out.println("##### Xmas Url" + imageUrls.size());
                    }
                    // urlCount is a snapshot of the list size after parsing; nothing in this
                    // activity reads it.
                    urlCount = imageUrls.size();
                    System.out.println("##### Xmas  out of bound Url" + urlCount);
                } catch (Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Attaching the adapter after parsing lets getCount see the filled list; with an empty
            // list the grid stays blank.
            gridView.setAdapter(server_images_adapter);
        }

        @Override
        protected void onPreExecute() {

            System.out.println("##### b Xmas Url size" + imageUrls.size());
            // The list is cleared on the UI thread before the background fill, so URLs from a
            // previously chosen category never mix with the new ones.
            imageUrls.clear();
            System.out.println("##### a Xmas Url size" + imageUrls.size());

            super.onPreExecute();
        }
    }

    /**
     * Each rotation step is subtracted from mRotationDegrees; onTouch then rebuilds the matrix
     * from the running total.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Shove gestures are consumed but never change any state, so they neither move nor tilt the
     * overlay.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Adds the finger focus movement to the overlay centre (mFocusX, mFocusY) that onTouch
     * translates to.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            // keep the focus point inside the photo
            if (mFocusX <= 0) {
                mFocusX = 0;
            } else if (mFocusY <= 0) {
                mFocusY = 0;
            } else if (mFocusX > original_image.getWidth()) {
                mFocusX = original_image.getWidth();
            } else if (mFocusY > original_image.getHeight()) {
                mFocusY = original_image.getHeight();
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale compounds across events with no bounds here; starting from 0.4, two steps
            // of 1.1 give 0.4 × 1.21 = 0.484.
            mScaleFactor *= detector.getScaleFactor();
            return true;
        }
    }



    /**
     * The static field holds the name of the preferences file last used; GetSharepreference and
     * ShredPreferenceFirstTime overwrite it, and it is shared by every instance.
     */
    public static String MY_PREFERENCES;

    /**
     * Name of the preferences file where the exit confirmation writes its flag.
     */
    public static String preferenceName = "OnBackPressed";

    /**
     * Request code for BlendMish; onActivityResult only reloads the photo for this code together
     * with RESULT_OK.
     */
    private static final int BLENDMISH_URI = 61;
    RelativeLayout rootLayout, Header_buttons_layout;
    RelativeLayout Category_layout;
    LinearLayout bottom_buttons, bottom_sub_buttons;
    HorizontalScrollView hair_color_scroll;
    GridView gridView;
    /**
     * original_image is the photo as fitted to the screen, frame_image the overlay just picked,
     * original_frameImag its unmirrored copy used by flip, and screenShot_image the last composite
     * made by done_style.
     */
    Bitmap original_image, original_frameImag, screenShot_image, frame_image, cacheBitmap;


    ProgressDialog progressDialog;
    /**
     * Index 0 is left empty so each button's index equals its tag, starting at 1.
     */
    ImageButton colourButtons[];
    Uri imageUri;
    int screenWidth, screenHeight;
    int viewWidth;
    int viewHeight;
    Bitmap smallBitmap;
    RelativeLayout colour_layout;

    /**
     * Both are screenWidth / 4, so grid cells and built-in thumbnail buttons are squares.
     */
    int thumbWidth, thumbHeight;

    ImageButton dont_click_buttons;
    DB_for_Small_Images smallImagesDb;
    float density;
    /**
     * The current category; it builds drawable names, database image names and the preferences
     * file name, so changing it while a task runs changes what that task reads.
     */
    String catName;
    private LinearLayout adView_2;
    DBHelper dbHelper;
    DownloadImage downloadTask;
    ImagesConvertArrayToBitmap convertTask;


    ImageButton hide_buttons;
    LinearLayout inbuiltImages;
    ImageButton first, second, third, fourth;
    RelativeLayout selectedCategoryLayout;
    Animation heart_pulse_animation;

    NumberProgressBar progressBar;
    ImageButton category_Image_button, category_dialog_cancel;
    TextView category_pack_name;
    ImageView category_banner_image;
    Button category_download_now;
    RelativeLayout category_ads_layout, download_and_ad_layout;


    public Imageshower download_after_show_adapter;
    ImageButton back,done;
    private int mImageHeight;
    private int mImageWidth;

    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;

    ImageButton pimple_eraser, six_pack, eight_pack, chest, tattoo, cancel;
     ImageButton done_style, flip, colour;

    SeekBar fade_seek;

    ImageView imageView, imageview_addStyles;
    /**
     * isFlipped true means the unmirrored overlay is shown; the four Selected flags record which
     * category button currently has its panel open and are toggled through ButtonCheckAction.
     */
    Boolean isFlipped = true, six_packSelected = false, eight_packSelected = false,
            chestSelected = false, tattooSelected = false;
    /**
     * The Handler is created with the activity, on the main thread, so every delayed runnable
     * posted to it runs on the UI thread.
     */
    Handler handler = new Handler();

    ImageButton selected_colour_button;
    ArrayList<String> colourCodes = new ArrayList<String>();

    private String TAG = HairStyles.class.getSimpleName();
    /**
     * Fills colourCodes with 43 six-digit hex strings without the leading '#', which callers add
     * before parsing. It is called once in onCreate, before ArrayColourButtons; a second call
     * would append duplicates. The position in the list is the button tag minus 1.
     */
    public void AddColorCodes() {
        String hexcode = null;
        for (int i = 0; i < 43; i++) {
            switch (i) {
                case 0:
                    hexcode = "FFDBAC";
                    break;
                case 1:
                    hexcode = "DBB399";
                    break;
                case 2:
                    hexcode = "F1C27D";
                    break;
                case 3:
                    hexcode = "E0AC69";
                    break;
                case 4:
                    hexcode = "E1AC88";
                    break;
                case 5:
                    hexcode = "FFDFC4";
                    break;
                case 6:
                    hexcode = "E5B08D";
                    break;
                case 7:
                    hexcode = "F0D5BE";
                    break;
                case 8:
                    hexcode = "FFC299";
                    break;
                case 9:
                    hexcode = "EECEB3";
                    break;
                case 10:
                    hexcode = "E1B899";
                    break;
                case 11:
                    hexcode = "FFD3B5";
                    break;
                case 12:
                    hexcode = "C1A692";
                    break;
                case 13:
                    hexcode = "DBCCC1";
                    break;
                case 14:
                    hexcode = "E5C298";
                    break;
                case 15:
                    hexcode = "FFDCB2";
                    break;
                case 16:
                    hexcode = "D7BFAE";
                    break;
                case 17:
                    hexcode = "EFD2BD";
                    break;
                case 18:
                    hexcode = "F4E1D4";
                    break;
                case 19:
                    hexcode = "E5B887";
                    break;
                case 20:
                    hexcode = "E7CEC9";
                    break;
                case 21:
                    hexcode = "F6E4DD";
                    break;
                case 22:
                    hexcode = "E7955A";
                    break;
                case 23:
                    hexcode = "F0DDD0";
                    break;
                case 24:
                    hexcode = "F0D0CA";
                    break;
                case 25:
                    hexcode = "E1BFBF";
                    break;
                case 26:
                    hexcode = "FCDDF2";
                    break;
                case 27:
                    hexcode = "FFE0BD";
                    break;
                case 28:
                    hexcode = "EAC086";
                    break;
                case 29:
                    hexcode = "E0AB8B";
                    break;
                case 30:
                    hexcode = "FFE39F";
                    break;
                case 31:
                    hexcode = "A3866A";
                    break;
                case 32:
                    hexcode = "efe0ce";
                    break;
                case 33:
                    hexcode = "FFE6DE";
                    break;
                case 34:
                    hexcode = "F0C8C9";
                    break;
                case 35:
                    hexcode = "FEB6B7";
                    break;
                case 36:
                    hexcode = "FCCABF";
                    break;
                case 37:
                    hexcode = "FAFAFA";
                    break;
                case 38:
                    hexcode = "F5F5F5";
                    break;
                case 39:
                    hexcode = "BDBDBD";
                    break;
                case 40:
                    hexcode = "E0E0E0";
                    break;
                case 41:
                    hexcode = "444444";
                    break;
                case 42:
                    hexcode = "212121";

                    break;
            }
            // Every i from 0 to 42 has a case, so hexcode is always set freshly before it is
            // added.
            colourCodes.add(hexcode);
        }
    }


    @SuppressLint("WrongConstant")
    public void ArrayColourButtons() {

        LinearLayout ll = new LinearLayout(MakeOver.this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Multiplying by density turns 50 dp into pixels; at density 3 each button is 150 px
        // square. The same LayoutParams object serves the row and every button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density));

        ll.setLayoutParams(layoutParams);

        int id_ = getResources().getIdentifier("white_circle", "drawable", getPackageName());


        // With 43 codes the array has 44 slots and buttons 1 to 43 are created, so tag i reads
        // colourCodes.get(i - 1).
        colourButtons = new ImageButton[colourCodes.size() + 1];
        for (int i = 1; i < colourCodes.size() + 1; i++) {
            colourButtons[i] = new ImageButton(getApplicationContext());
            colourButtons[i].setLayoutParams(layoutParams);
            colourButtons[i].setPadding(4, 4, 4, 4);
            colourButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colourButtons[i].setBackgroundColor(Color.TRANSPARENT);
            colourButtons[i].setTag(i);
            colourButtons[i].setId(i);
            colourButtons[i].setImageResource(id_);
            // MULTIPLY multiplies the drawable's pixels by the colour, tinting the circle in the
            // colour it stands for.
            colourButtons[i].setColorFilter(Color.parseColor("#" + colourCodes.get(i - 1)), PorterDuff.Mode.MULTIPLY);
            System.out.println("********************* id  " + id_);
            colourButtons[i].setOnClickListener(colourClickListener);
            ll.addView(colourButtons[i]);
        }
        hair_color_scroll.addView(ll);
    }


    /**
     * Moves the highlight to the tapped button and tints the overlay with its colour; tag 1
     * selects colourCodes.get(0).
     */
    View.OnClickListener colourClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ImageButton clickedBtn = (ImageButton) view;
            if (selected_colour_button != null) {
                selected_colour_button.setBackgroundResource(0);
            }
            selected_colour_button = clickedBtn;
            selected_colour_button.setBackgroundResource(R.drawable.bg_button_shape);
            int id = (Integer) clickedBtn.getTag();
            // The filter is set on the ImageView, not on the bitmap, so it shows on screen and is
            // included when getScreenShot draws the view.
            imageview_addStyles.setColorFilter(Color.parseColor("#" + colourCodes.get(id - 1)), PorterDuff.Mode.MULTIPLY);
        }
    };


    @SuppressLint("WrongConstant")
    public boolean ButtonCheckAction(boolean isselected, String cat_name, View v) {

        boolean boolean_check = true;
        if (isselected) {
            Category_layout.setVisibility(View.INVISIBLE);
            Header_buttons_layout.setVisibility(View.VISIBLE);
            ResetColour(v, false);
            boolean_check = false;
        } else {
            ResetColour(v, true);
            Category_layout.setVisibility(View.VISIBLE);
            catName = cat_name;
            CheckCatDownloadorNot(catName);
        }
        // Both branches show the dont_click_buttons view for 600 ms.
        Dont_click_buttons();
        return boolean_check;
    }


    @SuppressLint("WrongConstant")
    public void CheckCatDownloadorNot(String catname) {

        System.out.println("##### cat_name " + catName + " GetSharepreference " + GetSharepreference(catname));
        Header_buttons_layout.setVisibility(View.GONE);

        if (catName.equals(GetSharepreference(catname))) {
            if (smallBitmaps != null) {
                smallBitmaps.clear();
            }
            gridView.setAdapter(null);
            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));

            System.out.println("##### Downloded");
            convertTask = new ImagesConvertArrayToBitmap();
            convertTask.execute(catname);
            Category_layout.setVisibility(View.VISIBLE);
            inbuiltImages.setVisibility(View.VISIBLE);
            // The net result is that the built-in thumbnail row stays hidden; the stored grid
            // already contains those four images at positions 0 to 3.
            inbuiltImages.setVisibility(View.GONE);

        } else {

            // For a category that is not downloaded, the four built-in drawables are shown in
            // their own row above the grid, and the grid is filled from the server.
            setImageInbuiltImages(thumbWidth, thumbHeight);
            inbuiltImages.setVisibility(View.VISIBLE);

            gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));

            System.out.println("##### not Downloded");
            if (isConnectingToInternet()) {
                if (smallBitmaps != null) {
                    smallBitmaps.clear();
                }
                gridView.setAdapter(null);
                // Calling async task to get json
                new GetImgaes().execute();
            } else {
                gridView.setAdapter(null);
                // Offline, the grid stays empty and only the built-in row can be used.
                Toast.makeText(MakeOver.this, "Connect to internet to get more " + catName + " images ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hides the dont_click_buttons view again; Dont_click_buttons posts it with a delay.
     */
    Runnable dont_click_thread = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            dont_click_buttons.setVisibility(View.INVISIBLE);

        }
    };

    @SuppressLint("WrongConstant")
    public void Dont_click_buttons() {
        dont_click_buttons.setVisibility(View.VISIBLE);
        handler.postDelayed(dont_click_thread, 600);
    }

    private ImageAdapter server_images_adapter;
    int urlCount = 0;
    /**
     * URLs of the category that is not yet downloaded, filled by GetImgaes and read by
     * ImageAdapter and DownloadImage.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Thumbnails for Imageshower, in the same order as the stored names catName0, catName1 and so
     * on.
     */
    ArrayList<Bitmap> smallBitmaps = new ArrayList<Bitmap>();
    /**
     * Names reported by whichever database last filled it; DownloadImage compares dbHelper's names
     * with the URL count, and ImagesConvertArrayToBitmap uses the small database's names as its
     * loop count.
     */
    ArrayList<String> catNames = new ArrayList<String>();
    /**
     * The URL is built once, when the activity object is created, from the base that
     * HttpHandler.server() returns.
     */
    String serverJsonUrl = HttpHandler.server() + "/maneditor/maneditor_stickers2_temp.json";

    @SuppressLint("WrongConstant")
    public void Download_Layout_Related() {
        download_and_ad_layout.setVisibility(View.VISIBLE);
        category_banner_image.setVisibility(View.VISIBLE);
        category_download_now.setVisibility(View.VISIBLE);

        Resources res = getResources();
        // The drawables catName_1 and catName+"banner" must exist; getIdentifier returns 0 for a
        // missing name, and a 0 resource shows no image.
        category_Image_button.setImageResource(res.getIdentifier(catName + "_1", "drawable", getPackageName()));
        category_pack_name.setText("Download " + catName + " pack now ");
        category_banner_image.setImageResource(res.getIdentifier(catName + "banner", "drawable", getPackageName()));
        category_ads_layout.setVisibility(View.GONE);

        category_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download_and_ad_layout.setVisibility(View.INVISIBLE);
            }
        });

        heart_pulse_animation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        category_download_now.startAnimation(heart_pulse_animation);
        category_download_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // A task that is running or pending is cancelled before a new instance starts,
                    // and a finished one is simply replaced, since an AsyncTask instance cannot
                    // execute twice.
                    if (downloadTask == null) {
                        downloadTask = new DownloadImage();
                    } else if (downloadTask.getStatus() != AsyncTask.Status.RUNNING
                            && downloadTask.getStatus() != AsyncTask.Status.PENDING) {
                        downloadTask = new DownloadImage();
                    } else {
                        downloadTask.cancel(true);
                        downloadTask = new DownloadImage();
                    }
                    downloadTask.execute();
                    category_banner_image.setVisibility(View.GONE);
                    category_download_now.clearAnimation();
                    category_download_now.setVisibility(View.GONE);

                } else {
                    Toast.makeText(MakeOver.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the cat_name stored in the preferences file named pref_name, or null for a category
     * never downloaded; catName.equals(null) is false, which sends callers to the not-downloaded
     * path. cat_size is read only for logging.
     */
    public String GetSharepreference(String pref_name) {
        MY_PREFERENCES = pref_name;
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        int catsize = prefs.getInt("cat_size", 0);
        String catname = prefs.getString("cat_name", null);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + catsize + " cat_name " + catname);
        return catname;
    }


    /**
     * With selected true, the highlight moves from the previous category layout to v's parent;
     * with false, the previous layout is only reset. v's parent must be a RelativeLayout,
     * otherwise the cast throws.
     */
    public void ResetColour(View v, boolean selected) {
        if (selected) {
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
            selectedCategoryLayout = (RelativeLayout) v.getParent();
            selectedCategoryLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {

            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    // Applies the given scale with the current rotation and focus to the sticker view
    public void ResetImageView(ImageView imageView, float m) {
        // The given scale replaces mScaleFactor, so later pinches continue from it; rotation,
        // focus and alpha are kept.
        mScaleFactor = m;
        float mf1 = mScaleFactor * mImageWidth / 2;
        float mf2 = mScaleFactor * mImageHeight / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // The rotation pivots on the centre of the scaled bitmap, which at that point still sits
        // at the top-left corner of the view.
        mMatrix.postRotate(mRotationDegrees, mf1, mf2);
        // The translation then moves that centre onto the focus point, so the overlay is centred
        // where the user dragged it.
        mMatrix.postTranslate(mFocusX - mf1, mFocusY - mf2);
        imageView.setImageMatrix(mMatrix);
        imageView.setAlpha(mAlpha);
    }

    // Centres the sticker in the view and sets up the gesture detectors
    public void RotatePanZoomHair(int view_W, int view_H) {
        // The overlay starts at the centre of the view; a 1080 by 1560 layout gives a focus of
        // 540, 780.
        mFocusX = (view_W) / 2.0f;
        mFocusY = (view_H) / 2.0f;

        System.out.println(" mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);
        imageview_addStyles.setOnTouchListener(this);
        // The offsets use the scale from before the check below, so with the starting scale of 1 a
        // 400 by 400 bitmap is offset by 200, 200.
        float mf1 = mScaleFactor * mImageWidth / 2;
        float mf2 = mScaleFactor * mImageHeight / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // A second scale of 0.2 is appended only when mScaleFactor is at or below minScaleFactor
        // (0.1); with the starting value of 1 this branch is skipped.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }

        mMatrix.postTranslate(mFocusX - mf1, mFocusY - mf2);
        imageview_addStyles.setImageMatrix(mMatrix);

        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - mf1) + "New Y:" + (mFocusY - mf2));


        // The detectors are created here, together with attaching the touch listener, so onTouch
        // can always use them.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    @SuppressLint("WrongConstant")
    public void SelectImageFromDrawable(View v) {

        System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~ Big  " + catName + "_" + v.getTag());
        Resources res = getResources();
        Drawable drawable = getResources().getDrawable(res.getIdentifier(catName + "_" + v.getTag(), "drawable", getPackageName()));
        // The copy is separate from the bitmap cached with the drawable, so the recycle in
        // onDestroy does not touch the resource's own bitmap.
        frame_image = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        System.out.println("@@@@@ frame_image.getwidth" + frame_image.getWidth() + " frame_image " + frame_image.getHeight());
        // Each new overlay starts at a scale of 0.4, keeping the current rotation and position.
        ResetImageView(imageview_addStyles, 0.4f);
        imageview_addStyles.setImageBitmap(frame_image);
        Category_layout.setVisibility(View.INVISIBLE);
        Header_buttons_layout.setVisibility(View.VISIBLE);

        Header_buttons_layout.setVisibility(View.INVISIBLE);
        bottom_sub_buttons.setVisibility(View.VISIBLE);
        bottom_buttons.setVisibility(View.INVISIBLE);
        // The unmirrored bitmap is kept so flip always mirrors from it and can restore it.
        original_frameImag = frame_image;
        mImageHeight = original_frameImag.getHeight();
        mImageWidth = original_frameImag.getWidth();
        // Opacity is reset to full and the seek bar is moved to its end to match.
        mAlpha = 255;
        imageview_addStyles.setAlpha(mAlpha);
        fade_seek.setProgress(255);
        // Multiplying by white leaves every pixel as it is, which removes the tint of a previously
        // chosen colour.
        imageview_addStyles.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        if (selected_colour_button != null) {
            selected_colour_button.setBackgroundResource(0);
        }
        ResetColour(v, false);

        // The thumbnail list is emptied because the category panel is closing; opening it again
        // reloads the list.
        smallBitmaps.clear();

        // The colour row is hidden for "tattoo" and shown for every other category.
        if (catName.equals("tattoo")) {
            System.out.println("@@@@@@@@@@ tattoo ");
            colour_layout.setVisibility(View.GONE);
        } else {
            System.out.println("@@@@@@@@@@ no tattoo ");
            colour_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept in a field because the delayed runnable in SendToPimpleEraser reads it after the method
     * has returned.
     */
    Uri uri_blendmish;

    @SuppressLint("WrongConstant")
    public void SendToPimpleEraser() {

        if (download_and_ad_layout.getVisibility() == View.VISIBLE) {
            download_and_ad_layout.setVisibility(View.INVISIBLE);
        }
        Category_layout.setVisibility(View.INVISIBLE);
        if (screenShot_image != null) {
            uri_blendmish = saveBitmapTemp(screenShot_image);
            if (uri_blendmish == null) {
                Toast.makeText(MakeOver.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            uri_blendmish = imageUri;
        }
        // The activity starts 500 ms later, after the pimple_eraser handler has dismissed its
        // dialog and reset the button highlight.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(MakeOver.this, BlendMish.class);
                intent.putExtra("image_Uri", uri_blendmish.toString());
                startActivityForResult(intent, BLENDMISH_URI);

            }
        }, 500);

    }

    /**
     * Marks catName as downloaded by writing cat_size and cat_name into a preferences file named
     * after the category; apply and then commit both write the same edit.
     */
    public void ShredPreferenceFirstTime(int _cat_size) {
        MY_PREFERENCES = catName;
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cat_size", _cat_size);
        editor.putString("cat_name", catName);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + _cat_size + " cat_name " + catName);
        editor.apply();
        editor.commit();
    }

    /**
     * Stores the given string under "isCommingfromPreviousActivity" in the preferences file named
     * by preferenceName; the exit dialog writes "true".
     */
    public void ShredPreferenceName(String Name) {
        SharedPreferences.Editor editor = getSharedPreferences(preferenceName, MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", Name);
        editor.apply();
        editor.commit();
    }

    /**
     * Stores one full-size image through dbHelper, opening and closing the database around each
     * call. Returns true only for a fresh insert; a name already stored, or an insert that throws,
     * gives false.
     */
    Boolean saveImageToDb(byte[] imgData, String ImageName, String catName) {
        dbHelper.open();
        String imgName = dbHelper.Exist(ImageName);
        dbHelper.close();

        // Exist returns the stored name when the image is already present, so equality means it is
        // skipped.
        if (!imgName.equals(ImageName)) {
            try {
                dbHelper.open();
                dbHelper.insertImage(imgData, ImageName, catName);
                dbHelper.close();

                System.out.println("############## db saved image" + imgData);
                System.out.println("############## db saved image" + ImageName);
                System.out.println("############## db saved image" + catName);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "<SaveImageToDB>" + " Error : " + e.getLocalizedMessage());
                dbHelper.close();

                return false;
            }
        } else {
            System.out.println("############## db data exists" + ImageName);
            return false;
        }

    }

    // Compresses the bitmap to WEBP bytes
    public byte[] convertToBytes(Bitmap bitmapp) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 50 is lossy, so every thumbnail stored through this method loses detail but
        // takes less space in the database.
        bitmapp.compress(Bitmap.CompressFormat.WEBP, 50, out);

        return out.toByteArray();
    }

    /**
     * Replaces the photo with the one BlendMish returns under "erase_image_blendmish", fitted into
     * the same box used in onCreate; other results are only passed on to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == BLENDMISH_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image_blendmish"));
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            original_image = BitmapFactory.decodeStream(inputStream);
            original_image = resizeImageToNewSize(original_image, screenWidth, (int) (screenHeight - 120 * density));
            imageView.setImageBitmap(original_image);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws the root layout, which holds the photo and the overlay view, into a new ARGB bitmap of
     * the layout's measured size; tint, alpha and the gesture matrix are included, since they
     * belong to the views.
     */
    public Bitmap getScreenShot() {

        View view;
        Bitmap bitmap;
        try {
            view = findViewById(R.id.root_relaytive);
            // The root background is made transparent before drawing and stays that way, so
            // uncovered areas come out transparent in the PNG.
            view.setBackgroundColor(Color.TRANSPARENT);
            // A layout that has not been measured has size 0; createBitmap then throws, and the
            // method returns null.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
        try {
            Canvas canvas = new Canvas(bitmap);
            // A failure while drawing is ignored, and the bitmap is returned with whatever had
            // been drawn.
            view.draw(canvas);
        } catch (Exception e) {
        }

        return bitmap;
    }

    @SuppressLint("WrongConstant")
    public void onBackPressed() {

        if ((download_and_ad_layout.getVisibility() == View.VISIBLE || Category_layout.getVisibility() == View.VISIBLE)) {
            download_and_ad_layout.setVisibility(View.INVISIBLE);
            Category_layout.setVisibility(View.INVISIBLE);
            Header_buttons_layout.setVisibility(View.VISIBLE);
            bottom_sub_buttons.setVisibility(View.INVISIBLE);
            hair_color_scroll.setVisibility(View.INVISIBLE);
            bottom_buttons.setVisibility(View.VISIBLE);
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
            six_packSelected = false;
            eight_packSelected = false;
            chestSelected = false;
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("    Do you want to exit ? ")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isExiting = false;

                            // The flag is written before finish() so it is saved when the activity
                            // leaves.
                            ShredPreferenceName("true");

                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .show();
        }
    }

    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_makeover);

        // The bundled spike_1 drawable is decoded only to give mImageWidth and mImageHeight a
        // starting size for RotatePanZoomHair; it is cleared from the view once layout is done.
        frame_image = BitmapFactory.decodeResource(getResources(), R.drawable.spike_1);
        mImageHeight = frame_image.getHeight();
        mImageWidth = frame_image.getWidth();
        original_frameImag = frame_image;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        density = this.getResources().getDisplayMetrics().density;

        // Both sides use the screen width, so thumbnails are square; a 1080 px wide screen gives
        // 270 by 270.
        thumbWidth = screenWidth / 4;
        thumbHeight = screenWidth / 4;

        imageView = findViewById(R.id.hairstyle_imageview);
        imageview_addStyles = findViewById(R.id.imageview_addStyles);

        fade_seek = findViewById(R.id.fade_seek);

        rootLayout = findViewById(R.id.root_relaytive);

        hair_color_scroll = findViewById(R.id.hair_color_scroll);
        Category_layout = findViewById(R.id.Category_layout);
        Header_buttons_layout = findViewById(R.id.Header_buttons_layout);
        bottom_buttons = findViewById(R.id.bottom_buttons);
        bottom_sub_buttons = findViewById(R.id.bottom_sub_buttons);

        gridView = findViewById(R.id.gridView);

        hide_buttons = findViewById(R.id.hide_buttons);
        dont_click_buttons = findViewById(R.id.dont_click_buttons);
        dont_click_buttons.setVisibility(View.INVISIBLE);

        hide_buttons.setVisibility(View.GONE);

        bottom_sub_buttons.setVisibility(View.INVISIBLE);
        hair_color_scroll.setVisibility(View.INVISIBLE);
        Category_layout.setVisibility(View.INVISIBLE);

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        pimple_eraser = findViewById(R.id.pimple_eraser);
        six_pack = findViewById(R.id.six_pack);
        eight_pack = findViewById(R.id.eight_pack);
        chest = findViewById(R.id.chest);
        tattoo = findViewById(R.id.tattoo);
        cancel = findViewById(R.id.cancel);

        flip = findViewById(R.id.flip);
        colour = findViewById(R.id.colour);
        done_style = findViewById(R.id.done_style);


        colour_layout = findViewById(R.id.colour_layout);


        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        third = findViewById(R.id.third);
        fourth = findViewById(R.id.fourth);

        progressBar = findViewById(R.id.number_progress_bar);
        download_and_ad_layout = findViewById(R.id.download_and_ad_layout);
        category_Image_button = findViewById(R.id.category_Image_button);
        category_pack_name = findViewById(R.id.category_pack_name);
        category_dialog_cancel = findViewById(R.id.category_dialog_cancel);

        category_banner_image = findViewById(R.id.category_banner_image);
        category_download_now = findViewById(R.id.category_download_now);
        category_ads_layout = findViewById(R.id.category_ads_layout);

        inbuiltImages = findViewById(R.id.inbuilt_images);
        inbuiltImages.setVisibility(View.VISIBLE);

        download_and_ad_layout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);


        AddColorCodes();

        // The caller must pass the photo as an "image_Uri" string extra.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        original_image = BitmapFactory.decodeStream(inputStream);
        // The photo is fitted into the screen width and the screen height minus 120 dp; on a 1080
        // by 1920 screen at density 3 the box is 1080 by 1560.
        original_image = resizeImageToNewSize(original_image, screenWidth, (int) (screenHeight - 120 * density));
        imageView.setImageBitmap(original_image);

        imageview_addStyles.setImageBitmap(frame_image);

        // The root layout takes the photo's exact size, so the capture in getScreenShot covers the
        // photo and nothing more.
        rootLayout.getLayoutParams().width = (int) original_image.getWidth();
        rootLayout.getLayoutParams().height = (int) original_image.getHeight();

        System.out.println("###### Original_image width " + original_image.getWidth() + " #### Original_image height" +
                original_image.getHeight());

        ViewTreeObserver observer = rootLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself at once, so this setup runs only on the
                        // first draw after the layout has been measured.
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                        viewHeight = rootLayout.getMeasuredHeight();
                        viewWidth = rootLayout.getMeasuredWidth();
                        System.out.println("###### width " + viewWidth + " #### height" + viewHeight);

                        // Both image views take the photo size, so the overlay's focus coordinates
                        // are measured in the same space as the photo.
                        imageView.getLayoutParams().width = original_image.getWidth();
                        imageView.getLayoutParams().height = original_image.getHeight();
                        imageview_addStyles.getLayoutParams().width = original_image.getWidth();
                        imageview_addStyles.getLayoutParams().height = original_image.getHeight();


                        System.out.println("###### root_relative.width " + rootLayout.getWidth() + " #### root_relative.height" +
                                rootLayout.getHeight());
                        System.out.println("###### imageView.width " + imageView.getWidth() + " #### imageView.height" +
                                imageView.getHeight());
                        System.out.println("###### imageview_addStyles.width " + imageview_addStyles.getWidth() + " #### imageview_addStyles.height" +
                                imageview_addStyles.getHeight());
                        RotatePanZoomHair(viewWidth, viewHeight);
                        // After centring, the overlay view is cleared, so nothing covers the photo
                        // until the user picks an image.
                        imageview_addStyles.setImageResource(0);
                        return true;
                    }
                }
        );
        pimple_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The progress dialog stays up until the delayed runnable below opens BlendMish.
                progressDialog = ProgressDialog.show(MakeOver.this, "Please Wait", "Image is processing");

                ResetColour(v, true);
                if (download_and_ad_layout.getVisibility() == View.VISIBLE || Category_layout.getVisibility() == View.VISIBLE) {
                    download_and_ad_layout.setVisibility(View.INVISIBLE);
                    Category_layout.setVisibility(View.INVISIBLE);
                    Header_buttons_layout.setVisibility(View.VISIBLE);
                    bottom_sub_buttons.setVisibility(View.INVISIBLE);
                    hair_color_scroll.setVisibility(View.INVISIBLE);
                    bottom_buttons.setVisibility(View.VISIBLE);

                    if (selectedCategoryLayout != null) {
                        selectedCategoryLayout.setBackgroundResource(R.color.button_default);
                    }
                }
                // The button highlight is removed and BlendMish is opened after 500 ms.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        ResetColour(v, false);
                        SendToPimpleEraser();
                        progressDialog.dismiss();
                    }
                }, 500);
                eight_packSelected = false;
                six_packSelected = false;
                chestSelected = false;
                tattooSelected = false;
            }
        });

        six_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other categories' flags first means switching categories always
                // opens the new panel instead of closing it.
                eight_packSelected = false;
                chestSelected = false;
                tattooSelected = false;
                catName = "sixpacks";
                // ButtonCheckAction returns the new state; tapping the same button twice opens and
                // then closes its panel.
                six_packSelected = ButtonCheckAction(six_packSelected, catName, v);
            }
        });

        eight_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                six_packSelected = false;
                chestSelected = false;
                tattooSelected = false;
                catName = "eightpacks";
                eight_packSelected = ButtonCheckAction(eight_packSelected, catName, v);
            }
        });
        chest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                six_packSelected = false;
                eight_packSelected = false;
                tattooSelected = false;
                catName = "chest";
                chestSelected = ButtonCheckAction(chestSelected, catName, v);
            }
        });
        tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                six_packSelected = false;
                eight_packSelected = false;
                chestSelected = false;
                catName = "tattoo";
                tattooSelected = ButtonCheckAction(tattooSelected, catName, v);
            }
        });
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping is possible only while the overlay view shows a bitmap; a cleared view
                // has no drawable.
                if (imageview_addStyles.getDrawable() != null &&
                        ((BitmapDrawable) imageview_addStyles.getDrawable()).getBitmap() != null) {
                    if (isFlipped) {
                        isFlipped = false;
                        // Type 2 mirrors horizontally, always from original_frameImag, so flipping
                        // twice returns exactly to the unmirrored image.
                        imageview_addStyles.setImageBitmap(flip(original_frameImag, 2));
                        flip.setImageResource(R.drawable.flip_2);

                    } else {
                        isFlipped = true;
                        imageview_addStyles.setImageBitmap(original_frameImag);
                        flip.setImageResource(R.drawable.flip);
                    }
                }
            }
        });

        // Discards the overlay without applying it and restores the main buttons and the flip
        // icon.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Header_buttons_layout.setVisibility(View.VISIBLE);
                bottom_sub_buttons.setVisibility(View.INVISIBLE);
                hair_color_scroll.setVisibility(View.INVISIBLE);
                bottom_buttons.setVisibility(View.VISIBLE);
                imageview_addStyles.setImageBitmap(null);
                ResetColour(v, false);
                isFlipped = true;
                flip.setImageResource(R.drawable.flip);
                six_packSelected = false;
                eight_packSelected = false;
                chestSelected = false;
            }
        });
        done_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is baked into the photo: the capture becomes the displayed photo,
                // and SendToPimpleEraser sends it on; original_image is left unchanged.
                screenShot_image = getScreenShot();
                imageView.setImageBitmap(screenShot_image);
                Header_buttons_layout.setVisibility(View.VISIBLE);
                bottom_sub_buttons.setVisibility(View.INVISIBLE);
                hair_color_scroll.setVisibility(View.INVISIBLE);
                bottom_buttons.setVisibility(View.VISIBLE);
                imageview_addStyles.setImageBitmap(null);
                isFlipped = true;
                ResetColour(v, false);
                flip.setImageResource(R.drawable.flip);
                six_packSelected = false;
                eight_packSelected = false;
                chestSelected = false;
            }
        });

        colour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour row toggles between visible and invisible, with the button highlight
                // following its state.
                if (hair_color_scroll.getVisibility() == View.INVISIBLE) {
                    ResetColour(v, true);
                    hair_color_scroll.setVisibility(View.VISIBLE);
                } else {
                    ResetColour(v, false);
                    hair_color_scroll.setVisibility(View.INVISIBLE);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The highlight flashes for 300 ms.
                ResetColour(view, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ResetColour(view, false);

                    }
                }, 300);

                // Only the displayed photo goes back to original_image; screenShot_image is kept
                // and is still what SendToPimpleEraser sends.
                imageView.setImageBitmap(original_image);
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressDialog = ProgressDialog.show(MakeOver.this, "Please Wait", "Image is processing");
                ResetColour(v, true);
                // The capture and save run 500 ms later on the UI thread, after the progress
                // dialog has appeared.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Bitmap bitmap = getScreenShot();

                        Uri saved_image_uri = saveBitmap(bitmap);
                        if (saved_image_uri == null) {
                            Toast.makeText(MakeOver.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(v, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent returnIntent = new Intent();
                        // The caller receives the saved PNG's Uri as a string under "erase_image".
                        returnIntent.putExtra("erase_image", saved_image_uri.toString());
                        setResult(RESULT_OK, returnIntent);

                        ResetColour(v, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });
        // The colour buttons are built here, after AddColorCodes has filled the list they read.
        ArrayColourButtons();

        server_images_adapter = new ImageAdapter(this);
        download_after_show_adapter = new Imageshower(this);

        dbHelper = new DBHelper(this);
        smallImagesDb = new DB_for_Small_Images(this);

        // Picks the full-size image for a grid cell when the category is downloaded; for a
        // category not yet downloaded, any tap opens the download panel.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                if (catName.equals(GetSharepreference(catName))) {
                    // Positions 0 to 3 are the built-in drawables; position 2 loads catName_3.
                    if (pos < 4) {
                        int pos_plus = pos + 1;
                        System.out.println("########## <4 cat_name_ " + catName + "_" + pos_plus);
                        Resources res = getResources();
                        Drawable drawable = getResources().getDrawable(res.getIdentifier(catName + "_" + pos_plus, "drawable", getPackageName()));
                        frame_image = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                        System.out.println("########## <4 frame_image.getwidth" + frame_image.getWidth() + " frame_image " + frame_image.getHeight());
                    } else {

                        // Downloaded images start at grid position 4, so position 6 loads catName2
                        // from dbHelper, the full image of the third URL.
                        int pos_minus = pos - 4;
                        System.out.println("########## >4 cat_name_" + pos_minus);
                        frame_image = convertToBitmap(dbHelper.retreiveImageFromDB1(catName + (pos_minus)));
                        System.out.println("########## >4 frame_image.getwidth" + frame_image.getWidth() + " frame_image " + frame_image.getHeight());

                    }
                    // The new overlay starts at a scale of 0.4, keeping the current rotation and
                    // position.
                    ResetImageView(imageview_addStyles, 0.4f);
                    imageview_addStyles.setImageBitmap(frame_image);
                    Category_layout.setVisibility(View.INVISIBLE);
                    Header_buttons_layout.setVisibility(View.VISIBLE);
                    Header_buttons_layout.setVisibility(View.INVISIBLE);
                    bottom_sub_buttons.setVisibility(View.VISIBLE);
                    bottom_buttons.setVisibility(View.INVISIBLE);
                    original_frameImag = frame_image;
                    mImageHeight = original_frameImag.getHeight();
                    mImageWidth = original_frameImag.getWidth();
                    mAlpha = 255;
                    imageview_addStyles.setAlpha(mAlpha);
                    fade_seek.setProgress(255);
                    imageview_addStyles.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    if (selected_colour_button != null) {
                        selected_colour_button.setBackgroundResource(0);
                    }
                    ResetColour(view, false);

                    // The thumbnails are dropped as the panel closes; opening the category again
                    // reloads them from the database.
                    smallBitmaps.clear();

                    if (catName.equals("tattoo")) {
                        System.out.println("@@@@@@@@@@ tattoo ");
                        colour_layout.setVisibility(View.GONE);
                    } else {
                        System.out.println("@@@@@@@@@@ no tattoo ");
                        colour_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Download_Layout_Related();
                }
            }
        });


        fade_seek.setMax(255);
        fade_seek.setProgress(255);
        fade_seek.getProgressDrawable().setColorFilter(getResources()
                .getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);
        fade_seek.getThumb().setColorFilter(getResources()
                .getColor(R.color.colourBgAndSelected), PorterDuff.Mode.SRC_IN);


        fade_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Opacity never drops below 125: progress 0 gives 125, and 255 gives 125 + 127 =
                // 252, because of integer division.
                mAlpha = 125 + progress / 2;
                imageview_addStyles.setAlpha(mAlpha);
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

    /**
     * Writes the bitmap as a PNG to Temp/temp_100.png on external storage, replacing an earlier
     * file, and registers it with MediaStore. Returns the file's Uri, null for a null or recycled
     * bitmap, and null when anything after opening the file throws.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        Uri bmpUri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            String m_file_path = String.valueOf(Environment.getExternalStorageDirectory());
            File dir = new File(m_file_path + "/Temp");
            if (!dir.exists()) dir.mkdirs();
            // The name is fixed, so every save replaces the previous result.
            File file = new File(dir, String.format("%s_%d.png", "temp", 100));
            if (file.exists()) if (file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                bmpUri = Uri.fromFile(file.getAbsoluteFile());
                // The Uri returned is the file Uri built above, not the row Uri that insert
                // returns.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return bmpUri;
    }

    /**
     * Does the same as saveBitmap but writes Temp/temp_101.png, so the copy sent to BlendMish and
     * the final result never share a file.
     */
    public Uri saveBitmapTemp(Bitmap bitmap) {
        Uri bmpUri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            String m_file_path = String.valueOf(Environment.getExternalStorageDirectory());
            File dir = new File(m_file_path + "/Temp");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, String.format("%s_%d.png", "temp", 101));
            if (file.exists()) if (file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                bmpUri = Uri.fromFile(file.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return bmpUri;
    }

    /**
     * Stores a thumbnail in the small-image database unless a thumbnail with the same name exists;
     * returns true only after a successful insert.
     */
    public boolean saveImageInDB_SmallImages(byte[] img, String imgname, String catname) {
        boolean saved_Allowed = false;
        smallImagesDb.Open();
        String imgName_check = smallImagesDb.ExistSmallImageName(imgname);

        // ExistSmallImageName returns the stored name when present, so equality means the
        // thumbnail is already there.
        if (!imgName_check.equals(imgname)) {
            try {
                smallImagesDb.InsertImages(catname, imgname, img);


                System.out.println("############## db saved image small" + img);
                System.out.println("############## db saved image small" + imgname);
                System.out.println("############## db saved image small" + catname);
                smallImagesDb.Close();
            } catch (Exception e) {
                smallImagesDb.Close();
                return saved_Allowed = false;
            }
        } else {
            System.out.println("############## db data exists" + imgname);
            return saved_Allowed = false;
        }
        return saved_Allowed = true;
    }

    protected void onDestroy() {
        // Recycles every bitmap this activity holds and clears the shared lists, so none of them
        // can be used after destruction.
        super.onDestroy();

        if (original_image != null) {
            original_image.recycle();
            original_image = null;
        }
        if (original_frameImag != null) {
            original_frameImag.recycle();
            original_frameImag = null;
        }
        if (screenShot_image != null) {
            screenShot_image.recycle();
            screenShot_image = null;
        }
        if (frame_image != null) {
            frame_image.recycle();
            frame_image = null;
        }
        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap = null;
        }
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

        smallBitmaps.clear();
        colourCodes.clear();
        imageUrls.clear();
        catNames.clear();

        // Removes the views inside makeover_layout, deletes the app cache directory, and asks the
        // runtime for finalization and garbage collection.
        RelativeLayout v = findViewById(R.id.makeover_layout);
        v.removeAllViewsInLayout();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }

    /**
     * Deletes the app's cache directory and everything in it; any exception is swallowed, so this
     * never stops onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes recursively, depth first, and stops with false at the first entry that cannot be
     * deleted; a null or missing path also returns false.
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


    @Override
    protected void onStop() {
        System.out.println("########## onStop  MakeOver ");
        super.onStop();
    }

    @Override
    protected void onPause() {
        System.out.println("########## onPause  MakeOver ");
        super.onPause();

    }

    @Override
    protected void onRestart() {
        System.out.println("########## onRestart  MakeOver ");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        System.out.println("########## onResume  MakeOver ");
        super.onResume();

    }

    // Shows the first four drawables of the category on the built-in image buttons
    public void setImageInbuiltImages(int tn_W, int tn_H) {
        // The drawables catName_1 to catName_4 must exist; each one is fitted into tn_W by tn_H,
        // while the buttons themselves are sized from the thumbWidth and thumbHeight fields.
        for (int i = 1; i < 5; i++) {
            System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~  " + catName + i);

            Resources res = getResources();
            Drawable drawable = getResources().getDrawable(res.getIdentifier(catName + "_" + i, "drawable", getPackageName()));
            smallBitmap = ((BitmapDrawable) drawable).getBitmap();
            smallBitmap = resizeImageToNewSize(smallBitmap, tn_W, tn_H);
            ImageButton imgNode = null;
            switch (i) {
                case (1):
                    first.getLayoutParams().width = thumbWidth;
                    first.getLayoutParams().height = thumbHeight;
                    imgNode = first;
                    break;
                case (2):
                    second.getLayoutParams().width = thumbWidth;
                    second.getLayoutParams().height = thumbHeight;
                    imgNode = second;
                    break;
                case (3):
                    third.getLayoutParams().width = thumbWidth;
                    third.getLayoutParams().height = thumbHeight;
                    imgNode = third;
                    break;
                case (4):
                    fourth.getLayoutParams().width = thumbWidth;
                    fourth.getLayoutParams().height = thumbHeight;
                    imgNode = fourth;
                    break;
            }
            // Each pass writes over smallBitmap, so afterwards it holds only the fourth thumbnail.
            imgNode.setImageBitmap(smallBitmap);
        }
    }

    // Decodes stored image bytes into a bitmap
    private Bitmap convertToBitmap(byte[] picture) {
        // BitmapFactory returns null for bytes that cannot be decoded; a null array throws at
        // picture.length.
        Bitmap returnedBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        return returnedBitmap;
    }


    // Reads the whole content of the url into a byte array
    private byte[] downloadUrl(URL toDownload) {
        // Reads the stream in 4 KB chunks until read reports end of stream, and returns null on
        // any I/O error; try-with-resources closes the stream on both paths.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream stream = toDownload.openStream()) {
            byte[] chunk = new byte[4096];
            int bytesRead;

            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] outputByte = outputStream.toByteArray();

        return outputByte;

    }

    /**
     * Returns true as soon as any network reports CONNECTED, without checking whether the server
     * can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

    // To Flip image
    public static Bitmap flip(Bitmap d, int type) {
        Matrix m = new Matrix();
        if (type == 1) // 1 for vertical flip
        {
            m.preScale(1, -1);
        } else if (type == 2) // 2 for horizontal flip
        {
            m.preScale(-1, 1);
        } else {
            return null;
        }
        Bitmap src = d;
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;

    }

    /**
     * Set to false when the exit dialog confirms; nothing in this activity reads it.
     */
    boolean isExiting = true;

    /**
     * The overlay's shared transform state: written by the gesture listeners, the seek bar and
     * ResetImageView, and read by onTouch to rebuild the matrix.
     */
    private int mAlpha = 255;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float mScaleFactor = 1f;
    /**
     * Lower bound that RotatePanZoomHair compares the scale against; the pinch listener never
     * checks it.
     */
    private float minScaleFactor = 0.1f;

    private Matrix mMatrix = new Matrix();


    /**
     * Every touch on the overlay goes to all four detectors, whose listeners update the shared
     * fields, and then the whole matrix is rebuilt from those fields. For a 400 by 400 bitmap at
     * scale 0.5 with focus 540, 780, the centre is 100, 100 and the translation is 440, 680.
     * Always returns true, so the view receives the whole gesture.
     */
    public boolean onTouch(View view, MotionEvent event) {

        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);


        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The matrix is rebuilt from scratch each time, so the result depends only on the current
        // field values and not on earlier events.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX,
                mFocusY - scaledImageCenterY);

        ImageView view_ = (ImageView) view;
        view_.setImageMatrix(mMatrix);
        view_.setAlpha(mAlpha);
        return true;
    }

    /**
     * Scales the image to fit inside maxWidth by maxHeight, keeping its aspect ratio, by using the
     * smaller of the two ratios for both sides; smaller images are enlarged. An 800 by 600 image
     * in a 270 by 270 box gives ratios of 0.3375 and 0.45, so both become 0.3375 and the result is
     * 270 by 202.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int maxWidth, int maxHeight) {
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();
        int newWidth = maxWidth;
        int newHeight = maxHeight;
        // When the size already matches exactly, the ratios are skipped and the image is scaled to
        // the same size.
        if (originalHeight != maxHeight || originalWidth != maxWidth) {
            float widthRatio = (float) newWidth / (float) originalWidth;
            float heightRatio = (float) newHeight / (float) originalHeight;
            if (widthRatio < heightRatio) {
                float ratio2 = widthRatio;
                heightRatio = ratio2;
            } else {
                float ratio = heightRatio;
                widthRatio = ratio;
            }
            newWidth = (int) ((float) originalWidth * widthRatio);
            newHeight = (int) ((float) originalHeight * heightRatio);
        }


        Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
        return resizedBitmap;
    }

}
