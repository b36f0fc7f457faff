/*
 * Base for drawer-based consumer screens. On create it registers the activity with the shared
 * service request and then calls the subclass's initViews; on pause and resume it stops and
 * restarts analytics lifecycle collection, calling the trackPage hook on each resume. Subclasses
 * call init with their container layout to set up the drawer and its entries.
 */
package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.view.WindowManager;

import com.adobe.mobile.Config;
import com.syvadex.arsconsumerui.activity.NavdrawerActivity;

public abstract class BaseActivity extends NavdrawerActivity {
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    protected abstract void initViews();

    protected void trackPage() {
    }

    public void init(int containerLayout) {
        initNavdrawer(containerLayout);
        initNavdrawerItems();
    }

    private void initNavdrawerItems() {
        initNavigationItems(ARSConfig.getNavdrawerItems(this, getConsumerApplication()));
    }

    private void initActionBar() {
        initUpIcon();
        setActionBarColor(R.color.primary);
        setStatusBarColor(R.color.primary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This runs before initViews, so a subclass's initViews already finds this activity set as
        // the request's context.
        getConsumerApplication().getARSSDKServiceRequest().setActivityContext(this);

        initViews();

        // Hiding the toolbar title
        hideActionBarTitle();


    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
        trackPage();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
