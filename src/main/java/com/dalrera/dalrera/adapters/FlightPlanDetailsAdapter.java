/*
 * Lays out a flight plan's editable details as a flat list of rows: section headers, one row per
 * detail or feature, and a final Next button. Row order and content come from buildRows, which
 * runs again whenever feature data or the insurance provider changes. Each row opens a picker,
 * time dialog, text prompt or another activity. Every choice is written straight into the shared
 * flightPlan, reported through Listener, and followed by a full rebind so the shown values stay in
 * step with the plan. The hosting activity feeds in aircraft, pilot and insurance state through
 * the public setters.
 */
package com.dalrera.dalrera.adapters;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.insurance.InsuranceController;
import app.insurance.InsuredAircraft;
import app.util.AppUtils;
import app.util2.UserPreferences;
import app.util3.JsonUtils;
import butterknife.ButterKnife;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.CreateEditAircraftActivity;
import com.dalrera.dalrera.activities.ProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shared.core.sdk.flight.features.FlightFeatureFormat;

/**
 * The editable details of a flight plan before it is briefed: altitude, start and duration, the
 * aircraft, the pilot, the answers to the flight features the rules ask for, the insured aircraft
 * when an insurance provider is offered, and the button that goes on to the brief. Every change is
 * written to the plan and reported to the listener.
 */
