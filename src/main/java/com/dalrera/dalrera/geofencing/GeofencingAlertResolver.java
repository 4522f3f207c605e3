/*
 * Collects geofencing statuses for polygons, grouped by level, and turns each update into at most
 * one user alert. Callers feed the statuses of one update through addStatus and then call
 * nextAlert, which checks the levels in priority order: intersecting, deviated, entering, leaving,
 * approaching. It returns the first level that has something not yet announced, as a message from
 * buildMessage with a severity. The "shown" sets keep what has already been announced between
 * calls, so an airspace is not repeated while it stays at the same level. Every call to nextAlert
 * empties the pending status maps before it returns.
 */
package com.dalrera.dalrera.geofencing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.util2.UserPreferences;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.networking.services.MappingService.DalreRaAirspaceType;
import com.dalrera.geofencingsdk.status.GeofencingStatus;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GeofencingAlertResolver {
    public Context context;

    /**
     * Pending statuses from the current update, one map per level, keyed by polygon id. A later
     * addStatus for the same id and level replaces the earlier entry.
     */
    public Map<String, GeofencingStatus> intersectingStatuses;
    public Map<String, GeofencingStatus> enteringStatuses;
    public Map<String, GeofencingStatus> approachingStatuses;
    public Map<String, GeofencingStatus> deviatedStatuses;
    public Map<String, GeofencingStatus> leavingStatuses;

    /**
     * Prefixes of polygon ids (their first 25 characters) already announced at each level. These
     * sets survive across nextAlert calls and are what suppresses repeat alerts.
     */
    public Set<String> intersectingShown;
    public Set<String> enteringShown;
    public Set<String> approachingShown;
    public Set<String> deviatedShown;
    public Set<String> leavingShown;

    /**
     * WARN is used for deviation and for batches that contain a no_fly restriction. CAUTION is
     * used for leaving and for caution, notice or permit restrictions. INFO covers everything
     * else.
     */
    public enum AlertLevel {
        WARN,
        CAUTION,
        INFO
    }

    public GeofencingAlertResolver(Context context) {
        this.context = context;

        approachingStatuses = new HashMap<>();
        enteringStatuses = new HashMap<>();
        intersectingStatuses = new HashMap<>();
        leavingStatuses = new HashMap<>();
        deviatedStatuses = new HashMap<>();

        approachingShown = new HashSet<>();
        enteringShown = new HashSet<>();
        intersectingShown = new HashSet<>();
        leavingShown = new HashSet<>();
        deviatedShown = new HashSet<>();
    }

    /**
     * Files the status into the map for its level. Levels other than these five cases are dropped.
     * A polygon reported at two levels sits in both maps until the next nextAlert call.
     */
    public void addStatus(GeofencingStatus geofencingStatus, String polygonId) {
        switch (geofencingStatus.level) {
            case APPROACHING:
                approachingStatuses.put(polygonId, geofencingStatus);
                break;
            case ENTERING:
                enteringStatuses.put(polygonId, geofencingStatus);
                break;
            case INTERSECTING:
                intersectingStatuses.put(polygonId, geofencingStatus);
                break;
            case LEAVING:
                leavingStatuses.put(polygonId, geofencingStatus);
                break;
            case DEVIATED:
                deviatedStatuses.put(polygonId, geofencingStatus);
        }
    }

    /**
     * Returns null when nothing new is pending at any level. Every return path calls clearStatuses
     * first, so statuses must be re-added for each update before the next call.
     */
    public Pair<String, AlertLevel> nextAlert() {
        boolean containsWarning = false;
        boolean containsCaution = false;

        if (!intersectingStatuses.isEmpty()) {
            Map<String, GeofencingStatus> intersectingStatusesCopy = new HashMap<>();
            Set<String> intersectingShownCopy = new HashSet<>();

            for (String key : intersectingStatuses.keySet()) {
                // Ids are compared by their first 25 characters. A 10-character id is used whole,
                // while two 40-character ids that share their first 25 characters count as one
                // airspace.
                String subKeyForType = key.substring(0, Math.min(key.length(), 25));
                if (!intersectingShown.contains(subKeyForType)) {
                    GeofencingStatus status = intersectingStatuses.get(key);

                    containsWarning = containsWarning || isNoFlyRestriction(status);
                    containsCaution = containsCaution || isCautionRestriction(status);

                    intersectingStatusesCopy.put(key, status);
                }
                // Every current prefix is added whether or not it was shown, so the set ends up
                // holding exactly what still intersects. An airspace that stops intersecting drops
                // out and can alert again later.
                intersectingShownCopy.add(subKeyForType);
            }

            intersectingShown = intersectingShownCopy;
            // An airspace reported as intersecting is also marked as seen for entering and
            // approaching, so those lower levels do not announce it again.
            enteringShown.addAll(intersectingShown);
            approachingShown.addAll(intersectingShown);

            if (intersectingStatusesCopy.isEmpty()) {
                // the user has already seen intersection alerts for each of these airspaces
            } else {
                clearStatuses();
                AlertLevel level = AlertLevel.INFO;
                if (containsWarning) {
                    level = AlertLevel.WARN;
                } else if (containsCaution) {
                    level = AlertLevel.CAUTION;
                }
                return new Pair<>(buildMessage(intersectingStatusesCopy), level);
            }
        } else {
            // No intersection in this update, so previous ones are forgotten and a future
            // intersection alerts again.
            intersectingShown.clear();
        }

        // A deviation alert fires once, when deviated statuses first appear, and stays quiet while
        // they keep arriving. deviatedShown is only emptied by an update with no deviated status.
        // This alert is always WARN.
        if (!deviatedStatuses.isEmpty() && deviatedShown.isEmpty()) {
            Pair<String, AlertLevel> pair = new Pair<>(buildMessage(deviatedStatuses), AlertLevel.WARN);
            deviatedShown.addAll(deviatedStatuses.keySet());

            clearStatuses();

            return pair;
        } else if (deviatedStatuses.isEmpty()) {
            deviatedShown.clear();
        }

        if (!enteringStatuses.isEmpty()) {
            Map<String, GeofencingStatus> enteringStatusesCopy = new HashMap<>();
            Set<String> enteringShownCopy = new HashSet<>();

            for (String key : enteringStatuses.keySet()) {
                String subKeyForType = key.substring(0, Math.min(key.length(), 25));
                if (!enteringShown.contains(subKeyForType)) {
                    GeofencingStatus status = enteringStatuses.get(key);

                    containsWarning = containsWarning || isNoFlyRestriction(status);
                    containsCaution = containsCaution || isCautionRestriction(status);

                    enteringStatusesCopy.put(key, status);

                    // Adding to the set during the loop means a later id in this pass with the
                    // same prefix is skipped, so one airspace gives one entry.
                    enteringShown.add(subKeyForType);
                }
                enteringShownCopy.add(subKeyForType);
            }
            // As with intersecting, the set is narrowed to the prefixes entering right now, and
            // those prefixes are then suppressed for approaching.
            enteringShown = enteringShownCopy;
            approachingShown.addAll(enteringShown);

            if (enteringStatusesCopy.isEmpty()) {
                // the user has already seen entering alerts for each of these airspaces
            } else {
                clearStatuses();
                AlertLevel level = AlertLevel.INFO;
                if (containsWarning) {
                    level = AlertLevel.WARN;
                } else if (containsCaution) {
                    level = AlertLevel.CAUTION;
                }
                return new Pair<>(buildMessage(enteringStatusesCopy), level);
            }
        } else {
            // allow the user to see entering alerts for the same airspaces again when we re-enter
            enteringShown.clear();
        }

        // Leaving works like deviation: one CAUTION alert when leaving statuses first appear,
        // reset only by an update that has none.
        if (!leavingStatuses.isEmpty() && leavingShown.isEmpty()) {
            Pair<String, AlertLevel> pair = new Pair<>(buildMessage(leavingStatuses), AlertLevel.CAUTION);
            leavingShown.addAll(leavingStatuses.keySet());

            clearStatuses();

            return pair;
        } else if (leavingStatuses.isEmpty()) {
            leavingShown.clear();
        }

        if (!approachingStatuses.isEmpty()) {
            Map<String, GeofencingStatus> approachingStatusesCopy = new HashMap<>();
            Set<String> approachingShownCopy = new HashSet<>();

            for (String key : approachingStatuses.keySet()) {
                String subKeyForType = key.substring(0, Math.min(key.length(), 25));
                if (!approachingShown.contains(subKeyForType)) {
                    GeofencingStatus status = approachingStatuses.get(key);

                    containsWarning = containsWarning || isNoFlyRestriction(status);
                    containsCaution = containsCaution || isCautionRestriction(status);

                    approachingStatusesCopy.put(key, status);

                    approachingShown.add(subKeyForType);
                }
                approachingShownCopy.add(subKeyForType);
            }
            // This replacement also drops any intersecting or entering prefixes added to
            // approachingShown earlier in this call.
            approachingShown = approachingShownCopy;

            if (approachingStatusesCopy.isEmpty()) {
                // the user has already seen approaching alerts
            } else {
                clearStatuses();
                AlertLevel level = AlertLevel.INFO;
                if (containsWarning) {
                    level = AlertLevel.WARN;
                } else if (containsCaution) {
                    level = AlertLevel.CAUTION;
                }
                return new Pair<>(buildMessage(approachingStatusesCopy), level);
            }
        } else {
            approachingShown.clear();
        }

        // Nothing new at any level. Pending statuses are still cleared so the next call sees only
        // the next update.
        clearStatuses();
        return null;
    }

    /**
     * A single status uses its own describe text, with the polygon id as the display name. Several
     * statuses become one level phrase followed by counted airspace category names. Each map
     * passed in comes from a single level bucket, so the first status's level stands for all of
     * them.
     */
    public final String buildMessage(Map<String, GeofencingStatus> statuses) {
        if (statuses.size() == 1) {
            String name = statuses.keySet().iterator().next();
            GeofencingStatus singleStatus = statuses.get(name);
            // An id longer than 25 characters, or an empty id, is replaced by the localized name
            // of the airspace's category property.
            if (name.length() > 25 || TextUtils.isEmpty(name)) {
                JsonObject properties = (JsonObject)singleStatus.airspace.properties;
                DalreRaAirspaceType airspaceType = DalreRaAirspaceType.fromString(properties.get("category").getAsString());
                name = context.getString(airspaceType.getNameResId());
            }
            return singleStatus.describe(context, name, UserPreferences.usesMetricSystem());
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            GeofencingStatus aStatus = statuses.values().iterator().next();
            switch (aStatus.level) {
                case APPROACHING:
                    stringBuilder.append(context.getString(R.string.geofencing_status_approaching_level));
                    break;
                case ENTERING:
                    stringBuilder.append(context.getString(R.string.geofencing_status_entering_level));
                    break;
                case INTERSECTING:
                    stringBuilder.append(context.getString(R.string.geofencing_status_intersecting_level));
                    break;
                case LEAVING:
                    stringBuilder.append(context.getString(R.string.geofencing_status_leaving_level));
                    break;
                case DEVIATED:
                    stringBuilder.append(context.getString(R.string.geofencing_status_deviated_level));
                    break;
            }
            stringBuilder.append(" ");

            // Counts statuses per localized category name, so two statuses of the same category
            // become one entry with count 2.
            Map<String, Integer> airspaceCounts = new HashMap<>();
            for (GeofencingStatus status : statuses.values()) {
                JsonObject properties = (JsonObject)status.airspace.properties;
                DalreRaAirspaceType airspaceType = DalreRaAirspaceType.fromString(properties.get("category").getAsString());
                String name = context.getString(airspaceType.getNameResId());
                int currentCount = 0;
                if (airspaceCounts.containsKey(name)) {
                    currentCount = airspaceCounts.get(name);
                }
                airspaceCounts.put(name, currentCount + 1);
            }

            // Joins the names with commas and puts " & " before the last one. For example, counts
            // {Park:2, Airport:1} give "<level phrase> 2 Parks & Airport" in English. The names
            // may come out swapped, because HashMap order is not fixed.
            int index = 0;
            for (String name : airspaceCounts.keySet()) {
                if (index > 0 && index == airspaceCounts.size() - 1) {
                    stringBuilder.append(" & ");
                } else if (index > 0) {
                    stringBuilder.append(", ");
                }

                int count = airspaceCounts.get(name);

                stringBuilder.append((count > 1) ? count + " " : "");
                stringBuilder.append(name);
                if (count > 1 && Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
                    // plural "s" is only added for English
                    stringBuilder.append("s");
                }

                index++;
            }

            return stringBuilder.toString();
        }
    }

    /**
     * Empties only the pending maps. The shown sets are kept because they carry the suppression
     * state from one call to the next.
     */
    public final void clearStatuses() {
        intersectingStatuses.clear();
        enteringStatuses.clear();
        approachingStatuses.clear();
        leavingStatuses.clear();
        deviatedStatuses.clear();
    }

    /**
     * Reads restriction_type from the airspace properties and lowercases it, so "No_Fly" also
     * matches. Only no_fly returns true.
     */
    public final boolean isNoFlyRestriction(GeofencingStatus status) {
        String restrictionType = ((JsonObject)status.airspace.properties)
                .get("restriction_type")
                .getAsString()
                .toLowerCase();

        switch (restrictionType) {
            case "no_fly":
                return true;
            default:
                return false;
        }
    }

    /**
     * Only caution, notice and permit count here. Every other value, including no_fly, returns
     * false.
     */
    public final boolean isCautionRestriction(GeofencingStatus status) {
        String restrictionType = ((JsonObject)status.airspace.properties)
                .get("restriction_type")
                .getAsString()
                .toLowerCase();

        switch (restrictionType) {
            case "caution":
            case "notice":
            case "permit":
                return true;
            default:
                return false;
        }
    }
}
