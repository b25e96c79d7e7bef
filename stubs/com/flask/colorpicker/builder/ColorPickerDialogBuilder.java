// Stand-in for the colour picker library (not served): a dialog with a row of colour swatches
// and a hex field. A swatch puts its colour in the field; the positive button hands the colour
// in the field to the ColorPickerClickListener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private final Context context;
    private final AlertDialog.Builder builder;
    private final EditText colorEdit;
    private int color = Color.WHITE;
    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        colorEdit = new EditText(context);
        colorEdit.setVisibility(View.GONE);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        color = initialColor;
        return this;
    }

    /**
     * Ignored in this stub, unlike the library, where it sets the style of the wheel that is
     * drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * Ignored in this stub, unlike the library, where it sets the density of the colour wheel.
     */
    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int chosen = chosenColor();
                listener.onClick(dialog, chosen, new Integer[]{chosen});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        colorEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int argb) {
        colorEdit.setTextColor(argb);
        return this;
    }

    /**
     * No colour wheel is drawn. The library's dialog shows a wheel, while this one shows a fixed
     * row of eight swatches.
     */
    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (final int swatch : SWATCHES) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(swatch);
                }
            });
            swatches.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        layout.addView(swatches);
        layout.addView(colorEdit);
        colorEdit.setText(String.format("#%08X", color));
        builder.setView(layout);
        return builder.create();
    }

    private void pick(int picked) {
        colorEdit.setText(String.format("#%08X", picked));
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(picked);
        }
    }

    // The colour typed in the field; one that does not parse leaves the last good colour.
    private int chosenColor() {
        try {
            color = Color.parseColor(colorEdit.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            // keep the last colour
        }
        return color;
    }
}
