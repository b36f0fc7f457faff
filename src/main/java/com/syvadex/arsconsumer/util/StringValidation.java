package com.syvadex.arsconsumer.util;

import android.support.annotation.NonNull;
import android.widget.EditText;

/**
 * Field checks shared by the sign-in screens.
 */
public class StringValidation {

    /**
     * The trimmed text must match regex as a whole. The error is set on the field only when
     * displayError is true.
     */
    public static boolean validateFieldWithRegex(@NonNull EditText editText, String errorMessage, boolean displayError, String regex) {
        if (editText.getText().toString().trim().matches(regex)) {
            return true;
        }
        if (displayError) {
            editText.setError(errorMessage);
        }
        return false;
    }
}
