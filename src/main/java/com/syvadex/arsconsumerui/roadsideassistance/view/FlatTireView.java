/*
 * Lets the user mark which of four tires are flat, then opens a follow-on activity chosen from
 * that count and two switches. Each tire image flips between two attribute-supplied drawables
 * while mTotalTiresSelected counts the ones turned on. A single shared click listener re-derives
 * row visibility and the Next button state from that count. With one tire, turning the spare
 * switch off or the no-key switch on raises a dialog, and with two or more every tire click does.
 * The dialog's OK and the Next button both run startNewActivityIfTireSelected, while Cancel
 * reverts whatever raised the dialog.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class FlatTireView extends LinearLayout {

    /**
     * Returns the background rather than the src image, because setOptionImage stores the checkbox
     * drawables as backgrounds and toggleTireOption compares against them.
     */
    public Drawable getImage(ImageView imageView) {
        return imageView.getBackground();
    }

    public void disableNextButton() {
        aabNext.setEnabled(false);
    }

    /**
     * The view's context must be a FragmentActivity or the cast throws. tireView tells the Cancel
     * handler what raised the dialog: a tire ImageView, the no-key switch, or null for the spare
     * switch.
     */
    public void showDialog(String title, String message, final View tireView) {
        FragmentActivity activity = (FragmentActivity) getContext();
        FragmentManager fm = activity.getFragmentManager();
        ARSDialog dialogFragment = ARSDialog.newInstance(title, message, "OK", "CANCEL", new ARSDialogListener() {
            // Setting a switch back from here fires its checked-change listener again, but that
            // listener's condition then fails, since the spare switch is on or the no-key switch
            // is off, so no second dialog opens. The tire branch flips the clicked tire back
            // either way: a second tire just selected takes the count from 2 to 1, and a tire just
            // deselected out of three takes it from 2 back to 3.
            @Override
            public void onNegativeClicked() {
                // tireView is null when the spare switch raised the dialog and is the no-key switch
                // when that switch raised it, so only a tire click reaches the first branch. Cancel
                // then unselects that same tire, and the count drops back by one.
                if (mTotalTiresSelected > 1 && tireView != null)
                    toggleTireOption((ImageView) tireView);
                else if (tireView == swNoTireKey)
                    swNoTireKey.setChecked(false);
                else if (!swSpareTire.isChecked())
                    swSpareTire.setChecked(true);
                else if (swNoTireKey.isChecked())
                    swNoTireKey.setChecked(false);
            }

            @Override
            public void onPositiveClicked() {
                // OK keeps the state that raised the dialog and builds the intent from it; for
                // example, two tires open the tow-destinations activity with the multiple-tires
                // text.
                startNewActivityIfTireSelected();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        dialogFragment.show(fm, "");
    }

    public void enableNextButton() {
        aabNext.setEnabled(true);
    }

    /**
     * Inflates the layout into this view, binds its children and leaves the view in its no-tire
     * state.
     */
    private void init() {
        inflate(getContext(), R.layout.flat_tire_view, this);
        ivCar = (ImageView) findViewById(R.id.ivCar);
        ivFrontLeftOption = (ImageView) findViewById(R.id.ivFrontLeftOption);
        ivFrontRightOption = (ImageView) findViewById(R.id.ivFrontRightOption);
        ivRearLeftOption = (ImageView) findViewById(R.id.ivRearLeftOption);
        ivRearRightOption = (ImageView) findViewById(R.id.ivRearRightOption);
        aabNext = (ActivityActionButton) findViewById(R.id.aabNext);
        llSpareTire = (LinearLayout) findViewById(R.id.llSpareTire);
        llNoTireKey = (LinearLayout) findViewById(R.id.llNoTireKey);
        swSpareTire = (Switch) findViewById(R.id.swSpareTire);
        swNoTireKey = (Switch) findViewById(R.id.swNoTireKey);
        horizontalRule1 = findViewById(R.id.horizontalRule1);
        horizontalRule2 = findViewById(R.id.horizontalRule2);
        tvTireChangeTitle = (TextView) findViewById(R.id.tvTireChangeTitle);
        tvSpareTireQuestion = (TextView) findViewById(R.id.tvSpareTireQuestion);
        tvTireChangeTitle.setTextColor(tvTireChangeTitleColor);
        // Both switches get their starting values before their listeners are attached. Spare on
        // with no-key off is the state in which one tire leads to the non-tow activity.
        swSpareTire.setChecked(true);
        swSpareTire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a single-tire selection reacts here, because with two or more tires the
                // intent ignores the switches.
                if (mTotalTiresSelected == 1 && !swSpareTire.isChecked()) {
                    // Null makes Cancel fall through to turning the spare switch back on.
                    showDialog(mNoSpareHeader, mTireToTowMsg_noSpare, null);
                }
            }
        });

        swNoTireKey.setChecked(false);
        swNoTireKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTotalTiresSelected == 1 && swNoTireKey.isChecked()) {
                    // Passing the switch itself makes Cancel turn it back off.
                    showDialog(mNoTireKeyHeader, mTireToTowMsg_noTireKey, swNoTireKey);
                }
            }
        });
        setTireChangeTitle(titleText);
        setSpareTireQuestion(singleTireText);
        ivCar.setImageDrawable(mCarImage);
        // Every tire starts on mCheckBoxOff, the same instance toggleTireOption tests for, so each
        // reads as unselected, matching the count of zero set below.
        setOptionImage(ivFrontLeftOption, mCheckBoxOff);
        setOptionImage(ivFrontRightOption, mCheckBoxOff);
        setOptionImage(ivRearLeftOption, mCheckBoxOff);
        setOptionImage(ivRearRightOption, mCheckBoxOff);
        ivFrontLeftOption.setOnClickListener(getTireOptionOnClickListener());
        ivFrontRightOption.setOnClickListener(getTireOptionOnClickListener());
        ivRearLeftOption.setOnClickListener(getTireOptionOnClickListener());
        ivRearRightOption.setOnClickListener(getTireOptionOnClickListener());
        aabNext.setBackgroundColor(aabNextBtnColor);
        // Default Next action; setNextButtonOnClickListener replaces it.
        aabNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivityIfTireSelected();
            }
        });
        llSpareTire.setVisibility(View.GONE);
        llNoTireKey.setVisibility(View.GONE);
        horizontalRule1.setVisibility(View.GONE);
        horizontalRule2.setVisibility(View.GONE);
        mTotalTiresSelected = 0;
        disableNextButton();
    }

    /**
     * Builds the listener once and returns that same instance on later calls. Each click flips the
     * tire first and then derives the UI from the new count. At 0 the switch rows and rules are
     * hidden and Next is disabled. At 1 they are shown, Next is enabled and the single-tire
     * question is set. At 2 or more the multi-tire dialog also opens. Example: front-left then
     * front-right takes the count 0, 1, 2, and the dialog opens on the second click; clicking
     * front-right again drops the count to 1 with no dialog.
     */
    private View.OnClickListener getTireOptionOnClickListener() {
        if (mTireOnClickListener == null) {
            mTireOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTireOption((ImageView) v);
                    if (mTotalTiresSelected < 1) {
                        llSpareTire.setVisibility(View.GONE);
                        llNoTireKey.setVisibility(View.GONE);
                        horizontalRule1.setVisibility(View.GONE);
                        horizontalRule2.setVisibility(View.GONE);
                        disableNextButton();
                    } else {
                        enableNextButton();
                        llSpareTire.setVisibility(View.VISIBLE);
                        llNoTireKey.setVisibility(View.VISIBLE);
                        horizontalRule1.setVisibility(View.VISIBLE);
                        horizontalRule2.setVisibility(View.VISIBLE);
                        if (mTotalTiresSelected == 1) {
                            swSpareTire.setVisibility(View.VISIBLE);
                            tvSpareTireQuestion.setText(singleTireText);
                        } else {
                            swSpareTire.setVisibility(View.VISIBLE);
                            // Passing the clicked view lets Cancel flip that same tire back.
                            showDialog(mMultiTireHeader, mTireToTowMsg_multiTire, v);
                        }
                    }
                }
            };
        }
        return mTireOnClickListener;
    }

    /**
     * Missing string and drawable attributes come back null and missing booleans false, and the
     * two colors fall back to the accent and primary-text colors. Every value is copied into a
     * field before recycle releases the array.
     */
    private void setAttributes(AttributeSet attrs) {
        TypedArray tAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.FlatTireView);
        if (tAttrs != null) {
            mCarImage = tAttrs.getDrawable(R.styleable.FlatTireView_carImage);
            mCheckBoxOff = tAttrs.getDrawable(R.styleable.FlatTireView_checkBoxOffImage);
            mCheckBoxOn = tAttrs.getDrawable(R.styleable.FlatTireView_checkBoxOnImage);
            titleText = tAttrs.getString(R.styleable.FlatTireView_titleText);
            singleTireText = tAttrs.getString(R.styleable.FlatTireView_singleTireText);
            multipleTireText = tAttrs.getString(R.styleable.FlatTireView_multipleTireText);
            towServiceActivity = tAttrs.getString(R.styleable.FlatTireView_towServiceActivity);
            dropOffLocationActivity = tAttrs.getString(R.styleable.FlatTireView_dropOffLocationActivity);
            suggestedTowDestinationsActivity = tAttrs.getString(R.styleable.FlatTireView_suggestedTowDestinationsActivity);
            nonTowServiceActivity = tAttrs.getString(R.styleable.FlatTireView_nonTowServiceActivity);
            mChangeOfServiceTextNoSpareTire = tAttrs.getString(R.styleable.FlatTireView_changeOfServiceTextNoSpareTire);
            mChangeOfServiceTextMultipleTires = tAttrs.getString(R.styleable.FlatTireView_changeOfServiceTextMultipleTires);
            mServiceChangeIntentKey = tAttrs.getString(R.styleable.FlatTireView_serviceChangeIntentKey);
            aabNextBtnColor = tAttrs.getColor(R.styleable.FlatTireView_aabNextBtnColor, getResources().getColor(R.color.accent));
            tvTireChangeTitleColor = tAttrs.getColor(R.styleable.FlatTireView_tvTireChangeTitleColor, getResources().getColor(R.color.primary_text));
            isFlavorNeedMyVehicleDetail = tAttrs.getBoolean(R.styleable.FlatTireView_isFlavorNeedMyVehicleDetail, false);
            isFlavorIsVinBase = tAttrs.getBoolean(R.styleable.FlatTireView_isFlavorIsVinBase, false);
            mVinBaseVehicleDetailActivity = tAttrs.getString(R.styleable.FlatTireView_mVinBaseVehicleDetailActivity);
            mNoSpareHeader = tAttrs.getString(R.styleable.FlatTireView_noSpareHeader);
            mMultiTireHeader = tAttrs.getString(R.styleable.FlatTireView_multiTireHeader);
            mTireToTowMsg_noSpare = tAttrs.getString(R.styleable.FlatTireView_tireToTowMsg_noSpare);
            mTireToTowMsg_multiTire = tAttrs.getString(R.styleable.FlatTireView_tireToTowMsg_multiTire);
            mNoTireKeyHeader = tAttrs.getString(R.styleable.FlatTireView_noTireKeyHeader);
            mTireToTowMsg_noTireKey = tAttrs.getString(R.styleable.FlatTireView_tireToTowMsg_noTireKey);
            tAttrs.recycle();
        }
    }

    /**
     * This constructor skips setAttributes, so every attribute field is still at its Java default
     * (null, 0 or false) when init reads it.
     */
    public FlatTireView(Context context) {
        super(context);
        init();
    }

    /**
     * setAttributes must run first because init reads the drawables, texts and colors it fills in.
     */
    public FlatTireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        init();
    }

    public FlatTireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        init();
    }

    /**
     * An identity test against mCheckBoxOff. It works because setOptionImage stores that same
     * instance. Any other background counts as selected.
     */
    private void toggleTireOption(ImageView ibOption) {
        if (getImage(ibOption) == mCheckBoxOff) {
            setOptionImage(ibOption, mCheckBoxOn);
            // Each call changes one tire and moves the count by one, so the count stays between 0
            // and 4 only while tire backgrounds change nowhere but here.
            mTotalTiresSelected++;
        } else {
            setOptionImage(ibOption, mCheckBoxOff);
            mTotalTiresSelected--;
        }
    }

    /**
     * The identity check in toggleTireOption only matches when the very Drawable instance passed
     * in here is read back through getImage.
     */
    public void setOptionImage(ImageView ivOption, Drawable image) {
        ivOption.setBackground(image);
    }

    /**
     * Replaces the attribute value that is used as the target when one tire is flat and both the
     * spare and the key are available.
     */
    public void setNonTowServiceActivity(String activityName)
    {
        nonTowServiceActivity = activityName;
    }

    public void setTireChangeTitle(String tireChangeTitleText) {
        tvTireChangeTitle.setText(tireChangeTitleText);
    }

    public void setSpareTireQuestion(String spareTireQuestion) {
        tvSpareTireQuestion.setText(spareTireQuestion);
    }

    /**
     * These public toggles change only the drawable and the count. Unlike a click, they leave the
     * rows, the Next button and the dialogs as they were.
     */
    public void toggleFrontLeftOption() {
        toggleTireOption(ivFrontLeftOption);
    }

    public void toggleFrontRightOption() {
        toggleTireOption(ivFrontRightOption);
    }

    public void toggleRearLeftOption() {
        toggleTireOption(ivRearLeftOption);
    }

    public void togleRearRightOption() {
        toggleTireOption(ivRearRightOption);
    }

    public Button getNextButton() {
        return aabNext;
    }

    public int getTotalTiresSelected() {
        return mTotalTiresSelected;
    }

    public void setNextButtonOnClickListener(OnClickListener clickListener) {
        aabNext.setOnClickListener(clickListener);
    }

    public boolean isNextButtonEnabled() {
        return aabNext.isEnabled();
    }

    /**
     * Does nothing when no tire is selected. Otherwise the target starts as
     * suggestedTowDestinationsActivity, and the mServiceChangeIntentKey extra carries the
     * multiple-tires text for two or more tires. With one tire it carries the no-spare text when
     * the spare switch is off, or the no-key message when the no-key switch is on. One tire with
     * the spare on and the no-key switch off retargets to nonTowServiceActivity and adds no extra.
     */
    public void startNewActivityIfTireSelected()
    {
        Intent i = new Intent();
        if (mTotalTiresSelected > 0)
        {
            i.setClassName(getContext(), suggestedTowDestinationsActivity);
            if (mTotalTiresSelected > 1)
            {
                i.putExtra(mServiceChangeIntentKey, mChangeOfServiceTextMultipleTires);
            } else
            {
                if (!swSpareTire.isChecked())
                    i.putExtra(mServiceChangeIntentKey, mChangeOfServiceTextNoSpareTire);
                else
                {
                    if (swNoTireKey.isChecked())
                        i.putExtra(mServiceChangeIntentKey, mTireToTowMsg_noTireKey);
                    else
                        i.setClassName(getContext(), nonTowServiceActivity);
                }
            }
            getContext().startActivity(i);
        }
    }

    /**
     * Number of tires showing mCheckBoxOn. It drives row visibility, the Next button, which dialog
     * opens and the intent target.
     */
    private int mTotalTiresSelected;

    /**
     * Compared by identity, not by content, to decide whether a tire is selected.
     */
    private Drawable mCheckBoxOff;
    private Drawable mCheckBoxOn;
    private Drawable mCarImage;

    private ImageView ivCar;
    private ImageView ivFrontLeftOption;
    private ImageView ivFrontRightOption;
    private ImageView ivRearLeftOption;
    private ImageView ivRearRightOption;

    private ActivityActionButton aabNext;

    private LinearLayout llSpareTire;
    private LinearLayout llNoTireKey;
    private TextView tvTireChangeTitle;
    private TextView tvSpareTireQuestion;
    private Switch swSpareTire;
    private Switch swNoTireKey;
    private View horizontalRule1;
    private View horizontalRule2;

    private String titleText;
    private String singleTireText;
    private String multipleTireText;
    private String towServiceActivity;
    private String dropOffLocationActivity;
    private String suggestedTowDestinationsActivity;
    private String nonTowServiceActivity;
    private String mChangeOfServiceTextNoSpareTire;
    private String mChangeOfServiceTextMultipleTires;
    private String mVinBaseVehicleDetailActivity;
    private String mServiceChangeIntentKey;

    private int aabNextBtnColor;
    private int tvTireChangeTitleColor;

    /**
     * Cached by getTireOptionOnClickListener and shared by all four tires.
     */
    private View.OnClickListener mTireOnClickListener;

    private boolean isFlavorNeedMyVehicleDetail;
    private boolean isFlavorIsVinBase;

    // Dialog headers and messages read from the view's attributes
    private String mNoSpareHeader;
    private String mMultiTireHeader;
    private String mTireToTowMsg_noSpare;
    private String mTireToTowMsg_multiTire;
    private String mNoTireKeyHeader;
    private String mTireToTowMsg_noTireKey;
}
