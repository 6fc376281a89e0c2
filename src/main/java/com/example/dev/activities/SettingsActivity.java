/*
 * Hosts SettingsFragment in R.id.container under an action bar titled Settings, whose home arrow
 * acts like the back button.
 */
package com.example.dev.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.example.dev.video.SettingsFragment;
import com.thetamobile.slowmo.video.editor.R;

public final class SettingsActivity extends AppCompatActivity {

    private final String tag = SettingsFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        setupActionBar();

        // The fragment is added without a back-stack entry, so pressing back leaves the activity
        // instead of removing the fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, new SettingsFragment());
        ft.commit();


    }

    private void setupActionBar() {
        ActionBar aps = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; the title is set
        // either way.
        if (aps != null){
            aps.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home, the up arrow enabled in setupActionBar, is treated as back; any other item is
            // passed to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
