/*
 * After a successful server delete, logs success. If the adapter has no items left, it hides the
 * list and shows the empty-list button in its place.
 */
package com.dalrera.dalrera.activities;

import android.view.View;

import com.app.core.ErrorReporter;

public class DeleteSuccessRunnable
  implements Runnable
{
  public final DeleteRequestCallback requestCallback;
  
  public DeleteSuccessRunnable(DeleteRequestCallback paramDeleteRequestCallback)
  {
    requestCallback = paramDeleteRequestCallback;
  }
  
  @Override
  public void run()
  {
    ErrorReporter.logEvent("List_Aircraft", "delete", "Success");
    // Checked only after the delete completes, because the adapter already dropped the item when
    // it was swiped.
    if (requestCallback.undoCallback.callback.activity.adapter.getItemCount() == 0)
    {
      requestCallback.undoCallback.callback.activity.recyclerView.setVisibility(View.GONE);
      requestCallback.undoCallback.callback.activity.emptyListButton.setVisibility(View.VISIBLE);
    }
  }
}
