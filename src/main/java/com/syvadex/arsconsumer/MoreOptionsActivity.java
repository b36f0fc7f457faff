package com.syvadex.arsconsumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityListView;

/**
 * "Help me choose": each service with what it covers, and customer care for anything else. The
 * service rows start the same flows as on the home screen.
 */
public class MoreOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options);
        ((ActivityListView) findViewById(R.id.alvMoreOptions))
                .inflateList(ARSConfig.getSelectServiceItems(this, (ConsumerApplication) getApplication()));

        findViewById(R.id.btnMoreOptionsCallCustomerCare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(MoreOptionsActivity.this).replaceAll("[^\\d.]", "")));
                startActivity(intent);
            }
        });
    }
}
