/*
 * Shows the user's aircraft in a RecyclerView with pull-to-refresh, swipe-to-delete and an add
 * action. onRefresh loads the list from ApiClient and either fills the adapter or, on error,
 * replaces it with an empty one and offers a retry. New or edited aircraft come back through
 * onActivityResult and are added or updated in place. The swipe and delete helper classes read the
 * adapter, recyclerView and emptyListButton fields through their callback chain.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.AircraftRecyclerAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ListAircraftActivity
  extends AppCompatActivity
  implements SwipeRefreshLayout.OnRefreshListener
{
  /**
   * Created in onCreate and replaced on load errors; the helper classes read the current instance
   * through this field.
   */
  public AircraftRecyclerAdapter adapter;
  @BindView(R.id.no_aircraft_button)
  public Button emptyListButton;
  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;
  @BindView(R.id.swipe_refresh)
  public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  
  public ListAircraftActivity() {}
  
  public final void setupSwipeToDelete()
  {
    // Swiping an item to the left deletes it, with an undo snackbar
    new ItemTouchHelper(new SwipeToDeleteCallback(this, 0, 4)).attachToRecyclerView(recyclerView);
  }
  
  public final void setupToolbar()
  {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }
  
  @OnClick(R.id.no_aircraft_button)
  public void createAircraft()
  {
    ErrorReporter.logEvent("List_Aircraft", "tap", "New Aircraft Button");
    // Request code 6 marks a create, and its OK result is handled in onActivityResult.
    startActivityForResult(new Intent(this, CreateEditAircraftActivity.class), 6);
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // -1 is RESULT_OK, and a cancelled result changes nothing. The new aircraft arrives as the
    // serializable aircraft_extra, and the list is made visible in case it was empty before.
    if ((paramInt1 == 6) && (paramInt2 == -1))
    {
      adapter.addAircraft((DalreRaAircraft)paramIntent.getSerializableExtra("aircraft_extra"));
      emptyListButton.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
    else if ((paramInt1 == 7) && (paramInt2 == -1))
    {
      // Request code 7 results replace the matching aircraft in the adapter without changing any
      // visibility.
      adapter.updateAircraft((DalreRaAircraft)paramIntent.getSerializableExtra("aircraft_extra"));
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_list_aircraft);
    ButterKnife.bind(this);
    // The adapter exists before the first load, so the load's success path takes the setAircrafts
    // branch. It is attached to the RecyclerView only when a load finishes.
    adapter = new AircraftRecyclerAdapter(new ArrayList<>(), this);
    // Starts the load before the views are configured; the results are applied later through
    // callbacks.
    onRefresh();
    setupToolbar();
    setupSwipeToDelete();
    // The spinner is turned on by hand, because calling onRefresh directly does not start it.
    swipeRefreshLayout.setRefreshing(true);
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(new int[] { R.color.colorAccent, R.color.colorPrimary });
    recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.menu_add_item, paramMenu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // The add menu action starts the same create flow as the empty-list button.
    if (paramMenuItem.getItemId() == R.id.action_add)
    {
      createAircraft();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public void onRefresh()
  {
    ApiClient.getAllAircraft(new ApiCallback<List<DalreRaAircraft>>()
    {
      @Override
      public void onError(final DalreRaException paramAnonymousDalreRaException)
      {
        // Retry simply calls onRefresh again.
        Snackbar.make(recyclerView, paramAnonymousDalreRaException.getMessage(), Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymous2View)
          {
            ListAircraftActivity.this.onRefresh();
          }
        }).show();
        // On error the list is cleared rather than left stale and the spinner stops. The
        // empty-list button's visibility is left unchanged.
        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            swipeRefreshLayout.setRefreshing(false);
            // Empty adapter clears the list and becomes the activity adapter field.
            adapter = new AircraftRecyclerAdapter(new ArrayList<>(), ListAircraftActivity.this);
            recyclerView.setAdapter(adapter);
          }
        });
      }
      
      @Override
      public void onSuccess(final List<DalreRaAircraft> paramAnonymousList)
      {
        recyclerView.post(new Runnable()
        {
          @Override
          public void run()
          {
            // The empty-list button is shown only for an empty result.
            if (!paramAnonymousList.isEmpty()) {
              emptyListButton.setVisibility(View.GONE);
            } else {
              emptyListButton.setVisibility(View.VISIBLE);
            }
            // The null branch builds a fresh adapter. Otherwise the existing adapter gets the new
            // list, so helpers that read the field keep working.
            if (adapter == null) {
              adapter = new AircraftRecyclerAdapter(paramAnonymousList, ListAircraftActivity.this);
            } else {
              adapter.setAircrafts(paramAnonymousList);
            }
            recyclerView.setAdapter(adapter);
            // Stops the spinner both for the first load and for pull-to-refresh.
            swipeRefreshLayout.setRefreshing(false);
          }
        });
      }
    });
  }
}
