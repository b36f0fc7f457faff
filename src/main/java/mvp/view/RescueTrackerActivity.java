/*
 * Tracks one roadside service request on screen: a column of progress steps, the estimated arrival
 * time, driver and company details, and a map with the breakdown point, the driver's pin and the
 * driving route between them. onCreate creates the presenter and binds the views. It then asks the
 * presenter for either the provider list or the request's current info, depending on the
 * "isProviderAvailable" flag in the "rescueAppPrefs" preferences. The presenter answers through
 * the ViewProviderList callbacks at the bottom of the file. A provider-list answer stores the
 * first provider and then requests service info, and a service-info answer redraws the steps and
 * the map and decides whether polling continues. State shared between these paths lives in the
 * preferences (provider flag, polling start time, stored ETA text, service flags) and in the
 * marker, polyline and dialog fields.
 */
package mvp.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.ars.speed.R;
import com.syvadex.arsconsumer.BaseActivity;
import com.syvadex.arsconsumer.CancelServiceActivity;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.DrawPathAsyncTask;
import com.syvadex.arsconsumer.GMapV2Direction;
import com.syvadex.arsconsumer.SubmitRatingsActivity;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.IntentSetupHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnGoogleMapInitializedListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import mvp.presenter.RescueTrackerPresenter;

import org.w3c.dom.Document;

/**
 * Screen side of the presenter's ViewProviderList contract; the presenter delivers both one-off
 * answers and receiver updates through the overridden callbacks.
 */
public class RescueTrackerActivity extends BaseActivity implements RescueTrackerPresenter.ViewProviderList {
   Button cancelRescueButton;
   LinearLayout cancelRescueLayout;
   TextView rescuerOnWayText;
   TextView rescuerOnWayDescription;
   TextView rescuerArrivingText;
   TextView rescuerArrivingDescription;
   TextView arrivedText;
   TextView arrivedDescription;
   TextView vehicleDropOffText;
   TextView vehicleDropOffDescription;
   LinearLayout vehicleDropOffLayout;
   TextView rescueCompletedText;
   TextView rescueCompletedDescription;
   ImageView findingRescuerImage;
   ImageView rescuerOnWayImage;
   ImageView rescuerArrivingImage;
   ImageView arrivedImage;
   ImageView vehicleDropOffImage;
   ImageView rescueCompletedImage;
   ImageView rescuerOnWayStatusLine;
   ImageView rescuerArrivingStatusLine;
   ImageView arrivedStatusLine;
   ImageView vehicleDropOffStatusLine;
   ImageView rescueCompletedStatusLine;
   TextView driverName;
   TextView companyName;
   TextView cancelRescueDescription;
   TextView lyftShareText;
   LinearLayout shareButton;
   RelativeLayout etaLayout;
   TextView callCustomerText;
   LinearLayout shareButtonOne;
   RelativeLayout driverDetailsLayout;
   LinearLayout callDriverLayout;
   TextView estimatedTimeOfArrival;
   LinearLayout shareButtonTwo;
   LinearLayout aarpLyftShareLayout;
   LinearLayout lyftButtonLayout;
   /**
    * Created in onCreate before init, because initFindingRescuerView already calls it to start the
    * first request.
    */
   RescueTrackerPresenter presenter;
   /**
    * Set to this in onCreate and passed to the preference helpers and to the ratings intent built
    * inside the dialog listener.
    */
   private Context context;
   /**
    * Assigned once the map fragment reports its map is ready, pinning the stored disablement
    * location.
    */
   private Marker mDisablementMarker;
   /**
    * Stays null until a driver location arrives while the map exists; after that the same marker
    * is moved instead of re-added.
    */
   private Marker mDriverMarker;
   private ScrollView svContainer;
   private ConsumerMapFragment cmfDriverLocation;
   /**
    * Route currently on the map; each new route removes this one first, so at most one path is
    * shown.
    */
   private Polyline polyline;
   private FrameLayout flDriverLocation;
   private SharedPreferences sharedPreferences;
   /**
    * Set by updateProviderInfo once a provider has been stored.
    */
   private boolean isGettingProviderUpdates = false;
   private String TAG = RescueTrackerActivity.class.getSimpleName();
   /**
    * Stops repeated "completed" updates from stacking dialogs; cleared again only when the user
    * dismisses with the negative button.
    */
   private boolean mIsRatingsDialogExists = false;
   /**
    * Makes the map reveal and share-button swap happen on the first driver update only, so later
    * updates do not undo user-visible changes.
    */
   private boolean mInitMapVisibility = false;
   private ARSDialog arsDialog;
   private ConsumerApplication mConsumerApplication;
   private String changedETA;


