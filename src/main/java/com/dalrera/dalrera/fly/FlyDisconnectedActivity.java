/*
 * Screen opened from DiscoverToolsFragment when no aircraft connection is reported; it inflates
 * its layout, binds the toolbar, and makes it the action bar with an up arrow and no title.
 */
package com.dalrera.dalrera.fly;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;

public class FlyDisconnectedActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_disconnected);
        // Binding must follow setContentView, because the toolbar is looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
