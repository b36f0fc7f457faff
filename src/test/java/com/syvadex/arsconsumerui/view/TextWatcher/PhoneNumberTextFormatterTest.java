package com.syvadex.arsconsumerui.view.TextWatcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberTextFormatterTest {

    @Test
    public void formatsANumberAsItIsTyped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_membership_info);
        EditText phone = activity.findViewById(R.id.etMemberId);
        phone.addTextChangedListener(new PhoneNumberTextFormatter());

        for (char digit : "5551234567".toCharArray()) {
            phone.append(String.valueOf(digit));
        }

        assertEquals("(555) 123-4567", phone.getText().toString());
    }
}
