/*
 * Shows a full-screen dialog where the user picks the vehicle for a roadside request. The vehicle
 * comes either from the saved vehicle list or, for some app ids, from cascading year, make, model
 * and colour spinners. Lifecycle order matters: onCreate stores the application context,
 * onCreateView runs initView to bind views and wire listeners, and onActivityCreated calls
 * fetchVehicle, which fills the saved-vehicle selector using those views. Picking a year requests
 * makes from the SDK, and picking a make requests models; each choice updates the mSelected fields
 * that toggleNextButton reads to enable Next. Next builds an ARSVehicle, stores it in preferences,
 * writes a summary line into the host activity and dismisses.
 */
package com.syvadex.arsconsumer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Extends BottomSheetDialogFragment, but onCreateDialog returns a plain Dialog, so the parent's
 * bottom-sheet dialog is not used.
 */
public class VehicleDetailsBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Built fresh on each Next click and saved with AppPreferenceHelper.setVehicleInfo1;
     * package-private, so other classes in this package can read it.
     */
    ARSVehicle selectedVehicle;
    private static final String TAG = "VehicleDetailBottomSt";
    private AppCompatCheckBox selectDiesel, selectUnleaded;
    private ColorSpinner csVehicleColor;
    private EditText mColor;
    private RelativeLayout otherVehicleDetails;
    private LinearLayout jumpStartOptions, fuelLayout;
    private TextView tvMyVehicles, tvInfo;
    private EditText mRvType;
    private ImageView toolbar_close;
    private View view;
    private LinearLayout layoutGoToMyVehicles;
    private TextView tvBtnGoToMyVehicles;
    /**
     * -1 means no year chosen; toggleNextButton treats it as incomplete, and the year listener
     * sets it back to -1 when position 0 is selected.
     */
    private int mSelectedYear = -1;
    /**
     * Null means no choice; the spinner listeners set these back to null at position 0, and
     * updateVehicleDetails fills them from a saved vehicle.
     */
    private String mSelectedMake = null;
    private String mSelectedModel = null;
    private String mSelectedColor = null;
    /**
     * Labels shown in mVehicleListSelector; index i matches mVehiclesList index i, and for some
     * app ids one extra trailing entry ("Other" or empty) follows the saved vehicles.
     */
    private ArrayList<String> mVehicleStringList = new ArrayList<>();
    private EditText mYear;
    private EditText mMake;
    private EditText mModel;
    private EditText mVin;
    /**
     * Saved vehicle last chosen through updateVehicleDetails; null until then, and Next returns
     * without doing anything on the saved-vehicle path while it is null.
     */
    private VehicleModel mVehicleModel;
    private ActivityActionButton btnNext;
    private StringSpinner mVehicleListSelector;
    /**
     * Application context captured in onCreate; initView and toggleNextButton use it to read the
     * selected service, so onCreate must run first.
     */
    private Context mContext;



    private StringSpinner spVehicleYear, spVehicleMake, spVehicleModel;
    /**
     * Saved vehicles; fetchVehicle may replace this with the list object read from preferences
     * rather than refilling it.
     */
    private ArrayList<VehicleModel> mVehiclesList = new ArrayList<>();

    /**
     * Rebuilds the saved-vehicle selector. It clears old data and loads the stored list only when
     * the my-vehicles preference flag is set. It then turns each vehicle into a label, appends an
     * extra entry for some app ids, and lets showTvIfListOnlyOneElement choose between the spinner
     * and a plain text view. Needs initView to have run, because it uses mVehicleListSelector and
     * tvMyVehicles.
     */
    private void fetchVehicle() {

        if (mVehiclesList != null) {
            mVehiclesList.clear();
            mVehicleStringList.clear();
            mVehicleListSelector.clearSpinnerItems();
        }
        if (AppPreferenceHelper.isMyVehiclesCalled(getContext())) {
            mVehiclesList = AppPreferenceHelper.getMyVehicleList(getContext()).mVehicleModelList;
        }
        if (mVehiclesList != null && mVehiclesList.size() > 0) {
            for (VehicleModel mVehicle : mVehiclesList) {
                // Only the last four characters of a longer year string are kept, so a value such
                // as "xx2015" shows as "2015 <make> <model>"; a year of four characters or fewer
                // is used as is.
                if (mVehicle.mYear.length() > 4)
                    mVehicleStringList.add(mVehicle.mYear.substring(mVehicle.mYear.length() - 4, mVehicle.mYear.length()) + " " + mVehicle.mMake + " " + mVehicle.mModel);
                else
                    mVehicleStringList.add(mVehicle.mYear + " " + mVehicle.mMake + " " + mVehicle.mModel);
            }
        }

        // App-id branches test whether the fixed package string contains an app-id resource
        // string, and the first matching branch wins. These app ids get a trailing "Other" entry,
        // whose index equals mVehiclesList.size() and opens the manual spinners.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            // A trailing empty entry is added here; the selector listener ignores it because its
            // index is not below mVehiclesList.size().
            mVehicleStringList.add("");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else {
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }

        // With no saved vehicles this app id has no vehicle to continue with, so a dialog offers
        // to add one or go back.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && mVehiclesList.isEmpty()) {
            ARSDialog.newInstance(null, getString(R.string.my_vehicle_empty_text), "Add Vehicle",
                    "Cancel", new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            startActivity(new Intent(getActivity(), MyVehiclesActivity.class));

                        }

                        @Override
                        public void onNegativeClicked() {
                            // Cancel restarts at service selection as a new task with the back
                            // stack cleared, then finishes the host activity.
                            Intent activityIntent = new Intent(getActivity(), SelectServiceActivity.class);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityIntent);
                            getActivity().finish();
                        }


                        // These override Parcelable members of the listener type; writeToParcel
                        // writes nothing of the callbacks to the parcel.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(getActivity().getFragmentManager(), "");
        }

    }

    /**
     * Cascade hooks. initView sets the year and make hooks for the manual-entry app ids, so a
     * chosen year loads makes and a chosen make loads models. The model and colour hooks are
     * called only when set through their public setters.
     */
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;

    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;

    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;

    /**
     * The AdapterView listeners below are created lazily and cached, so each spinner keeps one
     * listener instance.
     */
    private AdapterView.OnItemSelectedListener mOnModelSelectedListener;

    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener;

    /**
     * Shown while a makes or models request runs; each exit path of getMakeInfo and getModelInfo
     * hides it again.
     */
    private ProgressBar mProgressBar;

    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener;

    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;


    /**
     * Casts the host's Application; needs the fragment to be attached, since it goes through
     * getActivity().
     */
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getActivity().getApplication();
    }

    /**
     * Case-insensitive lookup in the colour list; returns the first match, or null if no name
     * matches.
     */
    private ColorListItem getColorListItemFromName(String name) {
        ColorListItem colorListItem = null;

        for (ColorListItem item : getColorListItems()) {
            if (item.getName().equalsIgnoreCase(name)) {
                colorListItem = item;
                break;
            }
        }

        return colorListItem;
    }


    private ArrayList<ColorListItem> mColorListItems;

    /**
     * Loads the colours from ARSConfig on the first call and caches them; setColorListItems
     * replaces the cache.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    // True while an existing request is being edited; the stored color is then preselected.
    private boolean setupForEditing = false;

    /**
     * Make hook: shows the progress bar and requests models for the chosen year and make;
     * getModelInfo hides the bar on every outcome.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {

            @Override
            public void onMakeSelected(int year, String make) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(year, make);
            }
        };
    }

    /**
     * Position 0 is treated as no choice and clears the selected colour; any other position stores
     * the item's name. Either way the Next button state is recomputed.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        String selectedColorName = ((ColorListItem) csVehicleColor.getSelectedItem()).getName();
                        setSelectedColor(selectedColorName);
                        toggleNextButton();

                        if (mOnColorSpinnerSelectedListener != null) {
                            mOnColorSpinnerSelectedListener.onColorSpinnerSelected();
                        }

                    } else {
                        setSelectedColor(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }

        return mOnVehicleColorSelectedListener;
    }

    /**
     * Choosing a make stores it and, if the hook is set, fetches models for the current year and
     * make. Going back to position 0 clears the make and resets the model spinner, so a model from
     * the previous make cannot stay selected.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        String selectedMake = (String) spVehicleMake.getSelectedItem();
                        setSelectedMake(selectedMake);
                        toggleNextButton();

                        if (mOnMakeSpinnerSelectedListener != null) {
                            mOnMakeSpinnerSelectedListener.onMakeSelected(getSelectedYear(), getSelectedMake());
                        }

                    } else {
                        spVehicleModel.reset();
                        setSelectedMake(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }

        return mOnMakeSelectedListener;
    }


    /**
     * Stores the chosen model, or clears it at position 0, then recomputes the Next button; the
     * model hook is notified only for a real choice.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        String selectedModel = (String) spVehicleModel.getSelectedItem();
                        setSelectedModel(selectedModel);
                        toggleNextButton();

                        if (mOnModelSpinnerSelectedListener != null) {
                            mOnModelSpinnerSelectedListener.onModelSelected(getSelectedYear(), getSelectedMake(),
                                    getSelectedModel());
                        }

                    } else {
                        setSelectedModel(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }

        return mOnModelSelectedListener;
    }

    /**
     * Position 0 sets the year to -1 and resets both the make and model spinners, since their
     * lists belong to the previous year.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {

                        // Year items are strings parsed back to int, so a non-numeric item would
                        // throw NumberFormatException; getYearInfo adds only Integer.toString
                        // values.
                        int selectedYear = Integer.parseInt((String) spVehicleYear.getSelectedItem());
                        setSelectedYear(selectedYear);
                        toggleNextButton();

                        if (mOnYearSpinnerSelectedListener != null) {
                            mOnYearSpinnerSelectedListener.onYearSpinnerSelected(getSelectedYear());
                        }

                    } else {
                        setSelectedYear(-1);
                        spVehicleMake.reset();
                        spVehicleModel.reset();
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }

        return mOnYearSelectedListener;
    }

    /**
     * Year hook: shows the progress bar and loads makes for the year; getMakeInfo hides the bar on
     * its early returns and in both callbacks.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {

            @Override
            public void onYearSpinnerSelected(int year) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(year);

            }
        };
    }

    /**
     * Binds every view, applies per-app-id visibility rules and wires all listeners. For the
     * manual-entry app ids it also fills the year and colour spinners. toggleNextButton runs last
     * so the button matches the starting state. Reads mContext, so onCreate must have run.
     */
    private void initView(View view) {
        toolbar_close = (ImageView) view.findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        jumpStartOptions = (LinearLayout) view.findViewById(R.id.jumpStartOptions);
        fuelLayout = (LinearLayout) view.findViewById(R.id.fuelLayout);
        selectDiesel = (AppCompatCheckBox) view.findViewById(R.id.selectDiesel);
        selectUnleaded = (AppCompatCheckBox) view.findViewById(R.id.selecteUnleaded);
        mVehicleListSelector = (StringSpinner) view.findViewById(R.id.myVehiclesList);
        otherVehicleDetails = (RelativeLayout) view.findViewById(R.id.otherVehicleDetails);
        // The manual form starts hidden; showOtherVehicles reveals it when the "Other" entry is
        // picked or when the list holds only the extra entry.
        otherVehicleDetails.setVisibility(View.GONE);
        spVehicleYear = (StringSpinner) view.findViewById(R.id.spVehicleYear);
        spVehicleMake = (StringSpinner) view.findViewById(R.id.spVehicleMake);
        spVehicleModel = (StringSpinner) view.findViewById(R.id.spVehicleModel);
        csVehicleColor = (ColorSpinner) view.findViewById(R.id.csVehicleColor);

        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());

        mYear = (EditText) view.findViewById(R.id.vehicleYear);
        mMake = (EditText) view.findViewById(R.id.vehicleMake);
        mModel = (EditText) view.findViewById(R.id.vehicleModel);
        mVin = (EditText) view.findViewById(R.id.vehicleVin);
        mRvType = (EditText) view.findViewById(R.id.vehicleRvType);
        mColor = (EditText) view.findViewById(R.id.vehicleColor);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvMyVehicles = (TextView) view.findViewById(R.id.tvMyVehicles);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        btnNext = (ActivityActionButton) view.findViewById(R.id.btnNext);
        // The saved-vehicle fields are read-only displays filled by updateVehicleDetails.
        mYear.setEnabled(false);
        mMake.setEnabled(false);
        mModel.setEnabled(false);
        mVin.setEnabled(false);
        tvBtnGoToMyVehicles = (TextView) view.findViewById(R.id.btnGoToMyVehicles);
        layoutGoToMyVehicles = (LinearLayout) view.findViewById(R.id.layoutGoToMyVehicles);
        // INVISIBLE hides the link but keeps its space; this applies to one app id and to guest
        // users.
        if("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                || AppPreferenceHelper.getContinueAsGuest(getContext())){
            layoutGoToMyVehicles.setVisibility(View.INVISIBLE);
        }

        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
            mVin.setVisibility(View.GONE);
        }

        // Except for one app id, the colour is display-only and the link opens the vehicle list.
        // For that app id the user types the colour and the link dials the support number.
        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            mColor.setEnabled(false);
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), MyVehiclesActivity.class));
                }
            });
        } else {
            tvInfo.setText(getString(R.string.my_vehicle_details_encompass));
            tvBtnGoToMyVehicles.setText(AppPreferenceHelper.getCSRContactNumber(getContext()));
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Every character other than a digit or a dot is stripped before building the
                    // tel: URI, e.g. "(555) 010-0199" becomes "5550100199".
                    intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(getActivity()).replaceAll("[^\\d.]", "")));
                    startActivity(intent);
                }
            });
        }


        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            mVin.setVisibility(View.GONE);
        }

        // Service 1 shows the fuel choice; toggleNextButton then also requires one fuel box to be
        // checked.
        if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 1)
        {
            fuelLayout.setVisibility(View.VISIBLE);
        }

        // The two fuel boxes act as a pair: checking one unchecks the other and stores its fuel
        // type in preferences. The b check stops the box being unchecked from overwriting the
        // stored type.
        selectDiesel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectUnleaded.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_diesel));
                    toggleNextButton();
                }
            }
        });


        selectUnleaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectDiesel.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_unleaded));
                    toggleNextButton();
                }
            }
        });


        // Builds the vehicle either from the manual spinners (manual-entry app ids with the form
        // visible) or from the saved vehicle in mVehicleModel, then stores it, updates the host
        // activity and closes. Early returns leave the sheet open; only the colour check shows an
        // error on screen.
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                selectedVehicle = new ARSVehicle();

                if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) ||
                        "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr)) ||
                        "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) ||
                        "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
                        && otherVehicleDetails.getVisibility() == View.VISIBLE) {
                    selectedVehicle.setYear(String.valueOf(getSelectedYear()));
                    selectedVehicle.setMake(getSelectedMake());
                    selectedVehicle.setModel(getSelectedModel());
                    selectedVehicle.setColor(getSelectedColor());
                } else {
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                        // For the typed-colour app id, an invalid colour puts the error on the
                        // field, focuses it and opens the keyboard before returning.
                        if (!isValidCredentials()) {
                            if (mColor != null) {
                                mColor.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mColor, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return;
                        }
                    }

                    // Nothing is sent until updateVehicleDetails has filled the year and model
                    // fields and set mVehicleModel.
                    if (mYear.getText().toString().isEmpty())
                        return;
                    if (mModel.getText().toString().isEmpty())
                        return;
                    if (mVehicleModel == null)
                        return;
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {

                        // This app id also requires a VIN; the coverage amount is copied only when
                        // the saved vehicle has a non-empty limit.
                        if (mVin.getText().toString().isEmpty()) {
                            return;
                        }
                        if ((mVehicleModel.mVehicleCoverageLimit != null) && (!mVehicleModel.mVehicleCoverageLimit.equals(""))) {
                            selectedVehicle.setCoverageAmount(mVehicleModel.mVehicleCoverageLimit);
                            selectedVehicle.setVin(mVehicleModel.mVin);
                        } else
                            selectedVehicle.setVin(mVehicleModel.mVin);

                    }
                    selectedVehicle.setMake(mVehicleModel.mMake);
                    selectedVehicle.setModel(mVehicleModel.mModel);
                    // Keeps the last four characters of the stored year, so the year must be at
                    // least four characters long or substring throws.
                    selectedVehicle.setYear(mVehicleModel.mYear.substring(mVehicleModel.mYear.length() - 4, mVehicleModel.mYear.length()));
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                        // The typed colour goes to preferences, so updateVehicleDetails can show
                        // it next time, and to mSelectedColor, so the summary text below uses it.
                        selectedVehicle.setColor(mColor.getText().toString());
                        AppPreferenceHelper.setColor(getContext(), mColor.getText().toString());
                        setSelectedColor(mColor.getText().toString());
                    } else
                        selectedVehicle.setColor(mVehicleModel.mColor);
                }

                AppPreferenceHelper.setVehicleInfo1(getContext(), selectedVehicle);

                // Shared flag in Utils marking that a vehicle has been chosen.
                Utils.vehicleSet = true;

                // Service 3 needs a TowServiceActivity host; any other service casts to
                // MainActivity, and a different host throws ClassCastException. The summary joins
                // year, make, model and colour with spaces, e.g. "2015 A B Red". It reads the
                // mSelected fields, which both paths fill.
                if(AppPreferenceHelper.getCurrentlySelectedService(mContext) == 3) {
                    ((TowServiceActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear())
                            + " " + getSelectedMake()
                            + " " + getSelectedModel() + " " + getSelectedColor());
                    ((TowServiceActivity) getActivity()).toggleRequestButton();
                } else {
                    ((MainActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear())
                            + " " + getSelectedMake()
                            + " " + getSelectedModel() + " " + getSelectedColor());
                    ((MainActivity) getActivity()).toggleRequestButton();
                }
                dismiss();

            }
        });

        // For the app ids with a trailing "Other", that entry's index (list size minus one) opens
        // the manual form and any other index shows the saved vehicle. Elsewhere only indexes of
        // real vehicles are used: with two vehicles and a trailing empty entry, index 2 is
        // ignored.
        mVehicleListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) || ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))) {
                    if ((i == mVehicleStringList.size() - 1)) {
                        showOtherVehicles();
                    } else {
                        showVehicleSelected();
                        updateVehicleDetails(i);
                    }
                } else if (i < mVehiclesList.size()) {
                    updateVehicleDetails(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The manual-entry app ids get the cascading spinners. The year and make hooks are set,
        // all three lists start empty, and the editing flag is read before getColorInfo, which
        // depends on it. The years are then filled locally.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {

            spVehicleYear = getVehicleYearSpinner();
            spVehicleMake = getVehicleMakeSpinner();
            spVehicleModel = getVehicleModelSpinner();
            csVehicleColor = getVehicleColorSpinner();

            setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());
            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);
            setupForEditing = getConsumerApplication().isEditingRequest();

            getColorInfo();
            getYearInfo();
        } else {
            otherVehicleDetails.setVisibility(View.GONE);
        }
        toggleNextButton();
    }

    /**
     * Checks the typed colour against the color_regex resource; a mismatch also sets the error on
     * the field.
     */
    private boolean isValidCredentials() {
        return validateFieldWithRegex(mColor, getString(R.string.color_error_message),
                getString(R.string.color_regex));
    }

    /**
     * Sends one context entry, prop16, to the application's tracker with an empty action name. The
     * entry holds the four values joined by " | ", e.g. "tap | vehicle | sheet | next".
     */
    private void logSiteCatalystClickEvent(String event, String page, String section, String action) {
        Hashtable<String, String> contextData = new Hashtable<String, String>();
        contextData.put("prop16", "" + event + " | " + page + " | " + section + " | " + action);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Recomputes the button state, then swaps the saved-vehicle panel for the manual form; uses
     * the root view stored in onCreateView.
     */
    private void showOtherVehicles() {
        toggleNextButton();
        view.findViewById(R.id.selectedVehicleDetails).setVisibility(View.GONE);
        view.findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
    }

    /**
     * With exactly one label, the spinner is replaced by a text view showing it. For the
     * manual-entry app ids that single label is the appended extra entry, so there are no saved
     * vehicles and the manual form opens. Otherwise it is the only saved vehicle, which is loaded
     * from index 0. Any other count, zero included, shows the spinner.
     */
    private void showTvIfListOnlyOneElement(ArrayList<String> namesOfVehicles) {
        if (namesOfVehicles.size() == 1) {
            tvMyVehicles.setText(namesOfVehicles.get(0));
            mVehicleListSelector.setVisibility(View.GONE);
            tvMyVehicles.setVisibility(View.VISIBLE);
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                showOtherVehicles();
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                showOtherVehicles();
            } else {
                updateVehicleDetails(0);
            }
        } else {
            tvMyVehicles.setVisibility(View.GONE);
            mVehicleListSelector.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables and restyles Next, and shows the saved-vehicle panel instead of the manual form.
     */
    private void showVehicleSelected() {
        view.findViewById(R.id.btnNext).setEnabled(true);
        view.findViewById(R.id.btnNext).setAlpha(1.0f);
        btnNext.setClickable(true);
        btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
        btnNext.setTextColor(getResources().getColor(R.color.primary));
        view.findViewById(R.id.selectedVehicleDetails).setVisibility(View.VISIBLE);
        view.findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
    }

    /**
     * Copies the saved vehicle at index i into the read-only fields and into the mSelected values
     * used by Next. The year keeps its last four characters and is parsed to int, so a shorter or
     * non-numeric year throws.
     */
    private void updateVehicleDetails(int i) {

        mVehicleModel = mVehiclesList.get(i);
        String year = mVehiclesList.get(i).mYear.substring(mVehiclesList.get(i).mYear.length() - 4, mVehiclesList.get(i).mYear.length());
        mYear.setText(year);
        setSelectedYear(Integer.parseInt(year));
        mMake.setText(mVehiclesList.get(i).mMake);
        setSelectedMake(mMake.getText().toString());
        mModel.setText(mVehiclesList.get(i).mModel);
        setSelectedModel(mModel.getText().toString());
        mVin.setText(mVehiclesList.get(i).mVin);
        mColor.setText(mVehiclesList.get(i).mColor);
        setSelectedColor(mVehiclesList.get(i).mColor);

        // This app id shows the colour last typed and saved in preferences instead of the
        // vehicle's own colour; mSelectedColor still holds the vehicle's colour until Next.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            mColor.setText(AppPreferenceHelper.getColor(getContext()));
        }
        mColor.setVisibility(View.VISIBLE);

        // For this app id, when an RV type is present, the colour field is hidden if the vehicle
        // has no colour, and the RV type and VIN fields are kept hidden.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && mVehiclesList.get(i).mRvType != null) {
            if (mVehiclesList.get(i).mColor != null && !mVehiclesList.get(i).mColor.isEmpty()) {
                mColor.setVisibility(View.VISIBLE);
            } else {
                mColor.setVisibility(View.GONE);
            }
            mRvType.setText(mVehiclesList.get(i).mRvType);
            mRvType.setVisibility(View.GONE);
            mVin.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the colour spinner from the cached list. When editing, it selects the item whose name
     * matches the stored vehicle's colour, ignoring case.
     */
    public void getColorInfo() {
        getVehicleColorSpinner().addSpinnerData(getColorListItems());
        getVehicleColorSpinner().update();
        if (setupForEditing) {
            ColorListItem selectedColor = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(getContext()).getColor().toString());
            int listPosition = getVehicleColorSpinner().getPosition(selectedColor);
            getVehicleColorSpinner().setSelection(listPosition);
        }
    }

    /**
     * Skips the request and hides the progress bar when the application says not to make network
     * calls or no data connection is available. Otherwise it asks the SDK for the makes of the
     * year. Success fills the make spinner; failure logs, hides the bar and shows the
     * customer-care dialog, swallowing any exception from that call.
     */
    public void getMakeInfo(int year) {

        if (!getConsumerApplication().shouldMakeNetworkRequest()) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        if (!NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        ARSGetVehicleMakesRequest request = new ARSGetVehicleMakesRequest();
        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));
        request.setAppId("YOUR_APP_ID");
        request.setYear(year);
        getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(request, new SDKListener<String[]>() {
            @Override
            public void onError(ARSSDKError arsSdkError) {
                Log.d(TAG, arsSdkError.getErrorMessage());
                mProgressBar.setVisibility(View.GONE);
                try {
                    Utils.callCustomerCareDialog(getContext());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onSuccess(String[] makes) {
                initMakeSpinnerFromList(Arrays.asList(makes));
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same gating and error handling as getMakeInfo, for the models of a year and make. A null
     * result only hides the progress bar and leaves the model spinner unchanged.
     */
    public void getModelInfo(int year, String make) {
        if (!getConsumerApplication().shouldMakeNetworkRequest()) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (!NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        ARSGetVehicleModelsRequest request = new ARSGetVehicleModelsRequest();
        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));
        request.setAppId("YOUR_APP_ID");
        request.setYear(year);
        request.setMake(make);

        getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(request, new SDKListener<String[]>() {
            @Override
            public void onError(ARSSDKError arsSdkError) {
                Log.d(TAG, arsSdkError.getErrorMessage());
                mProgressBar.setVisibility(View.GONE);
                try {
                    Utils.callCustomerCareDialog(getContext());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onSuccess(String[] models) {
                if (models == null) {
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }

                initModelSpinnerFromList(Arrays.asList(models));
                mProgressBar.setVisibility(View.GONE);

            }

        });
    }

    public String getSelectedColor() {
        return mSelectedColor;
    }

    public String getSelectedMake() {
        return mSelectedMake;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    public ColorSpinner getVehicleColorSpinner() {
        return csVehicleColor;
    }

    public StringSpinner getVehicleMakeSpinner() {
        return spVehicleMake;
    }

    public StringSpinner getVehicleModelSpinner() {
        return spVehicleModel;
    }

    public StringSpinner getVehicleYearSpinner() {
        return spVehicleYear;
    }

    /**
     * Builds the year list locally, from 1970 to the current calendar year. The spinner ends
     * sorted newest first, so for a current year Y it holds Y − 1969 entries. The network gates
     * still have to pass; if either fails, the year spinner stays empty.
     */
    public void getYearInfo() {
        if (!getConsumerApplication().shouldMakeNetworkRequest()) {

            return;
        }

        if (!NetworkValidation.validateDataConnectionAvailable(getActivity()))
            return;

        ArrayList<String> yearStrings = new ArrayList<String>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = 1970; year <= currentYear; year++) {
            yearStrings.add(Integer.toString(year));
            initYearSpinnerFromList(yearStrings);
            mProgressBar.setVisibility(View.GONE);
            ARSWLAppLogger.debugLog(yearStrings.size() + "");
        }
    }

    /**
     * Resets the make spinner, adds a sorted copy of the list and selects position 0, which the
     * make listener treats as no make; the model spinner is also set to position 0. A null list
     * leaves the spinner reset. Copying keeps Collections.sort from reordering the caller's list
     * or the array behind Arrays.asList.
     */
    public void initMakeSpinnerFromList(List<String> makeStrings) {
        spVehicleMake.reset();
        if (makeStrings != null) {
            ArrayList<String> newStringList = new ArrayList<>(makeStrings);
            Collections.sort(newStringList, VehicleDetailsFragment.StringAscComparator);
            spVehicleMake.addSpinnerData(newStringList);
        }

        spVehicleMake.update();
        spVehicleMake.setSelection(0);
        spVehicleModel.setSelection(0);
    }

    /**
     * Same pattern for models: reset, add a sorted copy when the list is not null, and select
     * position 0 so no model counts as chosen.
     */
    public void initModelSpinnerFromList(List<String> modelStrings) {
        spVehicleModel.reset();
        if (modelStrings != null) {
            ArrayList<String> newStringList = new ArrayList<>(modelStrings);
            Collections.sort(newStringList, VehicleDetailsFragment.StringAscComparator);
            spVehicleModel.addSpinnerData(newStringList);
        }

        spVehicleModel.update();
        spVehicleModel.setSelection(0);
    }

    /**
     * Years use the descending comparator so the newest year comes first; for four-digit years,
     * string order matches numeric order.
     */
    public void initYearSpinnerFromList(List<String> yearStrings) {
        spVehicleYear.reset();
        if (yearStrings != null) {
            ArrayList<String> newStringList = new ArrayList<>(yearStrings);
            Collections.sort(newStringList, VehicleDetailsFragment.StringDescComparator);
            spVehicleYear.addSpinnerData(newStringList);
        }

        spVehicleYear.update();
        spVehicleYear.setSelection(0);
    }

    /**
     * Runs after onCreateView, so the selector and text views that fetchVehicle fills already
     * exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchVehicle();
    }

    /**
     * Stores the application context before any view code reads the selected service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    /**
     * Returns a plain untitled Dialog instead of the bottom-sheet dialog, with a transparent
     * window stretched to full width and height. The empty RelativeLayout is only the first
     * content; DialogFragment then sets the view from onCreateView as the dialog's content.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the sheet layout and wires it through initView before ButterKnife binding; the
        // root is kept in view for later findViewById calls.
        view = inflater.inflate(R.layout.bottom_sheet_fragment_vehicle, container, false);
        initView(view);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Replaces the cached colours; getColorInfo uses them the next time it runs.
     */
    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        mColorListItems = colorListItems;
    }

    public void setOnColorSpinnerSelectedListener(OnColorSpinnerSelectedListener listener) {
        mOnColorSpinnerSelectedListener = listener;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener listener) {
        mOnMakeSpinnerSelectedListener = listener;
    }

    public void setOnModelSpinnerSelectedListener(OnModelSpinnerSelectedListener listener) {
        mOnModelSpinnerSelectedListener = listener;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener listener) {
        mOnYearSpinnerSelectedListener = listener;
    }

    public void setSelectedColor(String selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setSelectedMake(String selectedMake) {
        mSelectedMake = selectedMake;
    }

    public void setSelectedModel(String selectedModel) {
        mSelectedModel = selectedModel;
    }

    public void setSelectedYear(int selectedYear) {
        mSelectedYear = selectedYear;
    }

    /**
     * With the manual form visible, Next is enabled when year, make, model and colour are all
     * chosen and either a fuel box is checked or the service is not 1; otherwise it is greyed out
     * and unclickable. With the form hidden, each branch only enables: for the typed-colour app id
     * when the colour field has text, for any service but 1, or for service 1 with a fuel box
     * checked. If none of those match, the button keeps its current state.
     */
    public void toggleNextButton() {
        if ((otherVehicleDetails.getVisibility() == View.VISIBLE)) {
            if (getSelectedYear() != -1 && getSelectedMake() != null && getSelectedModel() != null && getSelectedColor() != null && (selectUnleaded.isChecked() || selectDiesel.isChecked())) {
                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            } else if (getSelectedYear() != -1 && getSelectedMake() != null && getSelectedModel() != null && getSelectedColor() != null && AppPreferenceHelper.getCurrentlySelectedService(mContext) != 1) {
                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.button_border_grey);
                btnNext.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        } else if(("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)))
                && !(mColor.getText().toString().isEmpty()) && (mColor.getText().toString() != null)){
            btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnNext.setTextColor(getResources().getColor(R.color.primary));
            btnNext.setClickable(true);
        } else if (AppPreferenceHelper.getCurrentlySelectedService(mContext) != 1) {
            btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnNext.setTextColor(getResources().getColor(R.color.primary));
            btnNext.setClickable(true);
        } else if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 1 && (selectUnleaded.isChecked() || selectDiesel.isChecked())) {
            btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnNext.setTextColor(getResources().getColor(R.color.primary));
            btnNext.setClickable(true);
        }
    }

    /**
     * Trims the text and requires the whole of it to match the regex, as String.matches does; on a
     * mismatch the error is shown on the field. For example, " Red " is checked as "Red".
     */
    public boolean validateFieldWithRegex(@NonNull EditText editText, String error, String regex) {
        boolean isFieldValid;
        String editTextString = editText.getText().toString().trim();
        if (editTextString.matches(regex)) {
            isFieldValid = true;
        } else {
            editText.setError(error);
            isFieldValid = false;
        }
        return isFieldValid;
    }

}
