// Stand-in for the colour picker library (not served): told of each colour picked in the dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
