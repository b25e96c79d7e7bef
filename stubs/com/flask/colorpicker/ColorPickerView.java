// Stand-in for the colour picker library (not served): only the wheel types that callers name.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
