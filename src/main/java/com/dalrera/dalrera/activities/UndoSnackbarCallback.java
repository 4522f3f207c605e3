/*
 * Sends the actual server delete once the undo snackbar goes away without its action being used,
 * such as on timeout or a swipe. The result goes to DeleteRequestCallback, which holds this object
 * to reach the activity and the saved aircraft and position.
 */
package com.dalrera.dalrera.activities;

import lib.sdk.core.network.services.ApiClient;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class UndoSnackbarCallback
  extends BaseTransientBottomBar.BaseCallback<Snackbar>
{
  public final SwipeToDeleteCallback callback;
  public final DalreRaAircraft aircraft;
  public final int position;
  
  public UndoSnackbarCallback(SwipeToDeleteCallback paramSwipeToDeleteCallback, DalreRaAircraft paramDalreRaAircraft, int paramInt)
  {
    callback = paramSwipeToDeleteCallback;
    aircraft = paramDalreRaAircraft;
    position = paramInt;
  }
  
  @Override
  public void onDismissed(Snackbar paramSnackbar, int paramInt)
  {
    super.onDismissed(paramSnackbar, paramInt);
    // Dismissal through the undo action (event 1) keeps the aircraft; any other dismissal deletes it
    if (paramInt != 1) {
      // The aircraft is already gone from the adapter here, so a failed delete relies on
      // DeleteErrorRunnable to reinsert it.
      ApiClient.deleteAircraft(aircraft, new DeleteRequestCallback(this));
    }
  }
}
