/*
 * Shows a modal, title-less dialog with a header, a message and one or two buttons, configured
 * entirely through its arguments Bundle. Each newInstance factory packs the texts, an optional
 * listener and a flag into that Bundle; onCreateView reads them back, fills the inflated views and
 * wires the buttons. Because the listener lives in the arguments as a Parcelable, it is read again
 * whenever the view is recreated, and it overrides any listener given through setARSDialogListener
 * when the key is present.
 */
package com.syvadex.arsconsumerui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;

public class ARSDialog extends DialogFragment {
    private TextView tvHeader;
    private TextView tvContent;
    private Button bPositive;
    private Button bNegative;

    private String mHeader;
    private String mContent;
    private String mPositiveButton;
    private String mNegativeButton;

    private ARSDialogListener mARSDialogListener;

    public static ARSDialog newInstance(String header, String content) {
        ARSDialog dialog = new ARSDialog();
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("content", content);
        // The one-button factories set this flag so the negative button is removed; the button
        // labels then fall back to the string resources in onCreateView.
        args.putBoolean("hide_cancel_button", true);
        dialog.setArguments(args);
        return dialog;
    }

    public static ARSDialog newInstance(String header, String content, ARSDialogListener dialogListener) {
        ARSDialog dialog = new ARSDialog();
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("content", content);
        args.putParcelable("dialog_listener", dialogListener);
        args.putBoolean("hide_cancel_button", true);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The only factory that leaves the cancel flag out, so both buttons stay visible with the
     * given labels; null labels still yield the resource defaults, because getString with a
     * default returns it for null values.
     */
    public static ARSDialog newInstance(String header, String content,
                                        String confirmButton, String cancelButton,
                                        ARSDialogListener dialogListener) {
        ARSDialog dialog = new ARSDialog();
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("content", content);
        args.putString("confirm_button", confirmButton);
        args.putString("cancel_button", cancelButton);
        args.putParcelable("dialog_listener", dialogListener);
        dialog.setArguments(args);
        return dialog;
    }

    public ARSDialogListener getARSDialogListener() {
        return mARSDialogListener;
    }

    public String getmContent() {
        return mContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ars, container);

        Bundle args = getArguments();

        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        // The key is present even when a null listener was passed to a factory, and then any
        // listener set earlier through setARSDialogListener is replaced by null.
        if (args.containsKey("dialog_listener")) {
            mARSDialogListener = args.getParcelable("dialog_listener");
        }

        tvHeader = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvMessage);
        bPositive = (Button) view.findViewById(R.id.bPositive);
        bNegative = (Button) view.findViewById(R.id.bNegative);


        if (args.getBoolean("hide_cancel_button", false)) {
            bNegative.setVisibility(View.GONE);
        }
        mHeader = args.getString("header", "");
        mContent = args.getString("content", "");

        if (mHeader == null || mHeader.isEmpty()) {
            tvHeader.setVisibility(View.GONE);
        }

        // Button labels default to the ok_got_it and cancel string resources when the factory did
        // not supply them.
        mPositiveButton = args.getString("confirm_button", getString(R.string.ok_got_it));
        mNegativeButton = args.getString("cancel_button", getString(R.string.cancel));

        tvHeader.setText(mHeader);
        tvContent.setText(mContent);
        bPositive.setText(mPositiveButton);
        bNegative.setText(mNegativeButton);

        // With cancel disabled, back press and outside touches do not close the dialog, so the
        // buttons are the only way out.
        setCancelable(false);
        bPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens whether or not a listener exists; the callback only runs when
                // one is set.
                dismiss();
                if (mARSDialogListener != null) {
                    mARSDialogListener.onPositiveClicked();
                }
            }
        });

        bNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mARSDialogListener != null) {
                    mARSDialogListener.onNegativeClicked();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        ARSDialog dialog = new ARSDialog();
        if (dialog != null && getRetainInstance())
            dialog.setArguments(null);
        super.onDestroyView();
    }

    public void setARSDialogListener(ARSDialogListener mARSDialogListener) {
        this.mARSDialogListener = mARSDialogListener;
    }
}
