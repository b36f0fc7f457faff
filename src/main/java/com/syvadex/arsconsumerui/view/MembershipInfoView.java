/*
 * Inflates a layout of four text fields (first name, last name, membership ID and ZIP code). Each
 * field is configured from XML attributes with a maximum-length filter and a regex used for
 * validation, and the ZIP field also takes an input type. Construction must inflate the layout
 * before reading the attributes, because the attribute step applies filters to the EditText
 * references that inflation fills in. areAllInputFieldsFilled then checks every field against its
 * regex, can mark each failure with an error message, and reports whether all of them matched.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvadex.arsconsumerui.R;

/**
 * Common Membership information Layout for Driver's Membership Fragment and
 * Non Driver's Membership Fragment
 */
public class MembershipInfoView extends LinearLayout {

    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtZipCode;
    private EditText mEtMembershipId;
    /**
     * The regexes come only from attributes; with no attribute set they stay null.
     */
    private String mFirstNameReg;
    private String mLastNameReg;
    private String mMembershipIdReg;
    private String mZipCodeReg;
    /**
     * Maximum lengths default to 2 when the attribute is absent; each one becomes the only
     * InputFilter on its field.
     */
    private int mFirstNameLength;
    private int mLastNameLength;
    private int mZipCodeLength;
    private int mMembershipIdNameLength;
    private int mZipCodeInputType;

    public MembershipInfoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MembershipInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MembershipInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * initView must run first, because initAttributeSet calls setFilters on the fields that
     * initView looks up.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context);
        initAttributeSet(attrs);
    }

    private void initAttributeSet(AttributeSet attrs) {

        // With null attrs, as from the one-argument constructor, no filters are set, each regex
        // stays null and each length stays 0.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MembershipInfoView);

            if (a != null) {
                mFirstNameReg = a.getString(R.styleable.MembershipInfoView_arsFirstNameRegex);
                mFirstNameLength = a.getInteger(R.styleable.MembershipInfoView_arsFirstNameMaxLength, 2);
                // setFilters replaces any filters declared in the inflated layout with this single
                // length limit.
                mEtFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFirstNameLength)});

                mLastNameReg = a.getString(R.styleable.MembershipInfoView_arsLastNameRegex);
                mLastNameLength = a.getInteger(R.styleable.MembershipInfoView_arsLastNameMaxLength, 2);
                mEtLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLastNameLength)});

                mMembershipIdReg = a.getString(R.styleable.MembershipInfoView_arsMembershipIdRegex);
                mMembershipIdNameLength = a.getInteger(R.styleable.MembershipInfoView_arsMembershipIdMaxLength, 2);
                mEtMembershipId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMembershipIdNameLength)});

                mZipCodeReg = a.getString(R.styleable.MembershipInfoView_arsZipCodeRegex);
                mZipCodeLength = a.getInteger(R.styleable.MembershipInfoView_arsZipCodeMaxLength, 2);
                mEtZipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mZipCodeLength)});

                // Defaults to TYPE_CLASS_NUMBER when no ZIP input type is given, and overrides the
                // layout's input type for that field.
                mZipCodeInputType = a.getInteger(R.styleable.MembershipInfoView_arsZipCodeInputType, InputType.TYPE_CLASS_NUMBER);
                mEtZipCode.setInputType(mZipCodeInputType);

                a.recycle();
            }
        }
    }


    private void initView(Context context) {
        // Inflates into this LinearLayout first, then resolves the four field ids inside it.
        inflate(context, R.layout.activity_membership_info, this);
        mEtFirstName = (EditText) findViewById(R.id.etFirstName);
        mEtLastName = (EditText) findViewById(R.id.etLastName);
        mEtMembershipId = (EditText) findViewById(R.id.etMemberId);
        mEtZipCode = (EditText) findViewById(R.id.etZipCode);
    }

    /**
     * Views are valid or not
     *
     * @return
     */
    public boolean areAllInputFieldsFilled(boolean isErrorNeedsToBeDisplayed) {

        // Every field is checked rather than stopping at the first failure, so with errors enabled
        // each invalid field gets its message at once. If the last name and the ZIP code both
        // fail, both show errors and the result is false.
        boolean isValid = true;
        isValid = validateFieldWithRegex(mEtFirstName, getContext().getString(R.string.first_name_error_message), isErrorNeedsToBeDisplayed, mFirstNameReg);

        if (!validateFieldWithRegex(mEtLastName, getContext().getString(R.string.last_name_error_message), isErrorNeedsToBeDisplayed, mLastNameReg)) {
            isValid = false;
        }

        if (!validateFieldWithRegex(mEtMembershipId, getContext().getString(R.string.membership_id_error_message), isErrorNeedsToBeDisplayed, mMembershipIdReg)) {
            isValid = false;
        }

        if (!validateFieldWithRegex(mEtZipCode, getContext().getString(R.string.zip_code_error_message), isErrorNeedsToBeDisplayed, mZipCodeReg)) {
            isValid = false;
        }

        return isValid;
    }

    public EditText getEtFirstName() {
        return mEtFirstName;
    }

    public EditText getEtLastName() {
        return mEtLastName;
    }

    public EditText getEtZipCode() {
        return mEtZipCode;
    }

    public int getFirstNameLength() {
        return mFirstNameLength;
    }

    public String getFirstNameReg() {
        return mFirstNameReg;
    }

    public int getLastNameLength() {
        return mLastNameLength;
    }

    public String getLastNameReg() {
        return mLastNameReg;
    }

    public int getMembershipIdNameLength() {
        return mMembershipIdNameLength;
    }

    public String getMembershipIdReg() {
        return mMembershipIdReg;
    }

    public int getZipCodeInputType() {
        return mZipCodeInputType;
    }

    public int getZipCodeLength() {
        return mZipCodeLength;
    }

    public String getZipCodeReg() {
        return mZipCodeReg;
    }

    public EditText getmEtMembershipId() {
        return mEtMembershipId;
    }

    /**
     * Replacing a field reference does not carry over the filters or input type applied during
     * construction, and areAllInputFieldsFilled validates the replacement.
     */
    public void setEtFirstName(EditText mEtFirstName) {
        this.mEtFirstName = mEtFirstName;
    }

    public void setEtLastName(EditText mEtLastName) {
        this.mEtLastName = mEtLastName;
    }

    public void setEtZipCode(EditText mEtZipCode) {
        this.mEtZipCode = mEtZipCode;
    }

    /**
     * Trims the text first, so '  12345 ' is tested as '12345', and String.matches requires the
     * whole trimmed value to match. regEx must be non-null because it is passed to matches
     * directly. The method sets an error on failure but never clears it on success.
     */
    public boolean validateFieldWithRegex(@NonNull EditText etView, String errorMessage, boolean isErrorNeedsToBeDisplayed, String regEx) {

        String value = etView.getText().toString().trim();
        if (value.matches(regEx)) {
            return true;
        } else {
            if (isErrorNeedsToBeDisplayed) {
                etView.setError(errorMessage);
            }
            return false;
        }

    }
}
