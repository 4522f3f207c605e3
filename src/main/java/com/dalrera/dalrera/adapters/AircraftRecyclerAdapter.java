/*
 * Shows a list of aircraft as rows of nickname and make/model text, and opens the edit screen for
 * an aircraft when its row is tapped. The adapter keeps the caller's list and changes it in place
 * through insert, add, update and remove, notifying RecyclerView after each change. A tap starts
 * CreateEditAircraftActivity for a result with request code 7 through the activity passed to the
 * constructor, so the result arrives in that activity.
 */
package com.dalrera.dalrera.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ErrorReporter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.CreateEditAircraftActivity;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;

import java.util.List;

public class AircraftRecyclerAdapter extends RecyclerView.Adapter<AircraftRecyclerAdapter.ViewHolder> {

  public List<DalreRaAircraft> aircrafts;
  public Activity activity;

  public AircraftRecyclerAdapter(List<DalreRaAircraft> aircrafts, Activity activity) {
    this.aircrafts = aircrafts;
    this.activity = activity;
  }

  /**
   * Only this method sends a targeted notification; the other changes refresh the whole list.
   */
  public void insertAircraft(int index, DalreRaAircraft aircraft) {
    this.aircrafts.add(index, aircraft);
    notifyItemInserted(index);
  }

  public void addAircraft(DalreRaAircraft aircraft) {
    this.aircrafts.add(aircraft);
    notifyDataSetChanged();
  }

  public DalreRaAircraft getAircraft(int index) {
    return this.aircrafts.get(index);
  }

  public void updateAircraft(DalreRaAircraft aircraft) {
    // Lookup and removal rely on DalreRaAircraft.equals; an aircraft not found is not added, but
    // the list is still refreshed.
    int i = aircrafts.indexOf(aircraft);
    if (i != -1) {
      // remove(Object) takes out the first equal entry, which is the one at index i, so adding at
      // i keeps the position while storing the new object. For example, updating b in [a, b-old,
      // c] gives [a, b, c].
      aircrafts.remove(aircraft);
      aircrafts.add(i, aircraft);
    }

    notifyDataSetChanged();
  }

  @Override public AircraftRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aircraft_list_item, parent, false);
    return new ViewHolder(v);
  }

  @Override public void onBindViewHolder(final ViewHolder holder, int position) {
    final DalreRaAircraft aircraft = getAircraft(position);
    DalreRaAircraftModel model = aircraft.f();

    // Rows whose aircraft has no model show only the nickname and have no click listener.
    if (model != null) {
      // The text is c().d() and e() joined by a space when the model has a c(); otherwise it stays
      // empty.
      String makeModelText = "";
      if (model.c() != null) {
        makeModelText = model.c().d() + " " + model.e();
      }

      holder.droneTextView.setText(makeModelText);
      holder.nicknameTextView.setText(aircraft.g());

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Intent intent = new Intent(activity, CreateEditAircraftActivity.class);
          // The aircraft goes into the intent under "aircraft_extra", which requires its class to
          // be Serializable or Parcelable.
          intent.putExtra("aircraft_extra", aircraft);
          activity.startActivityForResult(intent, 7);
          ErrorReporter.logEvent("List_Aircraft", "tap", "Edit Aircraft Button");
        }
      });
    } else {
      holder.droneTextView.setText("");
      holder.nicknameTextView.setText(aircraft.g());
      // Clearing the listener stops a recycled row from opening the aircraft it showed before.
      holder.itemView.setOnClickListener(null);
    }
  }

  @Override public int getItemCount() {

    return aircrafts.size();
  }

  public void removeAircraft(DalreRaAircraft aircraft) {
    this.aircrafts.remove(aircraft);
    notifyDataSetChanged();
  }

  public void setAircrafts(List<DalreRaAircraft> mAircraftList) {
    // Only the reference is replaced; from now on every edit goes to this new list.
    this.aircrafts = mAircraftList;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.nickname) public TextView nicknameTextView;
    @BindView(R.id.drone_info) public TextView droneTextView;

    public ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);
    }
  }
}
