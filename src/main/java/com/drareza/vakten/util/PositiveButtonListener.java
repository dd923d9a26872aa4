package com.drareza.vakten.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Listens to positive button clicks.
 */
class PositiveButtonListener implements View.OnClickListener {
    /**
     * Creates a PositiveButtonListener which listens to the positive button of the specified AlertDialog.
     *
     * @param dialog The dialog containing the button to listen to.
     */
    PositiveButtonListener(final DialogBuilder owner, final AlertDialog dialog) {
        this.owner = owner;

        this.dialog = dialog;
    }

    final DialogBuilder owner;

    final AlertDialog dialog;


    /**
     * Forwards to the owner's positive listener, read at click time, so it must be set by then.
     * The dialog stays open unless that listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        owner.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

}
