/*
 * Hub screen that opens the picture named by the "image_Uri" extra and sends it through one
 * editing tool at a time. onCreate decodes the picture into galleryImage and a screen-fitted copy
 * into outputImage; each category button starts a tool activity for a result with the current
 * imageUri, and onActivityResult replaces imageUri with the "erase_image" URI the tool returns and
 * shows the decoded result, so the next tool works on the latest edit. Saving draws rootLayout to
 * a bitmap, trims transparent edges, keeps it in Glob.finalBitmap, writes it as a JPEG with its
 * path in Glob.shareuri, and opens ShareImage. A SharedPreferences flag, written here and read in
 * onRestart, decides when isActive becomes true again.
 */
package dorlevo.boysphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorlevo.boysphotoeditor.Common.DataBaseCreation;
import dorlevo.boysphotoeditor.Common.DownloadSeasonAndProfilePicImages;
import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

public class EditOptions extends AppCompatActivity implements ComponentCallbacks2 {

    /**
     * Request codes for startActivityForResult; onActivityResult tests them down its if chain and
     * the first branch whose code matches handles the result.
     */
    private static final int HAIR_STYLE_URI = 71;
    private static final int ACCESSORIES_URI = 72;
    private static final int MAKEOVER_URI = 73;
    private static final int SUITS_URI = 73;
    private static final int BG_CHANGER = 74;
    private final static int EFFECTS_ADJUST = 75;
    /**
     * Static so other classes can reach the database helper; replaced with a new instance on every
     * onCreate.
     */
    public static DataBaseCreation dataBaseCreation;
    private static final int FRAME_URI = 76;
    private final static int SEASON_URI = 77;
    private final static int BLUR_URI = 77;
    /**
     * Name of the SharedPreferences file holding the flag written by ShredPreferenceName and read
     * by GetSharepreFerenceName.
     */
    public static String preferenceName = "OnBackPressed";
    public static ArrayList<String> season_images = new ArrayList<String>();
    RelativeLayout selectedLayout;
    ImageView galleryImage, outputImage;
    int screenWidth, screenHeight;
    Uri imageUri;
    Uri unusedUri;
    FrameLayout rootLayout;
    RelativeLayout screenShotLayout;
    ImageView saveBackView;
    ImageButton saveButton;
    Bitmap editedBitmap;
    Bitmap unusedBitmap;
    ProgressDialog progressDialog;
    boolean unusedFlag = false;

