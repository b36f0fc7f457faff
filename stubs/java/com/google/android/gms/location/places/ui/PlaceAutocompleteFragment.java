// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocompleteFragment (legacy Places API, not served):
// a search field and a clear button; the entry chosen with the keyboard's action key is looked up through
// android.location.Geocoder and handed to the PlaceSelectionListener.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.PlaceLookup;

public class PlaceAutocompleteFragment extends Fragment {
    private EditText mSearchInput;
    private PlaceSelectionListener mListener;
    private String mPendingText;
    private String mPendingHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        mSearchInput = new EditText(inflater.getContext());
        mSearchInput.setId(idNamed("place_autocomplete_search_input"));
        mSearchInput.setSingleLine(true);
        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInput.setText(mPendingText);
        mSearchInput.setHint(mPendingHint);
        ImageButton clear = new ImageButton(inflater.getContext());
        clear.setId(idNamed("place_autocomplete_clear_button"));
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInput.setText("");
            }
        });
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                choose(v.getText().toString());
                return true;
            }
        });
        root.addView(mSearchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(clear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }

    private void choose(String entry) {
        if (entry.trim().isEmpty()) {
            return;
        }
        PlaceLookup.byName(getActivity(), entry).setResultCallback(new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {
                if (mListener == null) {
                    return;
                }
                if (places.getStatus().isSuccess()) {
                    mListener.onPlaceSelected(places.get(0));
                } else {
                    mListener.onError(places.getStatus());
                }
                places.release();
            }
        });
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        mListener = listener;
    }

    public void setText(String text) {
        mPendingText = text;
        if (mSearchInput != null) {
            mSearchInput.setText(text);
        }
    }

    public void setHint(String hint) {
        mPendingHint = hint;
        if (mSearchInput != null) {
            mSearchInput.setHint(hint);
        }
    }
}
