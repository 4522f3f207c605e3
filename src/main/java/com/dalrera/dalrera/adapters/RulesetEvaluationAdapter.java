/*
 * Builds a scrolling checklist from rules grouped by status and lets the user answer each rule's
 * flight features, writing the answers into the flight plan. getItem and getItemCount flatten the
 * grouped map into positions: a header per status, then each rule followed by its features.
 * getItemViewType picks a row type from the object found at a position. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, wiring toggle, seek bar and text
 * inputs that store values through the plan and then call the change listener. Every input is
 * disabled once the plan has an id.
 */
package com.dalrera.dalrera.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.UserPreferences;
import com.app.core.ErrorReporter;
import shared.core.sdk.flight.features.FlightFeatureFormat;
import app.util3.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.ui.views.ToggleButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.core.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesetEvaluationAdapter extends RecyclerView.Adapter {

    /**
     * Called after a user change to a feature value; for text input it fires before the plan
     * itself is updated.
     */
    public interface RulesetChangeListener {
        void onChanged();
    }

    /**
     * Iteration order of this map sets the section order on screen. getItem and getItemCount walk
     * it on every call, so both read its current contents.
     */
    public LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> rulesByStatus;
    public DalreRaFlightPlan flightPlan;
    public RulesetChangeListener listener;
    /**
     * Read once in the constructor; chooses which units each formatter supplies and how stored
     * values are scaled.
     */
    public boolean metricUnits;
    /**
     * True when the plan's id is non-empty; every input row is then disabled, so such a plan is
     * shown read-only.
     */
    public boolean hasFlightPlanId;

    public RulesetEvaluationAdapter(Context context, LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> rulesByStatus, DalreRaFlightPlan flightPlan, final RulesetChangeListener mListener) {
        this.rulesByStatus = rulesByStatus;
        this.flightPlan = flightPlan;
        this.listener = mListener;

        metricUnits = UserPreferences.usesMetricSystem();
        // flightPlan must be non-null here, since its id is read at once.
        hasFlightPlanId = !TextUtils.isEmpty(this.flightPlan.i());
    }

    /**
     * Parses the remote-config JSON object stored under flight_features_formatting into one
     * FlightFeatureFormat per top-level key.
     */
    public final Map<String, FlightFeatureFormat> loadFormatters() {
        Map<String, FlightFeatureFormat> formatters = new HashMap<>();
        String formatterJson = FirebaseRemoteConfig.getInstance().getString("flight_features_formatting");

        // On a JSONException the error is logged and the map comes back with whatever entries were
        // added before the failure, possibly none.
        try {
            JSONObject json = new JSONObject(formatterJson);
            Iterator<String> iterator = json.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // optJSONObject yields null when an entry is not an object, so a formatter may be
                // built with no settings; entries are keyed by the formatter's own key.
                FlightFeatureFormat formatter = new FlightFeatureFormat(key, json.optJSONObject(key));
                formatters.put(formatter.getKey(), formatter);
            }
        } catch (JSONException e) {
            AppLog.error(e, "Parsing flight features formatting");
        }

        return formatters;
    }

    /**
     * Turns a value in display units into a label with the unit for the current unit system. The
     * number of decimals depends on whether the value is whole, a multiple of one half, or
     * neither.
     */
    public final String formatValue(Context context, double value, FlightFeatureFormat formatter) {
        String unit = formatter.getUnits(metricUnits).getLabel();

        // A string resource whose name equals the unit label replaces that label when present and
        // non-empty; getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier(unit, "string", context.getPackageName());
        if (id > 0) {
            String customUnit = context.getString(id);
            if (!TextUtils.isEmpty(customUnit)) {
                unit = customUnit;
            }
        }

        // Whole numbers print with no decimals, so 3.0 prints as 3 followed by the unit.
        if (value == (long) value) {
            return String.format("%d %s", (int) value, unit);
        }

        // Multiples of one half get one decimal (2.5 prints as 2.5). Any other value gets two, so
        // 2.25 stays 2.25 and 2.333 prints as 2.33. The decimal separator follows the default
        // locale.
        if (value % .5 == 0) {
            return String.format("%.1f %s", value, unit);
        }

        return String.format("%.2f %s", value, unit);
    }

    @DrawableRes
    public final int getStatusIcon(DalreRaRule.Status status) {
        // InformationRules and any other status fall through to the yellow asterisk below.
        switch (status) {
            case Conflicting:
                return R.drawable.ic_restricted;
            case NotConflicting:
                return R.drawable.ic_checkmark;
            case MissingInfo:
                return R.drawable.ic_asterisk;
        }

        return R.drawable.ic_asterisk_yellow;
    }

    /**
     * Rows are numbered across the map in order. With status A holding rule r1 (features f1, f2)
     * and rule r2 (none), then status B holding r3 (f3), positions 0 to 7 are A, r1, f1, f2, r2,
     * B, r3, f3. The result is a Status, a DalreRaRule or a DalreRaFlightFeature.
     */
    public final Object getItem(int position) {
        Object obj = null;
        int offset = 0;

        for (DalreRaRule.Status status : rulesByStatus.keySet()) {
            if (offset == position) {
                return status;
            } else {
                offset++;
            }

            for (DalreRaRule rule : rulesByStatus.get(status)) {
                if (offset == position) {
                    return rule;
                } else {
                    offset++;
                }

                for (DalreRaFlightFeature feature : rule.e()) {
                    if (offset == position) {
                        return feature;
                    } else {
                        offset++;
                    }
                }
            }
        }

        // Past the last row nothing matches and null is returned.
        return obj;
    }

    @Override
    public int getItemCount() {
        // Counts the same walk as getItem: one per status, one per rule, plus that rule's
        // features. For the example at getItem this gives 8, so the two methods must change
        // together.
        int count = 0;

        for (DalreRaRule.Status status : rulesByStatus.keySet()) {
            count++;

            for (DalreRaRule rule : rulesByStatus.get(status)) {
                count++;
                count += rule.e().size();
            }
        }

        return count;
    }

    /**
     * View type codes. TYPE_FEATURE covers feature value types other than String, Double and
     * Boolean.
     */
    private static final int TYPE_STATUS = 0;
    private static final int TYPE_RULE = 1;
    private static final int TYPE_FEATURE_BINARY = 2;
    private static final int TYPE_FEATURE_NUMERIC = 3;
    private static final int TYPE_FEATURE_TEXT = 4;
    private static final int TYPE_FEATURE = 5;

    @Override
    public int getItemViewType(int position) {
        // getItem walks the map from the start, so each call is linear in the number of rows.
        Object obj = getItem(position);

        if (obj instanceof DalreRaRule.Status) {
            return TYPE_STATUS;
        } else if (obj instanceof DalreRaFlightFeature) {
            // d() is the feature's value type, and it alone chooses the input widget.
            switch (((DalreRaFlightFeature) obj).d()) {
                case String:
                    return TYPE_FEATURE_TEXT;
                case Double:
                    return TYPE_FEATURE_NUMERIC;
                case Boolean:
                    return TYPE_FEATURE_BINARY;
                default:
                    return TYPE_FEATURE;
            }
        } else {
            // Anything else, including null from an out-of-range position, is treated as a rule.
            return TYPE_RULE;
        }
    }

    @StringRes
    public final int getStatusTitle(DalreRaRule.Status status) {
        switch (status) {
            case Conflicting:
                return R.string.conflicting_rules;
            case MissingInfo:
                return R.string.missing_info_rules;
            case NotConflicting:
                return R.string.not_conflicting_rules;
            case InformationRules:
                return R.string.informational_rules;
        }

        // Statuses not listed above return -1 instead of a string id.
        return -1;
    }

    public final void removeValue(String key) {
        // Drops the stored value for a feature key from the plan's value map.
        flightPlan.h().remove(key);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // getItemViewType and getItem each walk the map again here, so one bind costs several
        // linear scans.
        switch (getItemViewType(position)) {
            case TYPE_STATUS: {
                DalreRaRule.Status status = (DalreRaRule.Status) getItem(position);
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

                sectionViewHolder.titleTextView.setText(getStatusTitle(status));
                sectionViewHolder.statusBadgeImageView.setImageResource(getStatusIcon(status));

                break;
            }
            case TYPE_RULE: {
                DalreRaRule rule = (DalreRaRule) getItem(position);
                RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;

                ruleViewHolder.descriptionTextView.setText(rule.f());

                break;
            }
            case TYPE_FEATURE_BINARY: {
                final DalreRaFlightFeature feature = (DalreRaFlightFeature) getItem(position);
                // h() maps feature keys, from c(), to stored values; a missing map and a missing
                // entry both mean the feature is unanswered.
                FlightFeatureValue value = (flightPlan.h() != null)? flightPlan.h().get(feature.c()) : null;
                FlightFeatureBinaryViewHolder binaryViewHolder = (FlightFeatureBinaryViewHolder) holder;

                binaryViewHolder.descriptionTextView.setText(feature.b());
                // The check icon shows only for features whose status is NotConflicting.
                binaryViewHolder.statusImageView.setVisibility(feature.e() == DalreRaFlightFeature.Status.NotConflicting? View.VISIBLE : View.GONE);

                // With no stored value neither button is selected; the cast expects a Boolean to
                // be stored for this key.
                boolean selected = (value != null && !((Boolean) value.b()));
                binaryViewHolder.noButton.setSelected(selected);
                binaryViewHolder.noButton.setEnabled(!hasFlightPlanId);
                // Listeners are replaced on each bind, so a recycled holder writes to the feature
                // it now shows. A click stores a new value through x, then notifies the listener
                // and logs the feature key.
                binaryViewHolder.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlightFeatureValue value = new FlightFeatureValue<Boolean>(feature.c(), false);
                        flightPlan.x(value);
                        listener.onChanged();
                        ErrorReporter.logEvent("flight_plan_check", "change", feature.c());
                    }
                });

                selected = (value != null && ((Boolean) value.b()));
                binaryViewHolder.yesButton.setSelected(selected);
                binaryViewHolder.yesButton.setEnabled(!hasFlightPlanId);
                binaryViewHolder.yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlightFeatureValue value = new FlightFeatureValue<Boolean>(feature.c(), true);
                        flightPlan.x(value);
                        listener.onChanged();
                        ErrorReporter.logEvent("flight_plan_check", "change", feature.c());
                    }
                });

                break;
            }
            case TYPE_FEATURE_NUMERIC: {
                final DalreRaFlightFeature feature = (DalreRaFlightFeature) getItem(position);
                // Formatters are re-parsed from remote config on every bind; a feature with no
                // formatter entry gets an empty one, with no steps and no unit label.
                FlightFeatureFormat found = loadFormatters().get(feature.c());
                final FlightFeatureFormat formatter = found != null ? found : new FlightFeatureFormat(feature.c(), null);
                FlightFeatureFormat.Units unit = formatter.getUnits(metricUnits);
                List<Double> steps = unit.getValues(); // Steps are in display units; stored values are scaled by the unit factor

                FlightFeatureValue value = (flightPlan.h() != null)? flightPlan.h().get(feature.c()) : null;
                final FlightFeatureSeekbarViewHolder seekbarViewHolder = (FlightFeatureSeekbarViewHolder) holder;

                seekbarViewHolder.descriptionTextView.setText(feature.b());

                // The old listener, still tied to the row's previous feature, is detached before
                // setMax, so any progress clamp that setMax causes cannot write to that feature.
                seekbarViewHolder.seekBar.setOnSeekBarChangeListener(null);
                // Max equals the step count: position 0 means no value and position i shows
                // steps[i-1], so steps [100, 200, 400] give positions 0 to 3.
                seekbarViewHolder.seekBar.setMax(steps.size());
                seekbarViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        FlightFeatureValue<Double> flightFeatureValue;

                        // At position 0 the plan entry is removed whatever fromUser is, and the
                        // label shows the empty-value text.
                        if (i == 0) {
                            flightFeatureValue = new FlightFeatureValue<>(feature.c(), null);
                            seekbarViewHolder.valueTextView.setText(R.string.null_feature_value);
                            removeValue(feature.c());
                        } else {
                            // With a factor of 2, position 2 picks step 200, stores 400 and labels
                            // the row with 200 in display units.
                            double step = steps.get(i - 1);
                            flightFeatureValue = new FlightFeatureValue<>(feature.c(), unit.getFactor() * step);
                            seekbarViewHolder.valueTextView.setText(formatValue(context, step, formatter));
                        }

                        // Only user moves store the value, notify and log; a programmatic
                        // setProgress only updates the label, apart from the removal at position
                        // 0.
                        if (fromUser) {
                            flightPlan.x(flightFeatureValue);
                            listener.onChanged();
                            ErrorReporter.logEvent("flight_plan_check", "change", feature.c());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Defaults describe an unanswered row: empty-value label at position 0.
                String text = context.getString(R.string.null_feature_value);
                int index = 0;

                if (value != null && value.b() != null) {
                    // findIndex result is shifted by one to account for the empty position 0. The
                    // label uses the matched step, not the raw stored value, unless there are no
                    // steps.
                    index = steps.isEmpty() ? 0 : JsonUtils.findNearestIndex(((Double) value.b()) / unit.getFactor(), steps) + 1;
                    // Example: stored 400 with factor 2 looks up 200. If findNearestIndex returns
                    // 1 for steps [100, 200, 400], index becomes 2 and the label reads from step
                    // 200.
                    text = formatValue(context, index == 0 ? ((Double) value.b()) / unit.getFactor() : steps.get(index - 1), formatter);
                }

                seekbarViewHolder.valueTextView.setText(text);
                // Runs after the new listener is attached, so a change of progress refreshes the
                // label through it. If progress is already at index, no callback fires and the
                // text set above stands.
                seekbarViewHolder.seekBar.setProgress(index);
                // Disabled when the plan has an id, like every other input.
                seekbarViewHolder.seekBar.setEnabled(!hasFlightPlanId);
                seekbarViewHolder.statusImageView.setVisibility(feature.e() == DalreRaFlightFeature.Status.NotConflicting? View.VISIBLE : View.GONE);

                break;
            }
            case TYPE_FEATURE_TEXT: {
                final DalreRaFlightFeature feature = (DalreRaFlightFeature) getItem(position);
                FlightFeatureValue value = (flightPlan.h() != null)? flightPlan.h().get(feature.c()) : null;
                FlightFeatureFieldViewHolder fieldViewHolder = (FlightFeatureFieldViewHolder) holder;

                fieldViewHolder.descriptionTextView.setText(feature.b());
                fieldViewHolder.statusImageView.setVisibility(feature.e() == DalreRaFlightFeature.Status.NotConflicting? View.VISIBLE : View.GONE);

                // The previous watcher belongs to the feature this holder showed before. Removing
                // it first stops the setText below from writing that text into the old feature's
                // value.
                if (fieldViewHolder.textWatcher != null) {
                    fieldViewHolder.editText.removeTextChangedListener(fieldViewHolder.textWatcher);
                }

                // A null value clears the recycled EditText so it does not show the previous row's text.
                if (value != null) {
                    // The cast expects a CharSequence, such as a String, to be stored for this
                    // key.
                    fieldViewHolder.editText.setText((CharSequence) value.b());
                } else {
                    fieldViewHolder.editText.setText("");
                }

                // Attached only after setText, so filling the field during bind triggers no change
                // callback.
                fieldViewHolder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The listener is told before the plan is updated below.
                        listener.onChanged();

                        // Empty text removes the key and then stores an empty-string value under
                        // it. Only non-empty edits are logged.
                        if (editable == null || TextUtils.isEmpty(editable.toString())) {
                            removeValue(feature.c());

                            FlightFeatureValue<String> flightPlanFeature = new FlightFeatureValue<>(feature.c(), editable.toString());
                            flightPlan.x(flightPlanFeature);
                        } else {
                            FlightFeatureValue<String> flightPlanFeature = new FlightFeatureValue<>(feature.c(), editable.toString());
                            flightPlan.x(flightPlanFeature);
                            ErrorReporter.logEvent("flight_plan_check", "change", feature.c());
                        }
                    }
                };

                fieldViewHolder.editText.addTextChangedListener(fieldViewHolder.textWatcher);
                fieldViewHolder.editText.setEnabled(!hasFlightPlanId);

                break;
            }
        }
    }

    /**
     * Holds a label and a status icon; its fields are the ones filled by the matching ViewBinding
     * class.
     */
    public class FlightFeatureTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_text_view) public TextView descriptionTextView;
        @BindView(R.id.status_icon_image_view) public ImageView statusImageView;

        protected FlightFeatureTextViewHolder() {
            //noinspection ConstantConditions
            super(null);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView statusBadgeImageView;

        public SectionViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.description_text_view);
            statusBadgeImageView = (ImageView) itemView.findViewById(R.id.status_badge_image_view);
            ImageView expandImageView = (ImageView) itemView.findViewById(R.id.expand_image_view);
        }
    }

    public class RuleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_text_view) public TextView descriptionTextView;

        public RuleViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public class FlightFeatureBinaryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_text_view) public TextView descriptionTextView;
        @BindView(R.id.no_button) public ToggleButton noButton;
        @BindView(R.id.yes_button) public ToggleButton yesButton;
        @BindView(R.id.status_icon_image_view) public ImageView statusImageView;

        /**
         * The binding fills all four fields at once; onBindViewHolder relies on each of them being
         * set.
         */
        public FlightFeatureBinaryViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public class FlightFeatureSeekbarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_text_view) public TextView descriptionTextView;
        @BindView(R.id.value_text_view) public TextView valueTextView;
        @BindView(R.id.seekbar) public SeekBar seekBar;
        @BindView(R.id.status_icon_image_view) public ImageView statusImageView;

        public FlightFeatureSeekbarViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    public class FlightFeatureFieldViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_text_view) public TextView descriptionTextView;
        @BindView(R.id.edit_text) public EditText editText;
        @BindView(R.id.status_icon_image_view) public ImageView statusImageView;

        /**
         * Kept so that the next bind can detach it before refilling the field; null until the
         * first bind.
         */
        public TextWatcher textWatcher;

        public FlightFeatureFieldViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type code maps to one layout, inflated with attachToRoot false because RecyclerView
        // attaches the row itself.
        switch (viewType) {
            case TYPE_STATUS: {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruleset_brief_section, parent, false));
            }
            case TYPE_RULE: {
                return new RuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruleset_brief_rule, parent, false));
            }
            case TYPE_FEATURE_BINARY: {
                return new FlightFeatureBinaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_feature_binary, parent, false));
            }
            case TYPE_FEATURE_NUMERIC: {
                return new FlightFeatureSeekbarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_feature_slider, parent, false));
            }
            case TYPE_FEATURE_TEXT: {
                return new FlightFeatureFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_feature_field, parent, false));
            }
        }

        return null;
    }
}
