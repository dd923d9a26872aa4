/*
 * Runs once, after the dialog view's first layout, and sets the adapter's background image to the
 * view's height. The adapter registers it only below Ice Cream Sandwich.
 */
package com.drareza.vakten.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TaskListAdapter adapter;
    final View view;

    LayoutListener(TaskListAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;

    }

    @Override
    public void onGlobalLayout() {

        int height = this.view.getHeight();

        // The background view stays null until the adapter has animated its first dialog.
        if (this.adapter.backgroundView != null) {

            ViewGroup.LayoutParams params = this.adapter.backgroundView.getLayoutParams();
            params.height = height;
            this.adapter.backgroundView.setLayoutParams(params);

        }

        // Removing itself here keeps later layout passes from resizing the image again.
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }

}
