package com.syvadex.arsconsumerui.listener;

import android.os.Parcelable;

/**
 * Button callbacks of ARSDialog. Parcelable because the dialog carries it in its arguments Bundle.
 */
public interface ARSDialogListener extends Parcelable {
    void onPositiveClicked();

    void onNegativeClicked();
}
