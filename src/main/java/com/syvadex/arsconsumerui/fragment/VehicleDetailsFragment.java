/*
 * Drives a four-step vehicle form in which the user picks year, make, model and color from
 * spinners, records each choice, and enables the action button once all four are set. onCreateView
 * inflates the layout, and initView wires each spinner to a selection listener that is built once
 * and then reused. Each listener treats position 0 as no choice, updates the matching selected
 * field, recomputes the button state and, on a real choice, calls an outside listener registered
 * through the setters. Callers fill the year, make and model spinners through the init...FromList
 * methods. Clearing the year resets the make and model spinners, and clearing the make resets the
 * model spinner.
 */
package com.syvadex.arsconsumerui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleDetailsFragment extends Fragment {
    /**
     * The spinner fields are assigned in initView, so they stay null until onCreateView has run;
     * the public init methods and spinner getters depend on that.
     */
    private ColorSpinner csVehicleColor;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private StringSpinner spVehicleYear;

    private ActivityActionButton mActivityActionButton;
    /**
     * Held only through the setter and getter below.
     */
    private ArrayList<ColorListItem> mColorListItems;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;
    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private int mSelectedYear = -1; // the selected year, -1 if none
    private String mSelectedMake = null; // the selected make
    private String mSelectedModel = null; // the selected model
    private String mSelectedColor = null; // the selected color

    /**
     * Sort a list of string in ascending order.
     */
    public static Comparator<String> StringAscComparator = new Comparator<String>() {
        @Override
        public int compare(String left, String right) {
            return left.compareToIgnoreCase(right);
        }
    };
    /**
     * Sort a list of string in descending order.
     */
    public static Comparator<String> StringDescComparator = new Comparator<String>() {
        @Override
        public int compare(String left, String right) {
            return right.compareToIgnoreCase(left);
        }
    };

    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener;
    /**
     * Built on the first call and cached, so initView's registration and any later call share one
     * instance.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null ) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is treated as the spinner's no-choice entry; only later positions
                    // count as a color.
                    if (position > 0) { // valid spinner value
                        // The color spinner holds ColorListItem objects, so the recorded color is
                        // the item's name, not its hex value.
                        setSelectedColor(((ColorListItem)csVehicleColor.getSelectedItem()).getName());
                        toggleNextButton();
                        // fire the event
                        if (mOnColorSpinnerSelectedListener != null) {
                            // Fired after toggleNextButton, so the outside listener sees the
                            // button already updated.
                            mOnColorSpinnerSelectedListener.onColorSpinnerSelected();
                        }
                    } else { // invalid, clear the selection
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

    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener;
    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null ) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) { // valid spinner value
                        // The make is read as a String; the outside listener then receives the
                        // year recorded earlier, which is -1 if no year has been chosen yet.
                        setSelectedMake((String) spVehicleMake.getSelectedItem());
                        toggleNextButton();
                        if (mOnMakeSpinnerSelectedListener != null) {
                            mOnMakeSpinnerSelectedListener.onMakeSelected(getSelectedYear(), getSelectedMake());
                        }
                    } else { // invalid, reset subsequent spinner and clear the selection
                        // A cleared make invalidates any model chosen for it, so the model spinner
                        // is reset before the make field is cleared.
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

    private AdapterView.OnItemSelectedListener mOnModelSelectedListener;
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null ) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) { // valid spinner value
                        setSelectedModel((String) spVehicleModel.getSelectedItem());
                        toggleNextButton();
                        if (mOnModelSpinnerSelectedListener != null) {
                            // Passes the year, make and model triple exactly as recorded at this
                            // moment.
                            mOnModelSpinnerSelectedListener.onModelSelected(getSelectedYear(), getSelectedMake(), getSelectedModel());
                        }
                    } else { // invalid, clear the selection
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

    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) { // valid spinner value
                        // Year items are strings that must parse as integers; a non-numeric entry
                        // would throw NumberFormatException here.
                        setSelectedYear(Integer.parseInt((String) spVehicleYear.getSelectedItem()));
                        toggleNextButton();
                        if (mOnYearSpinnerSelectedListener != null) {
                            mOnYearSpinnerSelectedListener.onYearSpinnerSelected(getSelectedYear());
                        }
                    } else { // invalid, clear the selection and reset subsequent spinners
                        // -1 is the no-year marker that toggleNextButton checks. Make and model
                        // depend on the year, so both spinners are reset, while the color choice
                        // is left as it is.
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
     * Must run on the inflated layout, because it looks the spinners up in the given view before
     * attaching the cached listeners to them.
     */
    private void initView(View view) {
        spVehicleYear = (StringSpinner) view.findViewById(R.id.spVehicleYear);
        spVehicleMake = (StringSpinner) view.findViewById(R.id.spVehicleMake);
        spVehicleModel = (StringSpinner) view.findViewById(R.id.spVehicleModel);
        csVehicleColor = (ColorSpinner) view.findViewById(R.id.csVehicleColor);

        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());
    }

    /* Public Methods */
    public ArrayList<ColorListItem> getColorListItems() {
        return mColorListItems;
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
     * Replaces the make choices with a sorted copy of items, so the caller's list is not
     * reordered. A null list leaves the spinner in whatever state reset leaves it.
     */
    public void initMakeSpinnerFromList(List<String> items) {
        spVehicleMake.reset();
        if (items != null) {
            // sort in ascending order
            ArrayList<String> sortedItems = new ArrayList<String>(items);
            Collections.sort(sortedItems, StringAscComparator);
            spVehicleMake.addSpinnerData(sortedItems);
        }
        spVehicleMake.update();
        // Moves both make and model back to position 0, the no-choice entry, so no model from an
        // earlier make list stays selected.
        spVehicleMake.setSelection(0);
        spVehicleModel.setSelection(0);
    }

    /**
     * Same steps as the make method, but only for models; the other spinners are not moved.
     */
    public void initModelSpinnerFromList(List<String> items) {
        spVehicleModel.reset();
        if (items != null) {
            // sort in ascending order
            ArrayList<String> sortedItems = new ArrayList<String>(items);
            Collections.sort(sortedItems, StringAscComparator);
            spVehicleModel.addSpinnerData(sortedItems);
        }
        spVehicleModel.update();
        spVehicleModel.setSelection(0);
    }

    /**
     * Years are sorted in descending order so the newest appears first after the no-choice entry;
     * only the year spinner is moved to position 0.
     */
    public void initYearSpinnerFromList(List<String> items) {
        spVehicleYear.reset();
        if (items != null) {
            // sort in descending order
            ArrayList<String> sortedItems = new ArrayList<String>(items);
            Collections.sort(sortedItems, StringDescComparator);
            spVehicleYear.addSpinnerData(sortedItems);
        }
        spVehicleYear.update();
        spVehicleYear.setSelection(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_vehicle_details, container, false);
        initView(v);
        return v;
    }

    /**
     * Must be set before any spinner selection, since each selection ends in toggleNextButton,
     * which calls methods on this button.
     */
    public void setActivityActionButton(ActivityActionButton activityActionButton) {
        this.mActivityActionButton = activityActionButton;
    }

    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        mColorListItems = colorListItems;
    }

    public void setOnColorSpinnerSelectedListener(OnColorSpinnerSelectedListener l) {
        this.mOnColorSpinnerSelectedListener = l;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener l) {
        this.mOnMakeSpinnerSelectedListener = l;
    }

    public void setOnModelSpinnerSelectedListener(OnModelSpinnerSelectedListener l) {
        this.mOnModelSpinnerSelectedListener = l;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener l) {
        this.mOnYearSpinnerSelectedListener = l;
    }

    /**
     * These setters only change the recorded value; they neither move the spinners nor update the
     * button, so call toggleNextButton afterwards if the button state must follow.
     */
    public void setSelectedColor(String selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setSelectedMake(String selectedMake) {
        this.mSelectedMake = selectedMake;
    }

    public void setSelectedModel(String selectedModel) {
        this.mSelectedModel = selectedModel;
    }

    public void setSelectedYear(int selectedYear) {
        this.mSelectedYear = selectedYear;
    }

    /**
     * Public so callers can refresh the button after changing a selection through the setters.
     */
    public void toggleNextButton() {
        // Enable the next button only when year, make, model and color are all selected
        if (getSelectedYear() == -1
                || getSelectedMake() == null
                || getSelectedModel() == null
                || getSelectedColor() == null) {
            // The disabled state is shown by dropping opacity to 20% as well as by blocking
            // clicks.
            mActivityActionButton.setAlpha(0.2f);
            mActivityActionButton.setEnabled(false);
        } else {
            mActivityActionButton.setAlpha(1f);
            mActivityActionButton.setEnabled(true);
        }
    }
}
