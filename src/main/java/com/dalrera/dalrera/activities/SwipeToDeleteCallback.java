/*
 * Handles swipes on aircraft rows. The item is removed from the adapter at once and a snackbar
 * offers undo. The server delete happens only when that snackbar is dismissed other than by its
 * action, through UndoSnackbarCallback, while UndoClickListener restores the item.
 */
package com.dalrera.dalrera.activities;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ErrorReporter;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.AircraftRecyclerAdapter;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.google.android.material.snackbar.Snackbar;

public class SwipeToDeleteCallback
  extends ItemTouchHelper.SimpleCallback
{
  public final ListAircraftActivity activity;
  
  public SwipeToDeleteCallback(ListAircraftActivity paramListAircraftActivity, int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
    activity = paramListAircraftActivity;
  }
  
  @Override
  public boolean onMove(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder1, RecyclerView.ViewHolder paramViewHolder2)
  {
    // Reordering is never accepted; the drag directions passed in are 0 anyway.
    return false;
  }
  
  @Override
  public void onSwiped(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    ErrorReporter.logEvent("List_Aircraft", "swipe", "Delete");
    RecyclerView.ViewHolder localViewHolder = (AircraftRecyclerAdapter.ViewHolder)paramViewHolder;
    // The position is read before removal, because the holder's adapter position changes once the
    // item is gone. Undo and the delete-failure path both reinsert at this index.
    int i = localViewHolder.getAdapterPosition();
    DalreRaAircraft localDalreRaAircraft = activity.adapter.getAircraft(localViewHolder.getAdapterPosition());
    activity.adapter.removeAircraft(localDalreRaAircraft);
    Snackbar.make(activity.recyclerView, R.string.successfully_deleted_aircraft, Snackbar.LENGTH_SHORT).setAction(R.string.undo, new UndoClickListener(this, i, localDalreRaAircraft)).addCallback(new UndoSnackbarCallback(this, localDalreRaAircraft, i)).show();
  }
}
