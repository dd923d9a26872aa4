/*
 * Decides, on the handler's thread, whether the delayed enable message may switch the dialog's
 * confirm button on. Message 1 blocks that enable, and message 2 allows it again.
 */
package com.drareza.vakten.tasks;

import android.os.Handler;
import android.os.Message;

class HandlerCallback implements Handler.Callback {

    final TaskListAdapter adapter;

    private boolean confirmEnabled;

    HandlerCallback(TaskListAdapter adapter) {

        this.adapter = adapter;
        this.confirmEnabled = true;

    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 0) {

            if (confirmEnabled) adapter.confirmButton.setEnabled(true);

        } else if (msg.what == 1) {

            confirmEnabled = false;

        } else if (msg.what == 2) {

            confirmEnabled = true;

        }

        // Returning true marks every message as handled, including any unknown code.
        return true;

    }

}
