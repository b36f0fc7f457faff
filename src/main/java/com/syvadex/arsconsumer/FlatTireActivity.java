/*
 * Tire-change triage screen where the user ticks which of four wheels are flat, answers a yes/no
 * question, and Continue routes them on. Views come from ButterKnife bindings set up in onCreate.
 * Four checkbox listeners keep selectedWheelCount in step with the ticked boxes and swap each
 * wheel's image, and the radio listener records the checked id and the answer text. After each
 * change toggleButton restyles Continue from the count and the checked radio id, and
 * continueToNext reads the same fields to pick the next screen.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;

public class FlatTireActivity extends RoadsideFlowActivity implements View.OnClickListener {

    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.moreOptions)
    TextView moreOptions;
    @BindView(R.id.checkBoxLeftTop)
    AppCompatCheckBox checkBoxLeftTop;
    @BindView(R.id.checkBoxLeftBottom)
    AppCompatCheckBox checkBoxLeftBottom;
    @BindView(R.id.checkBoxRightTop)
    AppCompatCheckBox checkBoxRightTop;
    @BindView(R.id.checkBoxRightBottom)
    AppCompatCheckBox checkBoxRightBottom;
    @BindView(R.id.rbYes)
    RadioButton rbYes;
    @BindView(R.id.rbNo)
    RadioButton rbNo;
    @BindView(R.id.rBGPoly)
    RadioGroup rBGPoly;
    @BindView(R.id.ivLeftTop)
    ImageView ivLeftTop;
    @BindView(R.id.ivLeftBottom)
    ImageView ivLeftBottom;
    @BindView(R.id.ivRightBottom)
    ImageView ivRightBottom;
    @BindView(R.id.ivRightTop)
    ImageView ivRightTop;

    /**
     * Text of the checked radio, compared case-insensitively with Yes and No in continueToNext; it
     * is null until a radio is checked.
     */
    String selectedAnswer;
    /**
     * Number of ticked wheel boxes, kept between 0 and 4 because each listener adds one on check
     * and removes one on uncheck.
     */
    int selectedWheelCount = 0;

    private ArrayList<CheckBox> mChecks;
    private ArrayList<CheckBox> mSelectedChecks;
    /**
     * Id of the checked radio button, or -1 once the group reports no selection; read by
     * toggleButton.
     */
    int checkedRadioId;

    //Tracking
    @Override
    protected void trackPageView() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Tire Change");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_tire);
        // Must run right after setContentView, since every @BindView field is null until it does
        // and the code below uses them.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        moreOptions.setText("Tire Change");
        mChecks = new ArrayList<>();
        mSelectedChecks = new ArrayList<>();

        mChecks.add(checkBoxLeftTop);
        mChecks.add(checkBoxLeftBottom);
        mChecks.add(checkBoxRightTop);
        mChecks.add(checkBoxRightBottom);

        btnContinue.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Starts the question with no answer; this runs before the listener is set, so it doesn't
        // trigger it.
        rBGPoly.clearCheck();
        rBGPoly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                // Stored before toggleButton runs, because toggleButton reads this field rather
                // than the group.
                checkedRadioId = rBGPoly.getCheckedRadioButtonId();
                if (null != radioButton && rBGPoly.getCheckedRadioButtonId() != -1) {
                    toggleButton();
                    selectedAnswer = radioButton.getText().toString();
                }
            }
        });

        // Each wheel box swaps its image between the orange selected and blue unselected drawable,
        // adjusts the count, then restyles Continue with the new count.
        checkBoxRightBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleButton();
                    ivRightBottom.setImageResource(R.drawable.selected_orange_wheel_right);
                    selectedWheelCount++;
                } else {
                    ivRightBottom.setImageResource(R.drawable.blue_wheel_right);
                    selectedWheelCount--;
                }
                toggleButton();
            }
        });

        checkBoxLeftBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleButton();
                    ivLeftBottom.setImageResource(R.drawable.selected_orange_wheel_left);
                    selectedWheelCount++;
                } else {
                    ivLeftBottom.setImageResource(R.drawable.blue_wheel_left);
                    selectedWheelCount--;
                }
                toggleButton();
            }
        });

        checkBoxLeftTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ivLeftTop.setImageResource(R.drawable.selected_orange_wheel_left);
                    selectedWheelCount++;
                } else {
                    ivLeftTop.setImageResource(R.drawable.blue_wheel_left);
                    selectedWheelCount--;
                }
                toggleButton();
            }
        });

        checkBoxRightTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ivRightTop.setImageResource(R.drawable.selected_orange_wheel_right);
                    selectedWheelCount++;

                } else {
                    ivRightTop.setImageResource(R.drawable.blue_wheel_right);
                    selectedWheelCount--;
                }
                toggleButton();

            }
        });
    }

    private void continueToNext() {
        // Two or more wheels always lead to SoftServiceTriageFlow whatever the answer; with fewer,
        // the answer decides: No goes there too and Yes opens MainActivity. For example, left top
        // and right top ticked gives a count of 2, so the soft-service flow starts even if Yes was
        // chosen. With no answer and at most one wheel, no branch matches and nothing starts.
        if (selectedWheelCount > 1) {
            Intent soft = new Intent(this, SoftServiceTriageFlow.class);
            startActivity(soft);
        } else if ("No".equalsIgnoreCase(selectedAnswer)) {
            Intent soft = new Intent(this, SoftServiceTriageFlow.class);
            startActivity(soft);

        } else if ("Yes".equalsIgnoreCase(selectedAnswer)) {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnContinue))
            continueToNext();
        if (v.equals(btnBack))
            onBackPressed();
    }

    private void toggleButton() {
        // Resource view ids are large positive values, so checkedRadioId > 1 holds whenever a
        // radio is checked and fails for the -1 of an empty group. Continue looks and acts enabled
        // only when at least one wheel is ticked and an answer is chosen.
        if (selectedWheelCount >= 1 && checkedRadioId > 1) {
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        } else {
            btnContinue.setBackgroundResource(R.drawable.button_border_grey);
            btnContinue.setTextColor(getResources().getColor(R.color.text_color_new));
            // Taps on the button aren't handled while it is non-clickable, so continueToNext can't
            // run while this style is shown.
            btnContinue.setClickable(false);
        }
    }

    /**
     * Each lifecycle override reports to the Callback monitor before calling super.
     */
    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
