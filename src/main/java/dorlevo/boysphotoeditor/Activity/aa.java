/*
 * Shows the bitmap held in the static Glob.Cropbitmap in the aaa ImageView of the aa layout, and
 * does nothing else.
 */
package dorlevo.boysphotoeditor.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

public class aa extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        ((ImageView) findViewById(R.id.aaa)).setImageBitmap(Glob.Cropbitmap);
    }
}
