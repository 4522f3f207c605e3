/*
 * Shows one row per AuthorityRules entry. Each row has a label and two nested vertical lists: the
 * authorizations for that authority, and the notices collected from those authorizations. Every
 * bind builds a new AuthorizationsAdapter and NoticesAdapter, passing on the flight plan id given
 * at construction. The list given to the constructor replaces the initial empty list and is read
 * directly by position.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AuthorityRules;
import app.util2.SpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class AuthoritiesAdapter extends RecyclerView.Adapter<AuthoritiesAdapter.ViewHolder> {
  public ArrayList<AuthorityRules> authorities = new ArrayList<>();
  public String flightPlanId;

  public AuthoritiesAdapter(String flightPlanId, ArrayList<AuthorityRules> authorities) {
    this.flightPlanId = flightPlanId;
    this.authorities = authorities;
  }

  public AuthorityRules getAuthority(int position) {
    return this.authorities.get(position);
  }

  @Override public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
    AuthorityRules rule = getAuthority(position);

    // A missing authority is reported and its row is treated like any other non-matching authority.
    if (rule.authority == null) {
      // The exception is only recorded in Crashlytics and is not thrown, so binding goes on for
      // this row.
      Exception ex = new Exception("NoAuthorityForAuthorizationException.");
      FirebaseCrashlytics.getInstance().recordException(ex);
    }

    // Only the "faa-laanc" authority gets a name; other rows hide the label but keep its space,
    // and a recycled row shows it again when it matches.
    if(rule.authority != null && rule.authority.c().toLowerCase().equalsIgnoreCase("faa-laanc")) {
      // Reached when c() matches "faa-laanc" in any letter case.
      holder.authorityNameTextView.setText("FAA LAANC");
      holder.authorityNameTextView.setVisibility(View.VISIBLE);
    } else {
      holder.authorityNameTextView.setVisibility(View.INVISIBLE);
    }

    // rule.authorizations must be non-null, because it is handed to this adapter and iterated
    // below.
    holder.authorizationRecyclerView.setAdapter(new AuthorizationsAdapter(flightPlanId, rule.authorizations));
    LinearLayoutManager authAdapMan = new LinearLayoutManager(holder.authorizationRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    LinearLayoutManager noticAdapMan = new LinearLayoutManager(holder.authorizationRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);

    ArrayList notices = new ArrayList<>();
    // Notices from each authorization are joined in order and then deduplicated. For example, [n1,
    // n2] and [n2, n3] give [n1, n2, n3]. Duplicates are decided by the notice type's equals and
    // hashCode.
    for(DalreRaAuthorization authorization : rule.authorizations) {
      notices.addAll(authorization.g());
    }
    // Drop duplicate notices while keeping their order
    Set hs = new LinkedHashSet<>();
    hs.addAll(notices);
    notices.clear();
    notices.addAll(hs);
    NoticesAdapter noticesAdapter = new NoticesAdapter(notices);
    holder.authorityNoticesRecyclerView.setAdapter(noticesAdapter);

    // Each RecyclerView gets its own new layout manager on every bind, because one LayoutManager
    // cannot be attached to two RecyclerViews.
    holder.authorizationRecyclerView.setLayoutManager(authAdapMan);
    holder.authorityNoticesRecyclerView.setLayoutManager(noticAdapMan);

    // The decoration is added only once per RecyclerView, so spacing stays the same as rows
    // are recycled.
    if (holder.authorizationRecyclerView.getItemDecorationCount() == 0) {
      // Only the authorizations list gets spacing; the notices list has no item decoration.
      holder.authorizationRecyclerView.addItemDecoration(new SpacingItemDecoration(25, LinearLayout.VERTICAL));
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authority_container, parent, false);
    return new ViewHolder(v);
  }

  @Override public int getItemCount() {
    // Counts the rows in the list set by the constructor, one per authority entry.
    return this.authorities.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.authority_container_authority_name) public TextView authorityNameTextView;
    @BindView(R.id.authority_authorizations_recycler_view) public RecyclerView authorizationRecyclerView;
    @BindView(R.id.authority_notices_recycler_view) public RecyclerView authorityNoticesRecyclerView;

    public ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);
    }
  }
}