   /**
    * Moves the tracker from "arriving" to "arrived": the arriving step gets the check image and
    * the arrived step becomes the current one. Cancelling is also hidden here, so from approaching
    * onward no cancel option is offered. The call-customer text then takes the freed row width
    * (weight 1) with pixel margins left 80, top 10, right 10, bottom 20.
    */
   private void approchingStatusChange() {
      rescuerArrivingImage.setImageResource(R.drawable.right_marked_status_image);
      arrivedImage.setImageResource(R.drawable.green_empty_status_image);
      arrivedStatusLine.setImageResource(R.drawable.green_status_line_image);
      arrivedText.setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      arrivedDescription
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      cancelRescueButton.setVisibility(View.GONE);
      cancelRescueDescription.setVisibility(View.GONE);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      layoutParams.weight = 1.0f;
      layoutParams.gravity = Gravity.LEFT;
      layoutParams.setMargins(80, 10, 10, 20);
      callCustomerText.setLayoutParams(layoutParams);

   }

   /**
    * Checks the arrived step and makes vehicle drop-off the current step; that step's views are
    * only visible for service type 3, set in onCreate.
    */
   private void arrivedStatusChange() {
      arrivedImage.setImageResource(R.drawable.right_marked_status_image);
      vehicleDropOffImage.setImageResource(R.drawable.green_empty_status_image);
      vehicleDropOffStatusLine.setImageResource(R.drawable.green_status_line_image);
      vehicleDropOffText.setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      vehicleDropOffDescription
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));

   }

   /**
    * First step transition: checks "finding rescuer" and makes "rescuer on the way" current with a
    * green line and dark text.
    */
   private void bookedStatusChange() {
      findingRescuerImage.setImageResource(R.drawable.right_marked_status_image);
      rescuerOnWayImage.setImageResource(R.drawable.green_empty_status_image);
      rescuerOnWayStatusLine.setImageResource(R.drawable.green_status_line_image);
      rescuerOnWayText.setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      rescuerOnWayDescription
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));

   }

   /**
    * Checks the drop-off step and makes "rescue completed" the current step.
    */
   private void dropOffStatusChange() {
      vehicleDropOffImage.setImageResource(R.drawable.right_marked_status_image);
      rescueCompletedImage.setImageResource(R.drawable.green_empty_status_image);
      rescueCompletedStatusLine.setImageResource(R.drawable.green_status_line_image);
      rescueCompletedText.setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      rescueCompletedDescription
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
   }


   /**
    * Checks "on the way" and makes "arriving" current; each step method follows the same pattern
    * of check, empty green circle, green line and black text for the next step.
    */
   private void enRouteStatusChange() {
      rescuerOnWayImage.setImageResource(R.drawable.right_marked_status_image);
      rescuerArrivingImage.setImageResource(R.drawable.green_empty_status_image);
      rescuerArrivingStatusLine.setImageResource(R.drawable.green_status_line_image);
      rescuerArrivingText
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
      rescuerArrivingDescription
            .setTextColor(getResources().getColor(R.color.rescue_tracker_text_black_color));
   }

   /**
    * Binds the views before anything touches them; the cancel listener below would fail on a null
    * button if the binding ran later.
    */
   private void init() {

      initFindingRescuerView();
      sharedPreferences = getSharedPreferences("rescueAppPrefs",
            Context.MODE_PRIVATE);

      cancelRescueButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Leaves the tracker for the cancel screen and finishes this one, so back from there
            // does not return here.
            Intent intent = new Intent(RescueTrackerActivity.this, CancelServiceActivity.class);
            startActivity(intent);
            finish();
            logSiteCatalystClickEvent("Cancel Rescue");
         }
      });

   }

   /**
    * Looks up every tracked view, sets the default ETA, starts the first data request and prepares
    * the map fragment. It reads presenter, sharedPreferences and mConsumerApplication, so onCreate
    * must assign those first.
    */
   private void initFindingRescuerView() {
      cancelRescueButton = (Button) findViewById(R.id.cancelRescueButton);
      aarpLyftShareLayout = (LinearLayout) findViewById(R.id.aarp_lyft_share_layout);
      shareButtonTwo = (LinearLayout) findViewById(R.id.shareButtonTwo);
      lyftButtonLayout = (LinearLayout) findViewById(R.id.lyftButton);
      shareButton = (LinearLayout) findViewById(R.id.shareButton);
      shareButtonOne = (LinearLayout) findViewById(R.id.shareButtonone);
      driverDetailsLayout = (RelativeLayout) findViewById(R.id.driver_details);
      etaLayout = (RelativeLayout) findViewById(R.id.rlETA);
      driverName = (TextView) findViewById(R.id.driverName);
      companyName = (TextView) findViewById(R.id.company_name);
      callDriverLayout = (LinearLayout) findViewById(R.id.callDriverLayout);
      estimatedTimeOfArrival = (TextView) findViewById(R.id.tvEstimatedTimeOfArrival);
      lyftShareText = (TextView) findViewById(R.id.tvLyftShare);
      // Service type 3 starts from the tow ETA default; every other type uses the non-tow default.
      // Either is replaced by a stored or server ETA later.
      if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
         estimatedTimeOfArrival.setText("ETA " + Utils.getTowETA());
      } else {
         estimatedTimeOfArrival.setText("ETA " + Utils.getNonTowETA());
      }
      rescuerOnWayText = (TextView) findViewById(R.id.rescuer_on_way_text);
      rescuerOnWayDescription = (TextView) findViewById(R.id.rescuer_on_way_description_text);
      rescuerArrivingText = (TextView) findViewById(R.id.rescuer_arriving_text);
      rescuerArrivingDescription = (TextView) findViewById(R.id.rescuer_arriving_description);
      arrivedText = (TextView) findViewById(R.id.arrived_text);
      arrivedDescription = (TextView) findViewById(R.id.arrived_description);
      vehicleDropOffText = (TextView) findViewById(R.id.vehicle_drop_off_text);
      vehicleDropOffDescription = (TextView) findViewById(R.id.vehicle_drop_off_description);
      vehicleDropOffLayout = (LinearLayout) findViewById(R.id.vehicle_drop_off_layout);
      rescueCompletedText = (TextView) findViewById(R.id.rescue_completed_text);
      rescueCompletedDescription = (TextView) findViewById(R.id.rescue_completed_description);
      findingRescuerImage = (ImageView) findViewById(R.id.finding_rescuer_image);
      rescuerOnWayImage = (ImageView) findViewById(R.id.rescuer_on_way_image);
      rescuerArrivingImage = (ImageView) findViewById(R.id.rescuer_arriving_image);
      arrivedImage = (ImageView) findViewById(R.id.arrived_image);
      vehicleDropOffImage = (ImageView) findViewById(R.id.vehicle_drop_off_image);
      rescueCompletedImage = (ImageView) findViewById(R.id.rescue_completed_image);
      rescuerOnWayStatusLine = (ImageView) findViewById(R.id.rescuer_on_way_status_line);
      rescuerArrivingStatusLine = (ImageView) findViewById(R.id.rescuer_arriving_status_line);
      arrivedStatusLine = (ImageView) findViewById(R.id.arrived_status_line);
      vehicleDropOffStatusLine = (ImageView) findViewById(R.id.vehicle_drop_off_status_line);
      rescueCompletedStatusLine = (ImageView) findViewById(R.id.rescue_completed_status_line);
      cancelRescueDescription = (TextView) findViewById(R.id.cancel_rescue_description_text);
      callCustomerText = (TextView) findViewById(R.id.call_customer);
      cancelRescueLayout = (LinearLayout) findViewById(R.id.cancel_rescue_layout);
      svContainer = (ScrollView) findViewById(R.id.svContainer);
      flDriverLocation = (FrameLayout) findViewById(R.id.flDriverLocation);
      // A provider already found on an earlier run skips straight to the request's info; otherwise
      // the provider list is fetched first, and its answer arrives in updateProviderList.
      if (!presenter.isMyServiceRunning(GetProviderPollingService.class)) {
         if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
            presenter.getServiceRequestInfo();
         } else {
            presenter.getProviderList();
         }
      } else {
         if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
            presenter.getServiceRequestInfo();
         } else {
            presenter.getProviderList();
         }
      }

      // The map sits inside the ScrollView, which would otherwise steal vertical drags, so the map
      // could not be panned.
      flDriverLocation.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
               // Returning true on down keeps this listener receiving the rest of the gesture.
               case MotionEvent.ACTION_DOWN:
                  // Disallow ScrollView to intercept touch events.
                  svContainer.requestDisallowInterceptTouchEvent(true);
                  return true;

               case MotionEvent.ACTION_UP:
                  // Allow ScrollView to intercept touch events.
                  svContainer.requestDisallowInterceptTouchEvent(false);
                  // Returning false on up lets the map fragment still see the end of the gesture.
                  return false;

               case MotionEvent.ACTION_MOVE:
                  svContainer.requestDisallowInterceptTouchEvent(true);
                  return true;

               default:
                  return true;
            }
         }
      });

      // The fragment transaction commits asynchronously, so the map is not usable yet; the
      // listener below waits for it.
      cmfDriverLocation = new ConsumerMapFragment();
      getFragmentManager().beginTransaction().add(R.id.flDriverLocation, cmfDriverLocation).commit();
      cmfDriverLocation.setOnGoogleMapInitializedListener(new OnGoogleMapInitializedListener() {
         @Override
         public void onOnGoogleMapInitialized() {
            // Pins the breakdown point and centres on it; the driver pin is added later by
            // updateProviderDetailesToUI once a driver position is known.
            mDisablementMarker = cmfDriverLocation.markLocationWithMarkerDrawable(AppPreferenceHelper.getDisablementLocation(RescueTrackerActivity.this), R.drawable.rescue_tracker_screen_disablement_location_image);
            cmfDriverLocation.moveCameraToSpecifiedLocation(AppPreferenceHelper.getDisablementLocation(RescueTrackerActivity.this));
         }
      });

      // A non-empty ETA saved from an earlier server response wins over the default, so reopening
      // the screen keeps the last known arrival time.
      if (!AppPreferenceHelper.getEtaTime(this).isEmpty()) {
         estimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));

      }
   }


   /**
    * Sends one analytics click with the tracker page path as prop12 and the click label as prop13.
    */
   private void logSiteCatalystClickEvent(String clickEventName) {
      Hashtable<String, Object> clickTrack = new Hashtable<String, Object>();
      clickTrack.put("prop12", "/mobile_app/ARS/RescueTracker");
      clickTrack.put("prop13", clickEventName);
      getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", clickTrack);
   }


   /**
    * Clears the stored ETA so the next request starts from the default, then shows the completion
    * dialog at most once while it is open.
    */
   private void showBenefitsScreen() {
      AppPreferenceHelper.setEtaTime(this, "");
      if (!mIsRatingsDialogExists) {
         arsDialog = ARSDialog.newInstance(getString(R.string.activity_service_in_progress_service_complete_dialog_header), getString(R.string.activity_service_in_progress_service_complete_dialog_body), new ARSDialogListener() {
            @Override
            public int describeContents() {
               return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onPositiveClicked() {
               // Finishing before starting replaces this screen with ratings in a fresh task stack
               // built by IntentSetupHelper.
               finish();
               startActivity(IntentSetupHelper.newStackIntent(context, SubmitRatingsActivity.class));
            }

            @Override
            public void onNegativeClicked() {
               // Dismissing re-arms the guard, so the next completed update shows the dialog
               // again.
               mIsRatingsDialogExists = false;
            }
         });
         arsDialog.show(getFragmentManager(), "Share Dialog");
         mIsRatingsDialogExists = true;
      }
   }

   /**
    * Applies one service-request response to the screen. Nothing below runs when the status is
    * null, apart from making the ETA views visible.
    */
   private void updateProviderDetailesToUI(ARSGetServiceRequestInfoResponse response) {
      estimatedTimeOfArrival.setVisibility(View.VISIBLE);
      etaLayout.setVisibility(View.VISIBLE);

      if (response.getServiceRequest().getStatus() != null) {
         String status = response.getServiceRequest().getStatus().trim();
         // A server ETA is in minutes and is turned into a clock time: "25" received at 2:10 PM
         // becomes "ETA 25 min | 2:35 PM". The text is saved and then shown. A value that is not
         // an integer makes Integer.parseInt throw out of this method.
         if (response.getServiceRequest().getEta() != null && !(response.getServiceRequest().getEta().trim().isEmpty())) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, Integer.parseInt(response.getServiceRequest().getEta()));
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            AppPreferenceHelper.setEtaTime(this, "ETA " + response.getServiceRequest().getEta() + " min" + " | " + sdf.format(calendar.getTime()));
            estimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
         } else if (!AppPreferenceHelper.getEtaTime(this).isEmpty()) {
            estimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
         }

         if (response.getDriver() != null) {
            // With a driver assigned, an updated ETA is written after the plain one, so it
            // overrides it on the same response.
            if (response.getServiceRequest().getUpdatedEta() != null && !(response.getServiceRequest().getUpdatedEta().trim().isEmpty())) {
               Calendar calendar = Calendar.getInstance();
               calendar.add(Calendar.MINUTE, Integer.parseInt(response.getServiceRequest().getUpdatedEta()));
               SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
               AppPreferenceHelper.setEtaTime(this, "ETA " + response.getServiceRequest().getUpdatedEta() + " min" + " | " + sdf.format(calendar.getTime()));
               estimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
            } else if (!AppPreferenceHelper.getEtaTime(this).isEmpty()) {
               estimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
            }
         }

         // A booked request only checks the first step; driver details are skipped in that branch
         // even if a driver is present.
         if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_booked_status))) {
            bookedStatusChange();
         } else if (response.getDriver() != null) {
            driverDetailsLayout.setVisibility(View.VISIBLE);
            if (!mInitMapVisibility) {
               flDriverLocation.setVisibility(View.VISIBLE);
               shareButton.setVisibility(View.GONE);
               shareButtonOne.setVisibility(View.VISIBLE);
               mInitMapVisibility = true;
            }
            // Company name is shown only when it is non-blank.
            if (response.getProvider().getCompanyName() != null && !(response.getProvider().getCompanyName().trim().isEmpty())) {
               companyName.setVisibility(View.VISIBLE);
               companyName.setText(response.getProvider().getCompanyName());
            }
            if (response.getProvider().getContactNumber() != null) {
               callDriverLayout.setVisibility(View.VISIBLE);
               // The provider number sets the call action first; a driver number below replaces
               // this listener, so the driver is called when both exist.
               callDriverLayout.setOnClickListener(presenter.initPhoneListener(response.getProvider().getContactNumber()));

            }
            if (response.getDriver().getName() != null && !(response.getDriver().getName().trim().isEmpty())) {
               driverName.setVisibility(View.VISIBLE);
               driverName.setText(response.getDriver().getName());
               ARSWLAppLogger.debugLog("Driver  Number" + response.getDriver().getContactNumber());
            }
            if (response.getDriver().getContactNumber() != null) {
               callDriverLayout.setVisibility(View.VISIBLE);
               callDriverLayout.setOnClickListener(presenter.initPhoneListener(response.getDriver().getContactNumber()));
            }
            // Both coordinates are needed to place the pin; a response with either missing leaves
            // the map as it was.
            if (response.getDriver().getLongitude() != null && response.getDriver().getLatitude() != null) {
               LatLng driverLatLng =
                     new LatLng(response.getDriver().getLatitude(), response.getDriver().getLongitude());

               // The first driver position draws the route, adds the pin and fits the camera to
               // both points. It is skipped while the map is not ready, so a later update creates
               // the pin instead.
               if (null == mDriverMarker) {
                  if (cmfDriverLocation.getGoogleMap() != null) {
                     drawDrivingPath(driverLatLng, AppPreferenceHelper.getDisablementLocation(this));
                     mDriverMarker =
                           cmfDriverLocation.markLocationWithMarkerDrawable(driverLatLng, R.drawable.rescue_tracker_screen_driver_pin_image);
                     cmfDriverLocation
                           .moveMapToShowAllMarkers(new LatLngBounds.Builder().include(driverLatLng).include(AppPreferenceHelper.getDisablementLocation(this)));
                  }
               } else {
                  // Later positions redraw the route from the new point and move the existing pin
                  // without moving the camera.
                  drawDrivingPath(driverLatLng, AppPreferenceHelper.getDisablementLocation(this));
                  mDriverMarker.setPosition(driverLatLng);
               }
            }


         }

         // Steps are applied cumulatively, so a screen opened mid-rescue shows all earlier steps
         // done. For example, an onsite status runs the four transitions from booked through
         // arrived.
         if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_enroute_status))) {
            bookedStatusChange();
            enRouteStatusChange();
         } else if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_approaching_status))) {
            bookedStatusChange();
            enRouteStatusChange();
            approchingStatusChange();
         } else if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_onsite_status))) {
            bookedStatusChange();
            enRouteStatusChange();
            approchingStatusChange();
            arrivedStatusChange();
         } else if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_dropoff_status))) {
            bookedStatusChange();
            enRouteStatusChange();
            approchingStatusChange();
            arrivedStatusChange();
            dropOffStatusChange();
         } else if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_goareq_status))) {

         } else if (status.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_completed_status))) {
            bookedStatusChange();
            enRouteStatusChange();
            approchingStatusChange();
            arrivedStatusChange();
            dropOffStatusChange();
            // The final step gets its check image directly, since no step follows it.
            rescueCompletedImage.setImageResource(R.drawable.right_marked_status_image);
            // Provider updates and the service-exists flag are turned off before the completion
            // dialog is shown.
            AppPreferenceHelper.setProviderUpdates(context, false);
            try {
               AppPreferenceHelper.setServiceExist(RescueTrackerActivity.this, false);
               showBenefitsScreen();
            } catch (Exception e) {

            }
         }
         // Checked separately from the chain above, so a cancelled or rejected status shows the
         // cancellation dialog via the presenter and hides the cancel button.
         if (status.equalsIgnoreCase("Cancel") || status.equalsIgnoreCase("Cancelled") || status.equalsIgnoreCase("REJECTED") || status.equalsIgnoreCase("JOB_REJECTED")) {
            presenter.showDialogForCancellation();
            cancelRescueButton.setVisibility(View.GONE);
            AppPreferenceHelper.setServiceExist(RescueTrackerActivity.this, false);
         }
      }
   }

   /**
    * Handles a provider-list answer. An empty or null list returns without touching any flag, so
    * the app keeps asking for providers.
    */
   private void updateProviderInfo(ARSGetProviderListResponse response) {
      try {
         if (response.getProviders() == null || response.getProviders().isEmpty())
            return;

         // Marking a provider as available makes later launches skip the provider list and request
         // service info directly.
         sharedPreferences.edit()
               .putBoolean("isProviderAvailable", true).apply();
         // The polling start time is reset to now whenever providers arrive, even if
         // updateProviderList had just recorded one.
         if (sharedPreferences.contains("PollingServiceStartTime")) {
            sharedPreferences.edit().remove("PollingServiceStartTime")
                  .apply();
         }
         sharedPreferences.edit()
               .putLong("PollingServiceStartTime", System.currentTimeMillis())
               .apply();
         // The first provider in the list is taken as the assigned one; its id is stored before
         // service info is requested.
         final ARSProvider arsFuelProvider = (ARSProvider) response.getProviders().get(0);
         AppPreferenceHelper.setProviderId(context, arsFuelProvider.getId());
         presenter.getServiceRequestInfo();
         isGettingProviderUpdates = true;
         AppPreferenceHelper.setProviderUpdates(context, true);

      } catch (Exception e) {

      }

   }

   /**
    * Fetches a driving route off the main thread through DrawPathAsyncTask and draws it from the
    * handler's message, passing the maps key and the "driving" mode to the task.
    */
   protected void drawDrivingPath(LatLng startPosition, LatLng endPosition) {
      // Built on the calling thread's looper; this method is called from UI updates, so the
      // polyline is drawn on the main thread.
      Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            try {
               // The task hands back a DOM document, which GMapV2Direction parses into the ordered
               // route points.
               Document doc = (Document) msg.obj;
               GMapV2Direction md = new GMapV2Direction();
               ArrayList<LatLng> directionPoint = md.getDirection(doc);
               PolylineOptions rectLine = new PolylineOptions().width(10).color(
                     getResources().getColor(R.color.google_map_path_color));

               for (int i = 0; i < directionPoint.size(); i++) {
                  rectLine.add(directionPoint.get(i));
               }
               // The previous route is removed first so repeated driver updates do not pile up
               // paths.
               if (polyline != null) {
                  polyline.remove();
               }
               polyline = cmfDriverLocation.getGoogleMap().addPolyline(rectLine);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };


      DrawPathAsyncTask asyncTask =
            new DrawPathAsyncTask(handler, startPosition, endPosition, "driving",
                  getString(R.string.google_maps_api_key));
      asyncTask.execute();
   }


   /**
    * Records the tracker page view; onCreate calls this before init.
    */
   @Override
   protected void initViews() {
      Hashtable<String, Object> pageTrack = new Hashtable<String, Object>();
      getConsumerApplication().getSiteCatalystTracker().trackPageViewContextData("/mobile_app/ARS/RescueTracker", pageTrack);
   }

   @Override
   public void getServiceRequestInfoList(ARSGetServiceRequestInfoResponse response) {
      // The UI is updated before the polling decision, so a final status is drawn even when
      // polling stops.
      updateProviderDetailesToUI(response);
      // Once the status is one of these, the polling preferences are updated and polling is not
      // restarted. Any other status starts the polling service unless it is already running, so it
      // never runs twice. A null status counts as any other status.
      if (response.getServiceRequest().getStatus() != null && (response.getServiceRequest().getStatus().equalsIgnoreCase("COMPLETED") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("CANCELLED") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("CSR TAKE OVER") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("CSR_TAKE_OVER") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("REJECTED") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("GOA REQ") ||
            response.getServiceRequest().getStatus().equalsIgnoreCase("JOB_REJECTED"))) {
         presenter.updatePollingPreferences();
      } else {
         if (!presenter.isMyServiceRunning(GetProviderPollingService.class)) {
            presenter.startPolling();
         }
      }
   }

   @Override
   public void onBackPressed() {
      // Back always goes to the details confirmation screen, which is started and this one
      // finished, rather than to the previous activity.
      Intent intent = new Intent(RescueTrackerActivity.this, RescueDetailsConfirmationActivity.class);
      startActivity(intent);
      finish();
      super.onBackPressed();
   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Each lifecycle method forwards to the monitoring callback before calling super.
      com.dynatrace.android.callback.Callback.onCreate(this);
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_rescue_tracker);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // Context, preferences, presenter and application must be set in this order before init,
      // which depends on all of them.
      context = this;
      sharedPreferences = getSharedPreferences("rescueAppPrefs",
            Context.MODE_PRIVATE);
      presenter = new RescueTrackerPresenter(this, this);
      mConsumerApplication = getConsumerApplication();

      initViews();
      init();
      // Only service type 3 shows the drop-off step, its line and its layout; other types go from
      // arrived straight to completed.
      if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
         vehicleDropOffImage.setVisibility(View.VISIBLE);
         vehicleDropOffStatusLine.setVisibility(View.VISIBLE);
         vehicleDropOffLayout.setVisibility(View.VISIBLE);
      }
      // All three share buttons use the same friends-and-family listener from the presenter.
      shareButton.setOnClickListener(presenter.getFriendsAndFamilyButtonClickListener());
      shareButtonOne.setOnClickListener(presenter.getFriendsAndFamilyButtonClickListener());
      lyftShareText.setOnClickListener(presenter.getLyftButtonOnClickListener());
      callCustomerText.setOnClickListener(presenter.callCustomerCareClickListener());
      shareButtonTwo.setOnClickListener(presenter.getFriendsAndFamilyButtonClickListener());
      // The same provider-or-info choice as in initFindingRescuerView is made again here after the
      // listeners are attached.
      if (!presenter.isMyServiceRunning(GetProviderPollingService.class)) {
         if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
            presenter.getServiceRequestInfo();
         } else {
            presenter.getProviderList();
         }
      } else {
         if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
            presenter.getServiceRequestInfo();
         } else {
            presenter.getProviderList();
         }
      }
      // The share row with the ride-share option is shown and the second share button is hidden.
      aarpLyftShareLayout.setVisibility(View.VISIBLE);
      shareButtonTwo.setVisibility(View.GONE);
   }

   @Override
   public void onDestroy() {
      com.dynatrace.android.callback.Callback.onDestroy(this);
      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      // The action-bar up arrow goes through onBackPressed, so up and back lead to the same
      // screen.
      if (id == android.R.id.home) {
         onBackPressed();
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause() {
      com.dynatrace.android.callback.Callback.onPause(this);
      super.onPause();
      // Unregistration here pairs with registerReciever in onResume, so receiver callbacks are
      // tied to the foreground period.
      presenter.unregisterProviderReceiver();
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      com.dynatrace.android.callback.Callback.onPostCreate(this);
      super.onPostCreate(savedInstanceState);
   }

   @Override
   public void onPostResume() {
      com.dynatrace.android.callback.Callback.onPostResume(this);
      super.onPostResume();
   }

   @Override
   public void onRestart() {
      com.dynatrace.android.callback.Callback.onRestart(this);
      super.onRestart();
   }

   @Override
   protected void onResume() {
      com.dynatrace.android.callback.Callback.onResume(this);
      super.onResume();
      if (isGettingProviderUpdates) {

      }
      // Registered on every resume; onPause undoes it.
      presenter.registerReciever();
   }

   @Override
   public void onStart() {
      com.dynatrace.android.callback.Callback.onStart(this);
      super.onStart();
   }

   @Override
   public void onStop() {
      com.dynatrace.android.callback.Callback.onStop(this);
      super.onStop();
   }


   @Override
   public void registerProviderRecieverGetProviderResponse(
         ARSGetProviderListResponse arsGetProviderListResponse) {
      // Receiver path for provider lists: stores the provider but, unlike updateProviderList,
      // checks no terminal status and starts no polling.
      updateProviderInfo(arsGetProviderListResponse);

   }

   @Override
   public void registerProviderRecieverGetServiceRequestInfoResponse(
         ARSGetServiceRequestInfoResponse arsGetServiceRequestInfoResponse) {
      // Receiver path for service info: only refreshes the screen, without the polling decision
      // made in getServiceRequestInfoList.
      updateProviderDetailesToUI(arsGetServiceRequestInfoResponse);
   }

   @Override
   public void updateProviderList(ARSGetProviderListResponse getProviderListResponse) {

      // A terminal status on the provider-list answer means the request is over, so the final
      // request info is fetched to show its last state.
      if (getProviderListResponse.getStatus().equalsIgnoreCase("COMPLETED") ||
            getProviderListResponse.getStatus().equalsIgnoreCase("CANCELLED") ||
            getProviderListResponse.getStatus().equalsIgnoreCase("REJECTED") ||
            getProviderListResponse.getStatus().equalsIgnoreCase("GOA REQ") ||
            getProviderListResponse.getStatus().equalsIgnoreCase("JOB_REJECTED")) {
         presenter.getServiceRequestInfo();
      } else {
         // Records when polling began only if no time is stored yet; updateProviderInfo resets it
         // anyway when providers are present.
         if (!sharedPreferences.contains("PollingServiceStartTime")) {
            sharedPreferences.edit().putLong("PollingServiceStartTime",
                  System.currentTimeMillis()).apply();
         }
         updateProviderInfo(getProviderListResponse);
         // Polling is started only if the service is not already running, so one polling service
         // serves this screen.
         if (!presenter.isMyServiceRunning(GetProviderPollingService.class)) {
            presenter.startPolling();
         }
      }
   }
}
