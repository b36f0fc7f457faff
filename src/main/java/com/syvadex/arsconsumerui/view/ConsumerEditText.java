/*
 * Wraps one inflated EditText in a TextInputLayout and configures it from XML attributes: a
 * required flag, a hint, an error text, a packed input-type value and a packed validation-type
 * value. init reads the attributes, inflates the layout, turns the input-type values into Android
 * InputType flags on the inner EditText and posts the hint. Callers then validate through
 * hasError, which picks one regex check from the unpacked validation types and runs it on the
 * current text. They show or clear the message with showError and hideError.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.util.PackedInt;

import java.util.ArrayList;
import java.util.HashSet;

public class ConsumerEditText extends TextInputLayout {
    /**
     * These are distinct powers of two, so several can be summed into one attribute value; init
     * maps each one to an Android InputType constant.
     */
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_TEXT_CAP_CHARACTERS = 2;
    public static final int INPUT_TYPE_TEXT_CAP_SENTENCES = 8;
    public static final int INPUT_TYPE_TEXT_CAP_WORDS = 4;
    public static final int INPUT_TYPE_TEXT_AUTO_CORRECT = 16;
    public static final int INPUT_TYPE_TEXT_AUTO_COMPLETE = 32;
    public static final int INPUT_TYPE_NUMBER = 64;
    public static final int INPUT_TYPE_PHONE = 128;
    public static final int INPUT_TYPE_PASSWORD = 256;

    /**
     * These are powers of two that can be summed into the validation-type attribute; hasError
     * tests which of them are present.
     */
    public static final int VALIDATION_TYPE_ALPHA = 1;
    public static final int VALIDATION_TYPE_NUMERIC = 2;
    public static final int VALIDATION_TYPE_EMAIL = 4;
    public static final int VALIDATION_TYPE_PHONE_NUMBER = 8;
    public static final int VALIDATION_TYPE_VIN = 16;

    /**
     * The inner field from view_consumer_edit_text; every text read and input-type change goes
     * through it.
     */
    private EditText mEditText;

    private boolean mRequired = false;
    private String mTextHint;
    private String mTextError;
    /**
     * Stays -1 when the input-type attribute is absent, in which case init leaves the EditText's
     * own input type untouched.
     */
    private int mTextType = -1;
    /**
     * Stays -1 when no validation type is given; getValidationTypes then returns an empty list and
     * hasError returns false.
     */
    private int mValidationType = -1;

    /**
     * Set to the runtime class name in init and used only in debug log calls.
     */
    private String TAG;

    public ConsumerEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public ConsumerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ConsumerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * All three constructors share this method; the one-argument constructor passes null attrs, so
     * every attribute falls back to the field defaults or null.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TAG = this.getClass().toString();
        // Load attributes
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ConsumerEditText);

        // The current field values serve as defaults, so a missing attribute leaves false or -1.
        mRequired = a.getBoolean(R.styleable.ConsumerEditText_ars_consumer_common_required, mRequired);
        mTextType = a.getInt(R.styleable.ConsumerEditText_ars_consumer_common_input_type, mTextType);
        mValidationType = a.getInt(R.styleable.ConsumerEditText_ars_consumer_common_validation_type, mValidationType);
        mTextHint = a.getString(R.styleable.ConsumerEditText_ars_consumer_common_text_hint);
        mTextError = a.getString(R.styleable.ConsumerEditText_ars_consumer_common_text_error);

        a.recycle();

        Log.d(TAG, "mTextType: " + mTextType);
        // Inflation attaches the layout to this view and must run before findViewById, or
        // mEditText would stay null.
        inflate(getContext(), R.layout.view_consumer_edit_text, this);
        mEditText = (EditText) findViewById(R.id.editText);

        // The hint is set through a Handler 10 ms later rather than directly, so it runs after
        // construction has returned; the Handler binds to the looper of the constructing thread.
        if (mTextHint != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHint(mTextHint);
                    bringToFront();
                }
            }, 10);
        }

        if (mTextType != -1) {
            PackedInt textTypes = new PackedInt(mTextType);
            textTypes.unpack();

            // Translate the packed attribute flags into Android input type flags
            int inputType = 0;
            // Each unpacked value is compared with the INPUT_TYPE constants and its Android flag
            // is added; a value that matches none adds nothing, so an empty result leaves
            // inputType at 0.
            for (int bitmask : textTypes.unpack()) {
                switch (bitmask) {
                    case INPUT_TYPE_TEXT:
                        inputType += android.text.InputType.TYPE_CLASS_TEXT;
                        break;
                    case INPUT_TYPE_TEXT_CAP_CHARACTERS:
                        inputType += android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                        break;
                    case INPUT_TYPE_TEXT_CAP_SENTENCES:
                        inputType += android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                        break;
                    case INPUT_TYPE_TEXT_CAP_WORDS:
                        inputType += android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                        break;
                    case INPUT_TYPE_TEXT_AUTO_CORRECT:
                        inputType += android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                        break;
                    case INPUT_TYPE_TEXT_AUTO_COMPLETE:
                        inputType += android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                        break;
                    case INPUT_TYPE_NUMBER:
                        inputType += android.text.InputType.TYPE_CLASS_NUMBER;
                        break;
                    case INPUT_TYPE_PHONE:
                        inputType += android.text.InputType.TYPE_CLASS_PHONE;
                        break;
                    case INPUT_TYPE_PASSWORD:
                        inputType += android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        break;
                }
            }

            Log.d(TAG, "inputType: " + inputType);
            // This replaces the input type declared in the layout instead of merging with it.
            mEditText.setInputType(inputType);
            Log.d(TAG, "mEditText.getInputType(): " + mEditText.getInputType());
        }
    }

    /**
     * Falls back to a fixed generic message when no error-text attribute was set.
     */
    public String getErrorMessage() {
        String errorMsg = "This field is not valid.";
        if (mTextError != null) {
            errorMsg = mTextError;
        }

        return errorMsg;
    }

    public String getHint() {
        return mTextHint;
    }

    /**
     * Reads back from the inner EditText, so it reflects the flags computed in init, or the
     * layout's own type when no input-type attribute was given.
     */
    public int getInputType() {
        return mEditText.getInputType();
    }

    public int getValidationType() {
        return mValidationType;
    }

    /**
     * Returns a new empty list when mValidationType is -1; otherwise it returns whatever
     * PackedInt.unpack yields for the stored number.
     */
    public ArrayList<Integer> getValidationTypes() {
        ArrayList<Integer> vals = new ArrayList<>();
        if (mValidationType != -1) {
            PackedInt validationValues = new PackedInt(mValidationType);
            vals = validationValues.unpack();
        }

        return vals;
    }

    /**
     * Returns true when the text fails the selected check, and false when it passes or no
     * validation type is set. Only one check runs, chosen in priority order: email, phone, VIN,
     * then ALPHA together with NUMERIC as alphanumeric. ALPHA or NUMERIC on its own runs only when
     * none of those apply. For example, with ALPHA and NUMERIC both present, the text 'ab 12'
     * fails the alphanumeric pattern on its space, and the method returns true.
     */
    public boolean hasError() {
        boolean isValid = false;
        HashSet<Integer> validations = new HashSet<>(getValidationTypes());
        if (validations.contains(VALIDATION_TYPE_EMAIL)) {
            isValid = mValidateEmail();
            isValid = !isValid;
        } else if (validations.contains(VALIDATION_TYPE_PHONE_NUMBER)) {
            isValid = mValidatePhone();
            isValid = !isValid;
        } else if (validations.contains(VALIDATION_TYPE_VIN)) {
            isValid = mValidateVIN();
            isValid = !isValid;
        } else if (validations.contains(VALIDATION_TYPE_ALPHA) && validations.contains(VALIDATION_TYPE_NUMERIC)) {
            isValid = mValidationAlphaNumeric();
            isValid = !isValid;
        } else {
            // This branch is reached only when ALPHA and NUMERIC are not both present, so at most
            // one of the two checks below runs.
            if (validations.contains(VALIDATION_TYPE_ALPHA)) {
                isValid = mValidateAlpha();
                isValid = !isValid;
            }

            if (validations.contains(VALIDATION_TYPE_NUMERIC)) {
                isValid = mValidateNumeric();
                isValid = !isValid;
            }
        }

        return isValid;
    }

    public void hideError() {
        setErrorEnabled(false);
    }

    /**
     * True only for zero characters; text made only of spaces counts as not empty.
     */
    public boolean isEmpty() {
        return mEditText.length() <= 0;
    }

    /**
     * Only stores the flag; hasError does not read it.
     */
    public void isRequired(boolean required) {
        mRequired = required;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * Pass the error message into the error icon ux.
     */
    public void showError(String errorMessage) {
        // Delegates to TextInputLayout.setError; getErrorMessage can supply the text, with a
        // default when no attribute was set.
        setError(errorMessage);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    /**
     * Needs one or more ASCII letters, so empty text fails, and 'Zoë' fails on the accented
     * letter.
     */
    private boolean mValidateAlpha() {
        boolean isValid = true;
        String value = mEditText.getText().toString();
        if (!value.matches("^[A-Za-z]+$")) {
            isValid = false;
        }

        return isValid;
    }

    private boolean mValidateEmail() {
        boolean isValid = true;
        if (!mEditText.getText().toString().matches("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * The * quantifier lets empty text pass, unlike the alpha check; '12a' fails.
     */
    private boolean mValidateNumeric() {
        boolean isValid = true;
        String value = mEditText.getText().toString();
        if (!value.matches("^[0-9]*$")) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Accepts ten digits grouped 3-3-4, with optional parentheses around the first group and any
     * run of spaces, commas or hyphens between groups. So '(555) 123-4567' and '5551234567' pass,
     * but a leading '+1' fails.
     */
    private boolean mValidatePhone() {
        boolean isValid = true;
        if (!mEditText.getText().toString().matches("[(]?[0-9]{3}[)]?[\\s,-]*[0-9]{3}[\\s,-]*[0-9]{4}")) {
            isValid = false;
        }

        return isValid;
    }

    private boolean mValidateVIN() {
        boolean isValid = true;
        String email = mEditText.getText().toString();
        String emailValidator = "^(([a-hA-Hj-nJ-Np-zP-Z0-9]{9})([a-hA-Hj-nJ-NpPr-tR-Tv-zV-Z0-9])([a-hA-Hj-nJ-Np-zP-Z0-9])(\\d{6}))$";
        if (!email.matches(emailValidator)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Letters and digits only; the * quantifier lets empty text pass.
     */
    private boolean mValidationAlphaNumeric() {
        boolean isValid = true;
        String value = mEditText.getText().toString();
        if (!value.matches("^[A-Za-z0-9]*$")) {
            isValid = false;
        }

        return isValid;
    }

}
