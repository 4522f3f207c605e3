/*
 * Shows a flight plan for review and lets the user change its aircraft, altitude and duration,
 * resubmitting the plan and reloading the briefing after each change. The plan, evaluation,
 * briefing and rulesets arrive as newInstance arguments. onCreateView wires both sliders, then
 * fills the briefing, pilot and aircraft sections from the passed briefing or from ApiClient
 * callbacks, which return early when isActive() is false. Edits go through onFlightPlanChanged,
 * which replaces the shared flightPlan field and sets the activity result so the caller gets the
 * latest plan and briefing. A plan with a non-empty i() makes the screen read-only, freezing the
 * sliders and showing a timer refreshed each second.
 */
package com.dalrera.dalrera.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.adapters.RulesetAdapter;
import app.util2.AuthorityRules;
import app.util2.UserPreferences;
import com.app.core.ErrorReporter;
import shared.core.sdk.flight.features.FlightFeatureFormat;
import sdk.network.callback.ApiCallback;
import shared.core.sdk.network.callbacks.SuccessCallback;
import lib.sdk.core.network.services.ApiClient;
import app.util3.JsonUtils;
import shared.ui.recycler.decoration.divider.DividerDecoration;

import logging.core.AppLog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.ProfileActivity;
import com.dalrera.dalrera.activities.RulesetEvaluationActivity;
import com.dalrera.dalrera.adapters.AuthoritiesAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightSummaryFragment extends BaseFragment {

    public static final String TAG = FlightSummaryFragment.class.getName();

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    @BindView(R.id.aircraft_text)
    public TextView aircraftTextView;

    @BindView(R.id.altitude_text)
    public TextView altitudeTextView;

    @BindView(R.id.duration_text)
    public TextView durationTextView;

    @BindView(R.id.altitude_seekbar)
    public SeekBar altitudeSeekBar;

    @BindView(R.id.duration_seekbar)
    public SeekBar durationSeekBar;

    @BindView(R.id.pilot_text)
    public TextView pilotTextView;

    @BindView(R.id.authorizations_header)
    public View authorizationsHeader;

    @BindView(R.id.authorizations_view)
    public RecyclerView authorizationsRecyclerView;

    @BindView(R.id.rulesets_view)
    public RecyclerView rulesetsRecyclerView;

    @BindView(R.id.progress_view)
    public View progressBarView;

    @BindView(R.id.flight_time_view)
    public View flightTimeView;

    @BindView(R.id.flight_time_text)
    public TextView flightTimeTextView;

    /**
     * Created by startCountdown on each read-only resume and cancelled in onPause; it stays null
     * until a countdown first starts.
     */
    public Timer timer;

    /**
     * Shared with the aircraft listeners and slider callbacks, which change it in place before
     * calling onFlightPlanChanged.
     */
    public DalreRaFlightPlan flightPlan;
    public DalreRaEvaluation evaluation;
    public DalreRaFlightBriefing briefing;
    public List<DalreRaRuleset> rulesets;
    public AuthoritiesAdapter authoritiesAdapter;
    public RulesetAdapter rulesetAdapter;
    public Unbinder unbinder;

    /**
     * Set once in onCreate and read by the click listeners and slider setup to block edits.
     */
    public boolean isReadOnly;

    /**
     * Passes all four values through an arguments Bundle so onCreate can read them back, including
     * after the system recreates the fragment. The briefing may be null, in which case
     * onCreateView fetches it.
     */
    public static FlightSummaryFragment newInstance(DalreRaEvaluation evaluation, DalreRaFlightPlan flightPlan, DalreRaFlightBriefing briefing, ArrayList<DalreRaRuleset> rulesets) {
        Bundle args = new Bundle();
        args.putSerializable("flight_plan_extra", flightPlan);
        args.putSerializable("evaluation_extra", evaluation);
        args.putSerializable("flight_briefing_extra", briefing);
        args.putSerializable("rulesets_extra", rulesets);

        FlightSummaryFragment fragment = new FlightSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Keys must match those written in newInstance. flightPlan must be non-null, because the
        // next line and both slider setups dereference it.
        flightPlan = (DalreRaFlightPlan) getArguments().getSerializable("flight_plan_extra");
        evaluation = (DalreRaEvaluation) getArguments().getSerializable("evaluation_extra");
        briefing = (DalreRaFlightBriefing) getArguments().getSerializable("flight_briefing_extra");
        rulesets = (List<DalreRaRuleset>) getArguments().getSerializable("rulesets_extra");
        // TextUtils.isEmpty treats null as empty, so only a plan whose i() has text is read-only.
        isReadOnly = !TextUtils.isEmpty(flightPlan.i());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_summary, container, false);
        // Binding must happen before any bound view field below is used; onDestroyView releases
        // it.
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager authorizationsLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        authorizationsRecyclerView.setLayoutManager(authorizationsLinearLayoutManager);

        // One builder supplies the divider for both lists
        DividerDecoration.Builder dividerBuilder = new DividerDecoration.Builder(getContext());
        dividerBuilder.n(R.dimen.brief_divider);
        dividerBuilder.k(R.color.colorPrimary);
        authorizationsRecyclerView.addItemDecoration(dividerBuilder.build());
        // Nested scrolling is switched off so both lists move with the enclosing NestedScrollView
        // instead of scrolling on their own.
        authorizationsRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager rulesetsLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rulesetsRecyclerView.setLayoutManager(rulesetsLinearLayoutManager);

        rulesetsRecyclerView.addItemDecoration(dividerBuilder.build());
        rulesetsRecyclerView.setNestedScrollingEnabled(false);

        // Both sliders are configured from the incoming plan alone, before any network data
        // arrives.
        setupDurationSlider();
        setupAltitudeSlider();

        // With a briefing passed in, no request is made. Otherwise the progress view stays visible
        // until populateBriefing hides it.
        if (briefing != null) {
            populateBriefing(briefing);
        } else {
            progressBarView.setVisibility(View.VISIBLE);
            ApiClient.getFlightBriefing(flightPlan.m(), new SuccessCallback<DalreRaFlightBriefing>() {
                @Override
                public void onSuccess(DalreRaFlightBriefing response) {
                    if (!isActive()) return;
                    populateBriefing(response);
                    Intent intent = new Intent();
                    intent.putExtra("flight_briefing_extra", response);
                    intent.putExtra("flight_plan_extra", flightPlan);
                    // The fetched briefing is returned to the caller together with the current
                    // plan, replacing any earlier result intent.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            });
        }

        // The pilot and aircraft loads run alongside the briefing. On error each still populates
        // with null, so the field gets its fallback text and its click handler.
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot pilot) {
                if (!isActive()) return;
                populatePilot(pilot);
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isActive()) return;
                populatePilot(null);
            }
        });

        ApiClient.getAircrafts(new ApiCallback<List<DalreRaAircraft>>() {
            @Override
            public void onSuccess(List<DalreRaAircraft> aircrafts) {
                if (!isActive()) return;
                populateAircrafts(aircrafts);
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isActive()) return;
                populateAircrafts(null);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 14 belongs to the ruleset evaluation screen started in populateBriefing.
        // Its returned plan goes through onFlightPlanChanged like any other edit; other codes and
        // cancelled results are ignored.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            DalreRaFlightPlan flightPlan = (DalreRaFlightPlan) data.getSerializableExtra("flight_plan_extra");
            onFlightPlanChanged(flightPlan);
        }
    }

    /**
     * Labels the field with g() of the first aircraft whose c() equals the plan's c(), or with the
     * select prompt when none matches. A null list, as passed on error, also gives the prompt. The
     * listener gets the same list, so a tap on a null or empty list opens the editor directly.
     */
    public final void populateAircrafts(List<DalreRaAircraft> aircrafts) {
        DalreRaAircraft dalreRaAircraft = null;

        if (aircrafts != null) {
            for (DalreRaAircraft aircraft : aircrafts) {
                if (aircraft.c().equals(flightPlan.c())) {
                    dalreRaAircraft = aircraft;
                    break;
                }
            }
        }

        aircraftTextView.setText(dalreRaAircraft != null ? dalreRaAircraft.g() : getString(R.string.select_aircraft));
        aircraftTextView.setOnClickListener(new AircraftClickListener(this, aircrafts));
    }

    public final void populatePilot(DalreRaPilot pilot) {
        // The handler is installed whatever the pilot is, so the profile screen can be opened even
        // after a failed load.
        pilotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorReporter.trackEvent("flight_plan_check", "tap", "Pilot");

                Intent intent = ProfileActivity.createIntent(getActivity());
                getActivity().startActivityForResult(intent, 6211);
            }
        });

        // Concatenating g() and i() makes the test fail only when both are empty strings, so one
        // non-empty part is enough to show the formatted name.
        if (pilot != null && !TextUtils.isEmpty(pilot.g() + pilot.i())) {
            pilotTextView.setText(AppUtils.getPilotName(pilot, Locale.getDefault()));
        } else {
            pilotTextView.setText(R.string.no_pilot_name);
        }
    }

    /**
     * Stores the new plan and publishes it as the activity result at once. It then submits the
     * plan and refetches the briefing, publishing the plan and briefing together when the briefing
     * arrives. The briefing request and the later result both use the flightPlan parameter, not
     * updatedFlightPlan.
     */
    public void onFlightPlanChanged(final DalreRaFlightPlan flightPlan) {
        this.flightPlan = flightPlan;

        // populateBriefing hides this progress view again once the new briefing arrives.
        progressBarView.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.putExtra("flight_plan_extra", flightPlan);
        getActivity().setResult(Activity.RESULT_OK, intent);

        ApiClient.submitFlightPlan(flightPlan, new SuccessCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan updatedFlightPlan) {
                ApiClient.getFlightBriefing(flightPlan.m(), new SuccessCallback<DalreRaFlightBriefing>() {
                    @Override
                    public void onSuccess(DalreRaFlightBriefing response) {
                        if (!isActive()) return;
                        populateBriefing(response);

                        Intent intent = new Intent();
                        intent.putExtra("flight_briefing_extra", response);
                        intent.putExtra("flight_plan_extra", flightPlan);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                });
            }

        });
    }

    /**
     * Progress p on the duration slider selects values.get(p) from the default units, read as
     * minutes. User drags write the duration and the end time into the plan, and the plan is
     * submitted when the drag ends.
     */
    public final void setupDurationSlider() {
        FlightFeatureFormat durationFormat = loadFormats().get("duration");
        final FlightFeatureFormat.Units unit = durationFormat.getDefaultUnits();
        final List<Double> values = unit.getValues();

        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double minutes = values.get(progress);
                // Minutes become milliseconds: for example, 30 minutes gives 30 × 60 × 1000 =
                // 1,800,000.
                long millis = (int) (minutes * 60.0 * 1000.0);
                durationTextView.setText(JsonUtils.formatDuration(getActivity(), millis));

                // Only user drags edit the plan. Programmatic setProgress calls reach this
                // listener with fromUser false and only refresh the label.
                if (fromUser) {
                    flightPlan.v(millis);

                    // End time is start plus duration, with the current time used when o() is
                    // null.
                    Date startTime = flightPlan.o() != null ? flightPlan.o() : new Date();
                    long endMillis = startTime.getTime() + millis;
                    flightPlan.w(new Date(endMillis));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Submitting only when the finger lifts sends one update per drag instead of one
                // per step.
                onFlightPlanChanged(flightPlan);
            }
        });

        // A plan with null g() and zero f() gets the unit's default length, written through v() in
        // milliseconds and through w() as now plus that length.
        if (flightPlan.g() == null && flightPlan.f() == 0) {
            double minutes = unit.getDefaultValue();
            long millis = (long) (minutes * 60.0 * 1000.0);
            flightPlan.v(millis);

            long endMillis = System.currentTimeMillis() + millis;
            flightPlan.w(new Date(endMillis));
        }

        Date startTime = flightPlan.o() != null ? flightPlan.o() : new Date();
        long startMillis = startTime.getTime();
        // Uses f() when non-zero, otherwise g() minus the start. The millisecond span becomes
        // minutes for the nearest-value search; for example, 2,700,000 ms is 45.0 minutes.
        long durationMillis = flightPlan.f() != 0 ? flightPlan.f() : flightPlan.g().getTime() - startMillis;
        int index = JsonUtils.findNearestIndex(durationMillis / 60000d, values);

        // A maximum of size − 1 makes every progress step a valid index into values.
        durationSeekBar.setMax(values.size() - 1);
        // The listener is already attached, so when index differs from the current progress this
        // call fills the duration label through it with fromUser false.
        durationSeekBar.setProgress(index);

        if (isReadOnly) {
            // Consuming every touch event keeps the slider from moving; the grey tint below only
            // changes its look.
            durationSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // mutate() gives this SeekBar its own drawable state, so the grey filter does not
            // reach other views that share the same drawable.
            durationSeekBar.getProgressDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
            durationSeekBar.getThumb().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The altitude slider steps through the metric or imperial value list chosen by user
     * preference. The plan's k() is divided by the unit factor to find the starting step, and a
     * chosen value is multiplied back before D(); for example, with factor 2 and k() 100 the start
     * is 50 before snapping to the nearest listed value.
     */
    public final void setupAltitudeSlider() {
        Map<String, FlightFeatureFormat> featureMap = loadFormats();
        final FlightFeatureFormat altitudeFormat = featureMap.get("altitude");
        final FlightFeatureFormat.Units unit = altitudeFormat.getUnits(UserPreferences.usesMetricSystem());
        final List<Double> values = unit.getValues();

        double altitude = flightPlan.k() / unit.getFactor();
        int index = JsonUtils.findNearestIndex(altitude, values);

        // The label shows the snapped list value, which can differ from the plan's exact altitude.
        altitudeTextView.setText(formatValue(values.get(index), altitudeFormat));

        altitudeSeekBar.setMax(values.size() - 1);
        altitudeSeekBar.setProgress(index);
        // The listener is attached after setProgress, so the initial position fires no callback;
        // that is why the label is set by hand above.
        altitudeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double value = values.get(progress);
                altitudeTextView.setText(formatValue(value, altitudeFormat));

                if (fromUser) {
                    // Multiplying by the factor stores value × factor, which matches the division
                    // used to read k() above.
                    float altitude = (float) (value * unit.getFactor());
                    flightPlan.D(altitude);
                    ErrorReporter.logEventWithValue("flight_plan_check", "change", "Altitude", Float.toString(altitude));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onFlightPlanChanged(flightPlan);
            }
        });

        if (isReadOnly) {
            altitudeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            altitudeSeekBar.getProgressDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
            altitudeSeekBar.getThumb().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Groups the authorizations by c() in first-seen order, one AuthorityRules per distinct c(),
     * found by a linear search; for example, c() values A, B, A give group A with the first and
     * third entries and group B with the second. With no authorizations, the header is hidden
     * instead.
     */
    public final void populateBriefing(DalreRaFlightBriefing briefingResponse) {
        final ArrayList<AuthorityRules> authorityRules = new ArrayList<>();
        if (briefingResponse.c() != null && !briefingResponse.c().isEmpty()) {
            for (DalreRaAuthorization authorization : briefingResponse.c()) {
                boolean found = false;
                for (AuthorityRules rules : authorityRules) {
                    if (rules.authority.equals(authorization.c())) {
                        rules.getAuthorizations().add(authorization);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    ArrayList<DalreRaAuthorization> authorizationList = new ArrayList<>();
                    authorizationList.add(authorization);
                    authorityRules.add(new AuthorityRules(authorization.c(), authorizationList));
                }
            }

            authoritiesAdapter = new AuthoritiesAdapter(flightPlan.m(), authorityRules);

            authorizationsRecyclerView.setAdapter(authoritiesAdapter);
        } else {
            authorizationsHeader.setVisibility(View.GONE);
        }

        // Ruleset taps use the fragment's own startActivityForResult with code 14, so the result
        // returns to this fragment's onActivityResult.
        rulesetAdapter = new RulesetAdapter(briefingResponse, rulesets, new RulesetAdapter.OnRulesetClickListener() {
            @Override
            public void onRulesetClick(DalreRaRuleset ruleset) {
                Intent intent = new Intent(getActivity(), RulesetEvaluationActivity.class);
                intent.putExtra("ruleset_extra", ruleset);
                intent.putExtra("flight_plan_extra", flightPlan);
                intent.putExtra("evaluation_extra", evaluation);
                startActivityForResult(intent, 14);
            }
        });

        rulesetsRecyclerView.setAdapter(rulesetAdapter);

        // The outcome of this scan is not used
        for (DalreRaAdvisory advisory : briefingResponse.b().c()) {
            if (advisory.m() != null && advisory.m().c() != null
                    && advisory.m().c().c()) {
                break;
            }
        }

        // Hidden here for every caller, whether the briefing was passed in, fetched at start, or
        // refetched after an edit.
        progressBarView.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The timer runs only for read-only plans while the fragment is resumed; onPause cancels
        // it and each resume starts a new one.
        if (isReadOnly) {
            flightTimeView.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            flightTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Parses the remote-config string into formats keyed by getKey(). A JSON error is logged and
     * the entries added so far are returned, possibly none, in which case the slider setups get
     * null from get("duration") or get("altitude").
     */
    public final Map<String, FlightFeatureFormat> loadFormats() {
        Map<String, FlightFeatureFormat> map = new HashMap<>();
        String json = FirebaseRemoteConfig.getInstance().getString("flight_features_formatting");
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> it = obj.keys();
            String key;
            FlightFeatureFormat format;
            while (it.hasNext()) {
                key = it.next();
                // optJSONObject returns null for a key whose value is not an object, and that null
                // goes to FlightFeatureFormat as is.
                format = new FlightFeatureFormat(key, obj.optJSONObject(key));
                map.put(format.getKey(), format);
            }
        } catch (JSONException e) {
            AppLog.error(e, "Parsing flight features formatting");
        }
        return map;
    }

    /**
     * Looks up the unit label as a string resource name in the app package and uses its
     * translation when one exists and is non-empty, else the raw label. Whole numbers print with
     * no decimals, exact halves with one and others with two, in the default locale: 3.0 gives
     * "3", 2.5 gives "2.5" and 2.25 gives "2.25", each followed by the label.
     */
    public final String formatValue(double value, FlightFeatureFormat format) {

        String unitLabel = format.getUnits(UserPreferences.usesMetricSystem()).getLabel();
        int stringId = getResources().getIdentifier(unitLabel, "string", getActivity().getPackageName());
        if (stringId > 0) {
            String translation = getString(stringId);
            if (!TextUtils.isEmpty(translation)) {
                unitLabel = translation;
            }
        }

        if (value == (long) value) {
            return String.format("%d %s", (int) value, unitLabel);
        } else if (value % 0.5 == 0) {
            return String.format("%.1f %s", value, unitLabel);
        } else {
            return String.format("%.2f %s", value, unitLabel);
        }

    }

    /**
     * Ticks once a second on a background Timer thread. The Handler, created on the calling
     * thread, carries UI updates back to it. While q() is true, each tick shows the time elapsed
     * since o(); otherwise the planned length g() − o() is shown once and the task cancels itself.
     * For example, 5,430 s prints as 01:30:30.
     */
    public final void startCountdown() {
        AppLog.debug("Setup countdown timer");
        final Handler handler = new Handler();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Once isActive() is false the task cancels itself, so it stops posting updates.
                if (!isActive()) {
                    cancel();
                    return;
                }

                if (flightPlan.q()) {
                    handler.post(new Runnable() {
                        public void run() {
                            updateElapsedTime();
                        }
                    });
                } else {
                    long t = (flightPlan.g().getTime() - flightPlan.o().getTime()) / 1000;
                    final String time = String.format("%02d:%02d:%02d", t / 60 / 60, (t / 60) % 60, t % 60);
                    handler.post(new Runnable() {
                        public void run() {
                            flightTimeTextView.setText(time);
                        }
                    });
                    cancel();
                }
            }
        };
        // Replacing the field means onPause cancels only the newest Timer.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Runs later on the handler's thread, so activity is checked again because the fragment can
     * stop between posting and running.
     */
    public final void updateElapsedTime() {
        if (!isActive()) return;

        // Seconds since o() are shown as hours:minutes:seconds with hours not wrapped, for example
        // 90,061 s gives 25:01:01.
        long t = (System.currentTimeMillis() - flightPlan.o().getTime()) / 1000;
        String time = String.format("%02d:%02d:%02d", t / 60 / 60, (t / 60) % 60, t % 60);
        flightTimeTextView.setText(time);
    }
}
