/*
 * Undo action of the delete snackbar: it puts the swiped aircraft back into the adapter at the
 * position it had when it was swiped.
 */
package com.dalrera.dalrera.activities;

import android.view.View;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;

public class UndoClickListener
  implements View.OnClickListener
{
  public final SwipeToDeleteCallback callback;
  public final int position;
  public final DalreRaAircraft aircraft;
  
  public UndoClickListener(SwipeToDeleteCallback paramSwipeToDeleteCallback, int paramInt, DalreRaAircraft paramDalreRaAircraft)
  {
    callback = paramSwipeToDeleteCallback;
    position = paramInt;
    aircraft = paramDalreRaAircraft;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Only restores the list; dismissal through the action keeps UndoSnackbarCallback from sending
    // the delete.
    callback.activity.adapter.insertAircraft(position, aircraft);
  }
}
