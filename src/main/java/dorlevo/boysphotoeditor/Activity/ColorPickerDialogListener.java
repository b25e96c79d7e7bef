package dorlevo.boysphotoeditor.Activity;

import android.support.annotation.ColorInt;

/**
* Callback used when an color is selected
*/
public interface ColorPickerDialogListener {
    /**
* @param dialogId The dialog id used when creating the dialog.
* @param color the selected color.
*/
    void onColorSelected(int dialogId, @ColorInt int color);
    /**
* @param dialogId The dialog id used when creating the dialog.
*/
    void onDialogDismissed(int dialogId);
}
