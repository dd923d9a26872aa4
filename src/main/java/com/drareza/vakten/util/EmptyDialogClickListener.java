package com.drareza.vakten.util;

import android.content.DialogInterface;

/**
 * Creates an empty listener that doesn't dismiss the dialog.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Creates a EmptyDialogClickListener that doesn't dismiss the dialog.
     * Used to override the default dismissal of the dialog, done by the AlertDialog.Builder.*ButtonListener methods.
     */
    EmptyDialogClickListener(final DialogBuilder owner) {
        // The owner is stored but never read here.
        this.owner = owner;
    }

    final DialogBuilder owner;


    /**
     * Does nothing, so the builder's button is still created but clicking it does not close the
     * dialog. Real handling is attached to the button view afterwards.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
