/*
 * Fills a grid with the album's pictures. Each cell is a square ImageView a third of the screen
 * wide, showing the file at that position decoded small and cropped to fill.
 */
package dorlevo.boysphotoeditor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each saved picture of the album. It keeps the list it is given, so pictures added to that
 * list later show too.
 */
public class GallaryAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;

    public GallaryAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Example: a screen 1080 px wide gives 360 px cells.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, and the file is
        // read again on every call.
        options.inSampleSize = 4;
        // decodeFile returns null for a file it cannot read, which leaves the cell empty.
        Bitmap thumbnail = BitmapFactory.decodeFile(paths.get(position), options);
        view.setImageBitmap(thumbnail);
        return view;
    }
}
