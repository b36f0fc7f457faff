package com.syvadex.arsconsumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.adobe.mobile.Config;

/**
 * Base of the request-flow screens. Each screen reports its page view by overriding one of the
 * track hooks, all of which run on every resume.
 */
public abstract class RoadsideFlowActivity extends AppCompatActivity {

    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    protected void trackPage() {
    }

    protected void trackPageView() {
    }

    protected void trackPageView2() {
    }

    protected void trackPageView7() {
    }

    protected void trackPageView8() {
    }

    protected void trackPageView9() {
    }

    protected void trackLocationPage() {
    }

    /**
     * Opens a map app on the given place, labelled with its address.
     */
    public void startIntentForDirection(double lat, double lng, String address) {
        Uri geoLocation = Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(address) + "&z=16");
        startActivity(new Intent(Intent.ACTION_VIEW, geoLocation));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getConsumerApplication().getARSSDKServiceRequest().setActivityContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
        trackPage();
        trackPageView();
        trackPageView2();
        trackPageView7();
        trackPageView8();
        trackPageView9();
        trackLocationPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }
}
