/*
 * Shows a list of flights, each with its authorizations, as RecyclerView rows sorted by end time,
 * latest first. The constructor sorts the given list in place and keeps it. For each row, bind
 * fills in the radius, status, location and date range, then rebuilds one child row per
 * authorization with an icon, a colour and a reference number. Clicking a row opens
 * FlightDetailsActivity for a result, passing the flight. The activity supplies strings and starts
 * the details screen, so it must stay valid while rows are bound or clicked.
 */
package com.dalrera.dalrera.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppUtils;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlightDetailsActivity;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FlightAdapter extends RecyclerView.Adapter<FlightAdapter.ViewHolder> {

    /**
     * Supplies string resources during bind and launches the details screen; request code 10
     * identifies the result.
     */
    public Activity activity;
    public List<FlightWithAuthorizations> items;

    public FlightAdapter(Activity activity, List<FlightWithAuthorizations> objects) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (objects == null) {
            objects = new ArrayList<>();
        }
        // Sorting changes the caller's list in place. The comparator compares b to a, which gives
        // descending order: a flight ending on day 3 comes before one ending on day 1. Any flight
        // with a null end time throws here.
        Collections.sort(objects, new Comparator<FlightWithAuthorizations>() {
            @Override
            public int compare(FlightWithAuthorizations a, FlightWithAuthorizations b) {
                return b.flight.getEndsAt().compareTo(a.flight.getEndsAt());
            }
        });
        this.items = objects;
    }

    public FlightWithAuthorizations getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FlightAdapter.ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    @NonNull
    public FlightAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.flight_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Pairs one flight with its authorizations; the list starts empty, and callers add to it after
     * construction.
     */
    public static class FlightWithAuthorizations {
        public DalreRaFlight flight;
        public List<DalreRaAuthorization> authorizations;

        public FlightWithAuthorizations(DalreRaFlight flight) {
            this.flight = flight;
            authorizations = new ArrayList<>();
        }
    }

    /**
     * A non-static inner class, so it can read activity and getItem from the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.date_time)
        public TextView dateTimeTextView;
        @BindView(R.id.location)
        public TextView locationTextView;
        @BindView(R.id.radius)
        public TextView radiusTextView;
        @BindView(R.id.status)
        public TextView flightStatusTextView;
        @BindView(R.id.authorizations)
        public LinearLayout authorizationsLayout;
        @BindView(R.id.authorizationMessage)
        public TextView authorizationMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(FlightWithAuthorizations flightWithAuthorizations) {
            DalreRaFlight flight = flightWithAuthorizations.flight;
            // buffer is in meters, 1852 meters per nautical mile
            String formattedMetersToNauticalMiles = (activity.getString(R.string.nautical_mile_radius, flight.getBuffer() / 1852.0));
            // For example, a buffer of 926 m gives 926 / 1852 = 0.5 nautical miles, which the
            // nautical_mile_radius string then formats.
            radiusTextView.setText(formattedMetersToNauticalMiles);
            // Active takes precedence. Otherwise, a flight that ends after now is future, and one
            // that ends at or before now is past, because Date.after is strict.
            if (flight.isActive()) {
                flightStatusTextView.setText(activity.getString(R.string.status_arg, activity.getString(R.string.active)));
            } else if (flight.getEndsAt().after(new Date())) {
                flightStatusTextView.setText(activity.getString(R.string.status_arg, activity.getString(R.string.future)));
            } else {
                flightStatusTextView.setText(activity.getString(R.string.status_arg, activity.getString(R.string.past)));
            }
            locationTextView.setText(AppUtils.formatCoordinate(flight.getCoordinate()));
            String formattedDate = AppUtils.formatRelativeDate(flight.getStartsAt());
            String formattedEndDate = AppUtils.formatRelativeDate(flight.getEndsAt());
            dateTimeTextView.setText(activity.getString(R.string.date_range, formattedDate, formattedEndDate));
            String message;

            // Child rows and the message are reset first because holders are recycled; without
            // this, authorization rows from an earlier flight would pile up.
            authorizationsLayout.removeAllViews();
            authorizationMessage.setVisibility(View.GONE);
            // A null or empty list hides the authorizations section entirely.
            if (flightWithAuthorizations.authorizations != null && !flightWithAuthorizations.authorizations.isEmpty()) {
                authorizationsLayout.setVisibility(View.VISIBLE);
                for (DalreRaAuthorization authorization : flightWithAuthorizations.authorizations) {
                    View authLayout = LayoutInflater.from(authorizationsLayout.getContext()).inflate(R.layout.flight_list_item_authorization, authorizationsLayout, false);
                    authorizationsLayout.addView(authLayout);
                    TextView authorityName = authLayout.findViewById(R.id.authorityName);
                    TextView referenceNumber = authLayout.findViewById(R.id.referenceNumber);
                    authorityName.setText(authorization.getAuthority() != null ? authorization.getAuthority().getName() : null);
                    // Defaults are no icon and red. REJECTED, REJECTED_UPON_SUBMISSION, CANCELLED
                    // and NOT_REQUESTED keep the red, while the pending and accepted cases replace
                    // it.
                    int iconRes = -1;
                    int colorRes = R.color.status_red;
                    // A missing reference number is replaced by a status word. This writes to the
                    // authorization object itself, so the placeholder persists beyond this row.
                    switch (authorization.getStatus()) {
                        case PENDING:
                        case MANUAL_AUTHORIZATION:
                        case AUTHORIZED_PENDING_SUBMISSION:
                            iconRes = R.drawable.ic_auth_pending;
                            colorRes = R.color.status_yellow;
                            if (TextUtils.isEmpty(authorization.getReferenceNumber())) {
                                authorization.setReferenceNumber("PENDING");
                            }
                            break;
                        case ACCEPTED:
                            iconRes = R.drawable.ic_auth_checkmark;
                            colorRes = R.color.status_green;
                            if (TextUtils.isEmpty(authorization.getReferenceNumber())) {
                                authorization.setReferenceNumber("ACCEPTED");
                            }
                            break;
                        case CANCELLED:
                        case NOT_REQUESTED:
                            // Every cancelled or not-requested authorization sets the same
                            // flight-level message, so several of them still show it only once.
                            message = "Action required. Please review flight briefing.";
                            authorizationMessage.setText(message);
                            authorizationMessage.setVisibility(View.VISIBLE);
                            iconRes = R.drawable.authorization_invalidated;
                            if (TextUtils.isEmpty(authorization.getReferenceNumber())) {
                                authorization.setReferenceNumber("INVALIDATED");
                            }
                            break;
                        case REJECTED:
                        case REJECTED_UPON_SUBMISSION:
                            iconRes = R.drawable.authorization_rejected;
                            if (TextUtils.isEmpty(authorization.getReferenceNumber())) {
                                authorization.setReferenceNumber("REJECTED");
                            }
                            break;
                        default:
                            colorRes = -1;
                            break;
                    }
                    // Resolves the colour resource to a colour value, used for both the icon tint
                    // and the reference text.
                    int color = ContextCompat.getColor(itemView.getContext(), colorRes);

                    referenceNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
                    // SRC_IN paints the status colour wherever the icon is opaque, keeping the
                    // icon's shape but not its own colours.
                    for (Drawable drawable : referenceNumber.getCompoundDrawablesRelative()) {
                        if (drawable != null) {
                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    }
                    // Upper-cased for display; the placeholder words are already upper case, so
                    // only real reference numbers can change.
                    referenceNumber.setText(authorization.getReferenceNumber().toUpperCase());
                    referenceNumber.setTextColor(color);
                }
            } else {
                authorizationsLayout.setVisibility(View.GONE);
            }
        }

        @OnClick
        public void onClick() {
            // NO_POSITION means the item has been removed or a layout update is still pending, so
            // the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(activity, FlightDetailsActivity.class);
            // The flight is put as an extra directly, so DalreRaFlight must be accepted by
            // putExtra; the result returns to the activity under request code 10.
            intent.putExtra("flight", getItem(position).flight);
            activity.startActivityForResult(intent, 10);
        }
    }
}
