/*
 * Shows a vertical list of advisories, with one selected advisory highlighted and placed first,
 * plus a close button that asks MainActivity to hide the list. The selected advisory and the list
 * travel through fragment arguments built by newInstance, which onCreateView reads to build an
 * AdvisoriesAdapter. While the view exists, updateAdvisories swaps in a new adapter. Each row gets
 * a colored marker, a title and an info line whose text depends on the airspace type. Tapping a
 * different row moves the highlight and hands that advisory to MainActivity.showAdvisory.
 */
package com.dalrera.dalrera.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.views.CompleteRecyclerView;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.properties.DalreRaAirportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaControlledAirspaceProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaHeliportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaNotamProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaTfrProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaWildfireProperties;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectedAdvisoriesFragment extends Fragment {
    /**
     * Argument keys. The list key is written only together with the selected-advisory key, so
     * onCreateView checks just the first.
     */
    private static final String ARG_SELECTED_ADVISORY = "arg_selected_advisory";
    private static final String ARG_LIST_ADVISORIES = "arg_list_advisories";

    @BindView(R.id.complete_recycler_view) CompleteRecyclerView recyclerView;
    @BindView(R.id.close_button) ImageButton closeButton;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the bound
     * view fields.
     */
    Unbinder unbinder;

    /**
     * Builds the fragment with its arguments. When selectedAdvisory is null the bundle stays
     * empty, and the fragment shows its loading state until updateAdvisories supplies data.
     */
    public static SelectedAdvisoriesFragment newInstance(@Nullable DalreRaAdvisory selectedAdvisory,
                                                         @Nullable List<DalreRaAdvisory> advisories) {
        SelectedAdvisoriesFragment fragment = new SelectedAdvisoriesFragment();
        Bundle arguments = new Bundle();
        if (selectedAdvisory != null) {
            arguments.putSerializable(ARG_SELECTED_ADVISORY, selectedAdvisory);
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // type, which List is not. A null list becomes an empty one, so the adapter never gets
            // null from arguments. The copy also keeps the caller's list out of the adapter's
            // later in-place sort.
            arguments.putSerializable(ARG_LIST_ADVISORIES, advisories != null ? new ArrayList<DalreRaAdvisory>(advisories) : new ArrayList<DalreRaAdvisory>());
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_advisories, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The host is cast to MainActivity, so this fragment must only be attached to that
        // activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideSelectedAdvisories();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Arguments hold data only when newInstance got a selected advisory; otherwise the loading
        // view stays until updateAdvisories runs.
        if (getArguments() != null && getArguments().containsKey(ARG_SELECTED_ADVISORY)) {
            DalreRaAdvisory advisory = (DalreRaAdvisory) getArguments().getSerializable(ARG_SELECTED_ADVISORY);
            List<DalreRaAdvisory> advisories = (List<DalreRaAdvisory>) getArguments().getSerializable(ARG_LIST_ADVISORIES);

            AdvisoriesAdapter adapter = new AdvisoriesAdapter(advisory, advisories);
            recyclerView.setAdapter(adapter);
            recyclerView.hideLoading();
        } else {
            recyclerView.showLoading();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls recyclerView and closeButton, which is why updateAdvisories checks
        // recyclerView before using it.
        unbinder.unbind();
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it parses with the default
     * locale's country as the region, falling back to "US" when that country is empty. For
     * example, a locale with only a language code parses "4155550100" as a US number and formats
     * it internationally as "+1 415-555-0100".
     */
    private String formatPhoneNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        // get phone number util and current locale
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Locale currentLocale = Locale.getDefault();

        // get locale country
        String regionCode;
        if (currentLocale != null && currentLocale.getCountry() != null && !TextUtils.isEmpty(currentLocale.getCountry())) {
            regionCode = currentLocale.getCountry();
        } else {
            regionCode = "US";
        }

        // parse with phone number util
        try {
            // this might throw and exception if phone number is not valid for locale country
            Phonenumber.PhoneNumber pn = phoneUtil.parse(number, regionCode);

            // format number
            return phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException npe) {
            // format number without phone number util
            String formatted;
            // On a parse failure the platform formatter is used instead, and it is passed the
            // region only on API 23 (M) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                formatted = PhoneNumberUtils.formatNumber(number, regionCode);
            } else {
                formatted = PhoneNumberUtils.formatNumber(number);
            }
            return formatted;
        }
    }

    private void openAdvisory(DalreRaAdvisory advisory) {
        MainActivity activity = (MainActivity)getActivity();
        activity.showAdvisory(advisory);
    }

    /**
     * Replaces the adapter with one built from the new data, or shows the loading state when
     * selectedAdvisory is null. It does nothing before the view is created or after it is
     * destroyed, since recyclerView is null then. Unlike newInstance, this passes the given list
     * straight to the adapter, whose constructor sorts that list in place.
     */
    public void updateAdvisories(DalreRaAdvisory selectedAdvisory, List<DalreRaAdvisory> advisories) {
        if (recyclerView != null) {
            if (selectedAdvisory != null) {
                AdvisoriesAdapter adapter = new AdvisoriesAdapter(selectedAdvisory, advisories);
                recyclerView.setAdapter(adapter);
                recyclerView.hideLoading();
            } else {
                recyclerView.showLoading();
            }
        }
    }

    /**
     * Binds each advisory to a row and tracks which one is selected. The selection starts as the
     * constructor argument and changes when a row is tapped.
     */
    private class AdvisoriesAdapter extends RecyclerView.Adapter<AdvisoryViewHolder> {
        List<DalreRaAdvisory> advisories;
        DalreRaAdvisory advisory;

        public AdvisoriesAdapter(DalreRaAdvisory selectedAdvisory, List<DalreRaAdvisory> advisories) {
            this.advisory = selectedAdvisory;
            this.advisories = advisories;

            // move the selected advisory to the top
            Collections.sort(advisories, new Comparator<DalreRaAdvisory>() {
                @Override
                public int compare(DalreRaAdvisory o1, DalreRaAdvisory o2) {
                    return o1.equals(advisory) ? -1 : 0;
                }
            });
        }

        @Override
        public AdvisoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdvisoryViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_selected_advisory, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(final AdvisoryViewHolder holder, int position) {
            final DalreRaAdvisory advisory = advisories.get(position);

            // Highlights the row whose g() equals the selected advisory's g(). Every other row
            // gets a white background, reset here because recycled holders keep their previous
            // color.
            if (this.advisory.g().equals(advisory.g())) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccentTranslucent));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            }

            // The marker color comes from the resource id returned by d().a().
            holder.backgroundView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), advisory.d().a()));
            holder.titleTextView.setText(advisory.h());

            // The info color is reset to the description color first, since a recycled holder may
            // still carry the accent color set below.
            holder.infoTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.font_description));
            MappingService.DalreRaAirspaceType type = advisory.p();
            String infoText = "";
            if (type != null) {
                SimpleDateFormat format;
                // Each case builds the info text for one airspace type. Types without a case leave
                // the text empty, which hides the line.
                switch (advisory.p()) {
                    case TFR:
                        DalreRaTfrProperties tfrProperties = advisory.o();
                        // The time range is shown only when both e() and c() are set. Times use
                        // "h:mm a" when e() falls today and "MMM d h:mm a" otherwise. For example,
                        // today's 14:05 to 16:00 reads "2:05 PM - 4:00 PM" in an English locale.
                        if (tfrProperties.e() != null && tfrProperties.c() != null) {
                            if (DateUtils.isToday(tfrProperties.e().getTime())) {
                                format = new SimpleDateFormat("h:mm a");
                            } else {
                                format = new SimpleDateFormat("MMM d h:mm a");
                            }
                            infoText = format.format(tfrProperties.e()) + " - " + format.format(tfrProperties.c());
                        }
                        if (!TextUtils.isEmpty(tfrProperties.f())) {

                        }
                        break;
                    case Notam:
                        DalreRaNotamProperties notamProperties = advisory.i();
                        // Uses the same format choice as for TFRs, keyed on d(); the range is
                        // built whenever d() is set.
                        if (notamProperties.d() != null && DateUtils.isToday(notamProperties.d().getTime())) {
                            format = new SimpleDateFormat("h:mm a");
                        } else {
                            format = new SimpleDateFormat("MMM d h:mm a");
                        }
                        if (notamProperties.d() != null) {
                            infoText = format.format(notamProperties.d()) + " - " + format.format(notamProperties.c());
                        }
                        if (!TextUtils.isEmpty(notamProperties.e())) {

                        }
                        break;
                    case ControlledAirspace:
                        DalreRaControlledAirspaceProperties props = advisory.e();
                        if (props.d()) {
                            props.c();
                        }
                        break;
                    case Heliport:
                        DalreRaHeliportProperties heliportProperties = advisory.f();
                        // The number is formatted before the emptiness check, which works because
                        // formatPhoneNumber returns an empty string for empty input. A non-empty
                        // raw number turns the text accent-colored.
                        String phone = formatPhoneNumber(holder.itemView.getContext(), heliportProperties.c());
                        if (!TextUtils.isEmpty(heliportProperties.c())) {
                            holder.infoTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                        }
                        infoText = phone;
                        break;
                    case Airport:
                        DalreRaAirportProperties airportProperties = advisory.c();
                        phone = formatPhoneNumber(holder.itemView.getContext(), airportProperties.d());
                        if (!TextUtils.isEmpty(airportProperties.d())) {
                            holder.infoTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                        } else if (advisory.k() != null && !TextUtils.isEmpty(advisory.k().d())) {
                            phone = advisory.k().d();
                        }
                        infoText = phone;
                        break;
                    case Fires:
                    case Wildfires:
                        DalreRaWildfireProperties wildfireProperties = advisory.q();
                        format = new SimpleDateFormat("h:mm a");
                        String area = holder.itemView.getContext().getString(R.string.unknown_size);
                        // Text is built only when c() is set. It joins the time of c() with either
                        // the acreage or the unknown-size string, which is used when d() is -1.
                        // For example, d() = 120 at 15:30 gives "3:30 PM - 120 acres".
                        if (wildfireProperties != null && wildfireProperties.c() != null) {
                            area = wildfireProperties.d() != -1 ? String.format(Locale.US, "%d acres", wildfireProperties.d()) : area;
                            infoText = format.format(wildfireProperties.c()) + " - " + area;
                        }
                        break;
                    case AMA:
                    case Custom:
                    case University:
                    case City:
                    case Park:
                        // These types show k().d() when it is present and non-empty, otherwise
                        // nothing.
                        infoText = advisory.k() != null && !TextUtils.isEmpty(advisory.k().d()) ? advisory.k().d() : "";
                        break;
                    case PowerPlant:
                        infoText = advisory.l().d();
                        break;
                }
            }

            // When m().c().c() holds, the accepts-digital-notice string replaces whatever text the
            // type switch produced, in accent color.
            if (advisory.m() != null && advisory.m().c() != null && advisory.m().c().c()) {
                infoText = holder.itemView.getContext().getString(R.string.accepts_digital_notice);
                holder.infoTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
            }

            holder.infoTextView.setText(infoText);
            // Empty text collapses the info line with GONE, so the row takes no space for it.
            holder.infoTextView.setVisibility(TextUtils.isEmpty(infoText) ? View.GONE : View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the advisory already selected do nothing. Otherwise the new
                    // selection is stored, every row is rebound so the highlight moves, and
                    // MainActivity opens the advisory.
                    if (!advisory.equals(AdvisoriesAdapter.this.advisory)) {
                        AdvisoriesAdapter.this.advisory = advisory;
                        notifyDataSetChanged();

                        openAdvisory(advisory);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows.
            return advisories != null ? advisories.size() : 0;
        }
    }

    /**
     * Looks up the row's three child views once per inflated row, so onBindViewHolder can reuse
     * them.
     */
    private class AdvisoryViewHolder extends RecyclerView.ViewHolder {
        View backgroundView;
        TextView titleTextView;
        TextView infoTextView;

        public AdvisoryViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.background_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            infoTextView = (TextView) itemView.findViewById(R.id.info_text_view);
        }
    }
}
