package com.syvadex.utility.library;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvadex.utility.R;
import com.syvadex.utility.ui.DialogsUtility;

/**
 * Provides utility methods for the application.
 *
 */
public class Device {
	private static String TAG =  Device.class.getSimpleName();
	public static boolean isApplicationInBackground = true;
	
	
	/** Call a contact.
	 * @param activity
	 *            The current activity
	 * @param number
	 *            The contact's number
	 */
	public static void dialNumber(String number, Activity activity) {
		if ((activity != null) && (number != null)) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + number)));
		}
	}
	
	/**
	 * Checks whether a network connection is available or being established.
	 * @param context Application context
	 * @return true if the active network is connected or connecting
	 */
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}

		

	/**
	 * This method checks for internet connectivity. It verifies the internet
	 * connection is available first then checks for active data connection.
	 * 
	 * @param context
	 *            The current activity. Returns true, if there is a connection
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr.getActiveNetworkInfo() != null
				&& connectMgr.getActiveNetworkInfo().isAvailable()
				&& connectMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Detects if external storage is present on the device
	 * @return true is external storage is mounted
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
		
    /**
     * Determine if the device supports a camera flash
     * @param context Application context 
     * @return true if a camera flash is present 
     */
    public static boolean isCameraFlashAvailable(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Determine if the device supports a camera
	 * @param context Application context 
	 * @return true if the device has a camera 
	 */
	public static boolean isCameraAvailable(Context context)
    {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Determine the country code of the carrier
	 * @param context The application context
	 * @return The two character country code
	 */
	public static String getNetworkCountryIso(Context context) {
		String retVal = null;
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		retVal = tm.getNetworkCountryIso();
		
		return retVal;
	}

	/** 
	 * Composes a SMS message on the device 
	 * @param number Mobile number to send the SMS message 
	 * @param text to be sent via SMS message 
	 * @param activity Application activity 
	 */
	@SuppressWarnings("HardCodedStringLiteral")
	public static void sendSMS(String number, String text,
			Activity activity) {
		if (activity != null) {
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.setData(Uri.parse("smsto:"));
			smsIntent.setType("vnd.android-dir/mms-sms");

			if (number != null && !number.trim().equalsIgnoreCase(""))
				smsIntent.putExtra("address", number);

			smsIntent.putExtra("sms_body", text);

			activity.startActivity(smsIntent);
		}
	}

	/** 
	 * Sends an email 
	 * @param toAddress Recipients' email addresses 
	 * @param subject of the email 
	 * @param emailText body 
	 * @param activity Application activity 
	 * @param newTask true if the task is to be created 
	 */	
	@SuppressWarnings("HardCodedStringLiteral")
	public static void sendEmail(String[] toAddress,
			String subject, String emailText, Activity activity, boolean newTask) {
		if (activity != null) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			// email address
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toAddress);
			// subject
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			// actual message
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

			if (newTask) {
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			AccountManager accManager = AccountManager.get(activity);
			Account[] accArray = accManager
					.getAccountsByType("com.google");

			if (accArray.length > 0)
				activity.startActivity(Intent.createChooser(emailIntent,
						"Choose an Email client :"));
			else if (accArray.length == 0)
				throw new UnsupportedOperationException(
						"This feature requires an email account to be set up on your device. Please create an email account and try again.");
		}
	}
	
	/**
	 * @return OS release version of the device. <i>E.g. "2.2", "2.3"</i>
	 */
	public static String getDeviceOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return Make (manufacturer) of the device 
	 */
	public static String getDeviceMake() {
		return  Build.MANUFACTURER;
	}
	
	/**
	 * @return Model name of the device 
	 */
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}
	
	/**
	 * Opens another application<br> <b>Note:</b> This method should be used
	 * only for those external applications that are not under the control of
	 * this application e.g. Facebook, Twitter, etc. Do NOT use this method to
	 * open your own application from your application.
	 * 
	 * @param context
	 *            : This should be the application context in order to avoid
	 *            memory leak
	 * @param modulePackageName
	 *            The package name of the application
	 */
	public static void openExternalApplication(final Context context,
			final String modulePackageName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			Intent intent = packageManager
					.getLaunchIntentForPackage(modulePackageName);
			if (intent == null) {
				throw new PackageManager.NameNotFoundException();
			}
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException exception) {
		}
	}
	
	/**
	 * Checks if an application is installed on the device 
	 * @param context The application context
	 * @param packageName The package name to check
	 * @return true if the application is installed on the device 
	 */
	public static boolean isAppInstalledOnDevice(Context context, String packageName)
	{
		final PackageManager packageManager = context.getPackageManager();
		Boolean retVal = false;
		
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			retVal = true;
		} catch (PackageManager.NameNotFoundException e) {
			retVal  = false;
		}
		
		return retVal;
	}
	
	/**
	 * This method opens the URL in the browser.
	 * 
	 * @param activity
	 *            The activity that initiates the browser application.
	 * @param url
	 *            The URL to be opened in the browser.
	 */
	public static void openUrlInBrowser(Activity activity, String url) {
        try {
            if (activity != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            DialogsUtility.alertMessage(
                    activity,
                    activity.getResources().getString(R.string.we_are_sorry),
                    "We are unable to find a default web browser on your device. Please install a default browser and try again."

                    );
            Logging.log("e", TAG, e.getMessage());
        }
    }
	
	/**
     * Add a contact to the device
     * @param activity The current activity
     * @param name Name of the contact
     * @param number Phone number
     * @param email Email address
     * @param street Street address
     * @param note Note
     */
	@SuppressWarnings("HardCodedStringLiteral")
    public static void addContact(Activity activity, String name, String number, String email, String street, String note){
    	Intent intent = null;
    	intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "Northfield Mutual Group");
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, street);
		activity.startActivity(intent);

    }
	
	/** 
	 * Returns a Unique Identifier for the device.
	 * @param context Application context
	 * @return Unique Identifier for the device. <i>Note:</i> This hashes a no PII value to protect privacy.
	 */
	@SuppressWarnings("HardCodedStringLiteral")
    public static String getDeviceUid(Context context) {
		String deviceUid = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE
		);
		if (tm != null) {
			deviceUid = tm.getDeviceId();
		}
		if (deviceUid == null) {
			deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceUid == null) {
				deviceUid = "uid:" + Build.MODEL;
			}
		}
		try {
			deviceUid = Crypto.sha256(deviceUid);         //prevent potential PII transmission by hashing it.
		} catch (Exception e){
			Logging.log("d","GHR","Unable to calculate device UID.",e);
		}
		return deviceUid;
	}

}
