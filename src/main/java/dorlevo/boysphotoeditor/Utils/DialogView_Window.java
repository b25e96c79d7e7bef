/*
 * A full-screen translucent dialog with a text field and a cancel button, plus two helpers that
 * store and read one string in the TextViewData shared preferences. The constructor inflates the
 * layout and wires the views through intiView. A focus change on the field posts a request that
 * forces the soft keyboard up. Cancel, back and onStop each hide the keyboard before dismissing.
 */
package dorlevo.boysphotoeditor.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import dorlevo.boysphotoeditor.R;

public class DialogView_Window extends Dialog {
    ImageButton setTextButton, cancelButton;
    EditText editText;
    /**
     * Preferences file name shared by the read and write helpers.
     */
    String prefsName = "TextViewData";
    InputMethodManager inputMethodManager;

    @SuppressLint("ResourceType")
    public DialogView_Window(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        intiView();
    }

    // Reads the value stored by ShredPreferenceName
    public String GetSharepreFerenceName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The null default means a key that was never stored comes back as null.
        String checkFirst = sharedPreferences.getString("isCommingfromPreviousActivity", null);
        System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);
        return checkFirst;
    }

    @SuppressLint("WrongConstant")
    public void InvisibleSoftKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Writes under the same key that GetSharepreFerenceName reads. apply queues the write in the
     * background, and commit then writes it synchronously as well.
     */
    public void ShredPreferenceName(String s) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isCommingfromPreviousActivity", s);
        editor.apply();
        editor.commit();
    }


    public void intiView() {
        setContentView(R.layout.dialog);
        cancelButton = findViewById(R.id.cancel_dialog);
        setTextButton = findViewById(R.id.setText_inStickerView);
        editText = findViewById(R.id.textEdit_update);

        // If the inflated field is empty, it gets the placeholder text.
        if (editText.getText().length() == 0) {
            editText.setText("Double tap to edit");

        }
        // Places the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        // Fires on both gaining and losing focus. The keyboard request is posted so it runs on the
        // UI thread after the current event is handled.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // show the keyboard and keep focus on the text field
                editText.post(new Runnable() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // This call toggles, so if the keyboard is already showing it hides it
                        // instead.
                        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                        editText.requestFocus();
                        editText.setPressed(true);


                    }
                });
            }
        });


        editText.requestFocus();


        // Hides the keyboard before dismissing, while the focused view still exists.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvisibleSoftKeyBoard();
                dismiss();
            }
        });
    }

    /**
     * Hides the keyboard first, while the focused view still exists. For a cancelable dialog,
     * super cancels it, and the later dismiss calls then do nothing on a dismissed dialog.
     */
    @Override
    public void onBackPressed() {
        InvisibleSoftKeyBoard();
        super.onBackPressed();
        if (isShowing()) {
            dismiss();
        }
        dismiss();
    }

    @Override
    protected void onStop() {

        super.onStop();
        InvisibleSoftKeyBoard();
        dismiss();
    }

}
