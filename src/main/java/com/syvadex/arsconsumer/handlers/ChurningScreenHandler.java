/*
 * Starts ServiceInProgressActivity, using an intent built by IntentSetupHelper.newStackIntent,
 * whenever any message reaches this handler; the message content is ignored.
 */
package com.syvadex.arsconsumer.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvadex.arsconsumer.ServiceInProgressActivity;
import com.syvadex.arsconsumer.util.IntentSetupHelper;

public class ChurningScreenHandler extends Handler {
	
	Context context;
	public ChurningScreenHandler(Context context) {this.context = context;}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		context.startActivity(IntentSetupHelper.newStackIntent(context, ServiceInProgressActivity.class));
	}
}
