/*
 * Opens the association screen when the fragment's register button is pressed.
 */
package com.drareza.vakten.tasks;

import android.content.Intent;
import android.view.View;

import com.drareza.vakten.AssociateActivity;

class RegisterClickListener implements View.OnClickListener {

    final TaskListFragment fragment;

    RegisterClickListener(TaskListFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // The fragment's activity serves as the intent's context, and the fragment starts the
        // activity.
        Intent associateIntent = new Intent(this.fragment.getActivity(), AssociateActivity.class);
        this.fragment.startActivity(associateIntent);

    }

}
