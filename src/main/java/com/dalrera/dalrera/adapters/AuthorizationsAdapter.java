/*
 * Turns the list of authorizations for one flight plan into RecyclerView rows. onCreateViewHolder
 * inflates the row layout, and the ViewHolder binds that layout's views by id. onBindViewHolder
 * fills in the facility, airspace category and message, and colours a status strip and status text
 * by authorization status. It also makes each row open AuthorizationRequestActivity with the
 * authorization and the flight plan id as extras. The list and the flight plan id are shared by
 * reference with whoever built the adapter, and getItemCount reads the list's size on every call.
 */
package com.dalrera.dalrera.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.AuthorizationRequestActivity;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONException;

public class AuthorizationsAdapter extends RecyclerView.Adapter<AuthorizationsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes the caller makes to it reach the screen only after
     * the adapter is notified.
     */
    public ArrayList<DalreRaAuthorization> authorizations;
    /**
     * Passed unchanged in every row's click intent under the key FlightPlanID.
     */
    public String flightPlanId;

    public AuthorizationsAdapter(String flightPlanId, ArrayList<DalreRaAuthorization> authorizations) {
        this.flightPlanId = flightPlanId;
        this.authorizations = authorizations;
    }

    /**
     * The index is not range-checked here; an index outside 0..size-1 throws from ArrayList.get.
     */
    public DalreRaAuthorization getAuthorization(int position) {
        return authorizations.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_authorizationn, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DalreRaAuthorization authorization = getAuthorization(position);
        // A missing authority is reported to Crashlytics, but the row still binds, with a null
        // facility text. The report includes the authorization's JSON; if serialising it throws
        // JSONException, a report without the JSON is sent with the cause attached.
        if (authorization.getAuthority() == null) {
            try {
                FirebaseCrashlytics.getInstance().recordException(new Exception("NoAuthorityForAuthorizationException." + authorization.toJson().toString()));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("NoAuthorityForAuthorizationException", e));
            }
        }
        holder.facilityTextView.setText(authorization.getAuthority() != null ? authorization.getAuthority().getFacility() : null);
        holder.messageTextView.setText(authorization.getMessage());
        // The raw category string is mapped through DalreRaAirspaceType.fromString, and the title
        // of that type is shown instead of the string.
        String airspaceTypeString = MappingService.DalreRaAirspaceType.fromString(authorization.getAirspaceCategory()).getTitle();
        holder.airspaceCategoryTextView.setText(airspaceTypeString);
        // Hidden when the message is null or empty; the two rejected cases below may make it
        // visible again with a default text.
        holder.messageTextView.setVisibility((TextUtils.isEmpty(authorization.getMessage()) ? View.GONE : View.VISIBLE));
        // The listener captures this position's authorization, so it is replaced on every bind; a
        // recycled row would otherwise open the previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), AuthorizationRequestActivity.class);
                // The authorization is put into the intent directly, so its class must be
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("DalreRaAuthorization", authorization);
                intent.putExtra("FlightPlanID", flightPlanId);
                holder.itemView.getContext().startActivity(intent);
            }
        });
        Context context = holder.itemView.getContext();
        // With a null status, the status colour and status text are cleared and the message colour
        // is reset to light grey.
        if (authorization.getStatus() != null) {
            // Every branch sets the strip colour, the status text and the message colour, because
            // rows are recycled and would otherwise keep the previous item's values. For example,
            // a PENDING authorization gets a yellow strip and dark grey message text, while every
            // other listed status uses light grey message text.
            switch (authorization.getStatus()) {
                case NOT_REQUESTED:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_orange));
                    holder.statusTextView.setText(R.string.authorization_not_requested);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    break;
                case REJECTED_UPON_SUBMISSION:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_red));
                    holder.statusTextView.setText(R.string.rejected_upon_submission);
                    holder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    // When the rejection has no message, a default rejection text is shown and the
                    // message view is made visible, overriding the GONE set above.
                    if (TextUtils.isEmpty(authorization.getMessage())) {
                        holder.messageTextView.setText(R.string.default_authorization_rejection_message);
                        holder.messageTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                case AUTHORIZED_PENDING_SUBMISSION:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_green));
                    holder.statusTextView.setText(R.string.authorized_pending_submission);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    break;
                case MANUAL_AUTHORIZATION:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_yellow));
                    holder.statusTextView.setText(R.string.manual_authorization);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    break;
                case PENDING:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_yellow));
                    holder.statusTextView.setText(R.string.authorization_pending);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_dark_grey));
                    break;
                case ACCEPTED:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_green));
                    holder.statusTextView.setText(R.string.authorization_accepted);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    break;
                case CANCELLED:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_red));
                    holder.statusTextView.setText(R.string.authorization_cancelled);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    break;
                case REJECTED:
                    holder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_red));
                    holder.statusTextView.setText(R.string.authorization_rejected);
                    holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
                    // Same default-message fallback as REJECTED_UPON_SUBMISSION.
                    if (TextUtils.isEmpty(authorization.getMessage())) {
                        holder.messageTextView.setText(R.string.default_authorization_rejection_message);
                        holder.messageTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Any status value not listed above throws and fails the bind for that row, so a
                // new status constant needs a case here.
                default:
                    throw new IllegalStateException("Unexpected value: " + authorization.getStatus());
            }
        } else {
            holder.statusView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.statusTextView.setText(null);
            holder.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.font_light_grey));
        }
    }

    @Override
    public int getItemCount() {
        return authorizations.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. In the
     * constructor, ButterKnife.bind fills the annotated fields from itemView by view id and throws
     * if a required id is missing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.facilityTextView)
        public TextView facilityTextView;
        @BindView(R.id.airspaceCategoryTextView)
        public TextView airspaceCategoryTextView;
        @BindView(R.id.status_view)
        public View statusView;
        @BindView(R.id.status_text_view)
        public TextView statusTextView;
        @BindView(R.id.message_text_view)
        public TextView messageTextView;
        @BindView(R.id.infoImageView)
        public ImageView infoImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