public class FlightPlanDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the host. The adapter edits the plan itself, so these only announce a change,
     * or ask the host to do work it cannot do, such as connecting to or reloading insurance.
     */
    public interface Listener {
        void onNextClicked();

        void onFeatureRemoved(String key);

        void onFeaturesChanged();

        void onDetailsChanged();

        void onAircraftChanged(DalreRaAircraft aircraft);

        void connectInsurance();

        void reloadInsurance();

        void checkInsuranceCoverage(InsuredAircraft insuredAircraft);
    }

    /**
     * View types stored at index 0 of each rows entry and returned by getItemViewType.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_NEXT = 2;

    /**
     * Kinds of TYPE_ROW entries, stored at index 1. All of them share one row layout, and
     * onBindViewHolder dispatches on this value.
     */
    private static final int ROW_ALTITUDE = 0;
    private static final int ROW_START = 1;
    private static final int ROW_DURATION = 2;
    private static final int ROW_AIRCRAFT = 3;
    private static final int ROW_PILOT = 4;
    private static final int ROW_FEATURE = 5;
    private static final int ROW_INSURANCE = 6;

    /**
     * Fallback duration choices in minutes, used when no duration format supplies values. Example:
     * 90 becomes 5,400,000 ms when the plan is set.
     */
    private static final Double[] DEFAULT_DURATIONS = {15d, 30d, 45d, 60d, 90d, 120d, 180d, 240d};

    public final Activity activity;
    public final DalreRaFlightPlan flightPlan;
    public final Listener listener;
    /**
     * Its key order sets the order of the feature rows, and each value holds the rules whose text
     * the info button shows.
     */
    private Map<DalreRaFlightFeature, List<DalreRaRule>> featureRules;
    private Map<String, FlightFeatureFormat> formats;
    /**
     * Never null, because setAircraftOptions swaps a null list for an empty one. An empty list
     * makes the aircraft row open the create screen directly.
     */
    private List<DalreRaAircraft> aircraftOptions = new ArrayList<>();
    private DalreRaAircraft aircraft;
    private DalreRaPilot pilot;
    private String providerName;
    /**
     * While true, the insurance row offers a connect action instead of the aircraft picker.
     * setInsuranceResult clears it.
     */
    private boolean insuranceError;
    private InsuranceController.InsuranceResult insuranceResult;
    /**
     * The aircraft chosen for insurance. setInsuranceResult fills it from the first applicable
     * entry only while it is still null.
     */
    private InsuredAircraft insuredAircraft;
    /** Each row: {type, kind} with the feature for feature rows and the title for headers. */
    private final List<Object[]> rows = new ArrayList<>();

    /**
     * activity has to be assigned before buildRows, because buildRows reads header titles from it.
     */
    public FlightPlanDetailsAdapter(Activity activity, DalreRaFlightPlan flightPlan, Map<DalreRaFlightFeature, List<DalreRaRule>> featureRules,
                                    Map<String, FlightFeatureFormat> formats, Listener listener) {
        this.activity = activity;
        this.flightPlan = flightPlan;
        this.featureRules = featureRules;
        this.formats = formats;
        this.listener = listener;
        buildRows();
    }

    /**
     * The rows are rebuilt rather than just rebound, because the number of feature rows and the
     * presence of the features header depend on featureRules.
     */
    public void setFeatureData(Map<String, FlightFeatureFormat> formats, Map<DalreRaFlightFeature, List<DalreRaRule>> featureRules) {
        this.formats = formats;
        this.featureRules = featureRules;
        buildRows();
    }

    /**
     * If no aircraft is selected yet, this selects the option whose id matches the plan's aircraft
     * id, and the last match wins. The plan itself is not written here.
     */
    public void setAircraftOptions(List<DalreRaAircraft> aircraft) {
        aircraftOptions = aircraft != null ? aircraft : new ArrayList<DalreRaAircraft>();
        if (this.aircraft == null) {
            for (DalreRaAircraft option : aircraftOptions) {
                if (option.getAircraftId() != null && option.getAircraftId().equals(flightPlan.getAircraftId())) {
                    this.aircraft = option;
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Selects the aircraft (null clears it) and puts it on the plan. */
    public void setAircraft(DalreRaAircraft aircraft) {
        this.aircraft = aircraft;
        // Keeps the selection in the option list so the picker can show it as checked.
        if (aircraft != null && !aircraftOptions.contains(aircraft)) {
            aircraftOptions.add(aircraft);
        }
        flightPlan.setAircraftId(aircraft != null ? aircraft.getAircraftId() : null);
        if (aircraft != null) {
            // Only a real aircraft is remembered as the last one used. Clearing the selection
            // leaves the stored preference as it was.
            UserPreferences.setLastAircraft(aircraft.getAircraftId());
        }
        notifyDataSetChanged();
    }

    /**
     * Only the row's display changes. The pilot row opens the profile screen, and the host is
     * expected to call this with the result.
     */
    public void setPilot(DalreRaPilot pilot) {
        this.pilot = pilot;
        notifyDataSetChanged();
    }

    /**
     * The insurance header and row exist only for a non-empty provider name, so the rows must be
     * rebuilt.
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
        buildRows();
    }

    public void showInsuranceError() {
        insuranceError = true;
        notifyDataSetChanged();
    }

    /**
     * A new result always clears the error state. A result with an empty applicable list leaves
     * any current insured aircraft as it is.
     */
    public void setInsuranceResult(InsuranceController.InsuranceResult result) {
        insuranceError = false;
        insuranceResult = result;
        if (insuredAircraft == null && result != null && !result.applicable.isEmpty()) {
            insuredAircraft = result.applicable.get(0);
        }
        notifyDataSetChanged();
    }

    public void setInsuredAircraft(InsuredAircraft insuredAircraft) {
        this.insuredAircraft = insuredAircraft;
        notifyDataSetChanged();
    }

    public InsuredAircraft getInsuredAircraft() {
        return insuredAircraft;
    }

    /**
     * Example: with two features and a provider name, the list is header, five detail rows,
     * features header, two feature rows, insurance header, insurance row and Next, for 12 rows.
     * With neither, it is 7 rows. notifyDataSetChanged is required because positions shift.
     */
    private void buildRows() {
        rows.clear();
        rows.add(new Object[]{TYPE_HEADER, activity.getString(R.string.flight_plan)});
        rows.add(new Object[]{TYPE_ROW, ROW_ALTITUDE});
        rows.add(new Object[]{TYPE_ROW, ROW_START});
        rows.add(new Object[]{TYPE_ROW, ROW_DURATION});
        rows.add(new Object[]{TYPE_ROW, ROW_AIRCRAFT});
        rows.add(new Object[]{TYPE_ROW, ROW_PILOT});
        if (featureRules != null && !featureRules.isEmpty()) {
            rows.add(new Object[]{TYPE_HEADER, activity.getString(R.string.flight_plan_features_title)});
            for (DalreRaFlightFeature feature : featureRules.keySet()) {
                rows.add(new Object[]{TYPE_ROW, ROW_FEATURE, feature});
            }
        }
        if (!TextUtils.isEmpty(providerName)) {
            rows.add(new Object[]{TYPE_HEADER, activity.getString(R.string.menu_title_insurance)});
            rows.add(new Object[]{TYPE_ROW, ROW_INSURANCE});
        }
        rows.add(new Object[]{TYPE_NEXT});
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 holds an Integer for every entry, including the one-element Next entry.
        return (Integer) rows.get(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_flight_details_header, parent, false);
            FlightDetailsRecyclerAdapter$HeaderViewHolder holder = new FlightDetailsRecyclerAdapter$HeaderViewHolder(view);
            ButterKnife.bind(holder, view);
            return holder;
        }
        if (viewType == TYPE_NEXT) {
            return new NextViewHolder(inflater.inflate(R.layout.item_flight_plan_next, parent, false));
        }
        View view = inflater.inflate(R.layout.item_flight_plan_feature, parent, false);
        FlightPlanSummaryAdapter$FlightFeatureViewHolder holder = new FlightPlanSummaryAdapter$FlightFeatureViewHolder(view);
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object[] row = rows.get(position);
        int type = (Integer) row[0];
        if (type == TYPE_HEADER) {
            ((FlightDetailsRecyclerAdapter$HeaderViewHolder) holder).sectionTitleTextView.setText((String) row[1]);
            return;
        }
        if (type == TYPE_NEXT) {
            ((NextViewHolder) holder).nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNextClicked();
                }
            });
            return;
        }
        FlightPlanSummaryAdapter$FlightFeatureViewHolder rowHolder = (FlightPlanSummaryAdapter$FlightFeatureViewHolder) holder;
        // Holders are recycled, so the info button is reset first. Only feature rows that have
        // rules and the insurance row show it again.
        rowHolder.infoButton.setVisibility(View.GONE);
        rowHolder.infoButton.setOnClickListener(null);
        switch ((Integer) row[1]) {
            case ROW_ALTITUDE:
                bindAltitude(rowHolder);
                break;
            case ROW_START:
                bindStart(rowHolder);
                break;
            case ROW_DURATION:
                bindDuration(rowHolder);
                break;
            case ROW_AIRCRAFT:
                bindAircraft(rowHolder);
                break;
            case ROW_PILOT:
                bindPilot(rowHolder);
                break;
            case ROW_FEATURE:
                bindFeature(rowHolder, (DalreRaFlightFeature) row[2]);
                break;
            case ROW_INSURANCE:
                bindInsurance(rowHolder);
                break;
        }
    }

    /**
     * Returns null when there is no "altitude" format. The units follow the metric preference read
     * at call time.
     */
    private FlightFeatureFormat.Units altitudeUnits() {
        FlightFeatureFormat format = formats != null ? formats.get("altitude") : null;
        return format != null ? format.getUnits(UserPreferences.usesMetricSystem()) : null;
    }

    /**
     * The choices are built at click time, so a format that arrives later or a change in the unit
     * preference is picked up on the next tap.
     */
    private void bindAltitude(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(R.string.summary_altitude);
        final boolean metric = UserPreferences.usesMetricSystem();
        holder.valueTextView.setText(JsonUtils.formatBufferLabel(activity, flightPlan.getMaxAltitude(), metric));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Double> meters = new ArrayList<>();
                FlightFeatureFormat.Units units = altitudeUnits();
                if (units != null) {
                    for (Double value : units.getValues()) {
                        // Each listed value times the unit factor gives the value the plan stores.
                        // Example: value 100 with factor 0.3048 stores 30.48. The defaults are
                        // used as they are.
                        meters.add(value * units.getFactor());
                    }
                } else {
                    for (double value : JsonUtils.getDefaultAltitudes()) {
                        meters.add(value);
                    }
                }
                String[] labels = new String[meters.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = JsonUtils.formatBufferLabel(activity, meters.get(i), metric);
                }
                // -1 leaves no item checked. Otherwise the choice nearest the plan's current
                // altitude is checked.
                int checked = meters.isEmpty() ? -1 : JsonUtils.findNearestIndex(flightPlan.getMaxAltitude(), meters);
                choose(R.string.summary_altitude, labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes meters directly, because the labels were built in the same
                        // order.
                        flightPlan.setMaxAltitude(meters.get(which).floatValue());
                        detailsChanged(dialog);
                    }
                });
            }
        });
    }

    private void bindStart(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(R.string.flight_plan_start_time);
        holder.valueTextView.setText(flightPlan.getStartsAt() != null ? AppUtils.formatRelativeDate(flightPlan.getStartsAt()) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the plan's start time, or at the current time if there is
                // none.
                final Calendar start = Calendar.getInstance();
                if (flightPlan.getStartsAt() != null) {
                    start.setTime(flightPlan.getStartsAt());
                }
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the hour and minute are picked, so the date starts as today.
                        // Example: picking 07:30 at 18:00 is in the past, so the start becomes
                        // 07:30 tomorrow.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        chosen.set(Calendar.MINUTE, minute);
                        chosen.set(Calendar.SECOND, 0);
                        // A time already past today means that time tomorrow.
                        if (chosen.getTime().before(new Date())) {
                            chosen.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        flightPlan.setStartsAt(chosen.getTime());
                        // The end moves with the start so the duration is kept.
                        flightPlan.setEndsAt(new Date(chosen.getTimeInMillis() + flightPlan.getDurationInMillis()));
                        // null is passed because the time picker closes itself, so there is no
                        // dialog to dismiss.
                        detailsChanged(null);
                    }
                }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(activity)).show();
            }
        });
    }

    private void bindDuration(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(R.string.summary_duration);
        holder.valueTextView.setText(JsonUtils.formatDuration(activity, flightPlan.getDurationInMillis()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightFeatureFormat format = formats != null ? formats.get("duration") : null;
                // The values are minutes. The format's default units are used only when they list
                // at least one value, otherwise DEFAULT_DURATIONS.
                final List<Double> minutes = format != null && !format.getDefaultUnits().getValues().isEmpty()
                        ? format.getDefaultUnits().getValues() : Arrays.asList(DEFAULT_DURATIONS);
                String[] labels = new String[minutes.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = JsonUtils.formatDuration(activity, (long) (minutes.get(i) * 60000));
                }
                // Dividing by 60000d keeps fractional minutes, so the nearest choice is found
                // correctly. Example: 50 minutes checks 45 among the defaults if findNearestIndex
                // picks the closest value.
                int checked = JsonUtils.findNearestIndex(flightPlan.getDurationInMillis() / 60000d, minutes);
                choose(R.string.summary_duration, labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long millis = (long) (minutes.get(which) * 60000);
                        flightPlan.setDurationInMillis(millis);
                        // Without a start time, the end is counted from now.
                        Date start = flightPlan.getStartsAt() != null ? flightPlan.getStartsAt() : new Date();
                        flightPlan.setEndsAt(new Date(start.getTime() + millis));
                        detailsChanged(dialog);
                    }
                });
            }
        });
    }

    private void bindAircraft(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(R.string.summary_aircraft);
        holder.valueTextView.setText(aircraft != null ? aircraft.g() : activity.getString(R.string.select_aircraft));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing to choose from, tapping goes straight to aircraft creation.
                if (aircraftOptions.isEmpty()) {
                    createAircraft();
                    return;
                }
                String[] names = new String[aircraftOptions.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = aircraftOptions.get(i).g();
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.select_aircraft)
                        .setSingleChoiceItems(names, aircraftOptions.indexOf(aircraft), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setAircraft writes the plan and stores the preference before the
                                // listener hears of the change.
                                setAircraft(aircraftOptions.get(which));
                                listener.onAircraftChanged(aircraft);
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton(R.string.create_aircraft, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createAircraft();
                            }
                        })
                        .show();
            }
        });
    }

    private void createAircraft() {
        // The new aircraft comes back through the hosting activity's onActivityResult under this
        // request code, not through this adapter.
        activity.startActivityForResult(new Intent(activity, CreateEditAircraftActivity.class), 2494);
    }

    private void bindPilot(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(R.string.summary_pilot);
        holder.valueTextView.setText(pilot != null ? pilot.getFullName() : activity.getString(R.string.no_pilot_name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile result also goes to the hosting activity, which can then call
                // setPilot.
                activity.startActivityForResult(ProfileActivity.createIntent(activity), 6211);
            }
        });
    }

    private void bindFeature(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder, final DalreRaFlightFeature feature) {
        holder.descriptionTextView.setText(feature.b());
        // The answer is looked up by the feature's key. A plan without a value map shows the row
        // as unanswered.
        FlightFeatureValue<?> value = flightPlan.getFlightFeatureValues() != null
                ? flightPlan.getFlightFeatureValues().get(feature.getFlightFeature()) : null;
        holder.valueTextView.setText(formatFeatureValue(feature, value));
        final List<DalreRaRule> rules = featureRules != null ? featureRules.get(feature) : null;
        if (rules != null && !rules.isEmpty()) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder text = new StringBuilder();
                    for (DalreRaRule rule : rules) {
                        // The rule texts are joined with a blank line between them, and there is
                        // no separator before the first.
                        text.append(text.length() > 0 ? "\n\n" : "").append(rule.f());
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle(feature.b())
                            .setMessage(text)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askFeature(feature);
            }
        });
    }

    /**
     * An unanswered or cleared feature shows the null-value text. A Boolean shows yes or no. A
     * Double with a known format is shown in the preferred units. Anything else uses
     * String.valueOf.
     */
    private String formatFeatureValue(DalreRaFlightFeature feature, FlightFeatureValue<?> value) {
        if (value == null || value.getValue() == null) {
            return activity.getString(R.string.null_feature_value);
        }
        Object answer = value.getValue();
        if (answer instanceof Boolean) {
            return activity.getString((Boolean) answer ? R.string.yes : R.string.no);
        }
        if (answer instanceof Double) {
            FlightFeatureFormat format = formats != null ? formats.get(feature.getFlightFeature()) : null;
            if (format != null) {
                FlightFeatureFormat.Units units = format.getUnits(UserPreferences.usesMetricSystem());
                // This reverses the factor applied when the value was chosen. Example: stored 1500
                // with factor 1000 shows "1.5" and stored 2000 shows "2", each followed by the
                // unit label.
                double shown = (Double) answer / units.getFactor();
                return (shown == (long) shown ? String.valueOf((long) shown) : String.valueOf(shown)) + " " + units.getLabel();
            }
        }
        return String.valueOf(answer);
    }

    private void askFeature(final DalreRaFlightFeature feature) {
        final String key = feature.getFlightFeature();
        // A feature with no input type is asked as free text.
        DalreRaFlightFeature.InputType inputType = feature.d() != null ? feature.d() : DalreRaFlightFeature.InputType.String;
        switch (inputType) {
            case Boolean: {
                // Index 2 clears the answer, so a feature can be unset as well as answered.
                String[] answers = {activity.getString(R.string.yes), activity.getString(R.string.no), activity.getString(R.string.null_feature_value)};
                // The title is passed as a String, so the resource id 0 is never used.
                choose(0, feature.b(), answers, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFeatureValue(key, which == 2 ? null : Boolean.valueOf(which == 0));
                        dialog.dismiss();
                    }
                });
                break;
            }
            case Double: {
                FlightFeatureFormat format = formats != null ? formats.get(key) : null;
                // A picker is used only when the preferred units list values. Otherwise the answer
                // is typed as a decimal number.
                if (format != null && !format.getUnits(UserPreferences.usesMetricSystem()).getValues().isEmpty()) {
                    final FlightFeatureFormat.Units units = format.getUnits(UserPreferences.usesMetricSystem());
                    final List<Double> values = units.getValues();
                    String[] labels = new String[values.size() + 1];
                    for (int i = 0; i < values.size(); i++) {
                        double shown = values.get(i);
                        labels[i] = (shown == (long) shown ? String.valueOf((long) shown) : String.valueOf(shown)) + " " + units.getLabel();
                    }
                    // The extra last entry clears the answer. Its index equals values.size(),
                    // which the click handler checks.
                    labels[values.size()] = activity.getString(R.string.null_feature_value);
                    choose(0, feature.b(), labels, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen value is scaled by the unit factor, the inverse of
                            // formatFeatureValue.
                            setFeatureValue(key, which == values.size() ? null : Double.valueOf(values.get(which) * units.getFactor()));
                            dialog.dismiss();
                        }
                    });
                } else {
                    askText(feature, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true);
                }
                break;
            }
            default:
                // Keys containing "phone" get a phone keypad. All other values are plain text.
                askText(feature, key.contains("phone") ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT, false);
                break;
        }
    }

    /**
     * The current answer is prefilled. OK with empty text, or with a number that fails to parse,
     * clears the answer. Cancel leaves the plan unchanged.
     */
    private void askText(final DalreRaFlightFeature feature, int inputType, final boolean number) {
        final EditText input = new EditText(activity);
        input.setInputType(inputType);
        input.setHint(R.string.feature_answer_hint);
        FlightFeatureValue<?> value = flightPlan.getFlightFeatureValues() != null
                ? flightPlan.getFlightFeatureValues().get(feature.getFlightFeature()) : null;
        if (value != null && value.getValue() != null) {
            input.setText(String.valueOf(value.getValue()));
        }
        // A 16 dp padding is converted to pixels for this display, so the field does not touch the
        // dialog edges.
        int padding = JsonUtils.dpToPx(activity, 16).intValue();
        input.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(activity)
                .setTitle(feature.b())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            setFeatureValue(feature.getFlightFeature(), null);
                        } else if (number) {
                            try {
                                setFeatureValue(feature.getFlightFeature(), Double.valueOf(text));
                            } catch (NumberFormatException e) {
                                setFeatureValue(feature.getFlightFeature(), null);
                            }
                        } else {
                            setFeatureValue(feature.getFlightFeature(), text);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A null value is still written to the plan so the old answer is replaced. The listener then
     * hears of the removal before the general change, and all rows are rebound.
     */
    private void setFeatureValue(String key, java.io.Serializable value) {
        flightPlan.setFlightFeatureValue(new FlightFeatureValue<>(key, value));
        if (value == null) {
            listener.onFeatureRemoved(key);
        }
        listener.onFeaturesChanged();
        notifyDataSetChanged();
    }

    private void bindInsurance(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder) {
        holder.descriptionTextView.setText(providerName);
        // On the insurance row, the info button asks the host to reload rather than showing rules.
        holder.infoButton.setVisibility(View.VISIBLE);
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.reloadInsurance();
            }
        });
        // In the error state, tapping asks the host to connect and no aircraft picker is offered.
        if (insuranceError) {
            holder.valueTextView.setText(R.string.insurance_connect);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.connectInsurance();
                }
            });
            return;
        }
        holder.valueTextView.setText(insuredAircraft != null
                ? insuredAircraft.manufacturer + " " + insuredAircraft.model
                : activity.getString(R.string.insurance_select_aircraft));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a result there is nothing to choose from, so a tap asks the host to
                // connect.
                if (insuranceResult == null) {
                    listener.connectInsurance();
                    return;
                }
                // The picker lists the covered aircraft, with the tail number added when there is
                // one. If the current choice is not among them, indexOf gives -1 and nothing is
                // checked.
                final List<InsuredAircraft> insured = insuranceResult.covered;
                String[] names = new String[insured.size()];
                for (int i = 0; i < names.length; i++) {
                    InsuredAircraft candidate = insured.get(i);
                    names[i] = candidate.manufacturer + " " + candidate.model
                            + (TextUtils.isEmpty(candidate.tailNumber) ? "" : " | " + candidate.tailNumber);
                }
                choose(0, activity.getString(R.string.insurance_select_aircraft), names, insured.indexOf(insuredAircraft), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored and shown first, then the host is asked to check
                        // coverage for it.
                        setInsuredAircraft(insured.get(which));
                        listener.checkInsuranceCoverage(insured.get(which));
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Dialog pickers pass their dialog to be closed. The time picker passes null.
     */
    private void detailsChanged(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onDetailsChanged();
        notifyDataSetChanged();
    }

    private void choose(int titleRes, String[] items, int checked, DialogInterface.OnClickListener onChoice) {
        choose(titleRes, null, items, checked, onChoice);
    }

    /**
     * A non-null title wins over titleRes. Cancel only closes the dialog, and a choice runs
     * onChoice, which must dismiss the dialog itself.
     */
    private void choose(int titleRes, String title, String[] items, int checked, DialogInterface.OnClickListener onChoice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked, onChoice)
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle(titleRes);
        }
        builder.show();
    }

    /**
     * Its button is found with findViewById, because onCreateViewHolder does not bind this holder
     * with ButterKnife.
     */
    public static class NextViewHolder extends RecyclerView.ViewHolder {

        public final Button nextButton;

        public NextViewHolder(View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.next_button);
        }
    }
}
