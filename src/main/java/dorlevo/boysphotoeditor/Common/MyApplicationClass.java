/*
 * Holds a BgEraser and a Bitmap in static fields so any activity can reach them.
 */
package dorlevo.boysphotoeditor.Common;

import android.app.Application;
import android.graphics.Bitmap;

import dorlevo.boysphotoeditor.Activity.BgEraser;

public class MyApplicationClass extends Application {
    public static BgEraser img_effect;
    public static Bitmap temp_image;
}
