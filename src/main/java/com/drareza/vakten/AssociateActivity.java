/*
 * Shows AssociateFragment under an action bar with an up arrow and a menu from associate_actions,
 * whose settings item starts SettingsActivity.
 */
package com.drareza.vakten;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drareza.vakten.fragment.AssociateFragment;
import com.drareza.vakten.settings.SettingsActivity;

public class AssociateActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on a fresh start; when savedInstanceState is non-null, the restored
        // fragment is already in R.id.container and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AssociateFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.associate_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Returns true for the two items handled here; ids not listed, including other items from
        // associate_actions, are left to the superclass.
        switch (item.getItemId()) {
        case R.id.action_settings:
            startActivity(new Intent(this, SettingsActivity.class));
            handled = true;
            break;
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
