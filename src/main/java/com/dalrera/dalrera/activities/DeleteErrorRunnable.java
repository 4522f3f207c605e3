/*
 * Runs on the main thread after a failed server delete of a swiped aircraft: it logs the error
 * detail, then reinserts the aircraft into the list at its original position. It reaches the
 * activity through the undo snackbar callback chain.
 */
package com.dalrera.dalrera.activities;

import com.app.core.ErrorReporter;

import com.dalrera.airmapsdk.DalreRaException;

public class DeleteErrorRunnable
  implements Runnable
{
  /**
   * Holds the undo callback whose stored position and aircraft are used for the reinsert.
   */
  public final DeleteRequestCallback requestCallback;
  public final DalreRaException error;
  
  public DeleteErrorRunnable(DeleteRequestCallback paramDeleteRequestCallback, DalreRaException paramDalreRaException)
  {
    requestCallback = paramDeleteRequestCallback;
    error = paramDalreRaException;
  }
  
  @Override
  public void run()
  {
    ErrorReporter.logEventWithDetail("List_Aircraft", "delete", "Error", error.getDetail());
    // The server delete failed, so put the aircraft back where it was
    UndoSnackbarCallback localUndoSnackbarCallback = requestCallback.undoCallback;
    localUndoSnackbarCallback.callback.activity.adapter.insertAircraft(localUndoSnackbarCallback.position, localUndoSnackbarCallback.aircraft);
  }
}
