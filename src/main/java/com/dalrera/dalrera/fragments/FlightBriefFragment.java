/*
 * Shows a briefing for one flight plan: a weather forecast list, authorizations grouped by
 * authority, and rules split into conflicting, to-review and following lists. One of two factory
 * methods packs the plan id, dates, coordinate and unsupported jurisdictions into the arguments
 * Bundle, and onCreateView reads them back. onResume subscribes to two PublishSubjects and only
 * then starts the weather and briefing API calls. Each success callback fills its adapters and
 * pushes one item to its subject. combineLatest hides the progress bar only after both have
 * pushed. authorityGroups is shared state: it is cleared on each resume and filled by the briefing
 * callback.
 */
package com.dalrera.dalrera.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WeatherAdapter;
import app.util2.AuthorityRules;
import app.util2.Geocoder;
import app.util3.RulesetStatusCalculator;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.AuthoritiesAdapter;
import com.dalrera.dalrera.adapters.SimpleRulesAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.DalreRaWeather;
import com.dalrera.airmapsdk.models.DalreRaWeatherUpdate;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class FlightBriefFragment extends BaseFragment {
	public final static String TAG = FlightBriefFragment.class.getSimpleName();

	@BindView(R.id.weather_header_text)
	public TextView weatherHeaderTextView;

	@BindView(R.id.new_weather_header)
	public View weatherHeaderView;

	@BindView(R.id.weather_recycler_view)
	public RecyclerView weatherRecyclerView;

	@BindView(R.id.authorization_header_icon)
	public ImageView authorizationHeaderImageView;

	@BindView(R.id.authorizations_empty_view)
	public View authorizationsEmptyView;

	@BindView(R.id.authorizations_recycler_view)
	public RecyclerView authorizationsRecyclerView;

	@BindView(R.id.reviewing_rules_header)
	public ConstraintLayout reviewingHeaderLayout;

	@BindView(R.id.reviewing_rules_recycler_view)
	public RecyclerView reviewingRecyclerView;

	@BindView(R.id.violating_rules_header)
	public ConstraintLayout violatingHeaderLayout;

	@BindView(R.id.violating_rules_recycler_view)
	public RecyclerView violatingRecyclerView;

	@BindView(R.id.following_rules_header)
	public ConstraintLayout followingHeaderLayout;

	@BindView(R.id.following_rules_recycler_view)
	public RecyclerView followingRecyclerView;

	@BindView(R.id.progress_bar_container)
	public View progressBarView;

	@BindView(R.id.submit_button)
	public Button submitButton;

	@BindView(R.id.flight_brief_unsupported_jurisdiction_holder)
	public ConstraintLayout unsupportedJurisdictionLayout;

	@BindView(R.id.flight_brief_unsupported_jurisdiction_text)
	public TextView unsupportedJurisdictionsText;

	@BindView(R.id.skyguide_disclaimer_view)
	public TextView skyguideDisclaimerView;

	/**
	 * Returned by ButterKnife.bind. onDestroyView calls unbind() on it once per created view.
	 */
	public Unbinder unbinder;
	public String flightPlanId;
	public Coordinate coordinate;

	public WeatherAdapter weatherAdapter;
	/**
	 * Replaced by the briefing's authorization list when that list is non-empty; otherwise it
	 * stays empty.
	 */
	public List<DalreRaAuthorization> authorizations = new ArrayList<>();
	public AuthoritiesAdapter authoritiesAdapter;

	public SimpleRulesAdapter violatingRulesAdapter;
	public SimpleRulesAdapter reviewingRulesAdapter;
	public SimpleRulesAdapter followingRulesAdapter;
	public Date startDate;
	public Date endDate;

	/**
	 * Created fresh in onCreateView. Each carries a single null item to mark that its API call
	 * succeeded; the values themselves are never read.
	 */
	public PublishSubject weatherSubject;
	public PublishSubject briefSubject;

	/**
	 * Starts false. The briefing callback sets it to true once it finds an advisory whose nested
	 * m().c().c() is true.
	 */
	public boolean hasAdvisories;

	/**
	 * Built from the briefing by RulesetStatusCalculator. A status with no key gets no list shown.
	 */
	public LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> rulesByStatus;
	public ArrayList<DalreRaJurisdiction> unsupportedJurisdictions;

	/**
	 * One entry per matched authority, each holding the authorizations for it. It is cleared in
	 * onResume so that a second resume does not append duplicate groups.
	 */
	public ArrayList<AuthorityRules> authorityGroups = new ArrayList<>();

	/**
	 * Stores flight.j() under the plan id key, and n(), h() and g() under the start, end and
	 * coordinate keys. onCreateView reads those same keys, so both must change together.
	 */
	public static FlightBriefFragment newInstanceFromFlight(DalreRaFlight flight, @Nullable ArrayList<DalreRaJurisdiction> unsupportedJurisdictions) {
		Bundle args = new Bundle();
		args.putString("flight_plan_id_extra", flight.j());
		args.putSerializable("start_date_extra", flight.n());
		args.putSerializable("end_date_extra", flight.h());
		args.putSerializable("coordinate_extra", flight.g());
		args.putParcelableArrayList("unsupported_jurisdictions_extra", unsupportedJurisdictions);

		FlightBriefFragment fragment = new FlightBriefFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same keys as newInstanceFromFlight. If o() is null, the start date falls back to the current
	 * time; the end date has no fallback.
	 */
	public static FlightBriefFragment newInstanceFromPlan(DalreRaFlightPlan flightPlan, @Nullable ArrayList<DalreRaJurisdiction> unsupportedJurisdictions) {
		Bundle args = new Bundle();
		args.putString("flight_plan_id_extra", flightPlan.m());
		args.putSerializable("start_date_extra", flightPlan.o() != null ? flightPlan.o() : new Date());
		args.putSerializable("end_date_extra", flightPlan.g());
		args.putSerializable("coordinate_extra", flightPlan.p());
		args.putParcelableArrayList("unsupported_jurisdictions_extra", unsupportedJurisdictions);

		FlightBriefFragment fragment = new FlightBriefFragment();
		fragment.setArguments(args);
		return fragment;
	}


	public boolean getHasAdvisories() {
		return hasAdvisories;
	}

	/**
	 * Sets the header icon's tint: NOT_REQUESTED gives orange, REJECTED red and PENDING yellow.
	 * Any other status leaves the current tint unchanged.
	 */
	public void tintAuthorizationHeader(DalreRaAuthorization.Status status) {
		if (status ==  DalreRaAuthorization.Status.NOT_REQUESTED) {
			ImageViewCompat.setImageTintList(authorizationHeaderImageView, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.status_orange)));
		}
		if (status ==  DalreRaAuthorization.Status.REJECTED) {
			ImageViewCompat.setImageTintList(authorizationHeaderImageView, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.status_red)));
		}
		if (status ==  DalreRaAuthorization.Status.PENDING) {
			ImageViewCompat.setImageTintList(authorizationHeaderImageView, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.status_yellow)));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_brief, container, false);
		// Binding must happen before the field accesses below, or the view fields would still be
		// null.
		unbinder = ButterKnife.bind(this, root);

		// Tapping the weather header shows or hides the forecast list.
		weatherHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weatherRecyclerView.getVisibility() == View.VISIBLE) {
					weatherRecyclerView.setVisibility(View.GONE);
				} else {
					weatherRecyclerView.setVisibility(View.VISIBLE);
				}

			}
		});

		// In landscape the forecast list starts hidden; the header tap can still reveal it.
		if (isLandscape()) {
			weatherRecyclerView.setVisibility(View.GONE);
		}

		// Turns off nested scrolling on the five lists. Combined with auto-measuring in onResume,
		// each list is sized to its content rather than scrolling on its own.
		weatherRecyclerView.setNestedScrollingEnabled(false);
		authorizationsRecyclerView.setNestedScrollingEnabled(false);
		violatingRecyclerView.setNestedScrollingEnabled(false);
		reviewingRecyclerView.setNestedScrollingEnabled(false);
		followingRecyclerView.setNestedScrollingEnabled(false);

		// getArguments() must be non-null here, so the fragment has to be created through a
		// factory method that sets all these keys. The unsupported jurisdictions list may be null.
		flightPlanId = getArguments().getString("flight_plan_id_extra");
		coordinate = (Coordinate) getArguments().getSerializable("coordinate_extra");
		startDate = (Date) getArguments().getSerializable("start_date_extra");
		endDate = (Date) getArguments().getSerializable("end_date_extra");
		unsupportedJurisdictions = getArguments().getParcelableArrayList("unsupported_jurisdictions_extra");

		// Created here, before onResume subscribes, so the callbacks started in onResume always
		// find a subject to push to.
		weatherSubject = PublishSubject.create();
		briefSubject = PublishSubject.create();

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the view fields; calling it a second time throws.
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		authorityGroups.clear();

		// combineLatest emits only after both subjects have emitted at least once. Only the two
		// onSuccess paths push, so the progress bar is hidden only when both weather and briefing
		// calls have succeeded. The combiner's null result is ignored. The subscription happens
		// before the API calls start because a PublishSubject does not replay items pushed
		// earlier.
		Observable.combineLatest(weatherSubject, briefSubject, new Func2() {
			@Override
			public Object call(Object o, Object o2) {
				return null;
			}
		}).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				progressBarView.setVisibility(View.GONE);

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {

				// Stream errors are printed, logged, and recorded to Crashlytics; the progress bar
				// is left as it was.
				throwable.printStackTrace();
				AppLog.error(throwable, "combineLatest weather & brief");
				FirebaseCrashlytics.getInstance().recordException(throwable);
			}
		});

		// The warning layout appears only when at least one jurisdiction was passed in.
		if (unsupportedJurisdictions != null && !unsupportedJurisdictions.isEmpty()) {
			unsupportedJurisdictionLayout.setVisibility(View.VISIBLE);
			// The loop joins each jurisdiction's d() with ", " inside parentheses. With d() values
			// "A" and "B", the text is the resource string followed by " (A, B)".
			String warning = getString(R.string.unsupported_jurisdiction_text) + " (";
			boolean first = true;
			for (DalreRaJurisdiction jurisdiction: unsupportedJurisdictions) {
				if (first){
					warning += jurisdiction.d();
					first = false;
				} else {
					warning +=  ", " + jurisdiction.d();
				}
			}
			warning += ")";
			unsupportedJurisdictionsText.setText(warning);
		}

		Geocoder geocoder = new Geocoder(getActivity());
		// The header text is the geocoder's label for the coordinate, then a space, then the
		// weather string.
		weatherHeaderTextView.setText(geocoder.labelForCoordinate(coordinate) + " " + getString(R.string.weather));

		ApiClient.getWeather(coordinate, startDate, endDate, new ApiCallback<DalreRaWeather>() {
			@Override
			public void onError(DalreRaException e) {
				AppLog.error(e, "Unable to get weather");

				// The error is logged first, but the dialog is shown only while isActive() is
				// true, since the callback may arrive after the fragment has gone.
				if (!isActive()) {
					return;
				}

				showMessageDialog(R.string.error_message_weather);
			}

			@Override
			public void onSuccess(DalreRaWeather weather) {
				// Returns before touching any views if isActive() is false. In that case the
				// subject is not pushed, and the progress bar stays as it is.
				if (!isActive()) {
					return;
				}

				// The list from weather.b() backs the forecast list adapter.
				weatherAdapter = new WeatherAdapter(weather.b());
				weatherRecyclerView.setAdapter(weatherAdapter);

				if (weather.b().size() > 0) {
					DalreRaWeatherUpdate dalreRaWeatherUpdate = weather.b().get(0);
				}

				// Marks weather as done for combineLatest.
				getWeatherSubject().onNext(null);

			}
		});

		ApiClient.getFlightBriefing(flightPlanId, new ApiCallback<DalreRaFlightBriefing>() {
			@Override
			public void onError(DalreRaException e) {
				AppLog.error(e, "flight brief failed");

				if (!isActive()) {
					return;
				}

				showTitledMessageDialog(R.string.error_generic_format, e.getMessage());

			}

			@Override
			public void onSuccess(DalreRaFlightBriefing flightBriefing) {
				if (!isActive()) {
					return;
				}

				// rulesByStatus is assigned before any branch below reads it.
				rulesByStatus = RulesetStatusCalculator.getRulesByStatus(flightBriefing);
				if (flightBriefing.c() != null && !flightBriefing.c().isEmpty()) {
					authorizations = flightBriefing.c();

					AppLog.info(flightBriefing.c().get(0).c().c());

					// The summary status starts at ACCEPTED and only moves toward a worse state:
					// ACCEPTED, then PENDING, then NOT_REQUESTED, then REJECTED. For statuses
					// PENDING, NOT_REQUESTED, ACCEPTED it becomes PENDING, then NOT_REQUESTED,
					// then stays NOT_REQUESTED. The header is then tinted orange.
					DalreRaAuthorization.Status authStatus = DalreRaAuthorization.Status.ACCEPTED;

					for(DalreRaAuthorization authorization: authorizations) {

						// MANUAL_AUTHORIZATION counts as PENDING. REJECTED_UPON_SUBMISSION and
						// CANCELLED count as REJECTED. A REJECTED summary is never replaced.
						switch (authorization.i()) {
							case PENDING:
							case MANUAL_AUTHORIZATION:
								if (authStatus == DalreRaAuthorization.Status.ACCEPTED) {
									authStatus = DalreRaAuthorization.Status.PENDING;
								}
								break;
							case REJECTED:
							case REJECTED_UPON_SUBMISSION:
							case CANCELLED:
								if (authStatus == DalreRaAuthorization.Status.ACCEPTED || authStatus == DalreRaAuthorization.Status.NOT_REQUESTED || authStatus == DalreRaAuthorization.Status.PENDING) {
									authStatus = DalreRaAuthorization.Status.REJECTED;
								}
								break;
							case NOT_REQUESTED:
								if (authStatus == DalreRaAuthorization.Status.ACCEPTED || authStatus == DalreRaAuthorization.Status.PENDING) {
									authStatus = DalreRaAuthorization.Status.NOT_REQUESTED;
								}
								break;
							case ACCEPTED:
								break;
						}

						// Searches the groups in order for one whose authority c() equals
						// authorization.c().c(), ignoring case. The authorization is added to the
						// first match only.
						boolean foundAuth = false;
						for (AuthorityRules group: getAuthorityGroups()) {
							if (group.authority != null && authorization.c() != null && group.authority.c().equalsIgnoreCase(authorization.c().c())) {
								group.getAuthorizations().add(authorization);
								foundAuth = true;
								break;
							}
						}

						// If no group matched, a new group is started. An authorization with a
						// null c() never matches, so each one gets its own group with a null
						// authority.
						if (!foundAuth) {
							ArrayList<DalreRaAuthorization> dalreRaAuthorizations = new ArrayList<>();
							dalreRaAuthorizations.add(authorization);
							getAuthorityGroups().add(new AuthorityRules(authorization.c(), dalreRaAuthorizations));
						}
					}

					// An all-ACCEPTED list leaves the header tint unchanged.
					if (authStatus != DalreRaAuthorization.Status.ACCEPTED) {
						tintAuthorizationHeader(authStatus);
					}

					authoritiesAdapter = new AuthoritiesAdapter(getFlightPlanId(), getAuthorityGroups());
					authorizationsRecyclerView.setAdapter(authoritiesAdapter);

					authorizationsEmptyView.setVisibility(View.GONE);
				} else {
					// With no authorizations, the empty view is shown and the header is tinted
					// light gray.
					authorizationsEmptyView.setVisibility(View.VISIBLE);
					ImageViewCompat.setImageTintList(authorizationHeaderImageView, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.light_gray)));
				}

				for(DalreRaRule.Status status:rulesByStatus.keySet()) {
					switch (status) {
						case Conflicting:
							break;
					}
				}


				// Conflicting rules fill the violating list; its header and list are shown only
				// when that key exists.
				if (rulesByStatus.containsKey(DalreRaRule.Status.Conflicting)) {
					violatingHeaderLayout.setVisibility(View.VISIBLE);

					violatingRecyclerView.setVisibility(View.VISIBLE);

					violatingRulesAdapter = new SimpleRulesAdapter(rulesByStatus.get(DalreRaRule.Status.Conflicting));
					violatingRecyclerView.setAdapter(violatingRulesAdapter);
				}

				boolean showedReview = false;
				if (rulesByStatus.containsKey(DalreRaRule.Status.MissingInfo)) {
					reviewingHeaderLayout.setVisibility(View.VISIBLE);

					reviewingRecyclerView.setVisibility(View.VISIBLE);

					// reviewRules is the map's own MissingInfo list. Appending the
					// InformationRules entries to it also grows that map entry, so both statuses
					// appear in one review list.
					List<DalreRaRule> reviewRules = rulesByStatus.get(DalreRaRule.Status.MissingInfo);

					if (rulesByStatus.containsKey(DalreRaRule.Status.InformationRules)) {
						List<DalreRaRule> missingInfoRules = rulesByStatus.get(DalreRaRule.Status.InformationRules);
						reviewRules.addAll(missingInfoRules);
					}

					reviewingRulesAdapter = new SimpleRulesAdapter(reviewRules);
					reviewingRecyclerView.setAdapter(reviewingRulesAdapter);

					showedReview = true;
				}


				// Shows information rules alone only when there were no MissingInfo rules.
				// Otherwise the merged list above already holds them, and showedReview stops it
				// being replaced.
				if (rulesByStatus.containsKey(DalreRaRule.Status.InformationRules) && showedReview == false) {
					reviewingHeaderLayout.setVisibility(View.VISIBLE);

					reviewingRecyclerView.setVisibility(View.VISIBLE);

					reviewingRulesAdapter = new SimpleRulesAdapter(rulesByStatus.get(DalreRaRule.Status.InformationRules));
					reviewingRecyclerView.setAdapter(reviewingRulesAdapter);
				}

				if (rulesByStatus.containsKey(DalreRaRule.Status.NotConflicting)) {
					followingHeaderLayout.setVisibility(View.VISIBLE);

					followingRecyclerView.setVisibility(View.VISIBLE);

					followingRulesAdapter = new SimpleRulesAdapter(rulesByStatus.get(DalreRaRule.Status.NotConflicting));
					followingRecyclerView.setAdapter(followingRulesAdapter);
				}

				// Stops at the first advisory that passes the chained null checks and has
				// m().c().c() set to true.
				for( DalreRaAdvisory advisory : flightBriefing.b().c()) {
					if (advisory.m() != null && advisory.m().c() != null && advisory.m().c().c() == true) {
						setHasAdvisories(true);
						break;
					}
				}

				// Unlike the header summary, only REJECTED and REJECTED_UPON_SUBMISSION count
				// here; CANCELLED does not turn the button red.
				boolean rejectedAuth = false;
				if (flightBriefing.c() != null) {
					for(DalreRaAuthorization authorization: flightBriefing.c()) {
						if (authorization.i() == DalreRaAuthorization.Status.REJECTED || authorization.i() == DalreRaAuthorization.Status.REJECTED_UPON_SUBMISSION) {
							rejectedAuth = true;
						}
					}
				}

				// The submit button turns red if any rule conflicts or any authorization was
				// rejected; otherwise its tint is left alone.
				if (rulesByStatus.containsKey(DalreRaRule.Status.Conflicting) || rejectedAuth) {
					ViewCompat.setBackgroundTintList(submitButton, ContextCompat.getColorStateList(requireActivity(), R.color.status_red));
				}

				// Marks the briefing as done for combineLatest. This is the last step of
				// onSuccess, so the progress bar hides only after all the lists are filled.
				getBriefSubject().onNext(null);
			}
		});

		// Each of the five lists gets its own vertical layout manager with auto-measure on, plus a
		// vertical divider. A layout manager instance cannot be shared between RecyclerViews.
		RecyclerView.LayoutManager layoutManager =
				new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		layoutManager.setAutoMeasureEnabled(true);
		weatherRecyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		weatherRecyclerView.addItemDecoration(dividerItemDecoration);

		RecyclerView.LayoutManager layoutManager2 =
				new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		layoutManager2.setAutoMeasureEnabled(true);
		authorizationsRecyclerView.setLayoutManager(layoutManager2);
		DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		authorizationsRecyclerView.addItemDecoration(dividerItemDecoration2);

		RecyclerView.LayoutManager layoutManager3 =
				new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		layoutManager3.setAutoMeasureEnabled(true);
		violatingRecyclerView.setLayoutManager(layoutManager3);
		DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		violatingRecyclerView.addItemDecoration(dividerItemDecoration3);

		RecyclerView.LayoutManager layoutManager4 =
				new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		layoutManager4.setAutoMeasureEnabled(true);
		reviewingRecyclerView.setLayoutManager(layoutManager4);
		DividerItemDecoration dividerItemDecoration4 = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		reviewingRecyclerView.addItemDecoration(dividerItemDecoration4);

		RecyclerView.LayoutManager layoutManager5 =
				new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		layoutManager5.setAutoMeasureEnabled(true);
		followingRecyclerView.setLayoutManager(layoutManager5);
		DividerItemDecoration dividerItemDecoration5 = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		followingRecyclerView.addItemDecoration(dividerItemDecoration5);
	}

	private String getFlightPlanId() {
		return flightPlanId;
	}

	private PublishSubject getBriefSubject() {
		return briefSubject;
	}

	private PublishSubject getWeatherSubject() {
		return weatherSubject;
	}

	private ArrayList<AuthorityRules> getAuthorityGroups() {
		return authorityGroups;
	}

	/**
	 * Stores the flag and returns the stored value through the getter.
	 */
	private boolean setHasAdvisories(boolean hasAdvisories) {
		this.hasAdvisories = hasAdvisories;
		return getHasAdvisories();
	}

}
