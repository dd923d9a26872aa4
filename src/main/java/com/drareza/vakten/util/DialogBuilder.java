package com.drareza.vakten.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds an AlertDialog whose buttons don't close it by themselves: the builder's buttons get an
 * EmptyDialogClickListener, and once shown each button forwards its clicks to the listener given
 * here, which decides whether to dismiss.
 */
public class DialogBuilder extends AlertDialog.Builder {

    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;

    public DialogBuilder(final Context context) {
        super(context);
    }

    @Override
    public DialogBuilder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        super.setPositiveButton(textId, new EmptyDialogClickListener(this));
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        super.setNegativeButton(textId, new EmptyDialogClickListener(this));
        return this;
    }

    /**
     * Shows the dialog, then puts the forwarding listeners on the buttons that were set.
     */
    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PositiveButtonListener(this, dialog));
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new NegativeButtonListener(this, dialog));
        }
        if (neutralListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new NeutralButtonListener(this, dialog));
        }
        return dialog;
    }
}
