/*
 * Shows the live state of a submitted roadside service request: status text, provider and driver
 * names, phone numbers, ETA, a map with disablement and driver pins, the receipt and estimated
 * charges. On create it reads the isProviderAvailable preference to choose between fetching the
 * provider list and fetching request info. Both paths register a broadcast receiver and may start
 * a background polling service, whose results return to this screen as broadcasts. Provider lists
 * flow through updateProviderInfo, which records the provider and then asks for request info.
 * Request info flows through updateProviderDetailesToUI, which turns statuses into text, moves the
 * driver pin and opens the completion or cancellation dialogs. SharedPreferences carry the
 * provider flag, polling start time, ETA and service-exists state between screens, and the
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.syvadex.arsconsumer;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.listener.GenericResponseListener;
import com.syvadex.arsconsumer.receiver.ProviderReceiver;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.IntentSetupHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnGoogleMapInitializedListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ActivityActionLayout;
import com.syvadex.arsconsumerui.view.DialerTextView;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends BaseActivity, which supplies getConsumerApplication and the initViews hook overridden
 * below to record a page view.
 */
public class ServiceInProgressActivity extends BaseActivity {

    /**
     * The provider data action that is used in our broadcast
     */
	public static final String mBroadcastProviderString = "com.syvadex.ara.broadcast.providerString";
	
	/**
	 * Action for error broadcasts; it is one of the six actions that onCreate adds to the
	 * receiver's IntentFilter.
	 */
	public static final String mBroadcastError = "com.syvadex.ara.broadcast.error";
	
	/**
	 * Action for timeout broadcasts, also added to the IntentFilter in onCreate.
	 */
	public static final String mBroadcastTimeout = "com.syvadex.ara.broadcast.timeout";

	/**
	 * Second error action, added to the IntentFilter alongside mBroadcastError so that both reach
	 * the same ProviderReceiver.
	 */
	public static final String mBroadcastErrorString = "com.syvadex.ara.broadcast.errorString";
	/**
	 * Broadcast sent when the service request is completed or cancelled.
	 */
	public static final String mBroadcastRequestCompletedOrCancelled = "com.syvadex.ara.broadcast.requestCompletedOrCancelled";

	/**
	 * Broadcast sent when a service provider is booked.
	 */
	public static final String mBroadcastProviderBooked = "com.syvadex.ara.broadcast.providerBooked";

	/**
	 * The Activity Action Button that allows the consumer to cancel their service request.
	 */
	public ActivityActionButton btnCancelService;

	/**
	 * The service reference number (also known as the purchase order number) container.
	 */
	private ActivityActionLayout aalServiceReferenceNumber;

	/**
	 * The payment method container.
	 */
	private ActivityActionLayout aalPayment;

	/**
	 * The service requested container.
	 */
	private ActivityActionLayout aalServiceRequested;

	/**
	 * The towing destination container.
	 */
	private ActivityActionLayout aalTowingDestination;

	/**
	 * Row for the towing contact number, bound in initView.
	 */
	private ActivityActionLayout aalTowingContactNumber;

	/**
	 * The bottom container on the map views. Provides the consumer with direction on what to do while waiting for the service.
	 */
	private LinearLayout llWhatsNext;

	/**
	 * The container that houses the map of the driver locations
	 */
	private FrameLayout flDriverLocation;

	/**
	 * The parent layout container for the view. 
	 */
	private ScrollView svContainer;

	/**
	 * The ImageView that holds the arrow that indicates whether the receipt is visible or not.
	 */
	private ImageView ivArrowReceipt;

	/**
	 * The ImageView that holds the arrow that indicates whether the MAP is visible or not.
	 */
	private ImageView ivArrowMap;

	/**
	 * The ImageView that holds the arrow that indicates whether the ESTIMATED CHARGE is visible or not.
	 */
	private ImageView ivArrowEstimateCharge;

	/**
	 * The ImageView for the Lyft button 
	 */
	private ImageView ivLyft;

	/**
	 * The LinearLayout that toggles the receipt
	 */
	private LinearLayout llShowReceipt;

	/**
	 * The ImageView that opens the share intent.
	 */
	private ImageView ivShare;

	/**
	 * The TextView that holds the status for the service request as the service request is being progressed on the backend.
	 */
	private TextView tvRequestStatus;

	/**
	 * The TextView that is displayed above the estimated time of arrival.
	 */
	private TextView tvEstimatedDurationTitle;

	/**
	 * The TextView that displays the driver's estimated time of arrival.
	 */
	private TextView tvEstimatedTimeOfArrival;

	/**
	 * The TextView that displays the name of the business who dispatched the driver.
	 */
	private TextView tvBizName;

	/**
	 * The header TextView of the driver information.
	 */
	private TextView tvDriver;

	/**
	 * The TextView that displays the name of the driver who was dispatched to service the consumer's request.
	 */
	private TextView tvDriverName;

	/**
	 * The TextView that explains what the consumer needs to do while they are waiting on their service request.
	 */
	private TextView tvWhatsNextDescription;

	/**
	 * The TextView that shows whether the receipt can be shown or hidden
	 */
	private TextView tvShowReceipt;

	/**
	 * The UI element that calls customer care when tapped.
	 */
	private DialerTextView dtvCSRPhoneNumber;

	/**
	 * The UI element that calls the provider directly when they tap on the text.
	 */
	private DialerTextView dtvProviderPhoneNumber;

	/**
	 * Set to true once provider updates are being received
	 */
	private boolean isGettingProviderUpdates = false;

	/**
	 * The logging tag
	 */
	private String TAG = ServiceInProgressActivity.class.getSimpleName();

	/**
	 * Boolean to indicate whether the related test is Unit tested
	 */
	public boolean isUnitTesting = false;

	/**
	 * Whether the consumer has benefits
	 */
	private boolean mHasBenefits = false;

	private boolean mIsErrorDialogExists = false;

	/**
	 * Whether the service complete dialog is currently shown
	 */
	private boolean mIsRatingsDialogExists = false;

	/**
	 * The image view for the driver
	 */
	private ImageView cdiDriverImage;

	/**
	 * The title of the "what's next" section
	 */
	private TextView tvWhatsNextTitle;

	/**
	 * The mDriver map marker
	 */
	private Marker mDriverMarker;

	/**
	 *  This is to show disablement location 
	 */
	private com.google.android.m4b.maps.model.Marker mDisablementMarker;

	/**
	 * The ConsumerMapFragment used when the isUnitTesting is false
	 */
	private ConsumerMapFragment cmfDriverLocation;

	/**
	 * The LinearLayout that contains the receipt so we can hide and show it.
	 */
	private LinearLayout llReceiptContainer; 

	/**
	 * Holds the six broadcast actions built in onCreate; onResume registers mProviderReceiver with
	 * this filter.
	 */
	private IntentFilter mIntentFilter;
	/**
	 * Created lazily by registerProviderReceiver and kept for the activity's life. onPause
	 * unregisters it without clearing the field, so the same instance is registered again on each
	 * onResume.
	 */
	public ProviderReceiver mProviderReceiver;

	/**
	 * The LinearLayout that toggles the display of the map
	 */
	private LinearLayout llShowMap;

	/**
	 * The "rescueAppPrefs" store opened in onCreate. It carries the isProviderAvailable flag and
	 * the PollingServiceStartTime timestamp, which this screen writes, reads and clears.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * The LinearLayout that toggles the display of the estimated charge
	 */
	private LinearLayout llShowEstimateCharge;

