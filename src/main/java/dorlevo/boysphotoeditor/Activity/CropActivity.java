/*
 * Lets the user rotate and crop the picture whose content URI is in Glob.cropuri, then hands the
 * crop back to the caller. onCreate loads that URI into the crop view and also decodes it into
 * Glob.Main_Pic, which seeds the bitmap that rotation works on. Save stores the crop in the static
 * field cropped, not in the result intent, which carries no extras, so a caller gets the crop only
 * through that field.
 */
package dorlevo.boysphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

public class CropActivity extends AppCompatActivity {
    public static final String IMAGE_PATH = "image-path";


    /**
     * Holds the latest crop; static so it outlives the activity after finish() runs, and
     * overwritten on every save.
     */
    public static  Bitmap cropped;
    /**
     * Always set to 90 on a rotate click; turns still add up because each click rotates the
     * already rotated bit, not the original.
     */
    private int angle = 0;
    public ImageView ivRotate;
    private Uri mSaveUri = null;
    private CropImageView cropImageView;
    private Bitmap bm;
    ImageView ivSave,Iv_back;
    public static String _url;
    private Bitmap  bitmap;
    private Bitmap bit;
    private String mImagePath;

    private Bitmap finalEditedBitmapImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(Glob.cropuri);
        try {
            // Decodes the full image synchronously on the main thread, separately from the view's
            // async load; on IOException Glob.Main_Pic keeps whatever it held before.
            Glob.Main_Pic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Glob.cropuri);

        } catch (IOException e) {
            e.printStackTrace();
        }
        bit = Glob.Main_Pic;
        // A fixed aspect ratio keeps the crop window at one width-to-height ratio while the user
        // drags it.
        cropImageView.setFixedAspectRatio(true);

        ivSave = findViewById(R.id.ivSave);
        Iv_back = findViewById(R.id.Iv_back);
        ivRotate = findViewById(R.id.ivRotate);

        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angle = 90;
                // Example: a 400x300 bit becomes 300x400 after one click, and four clicks bring it
                // back to the start; from then on the view shows this bitmap instead of the
                // URI-loaded image.
                bit = rotateImage(bit, angle);

                cropImageView.setImageBitmap(bit);
            }
        });


        Iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getCroppedImage applies the current crop window to whatever image the view
                // holds, including a rotated bit.
                cropped = cropImageView.getCroppedImage();

                Intent intent = new Intent();
                // When hosted inside a parent activity the result goes to the parent; setResult
                // below then also marks this activity RESULT_OK, with no data.
                if (getParent() == null) {
                    setResult(CropActivity.RESULT_OK, intent);
                } else {
                    getParent().setResult(CropActivity.RESULT_OK, intent);
                }
                setResult(CropActivity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Rotates with a Matrix; createBitmap sizes the output to the rotated bounds, with filtering
     * on for smoother pixels, so a 90-degree turn swaps width and height.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Keeps the aspect ratio and matches the display width or height. On a 1080x1920 display:
     * 2000x1000 is wider than the screen, so 1080x540; 800x2400 is only taller, so 640x1920;
     * 600x400 fits and has ratio 1.5 above 0.75, so it is enlarged to 1080x720; 300x900 has
     * inverse 3 above 1.5, so 640x1920.
     */
    Bitmap scaleToDisplay(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float displayWidth = displayMetrics.widthPixels, displayHeight = displayMetrics.heightPixels;
        float imgWidth = bitmap.getWidth(), imgHeight = bitmap.getHeight();
        float imageRatio = imgWidth / imgHeight, imageInverse = imgHeight / imgWidth;
        float requiredWidth = displayWidth, requiredHeight = displayHeight;
        if (imgWidth > displayWidth) {
            requiredHeight = requiredWidth * imageInverse;
        } else if (imgHeight > displayHeight) {
            requiredWidth = requiredHeight * imageRatio;
        } else {
            if (imageRatio > 0.75f) {
                requiredHeight = requiredWidth * imageInverse;
            } else if (imageInverse > 1.5f) {
                requiredWidth = requiredHeight * imageRatio;
            } else {
                requiredHeight = requiredWidth * imageInverse;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, (int) requiredWidth, (int) requiredHeight, false);
    }
}
