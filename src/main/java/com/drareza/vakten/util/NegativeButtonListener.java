package com.drareza.vakten.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Listens to negative button clicks.
 */
class NegativeButtonListener implements View.OnClickListener {
    /**
     * Creates a NegativeButtonListener which listens to the negative button of the specified AlertDialog.
     *
     * @param dialog The dialog containing the button to listen to.
     */
    NegativeButtonListener(final DialogBuilder owner, final AlertDialog dialog) {
        this.owner = owner;

        this.dialog = dialog;
    }

    final DialogBuilder owner;

    final AlertDialog dialog;


    /**
     * Forwards to the owner's negative listener, read at click time, so it must be set by then.
     * The dialog stays open unless that listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        owner.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