    /**
     * Clears the app's cache directory; any exception is swallowed, so the caller gets no sign of
     * failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, since File.delete removes a directory only when it is empty. It stops
     * and returns false at the first child that fails, leaving later children in place; null, or a
     * path that is neither a file nor a directory, gives false.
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
     * Returns the stored flag, or null if it was never written; onRestart compares it with "true".
     */
    public String GetSharepreFerenceName() {
        SharedPreferences pref = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String checkFirst = pref.getString("isCommingfromPreviousActivity", null);
        System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);
        return checkFirst;
    }

    /**
     * Starts the image download only when a network is connected and MainCategory reports no
     * download in progress; otherwise a short toast says why. The download is handed to a new
     * DownloadSeasonAndProfilePicImages built with this activity.
     */
    @SuppressLint("WrongConstant")
    public void SetDownloadThings() {
        String message;
        if (!isConnectingToInternet())
            message = "Please connect to internet to download Images";
        else if (MainCategory.isReadingAndDownloadingImages) {
            message = "Please wait images are downloading";
        } else {
            MainCategory.isReadingAndDownloadingImages = false;
            new DownloadSeasonAndProfilePicImages(this);
            return;
        }
        Toast.makeText(EditOptions.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores s under the key GetSharepreFerenceName reads; onCreate writes "false", and onRestart
     * writes "false" again after reading "true", so each "true" found is acted on once.
     */
    public void ShredPreferenceName(String s) {
        SharedPreferences pref = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("isCommingfromPreviousActivity", s);
        editor.apply();
        editor.commit();
    }

    /**
     * Draws ScreenShort_Layout into a new ARGB_8888 bitmap at its measured size, clearing its
     * background first so it does not fill the image. A view not yet measured has size 0,
     * createBitmap throws and null is returned; errors while drawing are ignored and the bitmap is
     * returned as drawn so far.
     */
    public Bitmap getScreenShot() {
        RelativeLayout view;
        Bitmap bitmap;
        try {
            view = findViewById(R.id.ScreenShort_Layout);
            view.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }

        try {
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * True as soon as any network reports CONNECTED; false when the service or its network list is
     * missing.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Every branch requires RESULT_OK before reading data, so a cancelled tool's intent, which may
     * be null, is not dereferenced. A returned "erase_image" URI replaces imageUri, which
     * onClickCategories passes to the next tool, so edits build on one another.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        InputStream inputStream = null;
        if (requestCode == HAIR_STYLE_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                editedBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(editedBitmap);
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ACCESSORIES_URI && resultCode == RESULT_OK) {

            imageUri = Uri.parse(data.getStringExtra("erase_image"));

            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == MAKEOVER_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == SUITS_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == BG_CHANGER && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == EFFECTS_ADJUST && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == FRAME_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == SEASON_URI && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
            }
        } else {
            if (requestCode == BLUR_URI && resultCode == RESULT_OK) {
                imageUri = Uri.parse(data.getStringExtra("erase_image"));
                try {
                    inputStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Shared decode for every branch above. A tool that comes back cancelled opened no stream
        // and leaves the picture as it was.
        if (inputStream != null) {
            editedBitmap = BitmapFactory.decodeStream(inputStream);
            galleryImage.setImageBitmap(editedBitmap);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cleared when a tool starts or exit is confirmed; onRestart sets it back only when the stored
     * flag reads "true".
     */
    boolean isActive = true;

    /**
     * Dispatches by view id; each case passes the current imageUri under the same "image_Uri" key
     * this activity reads, and an id not listed does nothing.
     */
    @SuppressLint("WrongConstant")
    public void onClickCategories(View view) {

        Intent intent;
        switch (view.getId()) {
            case R.id.accessories:

                intent = new Intent(EditOptions.this, Accessories.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, ACCESSORIES_URI);
                isActive = false;
                break;
            case R.id.background_changer:

                intent = new Intent(EditOptions.this, BgEraser.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, BG_CHANGER);
                isActive = false;
                break;
            case R.id.makeover:

                intent = new Intent(EditOptions.this, MakeOver.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, MAKEOVER_URI);
                isActive = false;
                break;
            case R.id.suits:

                intent = new Intent(EditOptions.this, Suits.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, SUITS_URI);
                isActive = false;
                break;
            case R.id.man_styles:

                intent = new Intent(EditOptions.this, HairStyles.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, HAIR_STYLE_URI);
                isActive = false;
                break;
            case R.id.effects:
                intent = new Intent(EditOptions.this, EffectsActivity.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, EFFECTS_ADJUST);
                isActive = false;
                break;
            case R.id.blur_activity:

                intent = new Intent(EditOptions.this, Blur.class);
                intent.putExtra("image_Uri", imageUri.toString());
                startActivityForResult(intent, BLUR_URI);
                isActive = false;
                break;
            default:
                break;


        }
    }

    /**
     * requestWindowFeature must run before setContentView, and the order below keeps that.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        // The ad loads only while MainCategory.fbsecond is set and is shown as soon as it loads;
        // dismissing it clears the flag so later visits skip it, and load errors are only logged.
        if (MainCategory.fbsecond) {
            final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    MainCategory.fbsecond = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });

            interstitialAd.loadAd();
        }

        ShredPreferenceName("false");

        dataBaseCreation = new DataBaseCreation(EditOptions.this);
        galleryImage = findViewById(R.id.gallery_image);
        saveBackView = findViewById(R.id.Iv_back_save);
        saveButton = findViewById(R.id.save);
        rootLayout = findViewById(R.id.root_Layout);
        screenShotLayout = findViewById(R.id.ScreenShort_Layout);
        outputImage = findViewById(R.id.imageView_output);
        // INVISIBLE, unlike GONE, keeps the layout measured, and getScreenShot takes its bitmap
        // size from that measurement.
        screenShotLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The caller must supply "image_Uri" as a URI string; it is the only input this screen
        // reads from its intent.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        editedBitmap = BitmapFactory.decodeStream(inputStream);
        // If the stream could not be opened or decoded there is no bitmap, so the screen reports
        // it and finishes before any view or resize uses it.
        if (editedBitmap == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        galleryImage.setImageBitmap(editedBitmap);
        // galleryImage keeps the full-size decode, while outputImage gets a copy fitted inside the
        // screen size.
        editedBitmap = resizeImageToNewSize(editedBitmap, screenWidth, screenHeight);
        outputImage.setImageBitmap(editedBitmap);

        saveBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RelativeLayout) saveBackView.getParent()).setBackgroundResource(R.drawable.gradient_selected);
                // The 300 ms delay leaves the highlight visible before the dialog appears, and the
                // handler runs the runnable on the main thread, so the view changes here are
                // allowed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout) saveBackView.getParent()).setBackgroundResource(R.color.button_default);
                        // Not cancelable, so only Yes or No closes it, and only Yes finishes the
                        // activity.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditOptions.this)
                                .setMessage("    Do you want to exit ? ")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        isActive = false;
                                        EditOptions.this.finish();
                                    }
                                }).setNegativeButton("No", null);
                        AlertDialog myAlert = alertDialog.create();
                        myAlert.show();
                    }
                }, 300);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fb = true;

                // Glob.finalBitmap, and Glob.shareuri through saveImage, are both set before
                // ShareImage starts.
                Glob.finalBitmap= getbitmap(rootLayout);
                saveImage(Glob.finalBitmap);
                startActivity(new Intent(EditOptions.this, ShareImage.class));
                
            }
        });

        // Fetches the season and profile frames once the hub opens.
        SetDownloadThings();
    }

    private void saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + Glob.Edit_Folder_name);
        // mkdirs returns false when the folder already exists; its result is ignored, so that case
        // is fine.
        myDir.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        String fname = currentDateandTime + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String uri = "file://" +root + "/" + Glob.Edit_Folder_name+"/"+fname;
        Glob.shareuri=root + "/" + Glob.Edit_Folder_name+"/"+fname;
        Log.d("cache uri=",uri);
        try {
            OutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the view's laid-out width and height, so it must run after layout; the drawing is then
     * trimmed to its non-transparent area.
     */
    private Bitmap getbitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
       return CropBitmapTransparency(bitmap);
    }
    /**
     * Finds the bounding box of pixels with alpha above 0 by scanning every pixel. Example: in a
     * 10x10 bitmap whose only visible pixels are (2,3) and (5,7), minX=2, maxX=5, minY=3, maxY=7,
     * so the crop starts at (2,3) and is 4x5. One getPixel call per pixel makes the cost grow with
     * width times height.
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
        // With no visible pixel, maxX stays -1 and minX stays at the width, so this test catches
        // that case.
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Runs when the activity comes back from being stopped, such as after a tool closes. A null
     * flag makes equals throw, and the catch then leaves isActive unchanged, as a "false" flag
     * would.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&");
        try {
            if (GetSharepreFerenceName().equals("true")) {
                System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&& true ");
                isActive = true;
                ShredPreferenceName("false");
                System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&& ----- false ");
            } else {
                System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&& false ");
            }
        } catch (Exception e) {

        }
    }


    /**
     * Fits the bitmap inside newWidth x newHeight with its aspect ratio kept, applying the smaller
     * of the two scale factors to both sides. Example: 2000x1000 into 1080x1920 gives xScale 0.54
     * and yScale 1.92, so 1080x540; 500x500 is enlarged to 1080x1080. An exact size match keeps
     * the target size.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth;
        float scaleHeight = (float) newHeight;


        if (height != newHeight || width != newWidth) {

            float xScale = scaleWidth / width;
            float yScale = scaleHeight / height;


            if (xScale < yScale) {
                scaleHeight = xScale * height;
                scaleWidth = xScale * width;

            } else {

                scaleHeight = yScale * height;
                scaleWidth = yScale * width;
            }
        }


        return Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight, true);
    }

    /**
     * With deleteButtonClick true, the old highlighted layout is reset and the clicked view's
     * parent, which must be a RelativeLayout, becomes the highlighted one; with false, the
     * highlight is only cleared and selectedLayout still points at the old layout.
     */
    public void ResetColour(View view, boolean deleteButtonClick) {
        if (deleteButtonClick) {
            if (selectedLayout != null)
                selectedLayout.setBackgroundResource(R.color.button_default);
            selectedLayout = (RelativeLayout) view.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedLayout != null)
                selectedLayout.setBackgroundResource(R.color.button_default);
        }

    }


    /**
     * Static, so the value stays after this activity closes; each save click sets it to true.
     */
    public static boolean fb = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there too.
     */
    Handler handler = new Handler();


}
