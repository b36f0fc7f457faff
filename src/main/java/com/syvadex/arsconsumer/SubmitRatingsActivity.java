/*
 * Collects a provider rating, an optional app rating and a free-text comment, and sends them as
 * one feedback request through the application's SDK service. The submit button stays disabled
 * until the provider bar holds a rating above zero, and both bars share a listener that re-checks
 * this on every change. On submit, the bar values and comment are copied into fields, the request
 * is built from the access token and ids stored in preferences, and the result callback shows a
 * dialog whose positive button restarts the service selection screen as a new task. Skip and back
 * both clear the service-exists preference and open that same screen.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSRating;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequestPayload;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;

import java.util.ArrayList;
import java.util.List;

public class SubmitRatingsActivity extends BaseActivity {
	private ProgressBar progressBar;
	private RatingBar rbProvider, rbService;
	/**
	 * Whole-star copies of the two bars, refreshed only when submit is clicked, so between clicks
	 * they can lag the bars.
	 */
	private int mProviderRating, mAppRating;
	private String mUserCommentText;
	private Button aabSubmitRatings, aabSkipRatings;
	private EditText etUserComments;
	private ConsumerApplication mConsumerApplication;
	/**
	 * Holds the error message after a failed submission or the raw response JSON after a
	 * successful one; null until the first callback.
	 */
	private String mServiceResponse;
	private TextView tvCounter;

	/**
	 * Both result dialogs use this listener: positive restarts the selection screen with NEW_TASK
	 * and CLEAR_TASK, which empties the back stack including this activity, while negative takes
	 * no action.
	 */
	private ARSDialogListener getARSDialogListener() {
		// Captured so the anonymous listener can pass the activity as the Context for
		// setClassName.
		final Context activity = this;

		return new ARSDialogListener() {
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void onNegativeClicked() {

			}

			@Override
			public void onPositiveClicked() {
				Intent i = new Intent();
				getConsumerApplication().isEditingRequest(false);
				i.setClassName(activity,
						"com.syvadex.arsconsumer.SelectServiceActivity");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {

			}
		};
	}

	/**
	 * The function return View.OnClickListener to handle submit ratings button
	 * click listener.
	 * 
	 */
	private View.OnClickListener getSubmitRatingClickListener() {
		return new View.OnClickListener() {
			public void onClick(final View view) {
				// Blocks further clicks at once so a quick second tap cannot send a second
				// feedback; only onError makes the button clickable again, so after success it
				// stays blocked.
				view.setClickable(false);
				Utils.preventMultipleClick(aabSubmitRatings);
				AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this,
						false);
				// These three calls must run before the payload is filled, because the payload
				// reads the fields they set.
				setProviderRating();
				setAppRating();
				getTextFromUserComments();
				progressBar.setVisibility(View.VISIBLE);

				com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest createRequest = new com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest();
				createRequest
						.setAccessToken(AppPreferenceHelper
								.getRescueAccessToken(SubmitRatingsActivity.this));
				com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequestPayload createFeedbackRequestPayload = new com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequestPayload();
				createFeedbackRequestPayload.setProviderId("");
				createFeedbackRequestPayload.setActionId("");
				createFeedbackRequestPayload
						.setSessionId(AppPreferenceHelper
								.getRescueSessionId(SubmitRatingsActivity.this));
				createFeedbackRequestPayload
						.setRequestId(AppPreferenceHelper
								.getRescueRequestId(SubmitRatingsActivity.this));
				createFeedbackRequestPayload.setComments(mUserCommentText);

				// The provider rating is always sent; for example a bar at 3.5 stars is sent as 3
				// with type PROVIDER.
				List<ARSRating> ratings = new ArrayList<ARSRating>();
				ARSRating rating = new ARSRating();
				rating.setRating(mProviderRating);
				rating.setType("PROVIDER");
				ratings.add(rating);

				// The app rating is added only when its bar is above zero, so the list holds
				// either one or two entries.
				if (isServiceRatingFilled()) {
					ARSRating ratingService = new ARSRating();
					ratingService.setRating(mAppRating);
					ratingService.setType("APP");
					ratings.add(ratingService);
				}
				createFeedbackRequestPayload.setRatings(ratings);
				createRequest.setCreateFeedbackRequestPayload(createFeedbackRequestPayload);

				// The call's outcome arrives through the listener below, which hides the progress
				// bar in both branches.
				mConsumerApplication.getARSSDKServiceRequest().createFeedback(
						createRequest, new SDKListener<String>() {
							@Override
							public void onError(final ARSSDKError ARSSDKError) {
								try {
									view.setClickable(true);
									progressBar.setVisibility(View.GONE);
									mServiceResponse = ARSSDKError.getErrorMessage();

									final ARSDialog arsDialog = ARSDialog.newInstance(
											"Error", mServiceResponse);
									arsDialog.setARSDialogListener(getARSDialogListener());
									// The error and success dialogs share the same fragment tag.
									arsDialog.show(getFragmentManager(), "thank_you_message");
								} catch (Exception ex) {

								}
							}

							@Override
							public void onSuccess(String responseJson) {
								try {
									mServiceResponse = responseJson;
									progressBar.setVisibility(View.GONE);
									final String dialogMessage = "Thank you for your feedback!";
									final ARSDialog arsDialog = ARSDialog.newInstance(
											"Thank You!", dialogMessage);
									arsDialog.setARSDialogListener(getARSDialogListener());
									arsDialog.show(getFragmentManager(),
											"thank_you_message");
								} catch (Exception ex) {

								}
							}
						});
			}
		};
	}

	public int getAppRating() {
		return mAppRating;
	}

	/**
	 * The function returns app rating bar view.
	 * 
	 * @return application rating bar view.
	 */
	public RatingBar getAppRatingBarView() {
		return rbService;
	}

	/**
	 * The function returns the remaining words counter text.
	 * 
	 * @return text remaining.
	 */
	public String getCounterText() {
		return tvCounter.getText().toString();
	}

	/**
	 * The function returns the remaining words counter view.
	 * 
	 * @return counter text view.
	 */
	public TextView getCounterTextView() {
		return tvCounter;
	}

	public int getProviderRating() {
		return mProviderRating;
	}

	/**
	 * The function returns provider rating bar view.
	 * 
	 * @return provider rating bar view.
	 */
	public RatingBar getProviderRatingBarView() {
		return rbProvider;
	}

	/**
	 * The function returns service response.
	 * 
	 * @return service response.
	 */
	public String getServiceResponse() {
		return mServiceResponse;
	}

	/**
	 * The function returns submit rating action Button view.
	 * 
	 * @return AabSubmitRatings Button View.
	 */
	public Button getSubmitRatingActivityActionButton() {
		return aabSubmitRatings;
	}

	/**
	 * Builds the watcher that updates the remaining-word counter on each edit of the comment box.
	 */
	public TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String userComments = s.toString();
				// Words are counted by splitting on single spaces; "great fast service" gives 3
				// tokens and shows "Remaining Words: 147". Two spaces in a row produce an empty
				// token that is counted too.
				String[] words = userComments.split(" ");
				int remainingWords = 150 - words.length;
				// The box is re-read here so that text holding only whitespace resets the counter
				// to 150 instead of showing a count.
				String userCommentsTextAfterTv = etUserComments.getText()
						.toString();

				if (userCommentsTextAfterTv.trim().length() > 0) {
					tvCounter.setText("Remaining Words: " + remainingWords);
				} else {
					tvCounter.setText("Remaining Words: 150");
				}
			}
		};
	}

	public String getUserComments() {
		return mUserCommentText;
	}

	/**
	 * The function returns the user comments edit text view.
	 * 
	 * @return user comments edit text view.
	 */
	public EditText getUserCommentsEditText() {
		return etUserComments;
	}

	/**
	 * Gates the submit button; a provider bar at zero keeps it disabled.
	 */
	public boolean isProviderRatingFilled() {
		return rbProvider.getRating() > 0;
	}

	/**
	 * The function returns true if service rating has been filled, false
	 * otherwise.
	 * 
	 * @return True if service rating has been filled, false otherwise.
	 */
	public boolean isServiceRatingFilled() {
		// Decides whether an APP rating entry is added to the request.
		return rbService.getRating() > 0;
	}

	/**
	 * The function returns whether the AabSubmitRatings button is enabled.
	 * 
	 * @return True if the button is enabled, false otherwise.
	 */
	public boolean isSubmitButtonEnabled() {
		return aabSubmitRatings.isEnabled();
	}

	/**
	 * The function captures back button press of the activity.
	 */
	@Override
	public void onBackPressed() {
		// The default back handling runs first; then the preference is cleared, the selection
		// screen is started in a fresh task and this activity is finished.
		super.onBackPressed();
		AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this, false);

		final Intent i = new Intent(SubmitRatingsActivity.this,
				SelectServiceActivity.class);
		getConsumerApplication().isEditingRequest(false);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * Inflates the layout and initializes the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, including those in initView.
		setContentView(R.layout.activity_new_submit_rating);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Kept so the submit listener can reach the SDK service request object.
		mConsumerApplication = (ConsumerApplication) getApplication();
		initView();
	}

	/**
	 * Stores the current provider rating.
	 * 
	 */
	public void setProviderRating() {
		// The cast drops the fraction, so 4.5 stars becomes 4.
		mProviderRating = (int) rbProvider.getRating();
	}

	/**
	 * Stores the current app rating.
	 * 
	 */
	public void setAppRating() {
		// Same truncation as the provider rating; a bar at 0 gives 0, which submit leaves out of
		// the request.
		mAppRating = (int) rbService.getRating();
	}

	/**
	 * The function to initialize required View and its corresponding instances.
	 * 
	 */
	private void initView() {
		rbProvider = (RatingBar) findViewById(R.id.rbProvider);
		rbService = (RatingBar) findViewById(R.id.rbService);
		aabSubmitRatings = (Button) findViewById(R.id.aabSubmitRatings);
		aabSkipRatings = (Button) findViewById(R.id.aabSkipSubmitRatings);
		etUserComments = (EditText) findViewById(R.id.etUserComments);
		tvCounter = (TextView) findViewById(R.id.tvCounter);

		etUserComments.addTextChangedListener(getTextWatcher());
		// Sets the initial state from the bar's starting value, since the change listener has not
		// fired yet.
		aabSubmitRatings.setEnabled(isProviderRatingFilled());
		aabSubmitRatings.setOnClickListener(getSubmitRatingClickListener());
		// Skip repeats the back navigation but does not call finish; CLEAR_TASK still removes this
		// activity from the task.
		aabSkipRatings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Stops repeated taps from starting the selection screen more than once.
				v.setClickable(false);
				AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this,
						false);

				final Intent i = new Intent(SubmitRatingsActivity.this,
						SelectServiceActivity.class);
				getConsumerApplication().isEditingRequest(false);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
		});

		// One listener serves both bars; a change to the service bar re-checks the button, but
		// only the provider bar decides its state.
		rbProvider.setOnRatingBarChangeListener(updateRatingClickListener());
		rbService.setOnRatingBarChangeListener(updateRatingClickListener());
	}

	/**
	 * The function returns a rating bar change listener that enables the
	 * submit ratings button once a provider rating is given.
	 * 
	 */
	private RatingBar.OnRatingBarChangeListener updateRatingClickListener() {
		return new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Re-evaluated on every change, so clearing the provider bar back to zero disables
				// submit again.
				aabSubmitRatings.setEnabled(isProviderRatingFilled());
			}
		};
	}

	/**
	 * Tracks the feedback page view.
	 * 
	 */
	@Override
	protected void initViews() {
		// Reports the feedback page path to the application's tracker; this overrides the base
		// activity hook and is separate from initView.
		getConsumerApplication().getSiteCatalystTracker().trackPageView(
				"/mobile_app/ARS/Feedback");
	}

	private void getTextFromUserComments() {
		// Copies the comment box text into the field that submit places in the payload.
		mUserCommentText = etUserComments.getText().toString();
	}
}
