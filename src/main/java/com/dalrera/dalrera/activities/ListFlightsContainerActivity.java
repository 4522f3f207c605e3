/*
 * Shows two flight lists in a tabbed pager: one fragment made with newInstance(true) under the
 * "current" title and one made with newInstance(false) under "past". onCreate binds the views,
 * fills the fragment array, sets up the toolbar and then the pager, whose adapter reads that
 * array. When the expected result comes back, both lists are refreshed. The add menu item closes
 * this screen with RESULT_OK and logs an event.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.ListFlightFragment;
import com.google.android.material.tabs.TabLayout;

import com.app.core.ErrorReporter;

public class ListFlightsContainerActivity extends AppCompatActivity {

    @BindView (R.id.toolbar) public Toolbar toolbar;
    @BindView (R.id.tabs) public TabLayout tabLayout;
    @BindView (R.id.view_pager) public ViewPager viewPager;

    /**
     * Always two entries. Index 0 is the newInstance(true) list and index 1 the newInstance(false)
     * list, matching the adapter's positions and titles.
     */
    public ListFlightFragment flightFragments[];
    public FlightsPagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh both flight lists
        if (requestCode == 10 && resultCode == 3) {
            // Relies on the array filled in onCreate. Any other request/result pair only reaches
            // the superclass.
            flightFragments[0].onRefresh();
            flightFragments[1].onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_flights_container);
        ButterKnife.bind(this);
        // Must run before setupViewPager, because the adapter's getItem reads this array.
        flightFragments = new ListFlightFragment[]{ListFlightFragment.newInstance(true), ListFlightFragment.newInstance(false)};
        setupToolbar();
        setupViewPager();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            finishWithResult();
            // finish() does not return early, so the event is still logged after the result is
            // set.
            ErrorReporter.logEvent("create_flight", "tap", "Menu Item");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was installed as the action bar on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViewPager() {
        pagerAdapter = new FlightsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class FlightsPagerAdapter extends FragmentPagerAdapter {

        public FlightsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than creating new ones, so
            // onActivityResult refreshes the same fragments the pager shows.
            return flightFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets "current"; every other position gets "past".
            return position == 0 ? getString(R.string.current) : getString(R.string.past);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the array length.
            return 2;
        }
    }

}