	/**
	 * The LinearLayout that contains the estimated charge so we can hide and show it.
	 */
	private LinearLayout llEstimateChargeContainer;
	/**
	 * Shows overage plus coverage when the overage is positive, formatted with the
	 * total_tow_price_string resource.
	 */
	private TextView tvEstimatedTotalChargeValue;
	/**
	 * Shows the coverage amount taken from the provider list response.
	 */
	private TextView tvAvailableBenefitValue;
	/**
	 * Shows the overage amount, or the zero-dollar text when there is no positive overage.
	 */
	private TextView tvEstimatedOverageValue;
	/**
	 * Second line of status text, set in updateProviderInfo and updateProviderDetailesToUI; it is
	 * emptied for the goareq status.
	 */
	private TextView txtStatusDesc;
	/**
	 * Set the first time the map frame is opened for a non-booked status, so later status updates
	 * leave the user's show or hide choice alone.
	 */
	private boolean mInitMapVisibility = false;
	/**
	 * The TextView that toggles the display of the estimated charge
	 */
	private TextView tvShowEstimateCharge;
	/**
	 * Label of the map toggle, switched between the show and hide map strings by the llShowMap
	 * click handler.
	 */
	private TextView tvShowMap;
	/**
	 * The container view that holds the overage cost
	 */
	private RelativeLayout overAgeCostContainer;
	/**
	 * Reused in the zero-overage case, where its text is replaced with the total-charges title.
	 */
	private TextView tvEstimatedOverageTitle;
	/**
	 * Also reused in the zero-overage case, where its text becomes the total-charges description.
	 */
	private TextView tvEstimatedOverageDesc;
	/**
	 * The container view that holds the total estimated charges
	 */
	private RelativeLayout estimateTotalChargeContainer;
	/**
	 * Shown instead of the charge rows when the provider list response lacks either the overage or
	 * the coverage amount.
	 */
	private RelativeLayout estimateTotalChargeContainerNoAmountReturned;

	/**
	 * The share intent
	 */
	private Intent mSharingIntent;

	/**
	 * Friends and Family URL
	 */
	private String friendsAndFamilyUrl;

	/**
	 * The ArsDialog that is displayed when the service is complete
	 */
	private ARSDialog arsDialog;

	/**
	 * activity's "this" context
	 */
	private Context mActivityContext;

	/**
	 * The application object, cast in onCreate; it supplies the SDK service request used for the
	 * CSR number, payment data and the fetches.
	 */
	private ConsumerApplication mConsumerApplication;

	/**
	 * Cancel and dialer row. It is hidden once the driver is approaching, on site, loaded or at
	 * drop-off, for goareq, and when the request is cancelled.
	 */
	private LinearLayout llCancelDialer;
	/**
	 * "Need a ride" block, made visible in onCreate only when the app-id containment check passes.
	 */
	private RelativeLayout rlNeedARide;

	/**
	 * Last formatted ETA. It keeps its value between calls, so an ETA that matches none of the
	 * formats leaves the previous value in place.
	 */
	private String changedETA;
	/**
	 * Deep Link into the Lyft application
	 */
	private void deepLinkIntoLyft() {
		// When the ride app's package is installed, it opens with the stored disablement location
		// as the pickup; otherwise its sign-up web page opens instead.
		if (Utils.isPackageInstalled(this, "me.lyft.android")) {
			// The pickup latitude and longitude are read separately from the same stored
			// disablement location and appended as query parameters.
			Utils.openLink(this, "lyft://ridetype?clientId=YOUR_LYFT_CLIENT_ID&id=line&pickup[latitude]=" + AppPreferenceHelper.getDisablementLocation(this).latitude + "&pickup[longitude]=" + AppPreferenceHelper.getDisablementLocation(this).longitude);
			Log.d("Lyft", "Lyft is already installed on your phone.");
		} else {
			Utils.openLink(this, "https://www.lyft.com/signup/SDKSIGNUP?clientId=YOUR_LYFT_CLIENT_ID&sdkName=android_direct");
			Log.d("Lyft", "Lyft is not currently installed on your phone..");
		}
	}

	/**
	 * Shortcut to the application's SDK service request, used by the receipt section for the
	 * payment-due flag and card details.
	 */
	private ARSSDKServiceRequest getARSSDKServiceRequest() {
		return mConsumerApplication.getARSSDKServiceRequest();
	}

