/*
 * Shows the new-password step of the forgot-password flow: one password field, a show-password
 * checkbox and a completion button. Views are looked up in onCreateView and their listeners are
 * attached in onActivityCreated, which relies on that order because the fields stay null until
 * inflation. Each edit re-checks whether the field holds any non-whitespace text and enables the
 * button to match. A click hands the EditText itself to ForgotPasswordActivity.
 */
package com.syvadex.arsconsumer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.syvadex.arsconsumer.ForgotPasswordActivity;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class NewPasswordScreenFragment extends Fragment {
	
	private CheckBox cbShowPassword;
	private EditText etPassword;
	private ActivityActionButton aabtnComplete;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_enter_new_password, container, false);
		etPassword = (EditText) rootView.findViewById(R.id.etEnterNewPassword);
		cbShowPassword = (CheckBox) rootView.findViewById(R.id.cbShowPassword);
		aabtnComplete = (ActivityActionButton) rootView.findViewById(R.id.btnComplete);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cbShowPassword.setOnCheckedChangeListener(initPasswordCheckBoxOnChangeListener());
		// Button state is only updated on edits, so before the first keystroke it stays as the
		// layout defines it.
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) {
				enableNextButtonIfFieldIsFilled();
			}
		});
		
		// The cast assumes the hosting activity is a ForgotPasswordActivity; any other host throws
		// ClassCastException on click.
		aabtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ForgotPasswordActivity) getActivity()).launchSelectServiceScreen(etPassword);
			}
		});
	}
	
	private void enableNextButtonIfFieldIsFilled() {
		// Trimming means a password of only spaces, such as "   ", keeps the button disabled.
		if(etPassword.getText().toString().trim().equals("")) {
			aabtnComplete.setEnabled(false);
		} else {
			aabtnComplete.setEnabled(true);
		}
	}

	private CompoundButton.OnCheckedChangeListener initPasswordCheckBoxOnChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the text with dots; checked switches to
                // HideReturnsTransformationMethod, which shows the characters as typed.
                if (!isChecked) {
                    //hide password
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //show password
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        };
    }
}
