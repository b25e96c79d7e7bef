/*
 * Lets the user place a garment image over their own photo, move, zoom and rotate the photo
 * beneath it, and save the combined picture as a PNG whose file URI is returned as the activity
 * result. A category button opens a grid of images for that category. If a shared preference
 * records the category as downloaded, thumbnails are decoded from the small-images database.
 * Otherwise four built-in drawables are shown and a JSON list of server URLs is fetched and
 * previewed with Picasso. DownloadImage stores full images through DBHelper and thumbnails through
 * DB_for_Small_Images, then writes the preference that flips the grid to database mode. The
 * gesture listeners update shared focus, scale and rotation fields, and onTouch rebuilds the
 * photo's matrix from them.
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Suits extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static and overwritten with a category name on each call to GetSharepreference or
     * ShredPreferenceFirstTime, so it names the preference file of whichever category was touched
     * last.
     */
    public static String MY_PREFERENCES;
    private static final int SUIT_ERASE = 911;
    /**
     * Name of the preference file in which ShredPreferenceName stores the
     * "isCommingfromPreviousActivity" flag when the user exits.
     */
    public static String preferenceName = "OnBackPressed";
    DB_for_Small_Images smallImagesDb;
    /**
     * Decoded user photo, scaled in onCreate to fit the editing area; baseBitmap points to this
     * same object and is what the flip button mirrors.
     */
    Bitmap originalBitmap;
    Bitmap baseBitmap;
    /**
     * Current garment overlay, scaled to the measured view size; MoveListener also uses its width
     * and height as the limits for the focus point.
     */
    Bitmap frameBitmap;
    Bitmap extraBitmap;
    ProgressDialog progressDialog;
    Uri imageUri;
    int screenWidth;
    int screenHeight;
    /**
     * Measured size of the root layout, known only after the first pre-draw callback; overlay
     * images are fitted to it.
     */
    int viewWidth;
    int viewHeight;
    float density;
    String categoryName;
    DBHelper dbHelper;
    /**
     * Kept so a new download can cancel a running or pending one before starting its own task.
     */
    DownloadImage downloadTask;
    ImagesConvertArrayToBitmap convertTask;
    ImageButton hideButton;
    LinearLayout inbuiltImagesLayout;
    ImageButton firstButton;
    private LinearLayout adView_2;
    ImageButton secondButton;
    ImageButton thirdButton;
    ImageButton fourthButton;
    RelativeLayout selectedLayout;
    Animation pulseAnimation;
    NumberProgressBar progressBar;
    ImageButton categoryImageButton;
    ImageButton categoryCancelButton;
    TextView packNameText;
    ImageView bannerImage;
    Button downloadNowButton;
    RelativeLayout adsLayout;
    RelativeLayout downloadLayout;
    /**
     * Scratch bitmap written both by DownloadImage's background thread and by
     * setImageInbuiltImages on the UI thread.
     */
    Bitmap tempBitmap;
    /**
     * Thumbnail box size set in onCreate to a quarter of the screen side minus 16 dp; used for
     * grid cells, the four built-in buttons and stored thumbnails.
     */
    int thumbWidth;
    int thumbHeight;
    ImageButton blockTouchButton;
    /**
     * Grid adapter over smallBitmaps, installed once a downloaded category's thumbnails have been
     * decoded.
     */
    public Imageshower download_after_show_adapter;
    ImageButton backButton;
    ImageButton doneButton;
    /**
     * Size of the scaled photo; onTouch and RotatePanZoomHair use half of it, times the scale, as
     * the image centre.
     */
    private int mImageHeight;
    private int mImageWidth;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;
    ImageButton blazerButton;
    ImageButton traditionalButton;
    ImageButton formalButton;
    ImageButton jacketButton;
    ImageButton suitsButton;
    ImageButton flipButton;
    /**
     * Grid adapter over serverImageUrls, used for categories that have not been downloaded; it
     * loads each URL with Picasso.
     */
    private ImageAdapter server_images_adapter;
    ImageView zoomImageView;
    ImageView suitImageView;
    RelativeLayout rootLayout;
    RelativeLayout headerButtonsLayout;
    RelativeLayout categoryLayout;
    LinearLayout bottomButtonsLayout;
    GridView gridView;

    /**
     * True while the unmirrored photo is shown; the flip button toggles it together with the
     * displayed bitmap.
     */
    Boolean flipped;
    /**
     * Each flag is true while its category panel is open; a category click clears the other four,
     * so at most one is true after a click.
     */
    Boolean blazerSelected;
    Boolean traditionalSelected;
    Boolean formalSelected;
    Boolean jacketSelected;
    Boolean suitsSelected;
    Handler handler;
    private String TAG = HairStyles.class.getSimpleName();
    /**
     * Set to the URL count when JSON parsing finishes; the shown code does not read it elsewhere.
     */
    int serverImageCount;
    /**
     * Filled by GetImgaes for the current category. Its size drives ImageAdapter's count, the
     * DownloadImage loop and progress maximum, and the success check after a download.
     */
    ArrayList<String> serverImageUrls;
    /**
     * Thumbnails decoded by ImagesConvertArrayToBitmap for Imageshower, cleared whenever the grid
     * is reset or an image is picked.
     */
    ArrayList<Bitmap> smallBitmaps;
    /**
     * Filled by ImagesConvertArrayToBitmap from the small-images database and by DownloadImage's
     * onPostExecute from DBHelper; its size is used as a count in both places.
     */
    ArrayList<String> catNames;

    boolean isActive = true;
    /**
     * The response is expected to be a JSON object keyed by category name, each key holding an
     * array of objects with an "image_url" string.
     */
    String jsonUrl = HttpHandler.server() + "/maneditor/maneditor_stickers_dresses.json";
    /**
     * 255 keeps the photo fully opaque each time onTouch applies the alpha.
     */
    private int mAlpha;
    /**
     * Point in view coordinates where the photo's centre is placed; starts at the view centre and
     * is moved by MoveListener.
     */
    private float mFocusX;
    private float mFocusY;
    private Matrix mMatrix;
    private float mRotationDegrees;
    private float mScaleFactor;
    /**
     * Threshold checked only in RotatePanZoomHair; ScaleListener itself does not limit
     * mScaleFactor.
     */
    private float minScaleFactor;

    /**
     * Downloads the JSON list for categoryName on a worker thread, keeps each entry's "image_url",
     * and installs ImageAdapter on the grid when done.
     */
    private class GetImgaes extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            System.out.println("##### b Xmas Url size" + serverImageUrls.size());
            // Cleared on the UI thread before the background work starts, so the list only holds
            // URLs for the category being fetched.
            serverImageUrls.clear();
            System.out.println("##### a Xmas Url size" + serverImageUrls.size());
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            JSONArray jsonArray = null;
            // makeServiceCall returning null is treated as no response: nothing is added and the
            // grid ends up empty.
            String jsonStr = new HttpHandler().makeServiceCall(jsonUrl);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStr);
                    try {
                        // If the category key is missing, the exception is logged and jsonArray
                        // stays null, so no URLs are added and the count becomes zero.
                        jsonArray = jsonObj.getJSONArray(categoryName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // An entry without "image_url" throws here; continue skips only
                                // the two log lines, and the loop moves on to the next entry.
                                serverImageUrls.add(jsonArray.getJSONObject(i).getString("image_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            System.out.println("##### Xmas Url" + serverImageUrls.get(serverImageUrls.size() - 1));
                            System.out.println("##### Xmas Url" + serverImageUrls.size());
                        }
                    }
                    serverImageCount = serverImageUrls.size();
                    System.out.println("##### Xmas  out of bound Url" + serverImageCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is set only after parsing ends, so its getCount sees the finished list
            // and does not change while the grid lays out.
            gridView.setAdapter(server_images_adapter);
        }
    }

    /**
     * Grid adapter that shows the decoded thumbnails in smallBitmaps; position is used both as the
     * item and as its id.
     */
    public class Imageshower extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context context;

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }

        public Imageshower(Context context) {
            this.context = context;
        }

        public int getCount() {
            return smallBitmaps.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, but no holder is stored as its tag, so the child views
            // are looked up again on each call.
            if (convertView == null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = this.inflater.inflate(R.layout.grid_for_suits, null);
            }
            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.imageView = convertView.findViewById(R.id.imageView1);
            // Forces every cell to the thumbnail box so downloaded and built-in images line up in
            // the grid.
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;
            holder.imageView.setImageBitmap(Suits.this.smallBitmaps.get(position));
            System.out.println("Image set to pos : " + position);
            return convertView;
        }
    }

    /**
     * Saves the four built-in images as thumbnails, then downloads every URL in serverImageUrls.
     * Each full image goes to DBHelper and a WEBP thumbnail to the small-images database, with
     * progress reported per URL.
     */
    public class DownloadImage extends AsyncTask<Void, Integer, Void> {
        /**
         * values[0] is the number of finished URLs; onPreExecute set the bar's maximum to the URL
         * count.
         */
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @SuppressLint("WrongConstant")
        protected void onCancelled(Void result) {
            System.out.println("########################## Async Task Canceled");
            progressBar.setVisibility(View.INVISIBLE);
            hideButton.setVisibility(View.GONE);
            super.onCancelled(result);
        }

        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // For example, 12 URLs make the bar go from 0 to 12 as each image is saved.
            progressBar.setMax(serverImageUrls.size());
            progressBar.setProgress(0);
            hideButton.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            int i;
            try {
                // The four built-in images of the category are stored as small images 0..3
                for (i = 1; i < 5; i++) {
                    System.out.println("############## db saving image of Drawable cat_name+\"_\"+i " + categoryName + "_" + i);
                    // For the "blazer" category, i = 3 loads drawable blazer_3, and the next lines
                    // store its thumbnail under key blazer2.
                    tempBitmap = ((BitmapDrawable) getResources().getDrawable(getResources().getIdentifier(Suits.this.categoryName + "_" + i, "drawable", getPackageName()))).getBitmap();
                    tempBitmap = resizeImageToNewSize(tempBitmap, thumbWidth, thumbHeight);
                    saveImageInDB_SmallImages(convertToBytes(tempBitmap), Suits.this.categoryName + (i - 1), Suits.this.categoryName);
                    System.out.println("############## db saving image of Drawable  cat_name+i " + categoryName + i);
                }
                for (int j = 0; j < serverImageUrls.size(); j++) {
                    // Checked once per URL, so a cancel takes effect between downloads and not in
                    // the middle of one.
                    if (isCancelled()) {
                        break;
                    }
                    URL url = null;
                    try {
                        url = new URL(serverImageUrls.get(j));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // A malformed URL hides the progress UI here, but url stays null and the
                        // code below still runs with it, so the outer catch ends the task.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("WrongConstant")
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                hideButton.setVisibility(View.GONE);
                            }
                        });
                    }
                    byte[] bytes = downloadUrl(url);
                    // A failed read stops the whole task; onPostExecute then finds fewer saved
                    // rows than URLs and takes the failure branch.
                    if (bytes == null) {
                        return null;
                    }
                    // Full-size image key is categoryName plus the URL index, for example suits0
                    // for the first URL; the grid click handler reads it back with the same key.
                    saveImageToDb(bytes, categoryName + j, categoryName);
                    System.out.println("############## db saving image of " + serverImageUrls.get(j));
                    System.out.println("############## db catname i " + categoryName + j);
                    Suits.this.tempBitmap = convertToBitmap(bytes);
                    System.out.println("############## BB resizedImage.getWidth() " + tempBitmap.getWidth() + " resizedImage.getHeight " + tempBitmap.getHeight());
                    Suits.this.tempBitmap = resizeImageToNewSize(tempBitmap, thumbWidth, thumbHeight);
                    System.out.println("############## AA resizedImage.getWidth() " + tempBitmap.getWidth() + " resizedImage.getHeight " + tempBitmap.getHeight());
                    // convertToBytes recompresses the thumbnail as WEBP at quality 50, so stored
                    // thumbnails are smaller than the downloaded originals.
                    byte[] arryBytes = convertToBytes(Suits.this.tempBitmap);
                    // Downloaded thumbnails follow the four built-in ones
                    saveImageInDB_SmallImages(arryBytes, categoryName + (j + 4), categoryName);
                    System.out.println("############## db saving image of DATABASE  cat_name+i " + categoryName + (j + 4));
                    // Sent after both saves, so the bar counts completed images; with 10 URLs the
                    // third publishes 3.
                    publishProgress(j + 1);
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success requires the list dbHelper.getcatnames returns for the category to have
            // exactly as many entries as there are URLs, for example 8 rows for 8 URLs.
            catNames = dbHelper.getcatnames(categoryName);
            if (serverImageUrls.size() == catNames.size()) {
                // Writing the category name into its preference file is what makes
                // GetSharepreference match from now on, so later visits load the pack from the
                // database.
                ShredPreferenceFirstTime(serverImageUrls.size());
                progressBar.setVisibility(View.GONE);
                adsLayout.setVisibility(View.VISIBLE);
                packNameText.setText("Download successfully ");
                hideButton.setVisibility(View.GONE);
                // The helper is opened around insertString and closed right after, the same
                // open-use-close pattern used for every database call in this class.
                dbHelper.open();
                dbHelper.insertString(categoryName);
                dbHelper.close();
                // Sends an in-process broadcast with action "DownloadCompleted" and extra adLoaded
                // set to true.
                Intent intent = new Intent("DownloadCompleted");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(Suits.this).sendBroadcast(intent);
                // After 400 ms, if the preference now matches, the grid is cleared and refilled
                // from stored thumbnails, and the download button is hidden.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (categoryName.equals(GetSharepreference(categoryName))) {
                            if (smallBitmaps != null) {
                                smallBitmaps.clear();
                            }
                            gridView.setAdapter(null);
                            gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            inbuiltImagesLayout.setVisibility(View.GONE);
                            convertTask = new ImagesConvertArrayToBitmap();
                            convertTask.execute(categoryName);
                            downloadNowButton.setVisibility(View.GONE);
                        }
                    }
                }, 400);
                return;
            }
            // Failure branch: calls each helper's delete method for the category, so that a
            // partial download is not used, and asks the user to retry.
            progressBar.setVisibility(View.INVISIBLE);
            hideButton.setVisibility(View.GONE);
            dbHelper.open();
            dbHelper.DeleteSubTable(categoryName);
            dbHelper.close();
            smallImagesDb.Open();
            smallImagesDb.DeleteSubTableSmall(categoryName);
            smallImagesDb.Close();
            Toast.makeText(Suits.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Subtracts each rotation delta from mRotationDegrees; onTouch applies the total around the
     * scaled image centre.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }


    /**
     * Grid adapter for a category that is not yet downloaded: each cell loads its server URL with
     * Picasso, resized to fit inside the thumbnail box.
     */
    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context context;

        public class Holder {
            RelativeLayout layoutShape;
            ImageView imageView;
        }

        public ImageAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // Follows serverImageUrls, which is why GetImgaes sets this adapter only once the list
            // is complete.
            return serverImageUrls.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = this.inflater.inflate(R.layout.grid_for_suits, null);
            }
            Holder holder = new Holder();
            holder.layoutShape = convertView.findViewById(R.id.layout_shape);
            holder.imageView = convertView.findViewById(R.id.imageView1);
            holder.imageView.getLayoutParams().width = thumbWidth;
            holder.imageView.getLayoutParams().height = thumbHeight;
            // centerInside keeps the aspect ratio inside thumbWidth by thumbHeight, matching how
            // resizeImageToNewSize fits stored thumbnails.
            Picasso.with(this.context).load(serverImageUrls.get(position)).resize(thumbWidth, thumbHeight).centerInside().into(holder.imageView);
            return convertView;
        }
    }


    /**
     * Decodes a downloaded category's stored thumbnails into smallBitmaps on a worker thread, then
     * shows them with Imageshower. The string passed to execute is not read; the categoryName
     * field chooses the rows.
     */
    public class ImagesConvertArrayToBitmap extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            // Runs on the UI thread before decoding, so the size of catNames fixes how many keys
            // doInBackground will read.
            catNames = smallImagesDb.GetCatNames(categoryName);
            System.out.println("########## Small Asyn " + catNames.size());
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            for (int i = 0; i < catNames.size(); i++) {
                // Keys are read as categoryName plus 0 up to the count minus one, so they must run
                // without gaps. Example: 4 built-in and 8 downloaded images give 12 names, read as
                // suits0 to suits11.
                smallBitmaps.add(convertToBitmap(smallImagesDb.RetrieveSmartySmallImagesFromDB(categoryName + i)));
                System.out.println("Image coverted befor display : " + categoryName + i);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            gridView.setAdapter(download_after_show_adapter);
            super.onPostExecute(result);
        }
    }

    /**
     * Moves the focus point by each drag delta; onTouch then places the photo's centre there.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            // Keep the focus point inside the bounds of the suit image
            if (mFocusX <= 0) {
                mFocusX = 0;
            } else if (mFocusX > frameBitmap.getWidth()) {
                mFocusX = frameBitmap.getWidth();
            }
            if (mFocusY <= 0) {
                mFocusY = 0;
            } else if (mFocusY > frameBitmap.getHeight()) {
                mFocusY = frameBitmap.getHeight();
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplied per gesture event, so two pinches of 1.5 give a total scale of 2.25.
            mScaleFactor *= detector.getScaleFactor();
            return true;
        }
    }


    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        /**
         * Shove gestures are consumed with no effect on the photo's position, scale or rotation.
         */
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Sets the starting state: unmirrored photo, no category panel open, empty lists, scale 1 with
     * no rotation, and a fully opaque photo.
     */
    public Suits() {
        this.flipped = true;
        this.blazerSelected = false;
        this.traditionalSelected = false;
        this.formalSelected = false;
        this.jacketSelected = false;
        this.suitsSelected = false;
        this.handler = new Handler();
        this.serverImageCount = 0;
        this.serverImageUrls = new ArrayList<>();
        this.smallBitmaps = new ArrayList<>();
        this.catNames = new ArrayList<>();

        this.mAlpha = 255;
        this.mFocusX = 0.0f;
        this.mFocusY = 0.0f;
        this.mMatrix = new Matrix();
        this.mRotationDegrees = 0.0f;
        this.mScaleFactor = 1.0f;
        this.minScaleFactor = 0.1f;
    }

    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_suits);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.density = getResources().getDisplayMetrics().density;
        // Example: a 1080 by 1920 screen at density 3 gives 270 - 48 = 222 by 480 - 48 = 432 pixel
        // thumbnails.
        this.thumbWidth = (this.screenWidth / 4) - ((int) (16.0f * this.density));
        this.thumbHeight = (this.screenHeight / 4) - ((int) (16.0f * this.density));
        System.out.println("@@@@@ img_width " + this.thumbWidth + " img_height " + this.thumbHeight);
        this.zoomImageView = findViewById(R.id.imageview_zoom);
        this.suitImageView = findViewById(R.id.imageview_suit);
        this.rootLayout = findViewById(R.id.root_relaytive);
        this.categoryLayout = findViewById(R.id.Category_layout);
        this.headerButtonsLayout = findViewById(R.id.Header_buttons_layout);
        this.bottomButtonsLayout = findViewById(R.id.bottom_buttons);
        this.gridView = findViewById(R.id.gridView);
        // The category grid and the download panel start hidden; only the photo, overlay and
        // buttons are visible at launch.
        this.categoryLayout.setVisibility(View.INVISIBLE);
        this.hideButton = findViewById(R.id.hide_buttons);
        this.hideButton.setVisibility(View.GONE);
        this.backButton = findViewById(R.id.back);
        this.doneButton = findViewById(R.id.done);
        this.blazerButton = findViewById(R.id.blazer);
        this.traditionalButton = findViewById(R.id.traditional);
        this.formalButton = findViewById(R.id.formal);
        this.jacketButton = findViewById(R.id.jacket);
        this.suitsButton = findViewById(R.id.suits);
        this.flipButton = findViewById(R.id.flip);
        this.firstButton = findViewById(R.id.first);
        this.secondButton = findViewById(R.id.second);
        this.thirdButton = findViewById(R.id.third);
        this.fourthButton = findViewById(R.id.fourth);
        this.progressBar = findViewById(R.id.number_progress_bar);
        this.downloadLayout = findViewById(R.id.download_and_ad_layout);
        this.categoryImageButton = findViewById(R.id.category_Image_button);
        this.packNameText = findViewById(R.id.category_pack_name);
        this.categoryCancelButton = findViewById(R.id.category_dialog_cancel);
        this.bannerImage = findViewById(R.id.category_banner_image);
        this.downloadNowButton = findViewById(R.id.category_download_now);
        this.adsLayout = findViewById(R.id.category_ads_layout);
        this.inbuiltImagesLayout = findViewById(R.id.inbuilt_images);
        this.blockTouchButton = findViewById(R.id.dont_click_buttons);
        this.blockTouchButton.setVisibility(View.INVISIBLE);
        this.inbuiltImagesLayout.setVisibility(View.VISIBLE);
        this.downloadLayout.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.GONE);
        // The caller must pass the photo URI string as "image_Uri"; if opening it fails, the
        // stream stays null and decoding gets nothing.
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(this.imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.originalBitmap = BitmapFactory.decodeStream(in);
        // Fits the photo inside the screen width and the screen height minus 120 dp, the same
        // height given to the root layout below. On a 1080 by 1920 screen at density 3 that is
        // 1080 by 1560.
        this.originalBitmap = resizeImageToNewSize(this.originalBitmap, this.screenWidth, (int) (this.screenHeight - 120.0f * this.density));
        this.zoomImageView.setImageBitmap(this.originalBitmap);
        this.baseBitmap = this.originalBitmap;
        this.mImageWidth = this.originalBitmap.getWidth();
        this.mImageHeight = this.originalBitmap.getHeight();
        this.rootLayout.getLayoutParams().width = this.screenWidth;
        this.rootLayout.getLayoutParams().height = (int) (this.screenHeight - 120.0f * this.density);
        System.out.println("###### Original_image width " + this.originalBitmap.getWidth() + " #### Original_image height" + this.originalBitmap.getHeight());
        // Runs once, then removes itself, because the layout's measured size is needed before the
        // default overlay suits_1 can be scaled and the gesture detectors set up.
        this.rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                viewHeight = rootLayout.getMeasuredHeight();
                viewWidth = rootLayout.getMeasuredWidth();
                System.out.println("###### width " + viewWidth + " #### height" + viewHeight);
                zoomImageView.getLayoutParams().width = viewWidth;
                zoomImageView.getLayoutParams().height = viewHeight;
                suitImageView.getLayoutParams().width = viewWidth;
                suitImageView.getLayoutParams().height = viewHeight;
                frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.suits_1);
                frameBitmap = resizeImageToNewSize(frameBitmap, viewWidth, viewHeight);
                suitImageView.setImageBitmap(frameBitmap);
                RotatePanZoomHair(viewWidth, viewHeight);
                return true;
            }
        });
        // Each category button clears the other four flags, sets categoryName, and toggles its own
        // flag through ButtonCheckAction, which opens or closes the grid.
        this.suitsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                blazerSelected = false;
                traditionalSelected = false;
                formalSelected = false;
                jacketSelected = false;
                categoryName = "suits";
                suitsSelected = ButtonCheckAction(suitsSelected, categoryName, view);
            }
        });
        this.blazerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                traditionalSelected = false;
                formalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                categoryName = "blazer";
                blazerSelected = ButtonCheckAction(blazerSelected, categoryName, view);
            }
        });
        this.traditionalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                blazerSelected = false;
                formalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                categoryName = "traditional";
                traditionalSelected = ButtonCheckAction(traditionalSelected, categoryName, view);
            }
        });
        this.formalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                blazerSelected = false;
                traditionalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                categoryName = "formal";
                formalSelected = ButtonCheckAction(formalSelected, categoryName, view);
            }
        });
        this.jacketButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                blazerSelected = false;
                traditionalSelected = false;
                formalSelected = false;
                suitsSelected = false;
                categoryName = "jacket";
                jacketSelected = ButtonCheckAction(jacketSelected, categoryName, view);
            }
        });
        this.flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing until the photo view has an image.
                if (zoomImageView.getDrawable() != null) {
                    if (flipped) {
                        flipped = false;
                        // Always mirrors baseBitmap left to right (type 2) instead of the image on
                        // screen, so repeated taps switch between two states and do not build up.
                        zoomImageView.setImageBitmap(flip(baseBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip_2);
                        return;
                    }
                    flipped = true;
                    zoomImageView.setImageBitmap(baseBitmap);
                    flipButton.setImageResource(R.drawable.flip);
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                ResetColour(v, true);
                // Asks before leaving; on Yes the exit flag is stored in preferences and the
                // activity finishes without setting a result.
                new AlertDialog.Builder(Suits.this).setMessage("    Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ResetColour(v, false);
                        isActive = false;
                        ShredPreferenceName("true");
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ResetColour(v, false);
                    }
                }).show();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The dialog is shown first and the capture runs 500 ms later on the main thread
                // through the handler, after which the dialog is dismissed on either outcome.
                progressDialog = ProgressDialog.show(Suits.this, "Please Wait", "Image is processing");
                ResetColour(v, true);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Captures the root layout, which holds the transformed photo and the
                        // overlay, and writes it to a PNG file.
                        Uri imgUri = saveBitmap(getScreenShot());
                        if (imgUri == null) {
                            Toast.makeText(Suits.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                            ResetColour(v, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent();
                        // The result carries a file URI string under "erase_image".
                        intent.putExtra("erase_image", imgUri.toString());
                        setResult(RESULT_OK, intent);
                        ResetColour(v, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });
        this.server_images_adapter = new ImageAdapter(this);
        this.download_after_show_adapter = new Imageshower(this);
        this.dbHelper = new DBHelper(this);
        this.smallImagesDb = new DB_for_Small_Images(this);
        // For a downloaded category a click puts that image on as the overlay and closes the grid;
        // for any other category it opens the download panel.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (categoryName.equals(GetSharepreference(categoryName))) {
                    // The first four entries are built-in drawables, the rest come from the database
                    if (position < 4) {
                        position++;
                        System.out.println("########## <4 cat_name_ " + categoryName + "_" + position);
                        // Copied as an immutable ARGB_8888 bitmap, separate from the bitmap held
                        // by the resource drawable.
                        frameBitmap = ((BitmapDrawable) getResources().getDrawable(getResources().getIdentifier(categoryName + "_" + position, "drawable", getPackageName()))).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                        System.out.println("########## <4 frame_image.getwidth" + frameBitmap.getWidth() + " frame_image " + frameBitmap.getHeight());
                    } else {
                        // Example: position 6 becomes 2 and loads full image key suits2, the third
                        // downloaded image, which DownloadImage saved as suits2 with thumbnail
                        // suits6.
                        position -= 4;
                        System.out.println("########## >4 cat_name_" + position);
                        frameBitmap = convertToBitmap(dbHelper.retreiveImageFromDB1(categoryName + position));
                        System.out.println("########## >4 frame_image.getwidth" + frameBitmap.getWidth() + " frame_image " + frameBitmap.getHeight());
                    }
                    // Fitted to the measured view size, so the overlay lines up with the photo
                    // area whatever the source resolution.
                    frameBitmap = resizeImageToNewSize(frameBitmap, viewWidth, viewHeight);
                    System.out.println("########## set frame_image.getwidth" + frameBitmap.getWidth() + " frame_image " + frameBitmap.getHeight());
                    suitImageView.setImageBitmap(frameBitmap);
                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerButtonsLayout.setVisibility(View.VISIBLE);
                    blazerSelected = false;
                    traditionalSelected = false;
                    formalSelected = false;
                    jacketSelected = false;
                    suitsSelected = false;
                    ResetColour(v, false);
                    // Dropping the thumbnails after a pick means reopening the category decodes
                    // them again from the database.
                    smallBitmaps.clear();
                    return;
                }
                Download_Layout_Related();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public boolean ButtonCheckAction(boolean buttonPressed, String catName, View view) {
        if (buttonPressed) {
            this.categoryLayout.setVisibility(View.INVISIBLE);
            this.headerButtonsLayout.setVisibility(View.VISIBLE);
            ResetColour(view, false);
            buttonPressed = false;
        } else {
            ResetColour(view, true);
            this.categoryLayout.setVisibility(View.VISIBLE);
            this.categoryName = catName;
            CheckCatDownloadorNot(this.categoryName);
            buttonPressed = true;
        }
        // Runs on both branches, so every category click briefly blocks further taps.
        Dont_click_buttons();
        return buttonPressed;
    }

    // Shows a touch-blocking overlay for a short moment to swallow repeated clicks
    @SuppressLint("WrongConstant")
    public void Dont_click_buttons() {
        this.blockTouchButton.setVisibility(View.VISIBLE);
        // 600 ms after the overlay appears it is hidden again, letting touches through.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                blockTouchButton.setVisibility(View.INVISIBLE);
            }
        }, 600);
    }

    @SuppressLint("WrongConstant")
    public void Download_Layout_Related() {
        this.downloadLayout.setVisibility(View.VISIBLE);
        this.bannerImage.setVisibility(View.VISIBLE);
        this.downloadNowButton.setVisibility(View.VISIBLE);
        this.categoryImageButton.setImageResource(getResources().getIdentifier(this.categoryName + "_1", "drawable", getPackageName()));
        this.packNameText.setText("Download " + this.categoryName + " pack now ");
        this.bannerImage.setImageResource(getResources().getIdentifier(this.categoryName + "banner", "drawable", getPackageName()));
        this.adsLayout.setVisibility(View.GONE);
        this.categoryCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                downloadLayout.setVisibility(View.INVISIBLE);
            }
        });
        this.pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        this.downloadNowButton.startAnimation(this.pulseAnimation);
        this.downloadNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // A new DownloadImage is built on every tap because an AsyncTask instance can
                    // only be executed once; a running or pending task is cancelled first.
                    if (downloadTask == null) {
                        downloadTask = new DownloadImage();
                    } else if (downloadTask.getStatus() == AsyncTask.Status.RUNNING || downloadTask.getStatus() == AsyncTask.Status.PENDING) {
                        downloadTask.cancel(true);
                        downloadTask = new DownloadImage();
                    } else {
                        downloadTask = new DownloadImage();
                    }
                    downloadTask.execute();
                    // The banner and button are hidden once the download starts; onPostExecute
                    // hides the button again and shows the result text.
                    bannerImage.setVisibility(View.GONE);
                    downloadNowButton.clearAnimation();
                    downloadNowButton.setVisibility(View.GONE);
                    return;
                }
                // Offline taps leave the panel as it is and only show a message.
                Toast.makeText(Suits.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void CheckCatDownloadorNot(String catName) {
        System.out.println("##### cat_name " + this.categoryName + " GetSharepreference " + GetSharepreference(catName));
        this.headerButtonsLayout.setVisibility(View.GONE);
        // GetSharepreference returns null for a category never downloaded, and equals(null) is
        // false, so that case falls through to the built-in branch.
        if (this.categoryName.equals(GetSharepreference(catName))) {
            if (this.smallBitmaps != null) {
                this.smallBitmaps.clear();
            }
            this.gridView.setAdapter(null);
            this.gridView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            System.out.println("##### Downloded");
            this.categoryLayout.setVisibility(View.VISIBLE);
            this.inbuiltImagesLayout.setVisibility(View.GONE);
            this.convertTask = new ImagesConvertArrayToBitmap();
            this.convertTask.execute(catName);
            return;
        }
        setImageInbuiltImages();
        this.inbuiltImagesLayout.setVisibility(View.VISIBLE);
        System.out.println("##### not Downloded");
        // The grey background separates server previews from the lighter one used for downloaded
        // packs.
        this.gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));
        if (isConnectingToInternet()) {
            if (this.smallBitmaps != null) {
                this.smallBitmaps.clear();
            }
            this.gridView.setAdapter(null);
            new GetImgaes().execute();
            return;
        }
        // Offline, only the four built-in images are shown, and the user is told to connect for
        // more.
        this.gridView.setAdapter(null);
        Toast.makeText(this, "Connect to internet to get more " + this.categoryName + " images ", Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the preference file named after the category. "cat_name" is stored only by
     * ShredPreferenceFirstTime after a successful download, so a null result means not downloaded.
     */
    public String GetSharepreference(String cat_namePref) {
        MY_PREFERENCES = cat_namePref;
        SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        int cat_size = prefs.getInt("cat_size", 0);
        String get_cat_name = prefs.getString("cat_name", null);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + cat_size + " cat_name " + get_cat_name);
        return get_cat_name;
    }

    /**
     * Stores the exit flag; apply queues the write and commit then writes it synchronously, so the
     * value is on disk before finish runs.
     */
    public void ShredPreferenceName(String valueName) {
        SharedPreferences.Editor editor = getSharedPreferences(preferenceName, MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", valueName);
        editor.apply();
        editor.commit();
    }

    /**
     * Marks the current category as downloaded by storing its image count and its own name in the
     * preference file named after it.
     */
    public void ShredPreferenceFirstTime(int cat_size) {
        MY_PREFERENCES = this.categoryName;
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE).edit();
        editor.putInt("cat_size", cat_size);
        editor.putString("cat_name", this.categoryName);
        System.out.println("%%%%%%%%%%%%%%% cat_size " + cat_size + " cat_name " + this.categoryName);
        editor.apply();
        editor.commit();
    }

    /**
     * Places the photo's centre at the view centre and creates the four gesture detectors; onTouch
     * uses the same fields afterwards.
     */
    public void RotatePanZoomHair(int viewWidth, int viewHeight) {
        this.mFocusX = viewWidth / 2.0f;
        this.mFocusY = viewHeight / 2.0f;
        System.out.println(" mFocusX : ++++ " + this.mFocusX + " mFocusY : ++++ " + this.mFocusY);
        this.zoomImageView.setOnTouchListener(this);
        // Example: a 1080 by 1500 photo at scale 1 in a 1080 by 1560 view has centre (540, 750),
        // so it is moved by (0, 30).
        float focusX = this.mImageWidth * this.mScaleFactor / 2.0f;
        float focusY = this.mImageHeight * this.mScaleFactor / 2.0f;
        this.mMatrix.postScale(this.mScaleFactor, this.mScaleFactor);
        // Only when the scale is at or below 0.1 is it reset to 0.2 and applied again on top; with
        // the starting value 1.0 this branch does not run.
        if (this.mScaleFactor <= this.minScaleFactor) {
            this.mScaleFactor = 0.2f;
            this.mMatrix.postScale(this.mScaleFactor, this.mScaleFactor);
        }
        this.mMatrix.postTranslate(this.mFocusX - focusX, this.mFocusY - focusY);
        this.zoomImageView.setImageMatrix(this.mMatrix);
        System.out.println("MFocus x:" + this.mFocusX + "MFocus y:" + this.mFocusY + "Nex x" + (this.mFocusX - focusX) + "New Y:" + (this.mFocusY - focusY));
        this.mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        this.mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        this.mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        this.mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    /**
     * Passes each event to all four detectors, then rebuilds the matrix from scratch so the
     * current scale, rotation and focus fully define the transform, with no drift.
     */
    public boolean onTouch(View view, MotionEvent event) {
        this.mScaleDetector.onTouchEvent(event);
        this.mRotateDetector.onTouchEvent(event);
        this.mMoveDetector.onTouchEvent(event);
        this.mShoveDetector.onTouchEvent(event);
        // Example: a 1000 by 1500 photo at scale 0.5 has scaled centre (250, 375); with focus
        // (540, 780) it is moved by (290, 405).
        float focusX = this.mImageWidth * this.mScaleFactor / 2.0f;
        float focusY = this.mImageHeight * this.mScaleFactor / 2.0f;
        this.mMatrix.reset();
        this.mMatrix.postScale(this.mScaleFactor, this.mScaleFactor);
        // Rotation happens about the scaled image centre before translating, so the photo turns in
        // place and not around its corner.
        this.mMatrix.postRotate(this.mRotationDegrees, focusX, focusY);
        this.mMatrix.postTranslate(this.mFocusX - focusX, this.mFocusY - focusY);
        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(this.mMatrix);
        imageView.setAlpha(this.mAlpha);
        // Returning true keeps the view receiving the rest of each gesture, which the multi-touch
        // detectors need.
        return true;
    }

    // Scales the bitmap to fit inside the given size while keeping its aspect ratio
    public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int screenWidth, int screenHeight) {
        int width = bitmapImage.getWidth();
        int height = bitmapImage.getHeight();
        float mWidth = screenWidth;
        float mHeight = screenHeight;
        // A bitmap already at the exact target size keeps its size. Otherwise the smaller of the
        // two ratios is used, so images are scaled up as well as down.
        if (!(height == screenHeight && width == screenWidth)) {
            float widthRatio = screenWidth / (float) width;
            float ratio = screenHeight / (float) height;
            // Example: fitting 2000 by 1000 into 1080 by 1560 gives ratios 0.54 and 1.56, so 0.54
            // is used and the result is 1080 by 540.
            if (widthRatio < ratio) {
                ratio = widthRatio;
            }
            mWidth = width * ratio;
            mHeight = height * ratio;
        }
        // The float sizes are truncated by the int casts, so a result can be a pixel short of the
        // box.
        return Bitmap.createScaledBitmap(bitmapImage, (int) mWidth, (int) mHeight, true);
    }

    /**
     * Loads drawables categoryName_1 to categoryName_4, fits each into the thumbnail box, and
     * shows them on the four fixed buttons in that order.
     */
    public void setImageInbuiltImages() {
        for (int i = 1; i < 5; i++) {
            System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~  " + this.categoryName + i);
            this.tempBitmap = ((BitmapDrawable) getResources().getDrawable(getResources().getIdentifier(this.categoryName + "_" + i, "drawable", getPackageName()))).getBitmap();
            this.tempBitmap = resizeImageToNewSize(this.tempBitmap, this.thumbWidth, this.thumbHeight);
            ImageButton button = null;
            switch (i) {
                case 1:
                    this.firstButton.getLayoutParams().width = this.thumbWidth;
                    this.firstButton.getLayoutParams().height = this.thumbHeight;
                    button = this.firstButton;
                    break;
                case 2:
                    this.secondButton.getLayoutParams().width = this.thumbWidth;
                    this.secondButton.getLayoutParams().height = this.thumbHeight;
                    button = this.secondButton;
                    break;
                case 3:
                    this.thirdButton.getLayoutParams().width = this.thumbWidth;
                    this.thirdButton.getLayoutParams().height = this.thumbHeight;
                    button = this.thirdButton;
                    break;
                case 4:
                    this.fourthButton.getLayoutParams().width = this.thumbWidth;
                    this.fourthButton.getLayoutParams().height = this.thumbHeight;
                    button = this.fourthButton;
                    break;
            }
            // button is set by every case, since i only takes the values 1 to 4.
            button.setImageBitmap(this.tempBitmap);
        }
    }

    private Bitmap convertToBitmap(byte[] img) {
        // BitmapFactory returns null for bytes it cannot decode, and callers then get null instead
        // of a bitmap.
        return BitmapFactory.decodeByteArray(img, 0, img.length);
    }

    /**
     * Inserts a full-size image unless DBHelper.Exist returns the same name. Returns true only
     * when a row was inserted; an existing name or an insert error gives false.
     */
    Boolean saveImageToDb(byte[] img, String img_Name, String cat_name) {
        this.dbHelper.open();
        String existingName = this.dbHelper.Exist(img_Name);
        this.dbHelper.close();
        // Calls equals on the returned name, so Exist must return a non-null string even when no
        // row matches.
        if (existingName.equals(img_Name)) {
            System.out.println("############## db data exists" + img_Name);
        } else {
            try {
                this.dbHelper.open();
                this.dbHelper.insertImage(img, img_Name, cat_name);
                this.dbHelper.close();
                System.out.println("############## db saved image" + img);
                System.out.println("############## db saved image" + img_Name);
                System.out.println("############## db saved image" + cat_name);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "<SaveImageToDB> Error : " + e.getLocalizedMessage());
                this.dbHelper.close();
            }
        }
        return false;
    }

    /**
     * Same duplicate check as saveImageToDb, but for thumbnails, keeping the helper open from the
     * check through the insert and closing it on every path.
     */
    public boolean saveImageInDB_SmallImages(byte[] img, String img_Name, String banner_name) {
        this.smallImagesDb.Open();
        String existingName = this.smallImagesDb.ExistSmallImageName(img_Name);
        if (existingName.equals(img_Name)) {
            System.out.println("############## db data exists" + img_Name);
            this.smallImagesDb.Close();
            return false;
        }
        try {
            this.smallImagesDb.InsertImages(banner_name, img_Name, img);
            System.out.println("############## db saved image small" + img);
            System.out.println("############## db saved image small" + img_Name);
            System.out.println("############## db saved image small" + banner_name);
            this.smallImagesDb.Close();
            return true;
        } catch (Exception e) {
            this.smallImagesDb.Close();
            return false;
        }
    }

    public byte[] convertToBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Lossy WEBP at quality 50; used for every stored thumbnail, including the built-in ones.
        bmp.compress(Bitmap.CompressFormat.WEBP, 50, bos);
        return bos.toByteArray();
    }

    /**
     * Reads the whole stream in 4096-byte chunks until read returns -1 at end of stream. Returns
     * null on an I/O error so the caller stops the download.
     */
    private byte[] downloadUrl(URL url) {
        byte[] imgbytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // try-with-resources closes the stream whether the read ends normally or with an
        // exception.
        try (InputStream is = url.openStream()) {
            byte[] data = new byte[4096];
            while (true) {
                int curRead = is.read(data);
                if (curRead <= 0) {
                    break;
                }
                bos.write(data, 0, curRead);
            }
            imgbytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgbytes;
    }

    /**
     * Type 1 mirrors top to bottom, type 2 left to right, and any other value returns null; the
     * result is a new bitmap the same size as the source.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type != 2) {
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @SuppressLint("WrongConstant")
    public void SelectImageFromDrawable(View view) {
        if (this.frameBitmap != null) {
            // The previous overlay is recycled before being replaced, so its pixel memory is freed
            // right away.
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }
        System.out.println("~~~~~~~~~~ cat_name ~~~~~~~~ Big  " + this.categoryName + "_" + view.getTag());
        this.frameBitmap = ((BitmapDrawable) getResources().getDrawable(getResources().getIdentifier(this.categoryName + "_" + String.valueOf(view.getTag()), "drawable", getPackageName()))).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        System.out.println("@@@@@ frame_image.getwidth" + this.frameBitmap.getWidth() + " frame_image " + this.frameBitmap.getHeight());
        this.frameBitmap = resizeImageToNewSize(this.frameBitmap, this.viewWidth, this.viewHeight);
        this.suitImageView.setImageBitmap(this.frameBitmap);
        this.categoryLayout.setVisibility(View.INVISIBLE);
        this.headerButtonsLayout.setVisibility(View.VISIBLE);
        ResetColour(view, false);
        this.smallBitmaps.clear();
        this.blazerSelected = false;
        this.traditionalSelected = false;
        this.formalSelected = false;
        this.jacketSelected = false;
        this.suitsSelected = false;
    }

    /**
     * true moves the highlight to the clicked view's parent, which must be a RelativeLayout,
     * resetting the old one; false only resets the current highlight and keeps the reference.
     */
    public void ResetColour(View view, boolean state) {
        if (state) {
            if (this.selectedLayout != null) {
                this.selectedLayout.setBackgroundResource(R.color.button_default);
            }
            this.selectedLayout = (RelativeLayout) view.getParent();
            this.selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else if (this.selectedLayout != null) {
            this.selectedLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Draws the root layout, with the photo and overlay, into a new ARGB bitmap of its measured
     * size, after setting its background to transparent.
     */
    public Bitmap getScreenShot() {
        try {
            RelativeLayout v = findViewById(R.id.root_relaytive);
            v.setBackgroundColor(Color.TRANSPARENT);
            Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            try {
                v.draw(new Canvas(bitmap));
                return bitmap;
            } catch (Exception e) {
                // If drawing fails partway, the bitmap is still returned with whatever was drawn
                // so far.
                return bitmap;
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG to a fixed file in a Temp folder on external
     * storage, adds it to MediaStore, and returns a file URI. It returns null for a missing or
     * recycled bitmap or on any error.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File outputFile = null;
        File outputFileDir = new File(Environment.getExternalStorageDirectory() + "/Temp");
        if (!outputFileDir.exists()) {
            outputFileDir.mkdirs();
        }
        // The name is always temp_100.png, so each save replaces the previous output.
        outputFile = new File(outputFileDir, String.format("%s_%d.png", "temp", 100));
        if (outputFile.exists() && outputFile.delete()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, outputFile.getAbsolutePath());
            // The URI returned is the file URI, not the content URI that MediaStore's insert
            // produces.
            Uri contentUri = Uri.fromFile(outputFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return contentUri;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Removes the app's cache directory with its contents; any exception is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes files and directories depth first and stops at the first child that cannot be
     * deleted. Returns false for null or for a path that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        } else {
            return dir.delete();
        }
    }

    protected void onStop() {
        System.out.println("########## onStop  Suits ");
        super.onStop();
    }

    protected void onPause() {
        System.out.println("########## onPause  Suits ");
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Back first closes an open download or category panel, restoring the header and bottom
        // bars and clearing every category flag; only when none is open does it ask to exit.
        if (this.downloadLayout.getVisibility() == View.VISIBLE || this.categoryLayout.getVisibility() == View.VISIBLE) {
            this.downloadLayout.setVisibility(View.INVISIBLE);
            this.categoryLayout.setVisibility(View.INVISIBLE);
            this.headerButtonsLayout.setVisibility(View.VISIBLE);
            this.bottomButtonsLayout.setVisibility(View.VISIBLE);
            if (this.selectedLayout != null) {
                this.selectedLayout.setBackgroundResource(R.color.button_default);
            }
            this.blazerSelected = false;
            this.traditionalSelected = false;
            this.formalSelected = false;
            this.jacketSelected = false;
            this.suitsSelected = false;
            return;
        }
        new AlertDialog.Builder(this).setMessage("    Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isActive = false;
                ShredPreferenceName("true");
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or network
     * list is unavailable.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (NetworkInfo state : info) {
            if (state.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    protected void onResume() {
        System.out.println("########## onResume  Suits ");
        super.onResume();
    }

    protected void onRestart() {
        System.out.println("########## onRestart  Suits ");
        super.onRestart();
    }

    /**
     * Recycles every bitmap field, clears the lists, empties the root view group, deletes the
     * cache directory and asks the runtime to finalize and collect, so memory is released when the
     * activity closes.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }
        // baseBitmap is the same object as originalBitmap, already recycled above; recycling a
        // bitmap a second time does nothing.
        if (this.baseBitmap != null) {
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }
        if (this.frameBitmap != null) {
            this.frameBitmap.recycle();
            this.frameBitmap = null;
        }
        if (this.tempBitmap != null) {
            this.tempBitmap.recycle();
            this.tempBitmap = null;
        }
        if (this.extraBitmap != null) {
            this.extraBitmap.recycle();
            this.extraBitmap = null;
        }
        this.smallBitmaps.clear();
        this.serverImageUrls.clear();
        this.catNames.clear();
        ((RelativeLayout) findViewById(R.id.suits_layout)).removeAllViewsInLayout();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
}
