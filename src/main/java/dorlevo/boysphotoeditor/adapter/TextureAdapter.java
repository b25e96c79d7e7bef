/*
 * Supplies a grid or list with one square tile per asset path. Each tile is an ImageView, reused
 * when the recycled view already is one, sized to 48 density-independent pixels and filled with
 * the bitmap decoded from that asset.
 */
package dorlevo.boysphotoeditor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each texture of the text dialog, read from the assets by its path.
 */
public class TextureAdapter extends BaseAdapter {
    private final ArrayList<String> assetPaths;
    private final Context context;

    public TextureAdapter(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the path list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 48 dp to pixels; on a density of 2.0 this gives 96 pixels square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try (InputStream in = context.getAssets().open(assetPaths.get(position))) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // An asset that cannot be opened clears any bitmap left over from a recycled tile, so
            // the tile is blank rather than stale.
            view.setImageBitmap(null);
        }
        return view;
    }
}
