/*
 * Shows two security questions taken from the fragment arguments and collects an answer for each.
 * onCreateView binds the views. onActivityCreated then attaches the Next click handler, registers
 * one TextWatcher on both answer fields, and fills the question labels. Next is enabled only while
 * both trimmed answers are non-empty. Clicking it hides the soft keyboard and hands both EditTexts
 * to ForgotPasswordActivity.
 */
package com.syvadex.arsconsumer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.ForgotPasswordActivity;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

import java.util.ArrayList;

public class SecurityQuestionsScreenFragment extends Fragment {
	
	private TextView tvQuestionOne, tvQuestionTwo;
	private EditText etEnterAnswerOne, etEnterAnswerTwo;
	private ActivityActionButton aaBtnNext;
	private TextWatcher twSecurityAnswers;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_security_questions, container, false);
		initializeViews(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        aaBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method service reports itself active.
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                ((ForgotPasswordActivity) getActivity()).launchNewPasswordScreen(etEnterAnswerOne, etEnterAnswerTwo);
            }
        });

        // createTextWatcher must run first, because it assigns the field that the next two lines
        // register on both answers.
        createTextWatcher();
		etEnterAnswerOne.addTextChangedListener(twSecurityAnswers);
		etEnterAnswerTwo.addTextChangedListener(twSecurityAnswers);
		
		// The arguments must carry a list under the key SecurityQuestions with at least two
		// entries. A missing bundle or list throws NullPointerException, and a shorter list throws
		// IndexOutOfBoundsException.
		ArrayList<String> questionsList = getArguments().getStringArrayList("SecurityQuestions");
		populateSecurityQuestions(questionsList);
	}

	public void createTextWatcher() {
		twSecurityAnswers = new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) {
				enableNextButtonIfFieldsAreFilled();
			}
		};
	}

	private void initializeViews(View rootView) {
		tvQuestionOne = (TextView) rootView.findViewById(R.id.tvQuestionOne);
		tvQuestionTwo = (TextView) rootView.findViewById(R.id.tvQuestionTwo);
		etEnterAnswerOne = (EditText) rootView.findViewById(R.id.etAnswerForQuestionOne);
		etEnterAnswerTwo = (EditText) rootView.findViewById(R.id.etAnswerForQuestionTwo);
		aaBtnNext = (ActivityActionButton) rootView.findViewById(R.id.bnNext);
	}
	
	private void enableNextButtonIfFieldsAreFilled() {
		// Example: answer one "blue" and answer two " " trims to empty, so Next stays disabled.
		if(etEnterAnswerOne.getText().toString().trim().equals("") || etEnterAnswerTwo.getText().toString().trim().equals("")) {
			aaBtnNext.setEnabled(false);
		} else {
			aaBtnNext.setEnabled(true);
		}
	}
	
	private void populateSecurityQuestions(ArrayList<String> questionArrayList) {
		// Only the first two entries are shown; any further entries are ignored.
		tvQuestionOne.setText(questionArrayList.get(0));
		tvQuestionTwo.setText(questionArrayList.get(1));
	}
	
}