	/**
	 * Allows the user to share the disablement location with their family and friends.
	 * 
	 * @return an OnClickListener
	 */
	private View.OnClickListener getFriendsAndFamilyButtonClickListener() {
		// A click logs the analytics event first, then rebuilds the share URL and intent so the
		// shared text uses the current session and request ids.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Do this before we share anything
				logSiteCatalystClickEvent("Notify Family");

				// This must run before getSharingIntent, because the intent text appends
				// friendsAndFamilyUrl; otherwise the text would end with an older URL or with
				// "null".
				setFriendsAndFamilyUrl();
				mSharingIntent = getSharingIntent();
				try {
					// The chooser starts only when some activity can handle a plain-text send. An
					// ActivityNotFoundException is caught and ignored.
					if (mSharingIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(Intent.createChooser(mSharingIntent, ""));
					}
				} catch(ActivityNotFoundException e) {

				}
			}
		};
	}

	/**
	 * Handles the click for the Lyft ride
	 * @return an OnClickListener
	 */
	private View.OnClickListener getLyftButtonOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the ride app or its sign-up page first, then logs the click.
				deepLinkIntoLyft();
				logSiteCatalystClickEvent("Lyft - get a ride");
			}
		};
	}

	/**
	 * Toggles the display of the receipt
	 * @return an OnClickListener
	 */
	private View.OnClickListener getReceiptViewOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: toggleReceiptContainer flips the visibility first, and
				// toggleReceiptViewText reads the new visibility to pick its label. The payment
				// and service rows are then refilled from current data on every tap.
				toggleReceiptContainer();
				toggleReceiptViewText();
				setUpServiceReceiptPaymentSection();
				setUpServiceRequested();
			}
		};
	}

	/**
	 * Fetches the current request details using the stored rescue token, request id and session
	 * id. When unit testing, the call is skipped and only the receiver is registered.
	 */
	private void getServiceRequestInfo() {
		if (!isUnitTesting) {
			ARSGetServiceRequestInfo arsInfoRequest = new ARSGetServiceRequestInfo();
			arsInfoRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mActivityContext));
			arsInfoRequest.setRequestId(AppPreferenceHelper.getRescueRequestId(mActivityContext));
			arsInfoRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(mActivityContext));

			getConsumerApplication().getARSSDKServiceRequest().getServiceRequestInfo(arsInfoRequest, new SDKListener<ARSGetServiceRequestInfoResponse>() {

				@Override
				public void onSuccess(ARSGetServiceRequestInfoResponse response) {
					// With no driver object, the UI update gets a null name and null coordinates,
					// so the driver name and pin are left as they were.
					if (response.getDriver() != null) {
						updateProviderDetailesToUI(response.getServiceRequest().getStatus(), response.getDriver().getName(), response.getDriver().getLatitude(), response.getDriver().getLongitude(), response.getServiceRequest().getUpdatedEtaTime(), response.getProvider().getContactNumber(), response.getServiceRequest().getPurchaseOrderNumber(), response.getProvider().getCompanyName());
					} else {
						updateProviderDetailesToUI(response.getServiceRequest().getStatus(), null, null, null, response.getServiceRequest().getUpdatedEtaTime(), response.getProvider().getContactNumber(), response.getServiceRequest().getPurchaseOrderNumber(), response.getProvider().getCompanyName());
					}
					// Terminal statuses stop polling and reset the polling preferences: completed,
					// cancelled, CSR take over in both spellings, rejected, GOA REQ and job
					// rejected. Any other status starts polling if the service is not already
					// running.
					if (response.getServiceRequest().getStatus().equalsIgnoreCase("COMPLETED") || response.getServiceRequest().getStatus().equalsIgnoreCase("CANCELLED") || response.getServiceRequest().getStatus().equalsIgnoreCase("CSR TAKE OVER") ||
							response.getServiceRequest().getStatus().equalsIgnoreCase("CSR_TAKE_OVER") || response.getServiceRequest().getStatus().equalsIgnoreCase("REJECTED") || response.getServiceRequest().getStatus().equalsIgnoreCase("GOA REQ") ||response.getServiceRequest().getStatus().equalsIgnoreCase("JOB_REJECTED")) {
						// Stop polling for provider updates
						if (isMyServiceRunning(GetProviderPollingService.class)) {
							Intent providerPollingIntent = new Intent(ServiceInProgressActivity.this, GetProviderPollingService.class);
							stopService(providerPollingIntent);
						}
						// Clears isProviderAvailable and the polling start time, so the next
						// onCreate takes the provider-list path.
						updatePollingPreferences();

					} else {
						if (!isMyServiceRunning(GetProviderPollingService.class))
							startPolling();
					}
				}

				@Override
				public void onError(ARSSDKError error) {
					// A failed fetch still starts polling when the service is not running, so
					// updates can arrive later through the receiver.
					Log.d("ServiceStatus", String.valueOf(error));
					if (!isMyServiceRunning(GetProviderPollingService.class))
						startPolling();

				}
			});
		}
		// Register provider receiver
		registerProviderReceiver();
	}

	/**
	 * Binds every view, sets up map touch handling, the map fragment and the two accordion
	 * toggles, then shows the CSR number and any stored ETA. onCreate calls this before wiring the
	 * other click listeners, which depend on these references.
	 */
	private void initView() {
		// Get view references and other references
		dtvCSRPhoneNumber = (DialerTextView) findViewById(R.id.dtvCSRNumber);
		dtvProviderPhoneNumber = (DialerTextView) findViewById(R.id.dtvProviderPhone);
		cdiDriverImage = (ImageView) findViewById(R.id.cdiDriverImage);
		tvRequestStatus = (TextView) findViewById(R.id.tvRequestStatus);
		tvEstimatedDurationTitle = (TextView) findViewById(R.id.tvEstimatedDurationTitle);
		tvEstimatedTimeOfArrival = (TextView) findViewById(R.id.tvEstimatedTimeOfArrival);
		tvBizName = (TextView) findViewById(R.id.tvTowingBizName);
		tvDriver = (TextView) findViewById(R.id.tvDriverInfoHeader);
		tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvWhatsNextTitle = (TextView) findViewById(R.id.tvWhatsNextTitle);
		tvWhatsNextDescription = (TextView) findViewById(R.id.tvWhatsNextDescription);
		llReceiptContainer = (LinearLayout) findViewById(R.id.llReceiptContainer);
		llWhatsNext = (LinearLayout) findViewById(R.id.llWhatsNext);
		llShowMap = (LinearLayout) findViewById(R.id.llShowMap);
		tvShowReceipt = (TextView) findViewById(R.id.tvShowReceipt);
		aalServiceReferenceNumber = (ActivityActionLayout) findViewById(R.id.aalServiceReferenceNumber);
		aalPayment = (ActivityActionLayout) findViewById(R.id.aalPayment);
		aalServiceRequested = (ActivityActionLayout) findViewById(R.id.aalServiceRequested);
		aalTowingDestination = (ActivityActionLayout) findViewById(R.id.aalTowingDestination);
		aalTowingContactNumber = (ActivityActionLayout) findViewById(R.id.aalTowingContactNumber);
		flDriverLocation = (FrameLayout) findViewById(R.id.flDriverLocation);
		svContainer = (ScrollView) findViewById(R.id.svContainer);
		ivArrowMap = (ImageView) findViewById(R.id.ivArrowMap);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		tvShowMap = (TextView) findViewById(R.id.tvShowMap);
		ivArrowReceipt = (ImageView) findViewById(R.id.ivArrowReceipt);
		ivArrowEstimateCharge = (ImageView) findViewById(R.id.ivArrowEstimateCharge);
		llShowReceipt = (LinearLayout) findViewById(R.id.llShowReceipt);
		txtStatusDesc = (TextView) findViewById(R.id.txtStatusDesc);
		llShowEstimateCharge = (LinearLayout) findViewById(R.id.llShowEstimateCharge);
		llEstimateChargeContainer = (LinearLayout) findViewById(R.id.llEstimateChargeContainer);
		tvEstimatedTotalChargeValue = (TextView) findViewById(R.id.tvEstimatedTotalChargeValue);
		tvAvailableBenefitValue = (TextView) findViewById(R.id.tvAvailableBenefitValue);
		tvEstimatedOverageValue = (TextView) findViewById(R.id.tvEstimatedOverageValue);
		tvShowEstimateCharge = (TextView) findViewById(R.id.tvShowEstimateCharge);
		overAgeCostContainer = (RelativeLayout) findViewById(R.id.overAgeCostContainer);
		estimateTotalChargeContainer = (RelativeLayout) findViewById(R.id.estimateTotalChargeContainer);
		tvEstimatedOverageTitle = (TextView) findViewById(R.id.tvEstimatedOverageTitle);
		tvEstimatedOverageDesc = (TextView) findViewById(R.id.tvEstimatedOverageDesc);
		estimateTotalChargeContainerNoAmountReturned = (RelativeLayout) findViewById(R.id.estimateTotalChargeContainerNoAmountReturned);
		btnCancelService = (ActivityActionButton) findViewById(R.id.btnCancelService);
		llCancelDialer = (LinearLayout) findViewById(R.id.llCancelDialer);
		ivLyft = (ImageView) findViewById(R.id.ivLyft);
		rlNeedARide = (RelativeLayout) findViewById(R.id.rlNeedARide);


		// While a finger is down or moving on the map frame, the ScrollView is told not to
		// intercept, so the map can pan instead of the page scrolling.
		flDriverLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					svContainer.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					svContainer.requestDisallowInterceptTouchEvent(false);
					// ACTION_UP returns false and lets the event continue. Down and move events
					// fall through to return true and are consumed here.
					return false;
				case MotionEvent.ACTION_MOVE:
					// Disallow ScrollView to intercept touch events.
					svContainer.requestDisallowInterceptTouchEvent(true);
					break;
				}
				return true;
			}
		});

		// Set up the map fragment only when we are not unit testing this UI
		if (!isUnitTesting) {
			// The map fragment is added into flDriverLocation only outside unit testing. In tests
			// cmfDriverLocation stays null, and the marker code checks for that.
			cmfDriverLocation = new ConsumerMapFragment();
			getFragmentManager().beginTransaction().add(R.id.flDriverLocation, cmfDriverLocation).commit();

			// Once the map is ready, mark the disablement location and move the camera there
			cmfDriverLocation.setOnGoogleMapInitializedListener(new OnGoogleMapInitializedListener() {
				// When the map is ready, the disablement point gets its pin and the camera moves
				// there. The driver pin is added later by updateProviderDetailesToUI.
				@Override
				public void onOnGoogleMapInitialized() {
					// Mark the disablement location
					mDisablementMarker = cmfDriverLocation.markLocationWithMarkerDrawable(AppPreferenceHelper.getDisablementLocation(ServiceInProgressActivity.this), R.drawable.ic_disablement_location);
					cmfDriverLocation
					.moveCameraToSpecifiedLocation(AppPreferenceHelper.getDisablementLocation(ServiceInProgressActivity.this));

				}
			});
		}

		// Show and Hide map on click
		llShowMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current visibility picks the direction. GONE opens the map with the hide
				// label and up arrow, and VISIBLE closes it. INVISIBLE matches neither case and
				// changes nothing.
				switch (flDriverLocation.getVisibility()) {
				case View.GONE:
					tvShowMap.setText(getString(R.string.activity_service_in_progress_hide_map));
					ivArrowMap.setImageResource(R.drawable.ic_accordian_arrow);
					flDriverLocation.setVisibility(View.VISIBLE);

					break;
				case View.VISIBLE:
					tvShowMap.setText(getString(R.string.activity_service_in_progress_show_map));
					ivArrowMap.setImageResource(R.drawable.ic_accordian_arrow_down);
					flDriverLocation.setVisibility(View.GONE);

					break;
				}

			}
		});


		llShowEstimateCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same accordion pattern for the estimated charge: a VISIBLE container is hidden
				// with the show label, and a GONE one is shown with the hide label.
				switch (llEstimateChargeContainer.getVisibility()) {
				case View.VISIBLE:
					tvShowEstimateCharge.setText(R.string.service_in_progress_activity_show_estimate_charge);
					ivArrowEstimateCharge.setImageResource(R.drawable.ic_accordian_arrow_down);
					llEstimateChargeContainer.setVisibility(View.GONE);
					break;
				case View.GONE:
					tvShowEstimateCharge.setText(R.string.service_in_progress_activity_hide_estimate_charge);
					ivArrowEstimateCharge.setImageResource(R.drawable.ic_accordian_arrow);
					llEstimateChargeContainer.setVisibility(View.VISIBLE);

					break;
				}

			}
		});

		// The CSR number from the SDK service request is formatted by Utils before display.
		dtvCSRPhoneNumber.setText(Utils.getFormatPhoneNumber(mConsumerApplication.getARSSDKServiceRequest().getCsrContactNumber()));

		// Show the stored estimated time of arrival
		if (!AppPreferenceHelper.getEtaTime(this).isEmpty()) {
			tvEstimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
		}

	}

	/**
	 * Scans the services reported by ActivityManager and compares fully qualified class names,
	 * returning true at the first match. Every start or stop of the polling service here is
	 * guarded by this check.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

	private void logSiteCatalystClickEvent(String message) {
		// Sends a click action to the analytics tracker, with the page path in prop12 and the
		// button label in prop13.
		Hashtable<String, Object> contextDataService = new Hashtable<String, Object>();
		contextDataService.put("prop12", "/mobile_app/ARS/Request Complete");
		contextDataService.put("prop13", message);
		getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextDataService);
	}


	/**
	 * Adjusts the text for what is displayed to the consumer as the request is being progressed on the back end.
	 * 
	 * @param serviceStatus the status as pulled back from the server
	 * @return the text to display for the status
	 */
	private String manipulateServiceStatusContent(String serviceStatus) {

		// Each raw status is compared, ignoring case, with a status string resource and replaced
		// by its display text; a status that matches none is returned unchanged. As side effects,
		// accepted, new job and booked hide the map toggle, while approaching, on site, loaded,
		// drop-off and goareq show the what's-next block and hide the cancel row.
		if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_accepted_status))) {
			llShowMap.setVisibility(View.GONE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_accepted_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_new_job_status)) || serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_new_job_provider_status))) {
			llShowMap.setVisibility(View.GONE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_submitted_status);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_booked_status))) {
			llShowMap.setVisibility(View.GONE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_booked_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_enroute_status))) {
			serviceStatus = getString(R.string.activity_servic_in_progress_request_enroute_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_approaching_status))) {
			llWhatsNext.setVisibility(View.VISIBLE);
			llCancelDialer.setVisibility(View.GONE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_approaching_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_onsite_status))) {
			llCancelDialer.setVisibility(View.GONE);
			llWhatsNext.setVisibility(View.VISIBLE);	
			serviceStatus = getString(R.string.activity_servic_in_progress_request_onsite_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_loaded_status))) {
			llCancelDialer.setVisibility(View.GONE);
			llWhatsNext.setVisibility(View.VISIBLE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_loaded_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_dropoff_status))) {
			llCancelDialer.setVisibility(View.GONE);
			llWhatsNext.setVisibility(View.VISIBLE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_dropoff_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_goareq_status))) {
			llCancelDialer.setVisibility(View.GONE);
			llWhatsNext.setVisibility(View.VISIBLE);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_goareq_status_content);
		} else if (serviceStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_completed_status))) {
			// Completed also turns off the stored provider-updates flag, in addition to changing
			// the text.
			AppPreferenceHelper.setProviderUpdates(mActivityContext, false);
			serviceStatus = getString(R.string.activity_servic_in_progress_request_completed_status_content);
		}
		return serviceStatus;
	}

	private void registerProviderReceiver() {

		// Returns at once if a receiver already exists, so repeated calls from getProviderList and
		// getServiceRequestInfo create only one receiver.
		if (mProviderReceiver != null) {
			return;
		}

		// The ProviderReceiver passes the broadcast provider data to this listener
		mProviderReceiver = new ProviderReceiver();
		// Broadcast data arrives in three callbacks: provider lists go to updateProviderInfo,
		// request info goes to updateProviderDetailesToUI, and errors go to the branch below.
		mProviderReceiver.setOnReceiveListener(new GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError>() {

			@Override
			public void onSuccessGetProvider(ARSGetProviderListResponse providerListData) {
				updateProviderInfo(providerListData);
			}

			@Override
			public void onSuccessGetServiceRequestInfo(ARSGetServiceRequestInfoResponse serviceRequestInfo) {

				// Same split as in getServiceRequestInfo: a missing driver sends nulls for the
				// name and coordinates.
				if (serviceRequestInfo.getDriver() != null) {
					updateProviderDetailesToUI(serviceRequestInfo.getServiceRequest().getStatus(), serviceRequestInfo.getDriver().getName(), serviceRequestInfo.getDriver().getLatitude(), serviceRequestInfo.getDriver().getLongitude(), serviceRequestInfo.getServiceRequest().getUpdatedEtaTime(), serviceRequestInfo.getProvider().getContactNumber(), serviceRequestInfo.getServiceRequest().getPurchaseOrderNumber(), serviceRequestInfo.getProvider().getCompanyName());
				} else {
					updateProviderDetailesToUI(serviceRequestInfo.getServiceRequest().getStatus(), null, null, null, serviceRequestInfo.getServiceRequest().getUpdatedEtaTime(), serviceRequestInfo.getProvider().getContactNumber(), serviceRequestInfo.getServiceRequest().getPurchaseOrderNumber(), serviceRequestInfo.getProvider().getCompanyName());
				}
			}

			@Override
			public void onError(ARSSDKError error) {
				Log.d(TAG, "onError - ProviderReceiver");
				Log.d(TAG, "developermessage: " + error.getErrorMessage());

				// A "timeout" message, in any case, marks the service as gone and shows the
				// timeout dialog. Other errors act only when no provider id has been stored yet.
				if (error.getErrorMessage().equalsIgnoreCase("timeout")) {
					AppPreferenceHelper.setServiceExist(ServiceInProgressActivity.this, false);
					showDialogForTimeout();


				} else {
					if (AppPreferenceHelper.getProviderId(ServiceInProgressActivity.this) == null) {
						try {
							// Without a provider id, polling is stopped through the application
							// context and the customer care dialog opens.
							Intent providerPollingIntent = new Intent(mConsumerApplication.getApplicationContext(), GetProviderPollingService.class);
							// Exceptions from stopping the polling service or from showing the
							// dialog are ignored.
							getApplicationContext().stopService(providerPollingIntent);
							Utils.callCustomerCareDialog(ServiceInProgressActivity.this);
						} catch (Exception e) {

						}
					}
				}
			}

		});
	}

	/**
	 * Shows the requested service and, for a tow, its destination.
	 */
	private void setUpServiceRequested() {

		// Codes 1, 2, 3, 4 and 6 map to fixed service labels, and any other value leaves the
		// subtitle unchanged. Only code 3, a tow, also reveals the destination row.
		switch (AppPreferenceHelper.getCurrentlySelectedService(this)) {
		case 1:
			aalServiceRequested.setSubtitleText("Fuel Delivery");
			break;
		case 2:
			aalServiceRequested.setSubtitleText("Flat Tire");
			break;
		case 3:
			aalServiceRequested.setSubtitleText("Tow");
			aalTowingDestination.setVisibility(View.VISIBLE);
			// With a stored name, the destination reads the name, a space, then the address;
			// without one, it is just the address.
			if (AppPreferenceHelper.getTowLocation1(this).getName() != null) {
				aalTowingDestination.setSubtitleText(AppPreferenceHelper.getTowLocation1(this).getName() + " " + AppPreferenceHelper.getTowLocation1(this).getAddress());
			} else {
				aalTowingDestination.setSubtitleText(AppPreferenceHelper.getTowLocation1(this).getAddress());
			}
			break;
		case 4:
			aalServiceRequested.setSubtitleText("Jump Start");
			break;
		case 6:
			aalServiceRequested.setSubtitleText("Locked Out");
			break;
		}
	}

	private void showBenefitsScreen() {
		// Clears the stored ETA, then shows the completion dialog only if none is open, so
		// repeated completed updates do not stack dialogs.
		AppPreferenceHelper.setEtaTime(this, "");
		if (!mIsRatingsDialogExists) {
			arsDialog = ARSDialog.newInstance(getString(R.string.activity_service_in_progress_service_complete_dialog_header), getString(R.string.activity_service_in_progress_service_complete_dialog_body), new ARSDialogListener() {

				@Override
				public void onPositiveClicked() {
					// The positive button finishes this screen and opens the ratings screen on a
					// new stack built by IntentSetupHelper.
					finish();
					startActivity(IntentSetupHelper.newStackIntent(mActivityContext, SubmitRatingsActivity.class));
				}

				@Override
				public void onNegativeClicked() {
					// Dismissing resets the flag, so the next completed status shows the dialog
					// again.
					mIsRatingsDialogExists = false;
				}

				@Override
				public int describeContents() {
					// The listener has to supply Parcel methods; it reports no special contents
					// and writes no fields.
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
				}

			});
			// The flag is set only after show returns.
			arsDialog.show(getFragmentManager(), "Share Dialog");
			mIsRatingsDialogExists = true;
		}


	}

	/**
	 * Shows a dialog for a cancelled request allowing the user to call customer care
	 */
	private void showDialogForCancellation() {
		try {
			// Dialog for a cancelled, rejected or taken-over request. Both buttons return to
			// service selection and finish this screen, and the positive button also opens the
			// dialer. Any exception while building or showing the dialog is ignored.
			ARSDialog.newInstance(null, getString(R.string.service_in_progress_cancel), getString(R.string.call_title), getString(R.string.button_ok_text), new ARSDialogListener() {

				@Override
				public void onPositiveClicked() {
					startActivity(new Intent(ServiceInProgressActivity.this, SelectServiceActivity.class));
					finish();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// Everything except digits and dots is stripped from the CSR number, so "(555)
					// 010-0199" becomes "5550100199". ACTION_DIAL only fills the dialer and does
					// not place the call.
					intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(ServiceInProgressActivity.this).replaceAll("[^\\d.]", "")));
					startActivity(intent);
				}

				@Override
				public void onNegativeClicked() {
					startActivity(new Intent(ServiceInProgressActivity.this, SelectServiceActivity.class));
					finish();
				}

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
				}

			}).show(getFragmentManager(), "");
		} catch (Exception e) {

		}
		return;
	}

	/*
	 * Shows a dialog on timeout allowing the user to call customer care
	 */
	private void showDialogForTimeout() {
		try {
			// Same layout and buttons as the cancellation dialog, with the timeout message; it is
			// reached from the receiver's error branch.
			ARSDialog.newInstance(null, getString(R.string.service_in_progress_timeout), getString(R.string.call_title), getString(R.string.button_ok_text), new ARSDialogListener() {

				@Override
				public void onPositiveClicked() {
					startActivity(new Intent(ServiceInProgressActivity.this, SelectServiceActivity.class));
					finish();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(ServiceInProgressActivity.this).replaceAll("[^\\d.]", "")));
					startActivity(intent);
				}

				@Override
				public void onNegativeClicked() {
					startActivity(new Intent(ServiceInProgressActivity.this, SelectServiceActivity.class));
					finish();
				}

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
				}

			}).show(getFragmentManager(), "");
		} catch (Exception e) {

		}

		return;
	}

	/**
	 * Slides up the Lyft button
	 */
	private void slideUpAnimation() {
		// The slide-up animation starts on ivLyft, and the button is then made visible.
		Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slideup);
		ivLyft.startAnimation(slideUpAnimation);
		ivLyft.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the stored rescue credentials and consumer id to the polling service under the extras
	 * keys accessToken, sessionId, requestId and consumerId.
	 */
	private void startPolling() {
		// Get intent
		Intent providerPollingIntent = new Intent(this, GetProviderPollingService.class);
		// Add the accessToken, sessionId, requestId, and consumerId so the service can request provider data
		providerPollingIntent.putExtra("accessToken", AppPreferenceHelper.getRescueAccessToken(mActivityContext));
		providerPollingIntent.putExtra("sessionId", AppPreferenceHelper.getRescueSessionId(mActivityContext));
		providerPollingIntent.putExtra("requestId", AppPreferenceHelper.getRescueRequestId(mActivityContext));
		providerPollingIntent.putExtra("consumerId", AppPreferenceHelper.getConsumerId(mActivityContext));
		// Request provider data
		startService(providerPollingIntent);
	}

	private void updatePollingPreferences() {
		// Runs when a terminal status is seen. isProviderAvailable is set to false only if the key
		// already exists, and the polling start time is removed.
		if (sharedPreferences.contains("isProviderAvailable")) {
			sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
		}

		if (sharedPreferences.contains("PollingServiceStartTime")) {
			sharedPreferences.edit().remove("PollingServiceStartTime").apply();
		}
	}

	/**
	 * Updates the provider, driver, status and ETA details shown on screen
	 * 
	 * @param requestStatus
	 * @param driverName
	 * @param latitude
	 * @param longitude
	 * @param ETA
	 * @param driverPhoneNumber
	 * @param pOrderNum
	 * @param providerName
	 */
	private void updateProviderDetailesToUI(String requestStatus, String driverName, Double latitude, Double longitude, String ETA, String driverPhoneNumber, String pOrderNum, String providerName) {

		// Fills the reference number, provider name and phone first. tvDriverName starts as the
		// provider name and is replaced below only when a non-blank driver name arrives.
		aalServiceReferenceNumber.setSubtitleText(pOrderNum);
		aalServiceReferenceNumber.setVisibility(View.VISIBLE);
		tvBizName.setText(providerName);
		tvDriverName.setText(providerName);
		tvBizName.setVisibility(View.GONE);
		tvDriverName.setVisibility(View.VISIBLE);
		dtvProviderPhoneNumber.setText(Utils.getFormatPhoneNumber(driverPhoneNumber));
		tvEstimatedTimeOfArrival.setVisibility(View.VISIBLE);
		dtvProviderPhoneNumber.setVisibility(View.VISIBLE);

		if (tvRequestStatus != null) {

			// Update the status of the request as provided by the server
			if (requestStatus != null) {
				// The status is trimmed before matching, so padded statuses still match their
				// resources.
				requestStatus = requestStatus.trim();
				tvRequestStatus.setText(manipulateServiceStatusContent(requestStatus));
				tvWhatsNextDescription.setVisibility(View.GONE);
				// Booked hides the map toggle. Any other status shows the toggle and, the first
				// time only, opens the map frame.
				if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_booked_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_booked));
					llShowMap.setVisibility(View.GONE);
				} else {
					llShowMap.setVisibility(View.VISIBLE);
					if (!mInitMapVisibility) {
						flDriverLocation.setVisibility(View.VISIBLE);
						mInitMapVisibility = true;
					}

				}

				if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_enroute_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_en_route));
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_approaching_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_Approaching));
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_onsite_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_on_site));
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_loaded_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_vehicle_loaded));
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_dropoff_status))) {
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_vehicle_dropoff));
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_goareq_status))) {
					txtStatusDesc.setText("");
				} else if (requestStatus.equalsIgnoreCase(getString(R.string.activity_servic_in_progress_request_completed_status))) {
					// Completed clears the provider-updates and service-exists flags, then opens
					// the completion dialog. An exception from either step is ignored.
					txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_completed));
					AppPreferenceHelper.setProviderUpdates(mActivityContext, false);
					try {
						AppPreferenceHelper.setServiceExist(this, false);
						showBenefitsScreen();
					} catch (Exception e) {

					}
				}

				// Cancel, cancelled, CSR take over in both spellings, rejected and job rejected
				// open the cancellation dialog, hide the cancel controls and mark the service as
				// gone. This runs on each such update.
				if (requestStatus.equalsIgnoreCase("Cancel") || requestStatus.equalsIgnoreCase("Cancelled") || requestStatus.equalsIgnoreCase("CSR TAKE OVER") ||
						requestStatus.equalsIgnoreCase("CSR_TAKE_OVER") || requestStatus.equalsIgnoreCase("REJECTED") || requestStatus.equalsIgnoreCase("JOB_REJECTED")) {
					showDialogForCancellation();
					btnCancelService.setVisibility(View.GONE);
					llCancelDialer.setVisibility(View.GONE);
					AppPreferenceHelper.setServiceExist(this, false);
				}
			}

			// Update the estimated time of arrival
			List<SimpleDateFormat> formats = new ArrayList<>();
			// The ETA may arrive in any of these five layouts, and each is parsed as GMT below.
			formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()));
			formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()));
			formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()));
			formats.add(new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault()));
			formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()));

			// A null or blank ETA falls back to the stored ETA text.
			if (ETA == null || ETA.trim().isEmpty()) {
				tvEstimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));		
			} else {

				// Every format is tried in turn without stopping at a match, and each one that
				// parses overwrites changedETA with local 12-hour time. For example, an ETA ending
				// in T14:30:00Z becomes "02:30 PM" on a device set to GMT.
				for (SimpleDateFormat sdf : formats) {
					try {
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						Date date = sdf.parse(ETA);
						SimpleDateFormat time = new SimpleDateFormat("hh:mm a",  Locale.getDefault());
						time.setTimeZone(TimeZone.getDefault());
						changedETA = time.format(date);
					} catch (ParseException e) {
						tvEstimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
					}
				}

				// The result of the loop is saved and shown, so the stored ETA follows the latest
				// server value.
				AppPreferenceHelper.setEtaTime(this, changedETA);
				tvEstimatedTimeOfArrival.setText(changedETA);
			}

			// Update the name of the driver
			if (driverName != null && !driverName.trim().isEmpty()) {
				tvDriverName.setText(driverName);
				tvDriverName.setVisibility(View.VISIBLE);
				tvBizName.setVisibility(View.VISIBLE);
			}

			// Adjust the location of the driver marker
			if (longitude != null && latitude != null) {
				if (!isUnitTesting) {
					LatLng driverLatLngLocation = new LatLng(latitude, longitude);

					// If the driver marker has not already been set
					if (mDriverMarker == null) {
						// And we have a map to place the driver on
						if (cmfDriverLocation != null && cmfDriverLocation.getGoogleMap() != null) {
							// Mark the location of the driver
							mDriverMarker = cmfDriverLocation.markLocationWithMarkerDrawable(driverLatLngLocation, R.drawable.ic_tow_driver_pin);
							cmfDriverLocation.moveMapToShowAllMarkers(new LatLngBounds.Builder().include(driverLatLngLocation).include(AppPreferenceHelper.getDisablementLocation(this)));
						}
					} else {
						// Update the driver's location
						mDriverMarker.setPosition(driverLatLngLocation);
					}
				}
			}
		}
	}

	private void updateProviderInfo(ARSGetProviderListResponse providerListData) {
		// Uses only the first provider in the response; a null or empty list changes nothing. Any
		// exception is caught and dropped, leaving the screen as far as the update got.
		try {
			if (providerListData.getProviders() != null && !providerListData.getProviders().isEmpty()) {

				// Marks a provider as found and resets the polling start time to now.
				sharedPreferences.edit().putBoolean("isProviderAvailable", true).apply();

				if (sharedPreferences.contains("PollingServiceStartTime")) {
					sharedPreferences.edit().remove("PollingServiceStartTime").apply();
				}

				sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();

				ARSProvider provider = providerListData.getProviders().get(0);
				aalServiceReferenceNumber.setSubtitleText(String.valueOf(providerListData.getPurchaseOrder()));
				aalServiceReferenceNumber.setVisibility(View.VISIBLE);
				tvBizName.setText(provider.getName());
				tvBizName.setVisibility(View.GONE);
				txtStatusDesc.setText(getString(R.string.activity_service_in_progress_status_description_request_accepted));
				tvDriverName.setText(provider.getName());
				// With no stored ETA, the provider's ETA in minutes is added to the current time.
				// At 10:15 with an ETA of 45, the screen shows "11:00 AM".
				if (AppPreferenceHelper.getEtaTime(this).isEmpty()) {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MINUTE, provider.getEta());
					AppPreferenceHelper.setEtaTime(this, new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(calendar.getTime()));
					tvEstimatedTimeOfArrival.setText(AppPreferenceHelper.getEtaTime(this));
				}

				dtvProviderPhoneNumber.setText(Utils.getFormatPhoneNumber(provider.getContactNumber()));

				// The status text is set to the booked content, which also hides the map toggle.
				tvRequestStatus.setText(manipulateServiceStatusContent(getString(R.string.activity_servic_in_progress_request_booked_status)));
				tvWhatsNextDescription.setVisibility(View.GONE);
				tvEstimatedTimeOfArrival.setVisibility(View.VISIBLE);
				dtvProviderPhoneNumber.setVisibility(View.VISIBLE);

				// Stores the provider id. The receiver's error handler checks it to decide whether
				// to stop polling and offer customer care.
				AppPreferenceHelper.setProviderId(mActivityContext, provider.getId());

				//Get service request info from server to update provider info to UI
				getServiceRequestInfo();

				isGettingProviderUpdates = true;

				AppPreferenceHelper.setProviderUpdates(mActivityContext, true);

				Log.d("SerInProgress Benefits=", ""+mHasBenefits);
				Log.d("SerInProgress Cost=", String.valueOf(provider.getCost()));
				Log.d("SerInProgress overC=", String.valueOf(providerListData.getOverCostAmount()));
				Log.d("SerInProgress coverA=", String.valueOf(providerListData.getCoverageAmount()));
				// Charges appear only for consumers with benefits. When both amounts are present
				// and the overage is above zero, the total is their sum: an overage of 25.0 and
				// coverage of 100.0 show a total of 125.0. A zero or negative overage shows the
				// total-charges row with zero dollars.
				if (mHasBenefits) {
					llShowEstimateCharge.setVisibility(View.VISIBLE);
					if (providerListData.getOverCostAmount() != null && providerListData.getCoverageAmount() != null) {

						if (providerListData.getOverCostAmount() > 0) {
							llEstimateChargeContainer.setVisibility(View.VISIBLE);

							tvEstimatedTotalChargeValue.setText(String.format(getString(R.string.total_tow_price_string), (providerListData.getOverCostAmount() + providerListData.getCoverageAmount())));
							tvAvailableBenefitValue.setText(String.format(getString(R.string.total_tow_price_string), providerListData.getCoverageAmount()));
							tvEstimatedOverageValue.setText(String.format(getString(R.string.total_tow_price_string), providerListData.getOverCostAmount()));
							estimateTotalChargeContainerNoAmountReturned.setVisibility(View.GONE);
						} else {
							llEstimateChargeContainer.setVisibility(View.VISIBLE);
							overAgeCostContainer.setVisibility(View.VISIBLE);
							estimateTotalChargeContainer.setVisibility(View.GONE);
							tvEstimatedOverageTitle.setText(R.string.service_in_progress_activity_total_charges);
							tvEstimatedOverageValue.setText(R.string.service_in_progress_activity_zero_dollar);
							tvEstimatedOverageDesc.setText(R.string.service_in_progress_activity_total_charges_desc);
							estimateTotalChargeContainerNoAmountReturned.setVisibility(View.GONE);
						}

					} else {
						// If either amount is missing, both charge rows are hidden and the
						// no-amount message is shown.
						estimateTotalChargeContainerNoAmountReturned.setVisibility(View.VISIBLE);
						estimateTotalChargeContainer.setVisibility(View.GONE);
						overAgeCostContainer.setVisibility(View.GONE);
					}


				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Tracks the current page for Site Catalyst.
	 */
	@Override
	protected void initViews() {
		// Records a page view under the request-complete path, with event60 set to "1".
		Hashtable<String, Object> contextDataService = new Hashtable<String, Object>();
		contextDataService.put("event60", "1");
		getConsumerApplication().getSiteCatalystTracker().trackPageViewContextData("/mobile_app/ARS/Request Complete", contextDataService);
	}

	public TextView getBizNameView() {
		return tvBizName;
	}

	public DialerTextView getCSRPhoneNumberView() {
		return dtvCSRPhoneNumber;
	}

	public LinearLayout getDisplayMapView() {
		return llShowMap;
	}

	public ImageView getDriverImageView() {
		return cdiDriverImage;
	}

	public FrameLayout getDriverLocationFrameLayout() {
		return flDriverLocation;
	}

	public TextView getDriverNameView() {
		return tvDriverName;
	}

	public DialerTextView getDriverPhoneNumberView() {
		return dtvProviderPhoneNumber;
	}

	public TextView getDriverView() {
		return tvDriver;
	}

	public TextView getEstimatedTimeOfArrivalView() {
		return tvEstimatedTimeOfArrival;
	}

	public String getFriendsAndFamilyUrl() {
		return friendsAndFamilyUrl;
	}

	public ImageView getIvShare() {
		return ivShare;
	}

	public LinearLayout getLlShowReceipt() {
		return llShowReceipt;
	}

	public ActivityActionLayout getPaymentActivityActionLayout() {
		return aalPayment;
	}

	public void getProviderList() {
		// Asks the SDK for providers using the stored credentials and consumer id. Unit testing
		// skips the call, but the receiver is still registered.
		if (!isUnitTesting) {
			ARSGetProvidersRequest getProviders = new ARSGetProvidersRequest();
			getProviders.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mActivityContext));
			getProviders.setRequestId(AppPreferenceHelper.getRescueRequestId(mActivityContext));
			getProviders.setSessionId(AppPreferenceHelper.getRescueSessionId(mActivityContext));
			getProviders.setConsumerId(AppPreferenceHelper.getConsumerId(mActivityContext));
			getConsumerApplication().getARSSDKServiceRequest().getProviders(getProviders, new SDKListener<ARSGetProviderListResponse>() {

				@Override
				public void onSuccess(ARSGetProviderListResponse response) {
					// A terminal status goes straight to request info. Otherwise the polling start
					// time is recorded if absent, the provider is shown, and polling starts when
					// it is not already running.
					if (response.getStatus().equalsIgnoreCase("COMPLETED") || response.getStatus().equalsIgnoreCase("CANCELLED") || response.getStatus().equalsIgnoreCase("CSR TAKE OVER") ||
							response.getStatus().equalsIgnoreCase("CSR_TAKE_OVER") || response.getStatus().equalsIgnoreCase("REJECTED") || response.getStatus().equalsIgnoreCase("GOA REQ") ||response.getStatus().equalsIgnoreCase("JOB_REJECTED")){
						getServiceRequestInfo();
					} else {
						if (!sharedPreferences.contains("PollingServiceStartTime")) {
							sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();
						}
						updateProviderInfo(response);
						if (!isMyServiceRunning(GetProviderPollingService.class))
							startPolling();
					}

				}

				@Override
				public void onError(ARSSDKError error) {
					Log.d("Providers", String.valueOf(error));
					// On error, falls back to fetching request info.
					getServiceRequestInfo();
				}
			});
		}
		// Register provider receiver
		registerProviderReceiver();
	}

	public LinearLayout getReceiptContainerView() {
		return llReceiptContainer;
	}

	public ActivityActionLayout getServiceReferenceNumberActivityActionLayout() {
		return aalServiceReferenceNumber;
	}

	public ActivityActionLayout getServiceRequestedActivityActionLayout() {
		return aalServiceRequested;
	}

	public Intent getSharingIntent() {
		Intent sharingIntent;
		sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.service_in_progress_activity_sharing_subject));
		// The body text ends with friendsAndFamilyUrl, so setFriendsAndFamilyUrl must run before
		// this.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.service_in_progress_activity_sharing_body) + friendsAndFamilyUrl);
		return sharingIntent;
	}

	public TextView getShowReceiptView() {
		return tvShowReceipt;
	}

	public ActivityActionLayout getTowingDestinationActivityActionLayout() {
		return aalTowingDestination;
	}

	public TextView getTvEstimatedDurationTitle() {
		return tvEstimatedDurationTitle;
	}

	public TextView getTvRequestStatus() {
		return tvRequestStatus;
	}

	public TextView getTvWhatsNextDescriptionView() {
		return tvWhatsNextDescription;
	}

	public TextView getTvWhatsNextTitleView() {
		return tvWhatsNextTitle;
	}

	public LinearLayout getWhatsNextLayout() {
		return llWhatsNext;
	}

	public View.OnClickListener initPhoneListener(DialerTextView dialerTextView) {
		// Each dialer view gets its own listener, which calls launchDialer on that same view.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialerTextView.launchDialer();
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_in_progress);

		// The application and context are set before initView and the fetches, which read
		// mConsumerApplication and mActivityContext.
		mConsumerApplication = (ConsumerApplication)getApplication();
		mActivityContext = this;


		sharedPreferences = getSharedPreferences("rescueAppPrefs", MODE_PRIVATE);

		// The benefits flag is read from preferences only when the SDK holds a benefits model;
		// otherwise it stays false until onResume finds it set.
		if (getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel() != null) {
			mHasBenefits = AppPreferenceHelper.getHasBenefit(this);
			AppPreferenceHelper.setHasbenefit(this, mHasBenefits);
		}

		// The filter must list every action the receiver handles, because onResume registers with
		// it.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(mBroadcastProviderString);
		mIntentFilter.addAction(mBroadcastErrorString);
		mIntentFilter.addAction(mBroadcastRequestCompletedOrCancelled);
		mIntentFilter.addAction(mBroadcastProviderBooked);
		mIntentFilter.addAction(mBroadcastError);
		mIntentFilter.addAction(mBroadcastTimeout);

		initView();

		// These listeners rely on the views bound by initView just above.
		ivShare.setOnClickListener(getFriendsAndFamilyButtonClickListener());
		ivLyft.setOnClickListener(getLyftButtonOnClickListener());
		dtvProviderPhoneNumber.setOnClickListener(initPhoneListener(dtvProviderPhoneNumber));
		dtvCSRPhoneNumber.setOnClickListener(initPhoneListener(dtvCSRPhoneNumber));
		llShowReceipt.setOnClickListener(getReceiptViewOnClickListener());
		btnCancelService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceInProgressActivity.this, CancelServiceActivity.class));
				finish();
			}
		});

		// Whether or not the polling service is running, the next call depends only on the stored
		// isProviderAvailable flag. True fetches request info directly; false fetches the provider
		// list first.
		if (!isMyServiceRunning(GetProviderPollingService.class)) {
			if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
				// Go to Service request and get updates
				getServiceRequestInfo();
			} else {
				// check provider details and go to Service request
				getProviderList();
			}
		} else {
			if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
				// Go to Service request and get updates
				getServiceRequestInfo();
			} else {
				// check provider details and go to Service request
				getProviderList();
			}
		}

		// The call intent fires only when the app-id resource string is contained in the fixed id
		// string. A missing call permission raises SecurityException, which is ignored.
		if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(this).replaceAll("[^\\d.]", "")));
				startActivity(intent);
			}catch (SecurityException e){

			}
		}

		// The same containment check against another app-id resource shows the ride button with
		// its slide-up animation.
		if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
			slideUpAnimation();
			rlNeedARide.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onDestroy() {


		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Make sure we unregister receivers to avoid leaking them
		if (mProviderReceiver != null) {
			unregisterProviderReceiver();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Benefits can only be switched on here, never off.
		if(AppPreferenceHelper.getHasBenefit(this)){
			mHasBenefits = true;
		}
		if(isGettingProviderUpdates){
		}
		// Register the provider receiver
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mProviderReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mProviderReceiver, mIntentFilter);
		}
	}

	public String removeLeadingZeros(String cost) {
		// Strips only leading zeros: "007" becomes "7", "0.50" becomes ".50", and "000" becomes an
		// empty string.
		return cost.replaceFirst("^0*", "");
	}

	public void setFriendsAndFamilyUrl() {
		// The URL is the stored base, then the session id, then the request id, joined by slashes.
		friendsAndFamilyUrl = AppPreferenceHelper.getNotifyFriendsFamilyURL(mActivityContext) + "/" + AppPreferenceHelper.getRescueSessionId(this) + "/" + AppPreferenceHelper.getRescueRequestId(this);
		Log.i("F&F", "F&F Url " + friendsAndFamilyUrl);
	}

	public void setUpServiceReceiptPaymentSection() {
		// Hide Payment Method if there is no payment due
		if (getARSSDKServiceRequest().getIsPaymentDue()) {
			aalPayment.setVisibility(View.VISIBLE);
			if (!"com.syvadex.ars.speed".contains(getString(R.string.partner_code_Verizon))) {
				aalPayment.setSubtitleText(getARSSDKServiceRequest().getARSCreditCardInfo().getPayload().getCardBrand() + " " +
						getARSSDKServiceRequest().getARSCreditCardInfo().getPayload().getMaskedCardNumber());
			}
		} else {
			aalPayment.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or Hides the LinearLayout that contains the receipt information. 
	 * This will toggle the View that is holding the arrow icon next to the request to View Receipt based on the visibility of the receipt
	 */
	public void toggleReceiptContainer() {
		// Show receipt
		if (llReceiptContainer.getVisibility() == View.VISIBLE) {
			// Hiding does not log anything; only opening the receipt sends the analytics click.
			llReceiptContainer.setVisibility(View.GONE);
			ivArrowReceipt.setImageResource(R.drawable.ic_accordian_arrow_down);
		} else {
			logSiteCatalystClickEvent("Receipt Details");
			llReceiptContainer.setVisibility(View.VISIBLE);
			ivArrowReceipt.setImageResource(R.drawable.ic_accordian_arrow);
		}
		
	}

	/**
	 * Changes the text displayed on the View Receipt button based on the visibility of the receipt
	 */
	public void toggleReceiptViewText() {

		// Show receipt
		if (llReceiptContainer.getVisibility() == View.VISIBLE) {
			tvShowReceipt.setText(R.string.service_in_progress_activity_hide_receipt);
		} else {
			tvShowReceipt.setText(R.string.service_in_progress_activity_show_receipt);
		}
		return;
	}

	//unregister Receiver
	public void unregisterProviderReceiver(){
		try{
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here, so an extra call does not crash.
			unregisterReceiver(mProviderReceiver);
		}catch(IllegalArgumentException e){

		}

	}

}
