package com.drareza.vakten.util;

import android.content.DialogInterface;

/**
 * Listens to button press, by default dismisses dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Closes the dialog whatever button was pressed.
        dialog.dismiss();
    }
}
