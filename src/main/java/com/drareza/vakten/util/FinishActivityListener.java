package com.drareza.vakten.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Finishes current Activity and dismisses dialog for which this is the ClickListener.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
    final Context context;


    FinishActivityListener(final Context context) {
        this.context = context;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dismisses the dialog before finishing. The cast throws ClassCastException unless the
        // context is an Activity.
        dialog.dismiss();
        ((Activity) context).finish();
    }
}
