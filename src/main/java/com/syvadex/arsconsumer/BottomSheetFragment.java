/*
 * Runs a bottom-sheet form where the user picks a vehicle's year, make, model and colour, and then
 * saves that vehicle. The steps run in a chain. onActivityCreated fills the year spinner locally,
 * then choosing a year requests makes from the SDK, and choosing a make requests models. Each
 * spinner listener writes the chosen value into a shared field, with -1 or null meaning nothing is
 * chosen, and then calls toggleNextButton. When the Next button is pressed, the four values are
 * stored in preferences, the host activity's vehicle text is updated and the sheet closes.
 * Service-type preferences decide whether the fuel or jump-start options are shown.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "VehicleDetailsActivity";

    @BindView(R.id.bNext)
    ActivityActionButton bNext;

    private ImageView toolbar_close;
    private ProgressBar pbLoading;

    private StringSpinner spVehicleYear, spVehicleMake, spVehicleModel;
    private ColorSpinner csVehicleColor;

    private ActivityActionButton mActivityActionButton;

    /**
     * Only getColorInfo reads this flag. When it is true, the colour spinner preselects the colour
     * of the stored vehicle.
     */
    private boolean setupForEditing = false;

    /**
     * Set in onCreate, which Android runs before onCreateView, so initView and the network
     * requests can use it.
     */
    Context appContext;

    private LinearLayout jumpStartOptions;
    private LinearLayout fuellayout;

    private AppCompatCheckBox selectDiesel, selecteUnleaded;

    /**
     * These four fields are the current choice. A year of -1 or a null string means "not chosen",
     * and toggleNextButton tests exactly these values.
     */
    private int mSelectedYear = -1;
    private String mSelectedMake = null;
    private String mSelectedModel = null;
    private String mSelectedColor = null;

    /**
     * Outside callbacks that are fired after a real spinner choice. initView sets only the year
     * and make callbacks, which link each choice to the next request.
     */
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;
    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;

    /**
     * The platform selection listeners are built lazily by the matching getters and cached here,
     * so each getter returns the same instance.
     */
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener;
    private AdapterView.OnItemSelectedListener mOnModelSelectedListener;
    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the years after the view is built, because getYearInfo writes to spVehicleYear and
        // pbLoading.
        getYearInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        initView(view);
        // Binding runs after initView, so bNext is assigned again from the same id and gets the
        // click handler that calls onClick.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Next is enabled only when all four values are set. For example, year 2005 with a null model
     * gives alpha 0.2 and a disabled button.
     */
    public void toggleNextButton() {
        if (getSelectedYear() == -1 ||
                getSelectedMake() == null ||
                getSelectedModel() == null ||
                getSelectedColor() == null) {
            bNext.setAlpha(0.2f);
            bNext.setEnabled(false);
        } else {
            bNext.setAlpha(1.0f);
            bNext.setEnabled(true);
        }
    }

    private void initView(View view) {
        pbLoading = view.findViewById(R.id.pbLoading);
        spVehicleYear = view.findViewById(R.id.spVehicleYear);
        spVehicleMake = view.findViewById(R.id.spVehicleMake);
        spVehicleModel = view.findViewById(R.id.spVehicleModel);
        csVehicleColor = view.findViewById(R.id.csVehicleColor);
        jumpStartOptions = view.findViewById(R.id.jumpStartOptions);
        fuellayout = view.findViewById(R.id.fuelLayout);
        selectDiesel = view.findViewById(R.id.selectDiesel);
        selecteUnleaded = view.findViewById(R.id.selecteUnleaded);
        bNext = view.findViewById(R.id.bNext);

        toolbar_close = view.findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The service-type value read from preferences decides which extra section is shown. A
        // value of 4 shows jumpStartOptions and a value of 1 shows the fuel layout.
        if(AppPreferenceHelper.getCurrentlySelectedService(appContext) == 4){
            jumpStartOptions.setVisibility(View.VISIBLE);
        }

        if(AppPreferenceHelper.getCurrentlySelectedService(appContext) == 1){
            fuellayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached before the spinners are filled, so the initial setSelection(0)
        // calls below already go through the position-0 branches.
        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());

        setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
        setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

        // Null lists leave the year, make and model spinners empty until data arrives. The colour
        // list is local, so it is filled at once.
        initYearSpinnerFromList(null);
        initMakeSpinnerFromList(null);
        initModelSpinnerFromList(null);
        getColorInfo();

        // The first check disables Next, because every choice is still unset at this point.
        toggleNextButton();

        // The two boxes act as a radio pair. Checking one unchecks the other and stores its fuel
        // type, while unchecking stores nothing, so the last stored type stays.
        selectDiesel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {                                           // if diesel is checked, unselect the unleaded
                    selecteUnleaded.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_diesel));  // remember that fuels user selected
                }
            }
        });

        selecteUnleaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {                                                   // if we select unleaded, unselect the diesel check box
                    selectDiesel.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_unleaded));
                }
            }
        });

    }


    /**
     * Colour items are cached after the first getColorListItems call, or replaced through
     * setColorListItems.
     */
    private ArrayList<ColorListItem> mColorListItems;
    /**
     * Case-insensitive string order, used for makes and models. A null element would throw when
     * compared.
     */
    public static Comparator<String> StringAscComparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    };
    /**
     * Reverse case-insensitive order for years. Every entry has four digits, so string order
     * matches number order and the newest year comes first.
     */
    public static Comparator<String> StringDescComparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s2.compareToIgnoreCase(s1);
        }
    };

    /**
     * Fills the colour spinner. In edit mode it then finds the stored vehicle's colour by name and
     * selects that position.
     */
    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
        if (setupForEditing) {
            // The colour is matched by name, ignoring case. If no name matches,
            // getColorListItemFromName returns null.
            ColorListItem targetColor = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(appContext).getColor().toString());
            int index = csVehicleColor.getPosition(targetColor);
            csVehicleColor.setSelection(index);
        }
    }

    /**
     * The list is loaded from ARSConfig on the first call only. Later calls return the same list
     * unless setColorListItems replaced it.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    private ColorListItem getColorListItemFromName(String name) {
        for (ColorListItem colorListItem : getColorListItems()) {
            if (colorListItem.getName().equalsIgnoreCase(name)) {
                return colorListItem;
            }
        }

        return null;
    }

    /**
     * Get Consumer Application Instance
     */
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getActivity().getApplication();
    }

    /**
     * Fetches the makes for one year and refills the make spinner. This also resets the model
     * spinner, because initMakeSpinnerFromList moves both to position 0.
     */
    public void getMakeInfo(int year) {
        // Only request data when network access is allowed and a connection is available
        if (!(getConsumerApplication()).shouldMakeNetworkRequest()
                || !NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            // The spinner that set pbLoading visible expects it hidden again, even when no request
            // is sent.
            pbLoading.setVisibility(View.GONE);
            return;
        }

        // Each request carries the stored access token, the app id and the chosen year.
        ARSGetVehicleMakesRequest mGetVehicleMakesRequest = new ARSGetVehicleMakesRequest();
        mGetVehicleMakesRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(appContext));
        mGetVehicleMakesRequest.setAppId(BuildConfig.SPD_APP_ID);
        mGetVehicleMakesRequest.setYear(year);

        // On success the SDK returns a String array of makes, which is wrapped as a list and
        // sorted inside initMakeSpinnerFromList.
        getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(mGetVehicleMakesRequest, new SDKListener<String[]>() {
            public void onSuccess(String[] data) {
                initMakeSpinnerFromList(Arrays.asList(data));
                pbLoading.setVisibility(View.GONE);
            }

            public void onError(ARSSDKError error) {
                Log.d(TAG, error.getErrorMessage());


                pbLoading.setVisibility(View.GONE);

                // Any exception from the customer-care dialog is swallowed, so a failed request
                // only logs and hides the loader.
                try {
                    Utils.callCustomerCareDialog(appContext);
                }catch(Exception e){
                    //do nothing
                }
            }
        });
    }

    /**
     * Fetches the models for a year and make pair, in the same way getMakeInfo fetches makes, and
     * fills the model spinner.
     */
    public void getModelInfo(int year, String make) {
        // Only request data when network access is allowed and a connection is available
        if (!(getConsumerApplication()).shouldMakeNetworkRequest()
                || !NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            pbLoading.setVisibility(View.GONE);
            return;
        }

        ARSGetVehicleModelsRequest mGetVehicleModelsRequest = new ARSGetVehicleModelsRequest();
        mGetVehicleModelsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(appContext));
        mGetVehicleModelsRequest.setAppId(BuildConfig.SPD_APP_ID);
        mGetVehicleModelsRequest.setYear(year);
        mGetVehicleModelsRequest.setMake(make);

        getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(mGetVehicleModelsRequest, new SDKListener<String[]>() {
            public void onSuccess(String[] data) {
                // A null result skips the whole block, so the model spinner keeps its current
                // contents.
                if (data != null) {
                    spVehicleModel.setSelection(0);
                    initModelSpinnerFromList(Arrays.asList(data));
                    pbLoading.setVisibility(View.GONE);
                }
            }

            public void onError(ARSSDKError error) {
                Log.d(TAG, error.getErrorMessage());
                pbLoading.setVisibility(View.GONE);

                try {
                    Utils.callCustomerCareDialog(appContext);
                }catch(Exception e){
                    //do nothing
                }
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
     * Builds the year list on the device without calling the SDK, but still follows the same
     * network guard as the other requests.
     */
    public void getYearInfo() {
        // Only fill the years when network access is allowed and a connection is available
        if (!(getConsumerApplication()).shouldMakeNetworkRequest()
                || !NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            return;
        }

        ArrayList<String> years = new ArrayList<>();
        // Years run from 1970 up to the device's current year, inclusive.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int baseYear = 1970;
        // Each pass refills the spinner with the years collected so far, so only the last pass
        // leaves the full list.
        for (int i = baseYear; i <= currentYear; i++) {
            years.add(Integer.toString(i));
            initYearSpinnerFromList(years);
            pbLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the make entries with a sorted copy, or with nothing when the list is null. The
     * copy leaves the caller's list unchanged.
     */
    public void initMakeSpinnerFromList(List<String> makeList) {
        spVehicleMake.reset();

        if (makeList != null) {
            ArrayList<String> tempList = new ArrayList<>(makeList);
            Collections.sort(tempList, StringAscComparator);
            spVehicleMake.addSpinnerData(tempList);
        }

        spVehicleMake.update();
        spVehicleMake.setSelection(0);
        // The model spinner is also moved to position 0, because its models belonged to the
        // previous make.
        spVehicleModel.setSelection(0);
    }

    /**
     * Same pattern as initMakeSpinnerFromList for models, sorted A to Z ignoring case.
     */
    public void initModelSpinnerFromList(List<String> modelList) {
        spVehicleModel.reset();

        if (modelList != null) {
            ArrayList<String> tempList = new ArrayList<>(modelList);
            Collections.sort(tempList, StringAscComparator);
            spVehicleModel.addSpinnerData(tempList);
        }

        spVehicleModel.update();
        spVehicleModel.setSelection(0);
    }

    /**
     * Years are sorted in descending order, so the first entry after position 0 is the most recent
     * year.
     */
    public void initYearSpinnerFromList(List<String> yearList) {
        spVehicleYear.reset();

        if (yearList != null) {
            ArrayList<String> tempList = new ArrayList<>(yearList);
            Collections.sort(tempList, StringDescComparator);
            spVehicleYear.addSpinnerData(tempList);
        }

        spVehicleYear.update();
        spVehicleYear.setSelection(0);
    }

    public void setActivityActionButton(ActivityActionButton activityActionButton) {
        mActivityActionButton = activityActionButton;
    }

    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        mColorListItems = colorListItems;
    }

    public void setOnColorSpinnerSelectedListener(OnColorSpinnerSelectedListener onColorSpinnerSelectedListener) {
        mOnColorSpinnerSelectedListener = onColorSpinnerSelectedListener;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener onMakeSpinnerSelectedListener) {
        mOnMakeSpinnerSelectedListener = onMakeSpinnerSelectedListener;
    }

    public void setOnModelSpinnerSelectedListener(OnModelSpinnerSelectedListener onModelSpinnerSelectedListener) {
        mOnModelSpinnerSelectedListener = onModelSpinnerSelectedListener;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener onYearSpinnerSelectedListener) {
        mOnYearSpinnerSelectedListener = onYearSpinnerSelectedListener;
    }

    public void setSelectedColor(String color) {
        mSelectedColor = color;
    }

    public void setSelectedMake(String make) {
        mSelectedMake = make;
    }

    public void setSelectedModel(String model) {
        mSelectedModel = model;
    }

    public void setSelectedYear(int year) {
        mSelectedYear = year;
    }

    /**
     * Builds an ARSVehicle from the four chosen values and stores it in preferences. Next is
     * enabled only when all four are set, so each value is real here.
     */
    @OnClick(R.id.bNext)
    public void onClick() {
        ARSVehicle vehicle = new ARSVehicle();
        vehicle.setYear(String.valueOf(getSelectedYear()));
        vehicle.setMake(getSelectedMake());
        vehicle.setModel(getSelectedModel());
        vehicle.setColor(getSelectedColor());

        AppPreferenceHelper.setVehicleInfo1(appContext, vehicle);

        // When an existing request is being edited, Next is pointed at ConfirmationActivity.
        if (getConsumerApplication().isEditingRequest()) {
            bNext.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
        }
        // The host activity is cast according to the service type. A value of 3 means
        // TowServiceActivity and any other value means MainActivity, so hosting this sheet
        // anywhere else would fail the cast.
        if(AppPreferenceHelper.getCurrentlySelectedService(appContext) == 3){
            ((TowServiceActivity)getActivity()).setVehicleText(String.valueOf(getSelectedYear()) + " " + getSelectedMake() + " " + getSelectedModel() + " " + getSelectedColor());
        }else {
            ((MainActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear()) + " " + getSelectedMake() + " " + getSelectedModel() + " " + getSelectedColor());
        }
        // A static flag in Utils records that a vehicle has now been chosen.
        Utils.vehicleSet = true;
        dismiss(); // Close the swipe up view
    }

    /**
     * Links a year choice to the make request and shows the loader until getMakeInfo hides it.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int year) {
                pbLoading.setVisibility(View.VISIBLE);
                getMakeInfo(year);
            }
        };
    }

    /**
     * Links a make choice to the model request, passing the year that was already chosen.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                pbLoading.setVisibility(View.VISIBLE);
                getModelInfo(year, make);
            }
        };
    }

    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 counts as "no choice", and only later positions hold real values.
                    if (position > 0) {
                        // Year items come from getYearInfo as integer strings, so the parse
                        // succeeds.
                        int year = Integer.parseInt((String) spVehicleYear.getSelectedItem());
                        setSelectedYear(year);
                        toggleNextButton();

                        if (mOnYearSpinnerSelectedListener != null) {
                            mOnYearSpinnerSelectedListener.onYearSpinnerSelected(getSelectedYear());
                        }
                    } else {
                        // Clearing the year also empties the make and model spinners, which keeps
                        // a make from outliving the year it was fetched for.
                        setSelectedYear(-1);
                        //Reset model,make spinner also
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

    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected item is stored as the make, then the model request starts
                    // through mOnMakeSpinnerSelectedListener.
                    if (position > 0) {
                        setSelectedMake((String) spVehicleMake.getSelectedItem());
                        toggleNextButton();

                        if (mOnMakeSpinnerSelectedListener != null) {
                            mOnMakeSpinnerSelectedListener.onMakeSelected(getSelectedYear(),
                                    getSelectedMake());
                        }
                    } else {
                        // Going back to no make empties the model spinner and clears the make, so
                        // Next becomes disabled.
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
     * Stores the chosen model or clears it, and then notifies any outside model callback with all
     * three values.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        setSelectedModel((String) spVehicleModel.getSelectedItem());
                        toggleNextButton();

                        if (mOnModelSpinnerSelectedListener != null) {
                            mOnModelSpinnerSelectedListener.onModelSelected(getSelectedYear(),
                                    getSelectedMake(),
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
     * The colour spinner holds ColorListItem objects, and only the item's name is kept as the
     * selected colour.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        setSelectedColor(((ColorListItem) csVehicleColor.getSelectedItem()).getName());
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
}
