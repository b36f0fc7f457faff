package com.syvadex.utility.ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogs shown by the utility library.
 */
public class DialogsUtility
{
	/**
	 * Shows a message with a title and an OK button that closes it.
	 */
	public static void alertMessage(Activity activity, String title, String message)
	{
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
