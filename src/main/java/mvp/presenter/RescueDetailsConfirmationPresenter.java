/*
 * Reads the current service request from the application object and turns it into display values
 * for a rescue confirmation screen. A service type id picks both the label and the entry of the
 * request's cost list that supplies the base cost, which getCost caches in a field. For tows,
 * getExtraMilesValue multiplies the stored extra tow distance by a per-mile rate and caches the
 * product. getTotalMilesValue then adds that product to the cached base cost, so both cost getters
 * must run before it.
 */
package mvp.presenter;

import android.content.Context;

import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.speed.R;
import com.syvadex.arsconsumer.ARSSDKServiceRequest;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import java.util.List;

/**
 * Uses:
 * 1.)Responsible for fetching required data from
 * {@link ConsumerApplication} class.
 * 2.)Responsible for mapping relevant data from model to view based on
 * selected rescue type.
 */
public class RescueDetailsConfirmationPresenter  {

    /**
     * Per-mile tow rate, taken from the cost list and replaced by a stored tow cost when one is
     * saved.
     */
    private Double mExtraMilesCost;
    /**
     * Extra distance times the per-mile rate; only getExtraMilesValue sets it.
     */
    private Double mExtraCost;
    private String selectedServiceType;
    Double extraDistance = 0.0;
    private ConsumerApplication mConsumerApplication;
    Context context;
    private Double mStandardTowCost;
    /**
     * Base cost of the selected service, last set by getCost; it stays null until a list entry
     * matches.
     */
    private Double mStandardBaseMilesCost;

    /**
     * Method will return selected service type
     *
     * @return type of service selected.
     */
    public String getSelectedServiceType() {
        // Ids 3, 4, 2, 1 and 6 map to labels; any other id keeps the label from an earlier call,
        // or null on the first call.
        switch (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId()) {
            case 3:
                selectedServiceType = "Tow";
                break;

            case 4:
                selectedServiceType = "Jump Start";
                break;

            case 2:
                selectedServiceType = "Tire Change";
                break;

            case 1:
                selectedServiceType = "Fuel Delivery";
                break;

            case 6:
                selectedServiceType = "Lockout";
                break;

            default:
                break;
        }
        return selectedServiceType;
    }


    public RescueDetailsConfirmationPresenter(Context context) {
        this.context = context;
        // The cast requires the application object to be a ConsumerApplication, which holds the
        // shared service request.
        mConsumerApplication = (ConsumerApplication) context.getApplicationContext();
    }

    private String getCost() {

        List<ARSServiceCost> costForServiceList = getARSSDKServiceRequest().getServiceCost().getServiceCosts();
        for (ARSServiceCost cost : costForServiceList) {
            // Each id is paired with a cost-type name, compared case-insensitively; when several
            // entries match, the last one wins, e.g. id 4 takes the cost of the last "Battery"
            // entry.
            if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 3 && cost.getServiceType().equalsIgnoreCase("tow")) {
                mStandardBaseMilesCost = cost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 4 && cost.getServiceType().equalsIgnoreCase("Battery")) {
                mStandardBaseMilesCost = cost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 2 && cost.getServiceType().equalsIgnoreCase("changetire")) {
                mStandardBaseMilesCost = cost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 1 && cost.getServiceType().equalsIgnoreCase("gas")) {
                mStandardBaseMilesCost = cost.getCost();
            } else if (getARSSDKServiceRequest().getSelectedServiceTypeId() == 6 && cost.getServiceType().equalsIgnoreCase("lockout")) {
                mStandardBaseMilesCost = cost.getCost();
            }

        }
        // Returns the cached base cost as text, e.g. 75.0 becomes "75.0".
        return String.valueOf(mStandardBaseMilesCost);

    }

    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return mConsumerApplication.getARSSDKServiceRequest();
    }

    public ARSVehicle getVehicleInfoModel1(Context ctx) {
        ARSVehicle vehicle = AppPreferenceHelper.getVehicleInfo1(ctx);
        // Sets the equipment class to "Light" on the stored vehicle, whatever it held before,
        // before returning it.
        vehicle.setEquipmentClass("Light");
        return vehicle;
    }

    /**
     * Mapping of base miles value to view.
     *
     * @return base miles value
     */
    public String getBaseMilesValue() {
        return getCost();
    }

    public Double getTotalMilesValue() {
        Double totalMilesValue;
        // For tows the total is built from values cached by getCost and getExtraMilesValue, so
        // those must have run first; other services recompute the base cost here.
        if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
            // Signed-in users of the partner apps are only charged the extra tow cost
            if (("com.syvadex.ars.speed".contains(context.getString(R.string.app_id_verizon)) ||
                    "com.syvadex.ars.speed".contains(context.getString(R.string.app_id_aarp))) &&
                    AppPreferenceHelper.isValidUser(context) && !AppPreferenceHelper.getContinueAsGuest(context))
                totalMilesValue = mExtraCost;
            else
                totalMilesValue = mStandardBaseMilesCost + mExtraCost;
            return totalMilesValue;
        } else {
            // Non-tow totals are just the base cost, parsed back from the string getCost returns.
            return Double.valueOf(getCost());
        }
    }

    public Double getExtraMilesValue() {
        List<ARSServiceCost> costForServiceList = getARSSDKServiceRequest().getServiceCost().getServiceCosts();
        for (ARSServiceCost cost : costForServiceList) {
            if (cost.getServiceType().equalsIgnoreCase("tow")) {
                // Only "tow" entries supply the per-mile rate, whatever service is selected.
                mExtraMilesCost = Double.valueOf(cost.getCostPerMile());
            }
        }
        // Read once, whether or not the cost list has entries.
        extraDistance = Double.valueOf(AppPreferenceHelper.getExtraTowDistance(context));
        // A non-empty stored tow cost takes precedence over the rate from the list.
        if (AppPreferenceHelper.getTowCost(context) != null && !AppPreferenceHelper.getTowCost(context).equals("")) {
            mExtraMilesCost = Double.valueOf(AppPreferenceHelper.getTowCost(context));
        }
        // Example: 12 extra miles at 3.5 per mile gives 42.0, which getTotalMilesValue later uses.
        mExtraCost = extraDistance * mExtraMilesCost;
        return mExtraCost;
    }
}
