/*
 * Backs a font picker: each row is a TextView showing the one given text in one of the listed
 * typefaces, so the user sees the text before choosing.
 */
package dorlevo.boysphotoeditor.TextDemo;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner rows that show the same text in each typeface.
 */
public class FontList_Adapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Typeface> fonts;
    private final String text;

    public FontList_Adapter(Activity activity, ArrayList<Typeface> fonts, String text) {
        this.activity = activity;
        this.fonts = fonts;
        this.text = text;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the Typeface itself; the id is just the position.
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous typeface, which is why every property is set
        // again below. Text size is in sp, padding in raw pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setText(text);
        row.setTextSize(20);
        row.setPadding(16, 12, 16, 12);
        row.setTypeface(fonts.get(position));
        return row;
    }
}
