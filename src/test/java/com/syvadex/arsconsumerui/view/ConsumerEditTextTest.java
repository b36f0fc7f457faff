package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsumerEditTextTest {

    private ConsumerEditText inflateEmailField() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return new ConsumerEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ars_consumer_common_required, "true")
                .addAttribute(R.attr.ars_consumer_common_input_type, "text")
                .addAttribute(R.attr.ars_consumer_common_validation_type, "email")
                .addAttribute(R.attr.ars_consumer_common_text_error, "Enter a valid email")
                .build());
    }

    @Test
    public void emptyRequiredFieldShowsItsError() {
        ConsumerEditText field = inflateEmailField();

        if (field.isRequired() && field.isEmpty()) {
            field.showError(field.getErrorMessage());
        }

        assertEquals("Enter a valid email", String.valueOf(field.getError()));
    }

    @Test
    public void valueTheValidationTypeRefusesIsAnError() {
        ConsumerEditText field = inflateEmailField();

        field.setText("driver@example.com");
        assertFalse(field.hasError());
        field.setText("driver at example");
        assertTrue(field.hasError());
    }
}
