/*
 * Holds static values that the screens read and write directly, and wraps a private
 * SharedPreferences file named Glob for int and boolean flags. The statics live only as long as
 * the app process.
 */
package dorlevo.boysphotoeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * App-wide values shared between the screens, and the small preference store of the rating prompt.
 */
public class Glob {
    /**
     * Eraser reads H when it opens and replaces it with the erased copy on Done.
     */
    public static Bitmap Cropbitmap, Main_Pic, finalBitmap, H;
    public static Uri cropuri;
    public static String shareuri;
    public static String Edit_Folder_name = "Boys Photo Editor";
    public static String app_name = "Boys Photo Editor";
    public static String app_link = "https://play.google.com/store/apps/details?id=dorlevo.boysphotoeditor";
    public static boolean dialog = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Glob", Context.MODE_PRIVATE);
    }

    /** Before anything is stored a counter reads 1, so the rating prompt shows on the first visit. */
    public static int getPref(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void setPref(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        // A key that was never stored reads false.
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
