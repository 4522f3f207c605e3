/*
 * Shows the settings layout under a toolbar that serves as the action bar, titled for settings,
 * whose up arrow acts like the back button.
 */
package com.dalrera.dalrera.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;

/**
 * Hosts the settings (SettingsFragment, in the layout). The fragment sets this screen's result;
 * the toolbar is bound by SettingsActivity_ViewBinding.
 */
public class SettingsActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first so that toolbar is filled, and both getSupportActionBar
        // calls below rely on the action bar set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_title_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home. It is handled here and
        // returns true, and every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
