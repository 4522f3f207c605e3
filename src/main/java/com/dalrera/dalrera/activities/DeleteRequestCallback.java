/*
 * Receives the result of the delete request that is sent when an undo snackbar is dismissed. For
 * both success and error it hands the follow-up work to the list's RecyclerView queue, so view
 * changes run on the main thread.
 */
package com.dalrera.dalrera.activities;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.google.android.material.snackbar.Snackbar;

public class DeleteRequestCallback
  extends ApiCallback<Void>
{
  public final UndoSnackbarCallback undoCallback;
  
  public DeleteRequestCallback(UndoSnackbarCallback paramUndoSnackbarCallback)
  {
    undoCallback = paramUndoSnackbarCallback;
  }
  
  @Override
  public void onError(DalreRaException paramDalreRaException)
  {
    // The error message is shown at once, before the reinsert queued below runs.
    Snackbar.make(undoCallback.callback.activity.recyclerView, paramDalreRaException.getMessage(), Snackbar.LENGTH_SHORT).show();
    undoCallback.callback.activity.recyclerView.post(new DeleteErrorRunnable(this, paramDalreRaException));
  }
  
  @Override
  public void onSuccess(Void paramVoid)
  {
    undoCallback.callback.activity.recyclerView.post(new DeleteSuccessRunnable(this));
  }
}
