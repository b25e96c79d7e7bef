/*
 * Runs the pick, crop and open flow of a new edit. Edit photo asks the system for any image; the
 * chosen URI goes into Glob.cropuri and CropActivity starts. When it returns, the bitmap in
 * CropActivity.cropped is written to a PNG in the app's files folder, and that file's URI, as a
 * string extra named image_Uri, opens EditOptions. Both steps come back through onActivityResult,
 * told apart by request code.
 */
package dorlevo.boysphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

/**
 * Start screen. Edit photo picks a picture from the gallery, crops it in CropActivity and opens the
 * editing hub with the cropped picture; My album opens the saved pictures.
 */
public class MainCategory extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private static final int CROP_IMAGE = 2;

    public static boolean isReadingAndDownloadingImages = false;
    public static boolean fbsecond = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_category);

        findViewById(R.id.edit_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.my_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainCategory.this, Myalbum.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop ends the flow here with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Glob.cropuri = data.getData();
            startActivityForResult(new Intent(this, CropActivity.class), CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE && CropActivity.cropped != null) {
            // The same file name is used each time, so every crop overwrites the last one.
            File file = new File(getFilesDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                CropActivity.cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // If writing fails, the editing hub is not opened.
                Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, EditOptions.class);
            intent.putExtra("image_Uri", Uri.fromFile(file).toString());
            startActivity(intent);
        }
    }
}
