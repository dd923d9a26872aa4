package com.drareza.vakten.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Listens to neutral button clicks.
 */
class NeutralButtonListener implements View.OnClickListener {
    /**
     * Creates a NeutralButtonListener which listens to the neutral button of the specified AlertDialog.
     *
     * @param dialog The dialog containing the button to listen to.
     */
    NeutralButtonListener(final DialogBuilder owner, final AlertDialog dialog) {
        this.owner = owner;

        this.dialog = dialog;
    }

    final DialogBuilder owner;

    final AlertDialog dialog;


    /**
     * Forwards to the owner's neutral listener, read at click time, so it must be set by then. The
     * dialog stays open unless that listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        owner.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }

}
