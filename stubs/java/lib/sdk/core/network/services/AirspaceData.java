/*
 * Part of the stand-in for the product SDK's server: the airspace data it answers from
 * (jurisdictions, authorities, flight features, rulesets and rules, airspaces with their geometry
 * and schedule, weather records, and the seeds of the store), read from airspace-data.json, and
 * the answers computed from a request by geometry (turf) and time: airspace status, rulesets of an
 * area, evaluation and briefing of a plan, authorizations and weather.
 */
package lib.sdk.core.network.services;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.DalreRaWeather;
import com.dalrera.airmapsdk.models.DalreRaWeatherUpdate;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthority;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.models.status.properties.DalreRaAirportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaControlledAirspaceProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaHeliportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaPowerPlantProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaRequirements;
import com.dalrera.airmapsdk.models.status.properties.DalreRaTfrProperties;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfJoins;
import com.mapbox.turf.TurfMeasurement;
import com.mapbox.turf.TurfTransformation;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AirspaceData {

    static final class JurisdictionDef {
        int id;
        String name;
        String region;
        boolean supported;
        JsonObject geometry;
        transient Polygon polygon;
    }

    static final class AuthorityDef {
        String id;
        String name;
        String shortName;
        String facility;
        boolean requiresAuthorization;
        double maxAltitude;
        String message;
    }

    static final class FeatureDef {
        String key;
        String description;
        String inputType;
        /** A number above this conflicts with the rule. */
        Double conflictAbove;
        /** A yes/no answer equal to this conflicts with the rule. */
        Boolean conflictIf;
    }

    static final class RuleDef {
        String text;
        int displayOrder;
        /** The rule applies only where the area meets an airspace of one of these types. */
        List<String> airspaceTypes = new ArrayList<>();
        /** A fixed status (a prohibition), or null when the answers decide. */
        String status;
        List<String> features = new ArrayList<>();
    }

    static final class RulesetDef {
        String id;
        String name;
        String shortName;
        String description;
        String type;
        int jurisdiction;
        /** The ruleset applies only where the area meets an airspace of one of these types. */
        List<String> airspaceTypes = new ArrayList<>();
        List<RuleDef> rules = new ArrayList<>();
    }

    static final class ScheduleDef {
        /** "Daily", "Weekdays", "Weekends" or a day name such as "Saturday". */
        String day;
        /** Month and day, "MM-dd". */
        String startDate;
        String endDate;
        /** Local time, "HH:mm". */
        String startTime;
        String endTime;
    }

    static final class AirspaceDef {
        String id;
        String name;
        String type;
        String color;
        JsonObject geometry;
        /** Radius in metres when the geometry is a point. */
        double radius;
        List<String> rulesets = new ArrayList<>();
        String authority;
        /** Altitude in metres up to which an authorization is given at once. */
        Double ceiling;
        int utcOffset;
        List<ScheduleDef> schedule = new ArrayList<>();
        String url;
        String phone;
        String airspaceClass;
        boolean authorizationAvailable;
        Boolean digitalNotice;
        String technology;
        transient Polygon polygon;
    }

    static final class WeatherHour {
        int hour;
        double temperature;
        double dewPoint;
        double pressure;
        double visibility;
        int windSpeed;
        int windGusts;
        int windHeading;
    }

    static final class WeatherPlace {
        String name;
        double latitude;
        double longitude;
        int utcOffset;
        List<WeatherHour> hours = new ArrayList<>();
    }

    static final class AgreementDef {
        String id;
        String authority;
        String version;
        String text;
    }

    static final class ModelDef {
        String id;
        String name;
        String manufacturerId;
        String manufacturer;
    }

    /** The area of a request: polygons, lines and points, each tested against the airspaces. */
    static final class Area {
        final List<Polygon> polygons = new ArrayList<>();
        final List<List<Point>> lines = new ArrayList<>();
        final List<Point> points = new ArrayList<>();
    }

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static final int CIRCLE_STEPS = 64;

    List<JurisdictionDef> jurisdictions = new ArrayList<>();
    List<AuthorityDef> authorities = new ArrayList<>();
    List<FeatureDef> flightFeatures = new ArrayList<>();
    List<RulesetDef> rulesets = new ArrayList<>();
    List<AirspaceDef> airspaces = new ArrayList<>();
    List<WeatherPlace> weather = new ArrayList<>();
    List<AgreementDef> agreements = new ArrayList<>();
    List<ModelDef> aircraftModels = new ArrayList<>();

    static AirspaceData load() {
        AirspaceData data;
        try (InputStream in = ApiClient.class.getResourceAsStream("airspace-data.json")) {
            if (in == null) {
                throw new IllegalStateException("airspace-data.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            data = new Gson().fromJson(reader, AirspaceData.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read airspace-data.json", e);
        }
        for (JurisdictionDef jurisdiction : data.jurisdictions) {
            jurisdiction.polygon = toPolygon(jurisdiction.geometry, 0);
        }
        for (AirspaceDef airspace : data.airspaces) {
            airspace.polygon = toPolygon(airspace.geometry, airspace.radius);
        }
        return data;
    }

    // Geometry

    private static Polygon toPolygon(JsonObject geometry, double radius) {
        String type = geometry.get("type").getAsString();
        if ("Point".equals(type)) {
            return TurfTransformation.circle(Point.fromJson(geometry.toString()), radius, CIRCLE_STEPS,
                    TurfConstants.UNIT_METERS);
        }
        return Polygon.fromJson(geometry.toString());
    }

    /**
     * The area of a GeoJSON geometry or feature. A buffer (metres) turns a point into a circle and
     * adds a circle around each vertex of a line.
     */
    static Area area(JSONObject geoJson, double buffer) {
        if (geoJson == null) {
            throw new IllegalArgumentException("No geometry");
        }
        if ("Feature".equals(geoJson.optString("type"))) {
            return area(geoJson.optJSONObject("geometry"), buffer);
        }
        Area area = new Area();
        String type = geoJson.optString("type");
        String json = geoJson.toString();
        switch (type) {
            case "Point":
                Point point = Point.fromJson(json);
                if (buffer > 0) {
                    area.polygons.add(circle(point, buffer));
                } else {
                    area.points.add(point);
                }
                break;
            case "LineString":
                List<Point> line = LineString.fromJson(json).coordinates();
                area.lines.add(line);
                if (buffer > 0) {
                    for (Point vertex : line) {
                        area.polygons.add(circle(vertex, buffer));
                    }
                }
                break;
            case "Polygon":
                area.polygons.add(Polygon.fromJson(json));
                break;
            case "MultiPolygon":
                area.polygons.addAll(MultiPolygon.fromJson(json).polygons());
                break;
            default:
                throw new IllegalArgumentException("Unsupported geometry type: " + type);
        }
        return area;
    }

    private static Polygon circle(Point center, double radius) {
        return TurfTransformation.circle(center, radius, CIRCLE_STEPS, TurfConstants.UNIT_METERS);
    }

    static boolean intersects(Area area, Polygon target) {
        List<Point> ring = target.coordinates().get(0);
        for (Point point : area.points) {
            if (TurfJoins.inside(point, target)) {
                return true;
            }
        }
        for (List<Point> line : area.lines) {
            if (touches(line, target, ring)) {
                return true;
            }
        }
        for (Polygon polygon : area.polygons) {
            if (touches(polygon.coordinates().get(0), target, ring)) {
                return true;
            }
            for (Point vertex : ring) {
                if (TurfJoins.inside(vertex, polygon)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when a vertex of the line lies in the target or an edge of it crosses the target's ring. */
    private static boolean touches(List<Point> line, Polygon target, List<Point> ring) {
        for (Point vertex : line) {
            if (TurfJoins.inside(vertex, target)) {
                return true;
            }
        }
        for (int i = 0; i + 1 < line.size(); i++) {
            for (int j = 0; j + 1 < ring.size(); j++) {
                if (cross(line.get(i), line.get(i + 1), ring.get(j), ring.get(j + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean cross(Point a, Point b, Point c, Point d) {
        double d1 = side(c, d, a);
        double d2 = side(c, d, b);
        double d3 = side(a, b, c);
        double d4 = side(a, b, d);
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    private static double side(Point from, Point to, Point p) {
        return (to.longitude() - from.longitude()) * (p.latitude() - from.latitude())
                - (to.latitude() - from.latitude()) * (p.longitude() - from.longitude());
    }

    static JSONObject toJson(Polygon polygon) {
        try {
            return new JSONObject(polygon.toJson());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Time

    /** The window of a request: from start (now when absent) to end (start when absent or earlier). */
    static long[] window(Date start, Date end) {
        long from = start != null ? start.getTime() : System.currentTimeMillis();
        long to = end != null && end.getTime() > from ? end.getTime() : from;
        return new long[]{from, to};
    }

    /** True when the airspace has no schedule, or one of its periods overlaps [from, to]. */
    static boolean activeDuring(AirspaceDef airspace, long from, long to) {
        if (airspace.schedule.isEmpty()) {
            return true;
        }
        for (ScheduleDef entry : airspace.schedule) {
            if (firstPeriod(entry, airspace.utcOffset, from, to) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first period of a schedule entry that overlaps [from, to] (an instant when equal), as
     * {start, end} in epoch milliseconds, or null. At most a year ahead is searched.
     */
    static long[] firstPeriod(ScheduleDef entry, int utcOffset, long from, long to) {
        long offset = utcOffset * HOUR;
        long firstDay = Math.floorDiv(from + offset, DAY) - 1;
        long lastDay = Math.min(Math.floorDiv(to + offset, DAY), firstDay + 367);
        int startMinute = minutes(entry.startTime);
        int endMinute = minutes(entry.endTime);
        for (long day = firstDay; day <= lastDay; day++) {
            LocalDate date = LocalDate.ofEpochDay(day);
            if (!onDay(entry.day, date.getDayOfWeek()) || !inDates(entry, date)) {
                continue;
            }
            long start = day * DAY + startMinute * 60000L - offset;
            long end = day * DAY + endMinute * 60000L - offset;
            if (end <= start) {
                end += DAY;
            }
            if (start <= to && end > from) {
                return new long[]{start, end};
            }
        }
        return null;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static int[] monthDay(String date) {
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static boolean onDay(String day, DayOfWeek dayOfWeek) {
        boolean weekend = dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY;
        if ("Daily".equalsIgnoreCase(day)) {
            return true;
        }
        if ("Weekdays".equalsIgnoreCase(day)) {
            return !weekend;
        }
        if ("Weekends".equalsIgnoreCase(day)) {
            return weekend;
        }
        return dayOfWeek.name().equalsIgnoreCase(day);
    }

    private static boolean inDates(ScheduleDef entry, LocalDate date) {
        int[] start = monthDay(entry.startDate);
        int[] end = monthDay(entry.endDate);
        int value = date.getMonthValue() * 100 + date.getDayOfMonth();
        int first = start[0] * 100 + start[1];
        int last = end[0] * 100 + end[1];
        return first <= last ? value >= first && value <= last : value >= first || value <= last;
    }

    // Lookups

    RulesetDef ruleset(String id) {
        for (RulesetDef ruleset : rulesets) {
            if (ruleset.id.equals(id)) {
                return ruleset;
            }
        }
        return null;
    }

    AuthorityDef authority(String id) {
        for (AuthorityDef authority : authorities) {
            if (authority.id.equals(id)) {
                return authority;
            }
        }
        return null;
    }

    private JurisdictionDef jurisdiction(int id) {
        for (JurisdictionDef jurisdiction : jurisdictions) {
            if (jurisdiction.id == id) {
                return jurisdiction;
            }
        }
        return null;
    }

    private FeatureDef feature(String key) {
        for (FeatureDef feature : flightFeatures) {
            if (feature.key.equals(key)) {
                return feature;
            }
        }
        throw new IllegalStateException("Unknown flight feature " + key);
    }

    /** The airspaces meeting the area, active in the window when one is given. */
    List<AirspaceDef> airspacesIn(Area area, long[] window) {
        List<AirspaceDef> found = new ArrayList<>();
        for (AirspaceDef airspace : airspaces) {
            if (intersects(area, airspace.polygon)
                    && (window == null || activeDuring(airspace, window[0], window[1]))) {
                found.add(airspace);
            }
        }
        return found;
    }

    private static Set<String> typesOf(List<AirspaceDef> airspaces) {
        Set<String> types = new HashSet<>();
        for (AirspaceDef airspace : airspaces) {
            types.add(airspace.type);
        }
        return types;
    }

    private static boolean meets(List<String> wanted, Set<String> present) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        for (String type : wanted) {
            if (present.contains(type)) {
                return true;
            }
        }
        return false;
    }

    // Answers

    /**
     * The advisories of the airspaces meeting the area and active in the window, for the asked
     * rulesets (an airspace without rulesets is always shown; no rulesets asked shows all); the
     * status colour is the most severe advisory colour, green when there is none.
     */
    DalreRaAirspaceStatus status(Area area, List<String> rulesetIds, long[] window) {
        List<DalreRaAdvisory> advisories = new ArrayList<>();
        DalreRaAirspaceStatus.StatusColor worst = DalreRaAirspaceStatus.StatusColor.Green;
        for (AirspaceDef airspace : airspacesIn(area, window)) {
            if (rulesetIds != null && !rulesetIds.isEmpty() && !airspace.rulesets.isEmpty()
                    && Collections.disjoint(rulesetIds, airspace.rulesets)) {
                continue;
            }
            DalreRaAdvisory advisory = advisory(airspace);
            advisories.add(advisory);
            if (advisory.getColor().b() > worst.b()) {
                worst = advisory.getColor();
            }
        }
        return new DalreRaAirspaceStatus(worst, advisories);
    }

    private static DalreRaAdvisory advisory(AirspaceDef airspace) {
        long now = System.currentTimeMillis();
        DalreRaAdvisory advisory = new DalreRaAdvisory();
        advisory.setId(airspace.id);
        advisory.setName(airspace.name);
        advisory.setType(airspace.type);
        advisory.setColor(DalreRaAirspaceStatus.StatusColor.valueOf(airspace.color));
        advisory.setGeometry(airspace.polygon.toJson());
        List<Timesheet> timesheets = new ArrayList<>();
        long[] next = null;
        for (ScheduleDef entry : airspace.schedule) {
            int[] startDate = monthDay(entry.startDate);
            int[] endDate = monthDay(entry.endDate);
            int startMinute = minutes(entry.startTime);
            int endMinute = minutes(entry.endTime);
            Timesheet.Data data = new Timesheet.Data(new Timesheet.Day(entry.day),
                    new Timesheet.Boundary(new Timesheet.DayOfYear(startDate[0], startDate[1]),
                            new Timesheet.TimeOfDay(startMinute / 60, startMinute % 60)),
                    new Timesheet.Boundary(new Timesheet.DayOfYear(endDate[0], endDate[1]),
                            new Timesheet.TimeOfDay(endMinute / 60, endMinute % 60)),
                    airspace.utcOffset);
            timesheets.add(new Timesheet(firstPeriod(entry, airspace.utcOffset, now, now) != null, data));
            long[] period = firstPeriod(entry, airspace.utcOffset, now, now + 366 * DAY);
            if (period != null && (next == null || period[0] < next[0])) {
                next = period;
            }
        }
        advisory.setTimesheets(timesheets);
        advisory.setProperties(new DalreRaProperties(airspace.url));
        if (airspace.digitalNotice != null) {
            advisory.setRequirements(new DalreRaRequirements(new DalreRaRequirements.Notice(airspace.digitalNotice)));
        }
        switch (airspace.type) {
            case "airport":
                advisory.setAirportProperties(new DalreRaAirportProperties(airspace.phone));
                break;
            case "heliport":
                advisory.setHeliportProperties(new DalreRaHeliportProperties(airspace.phone));
                break;
            case "controlled_airspace":
                advisory.setControlledAirspaceProperties(
                        new DalreRaControlledAirspaceProperties(airspace.airspaceClass, airspace.authorizationAvailable));
                break;
            case "power_plant":
                advisory.setPowerPlantProperties(new DalreRaPowerPlantProperties(airspace.technology));
                break;
            case "tfr":
                advisory.setTfrProperties(new DalreRaTfrProperties(next != null ? new Date(next[0]) : null,
                        next != null ? new Date(next[1]) : null, airspace.url));
                break;
            default:
                break;
        }
        return advisory;
    }

    /** The rulesets (without their rules) of the supported jurisdictions meeting the area. */
    List<DalreRaRuleset> rulesetsFor(Area area) {
        Set<String> present = typesOf(airspacesIn(area, null));
        List<DalreRaRuleset> found = new ArrayList<>();
        for (RulesetDef ruleset : rulesets) {
            JurisdictionDef jurisdiction = jurisdiction(ruleset.jurisdiction);
            if (jurisdiction != null && jurisdiction.supported && intersects(area, jurisdiction.polygon)
                    && meets(ruleset.airspaceTypes, present)) {
                found.add(toRuleset(ruleset));
            }
        }
        return found;
    }

    /** The jurisdictions meeting the area whose rules are not available. */
    List<DalreRaJurisdiction> unsupportedJurisdictionsFor(Area area) {
        List<DalreRaJurisdiction> found = new ArrayList<>();
        for (JurisdictionDef jurisdiction : jurisdictions) {
            if (!jurisdiction.supported && intersects(area, jurisdiction.polygon)) {
                found.add(toJurisdiction(jurisdiction));
            }
        }
        return found;
    }

    /** One ruleset with all its rules (not evaluated), or null. */
    DalreRaRuleset rulesetWithRules(String id) {
        RulesetDef def = ruleset(id);
        if (def == null) {
            return null;
        }
        DalreRaRuleset ruleset = toRuleset(def);
        List<DalreRaRule> rules = new ArrayList<>();
        for (RuleDef rule : def.rules) {
            List<DalreRaFlightFeature> features = new ArrayList<>();
            for (String key : rule.features) {
                FeatureDef feature = feature(key);
                features.add(new DalreRaFlightFeature(key, feature.description,
                        DalreRaFlightFeature.InputType.valueOf(feature.inputType), null));
            }
            rules.add(new DalreRaRule(rule.text, rule.displayOrder, null, features));
        }
        ruleset.p(rules);
        return ruleset;
    }

    /**
     * The asked rulesets with the rules that apply to the area (in the window when one is given),
     * each rule and flight feature with its status from the answers: a number above its limit or
     * a yes/no answer equal to its conflicting value conflicts, a missing answer is missing info,
     * a rule without questions is information, and a prohibition keeps its fixed status.
     */
    List<DalreRaRuleset> evaluate(Area area, List<String> rulesetIds, Map<String, Object> answers, long[] window) {
        Set<String> present = typesOf(airspacesIn(area, window));
        List<DalreRaRuleset> evaluated = new ArrayList<>();
        if (rulesetIds == null) {
            return evaluated;
        }
        for (String id : rulesetIds) {
            RulesetDef def = ruleset(id);
            if (def == null) {
                continue;
            }
            DalreRaRuleset ruleset = toRuleset(def);
            List<DalreRaRule> rules = new ArrayList<>();
            for (RuleDef rule : def.rules) {
                if (meets(rule.airspaceTypes, present)) {
                    rules.add(evaluate(rule, answers));
                }
            }
            ruleset.p(rules);
            evaluated.add(ruleset);
        }
        return evaluated;
    }

    private DalreRaRule evaluate(RuleDef rule, Map<String, Object> answers) {
        List<DalreRaFlightFeature> features = new ArrayList<>();
        boolean conflicting = false;
        boolean missing = false;
        for (String key : rule.features) {
            FeatureDef feature = feature(key);
            DalreRaFlightFeature.Status status = status(feature, answers.get(key));
            conflicting |= status == DalreRaFlightFeature.Status.Conflicting;
            missing |= status == DalreRaFlightFeature.Status.MissingInfo;
            features.add(new DalreRaFlightFeature(key, feature.description,
                    DalreRaFlightFeature.InputType.valueOf(feature.inputType), status));
        }
        DalreRaRule.Status status;
        if (rule.status != null) {
            status = DalreRaRule.Status.valueOf(rule.status);
        } else if (features.isEmpty()) {
            status = DalreRaRule.Status.InformationRules;
        } else if (conflicting) {
            status = DalreRaRule.Status.Conflicting;
        } else if (missing) {
            status = DalreRaRule.Status.MissingInfo;
        } else {
            status = DalreRaRule.Status.NotConflicting;
        }
        return new DalreRaRule(rule.text, rule.displayOrder, status, features);
    }

    private static DalreRaFlightFeature.Status status(FeatureDef feature, Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return DalreRaFlightFeature.Status.MissingInfo;
        }
        if (feature.conflictAbove != null) {
            double number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
            return number > feature.conflictAbove ? DalreRaFlightFeature.Status.Conflicting
                    : DalreRaFlightFeature.Status.NotConflicting;
        }
        if (feature.conflictIf != null) {
            boolean answer = value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
            return answer == feature.conflictIf ? DalreRaFlightFeature.Status.Conflicting
                    : DalreRaFlightFeature.Status.NotConflicting;
        }
        return DalreRaFlightFeature.Status.NotConflicting;
    }

    /** The answers of a plan by feature key, with the altitude taken from the plan itself. */
    static Map<String, Object> answersOf(DalreRaFlightPlan plan) {
        Map<String, Object> answers = new LinkedHashMap<>();
        if (plan.getMaxAltitude() > 0) {
            answers.put("max_altitude_agl", (double) plan.getMaxAltitude());
        }
        if (plan.getFlightFeatureValues() != null) {
            for (FlightFeatureValue<?> value : plan.getFlightFeatureValues().values()) {
                if (value != null && value.getValue() != null) {
                    answers.put(value.getKey(), value.getValue());
                }
            }
        }
        return answers;
    }

    /**
     * The authorizations a flight in the area and window needs, one per authority that requires
     * them: rejected above the authority's highest altitude, authorized on submission at or below
     * the airspace's ceiling, else reviewed by hand.
     */
    List<DalreRaAuthorization> authorizations(Area area, long[] window, double altitude) {
        Map<String, DalreRaAuthorization> byAuthority = new LinkedHashMap<>();
        for (AirspaceDef airspace : airspacesIn(area, window)) {
            AuthorityDef authority = airspace.authority != null ? authority(airspace.authority) : null;
            if (authority == null || !authority.requiresAuthorization) {
                continue;
            }
            DalreRaAuthorization.Status status;
            if (altitude > authority.maxAltitude) {
                status = DalreRaAuthorization.Status.REJECTED_UPON_SUBMISSION;
            } else if (airspace.ceiling != null && altitude <= airspace.ceiling) {
                status = DalreRaAuthorization.Status.AUTHORIZED_PENDING_SUBMISSION;
            } else {
                status = DalreRaAuthorization.Status.MANUAL_AUTHORIZATION;
            }
            DalreRaAuthorization authorization = byAuthority.get(authority.id);
            if (authorization == null) {
                authorization = new DalreRaAuthorization();
                authorization.setAuthority(new DalreRaAuthority(authority.id, authority.name,
                        authority.shortName, authority.facility));
                authorization.setAirspaceCategory(airspace.type);
                authorization.setMessage(authority.message);
                authorization.setGeometry(toJson(airspace.polygon).toString());
                authorization.setNotices(new ArrayList<String>());
                authorization.setStatus(status);
                byAuthority.put(authority.id, authorization);
            } else if (rank(status) > rank(authorization.getStatus())) {
                authorization.setStatus(status);
            }
            authorization.g().add(airspace.ceiling != null
                    ? String.format(Locale.US, "%s: authorized up to %.0f m", airspace.name, airspace.ceiling)
                    : String.format(Locale.US, "%s: reviewed by the facility", airspace.name));
        }
        return new ArrayList<>(byAuthority.values());
    }

    private static int rank(DalreRaAuthorization.Status status) {
        switch (status) {
            case REJECTED_UPON_SUBMISSION:
                return 2;
            case MANUAL_AUTHORIZATION:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Weather of the record place nearest to the coordinate, one update per hour of the window
     * (at most a day), each from the record hour nearest to that hour in the place's local time.
     */
    DalreRaWeather weather(Coordinate coordinate, Date start, Date end) {
        // Every answer comes from the fixed hourly records of the nearest place, so a given local
        // hour gets the same values on every date, unlike a live weather forecast, whose values
        // change from day to day.
        Point point = Point.fromLngLat(coordinate.getLongitude(), coordinate.getLatitude());
        WeatherPlace nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (WeatherPlace place : weather) {
            double distance = TurfMeasurement.distance(point, Point.fromLngLat(place.longitude, place.latitude));
            if (distance < nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        List<DalreRaWeatherUpdate> updates = new ArrayList<>();
        if (nearest == null) {
            return new DalreRaWeather(updates);
        }
        long[] window = window(start, end);
        long first = window[0] - Math.floorMod(window[0], HOUR);
        for (long time = first; time <= window[1] && updates.size() < 24; time += HOUR) {
            int localHour = (int) Math.floorMod(Math.floorDiv(time, HOUR) + nearest.utcOffset, 24L);
            WeatherHour record = null;
            int recordDistance = Integer.MAX_VALUE;
            for (WeatherHour hour : nearest.hours) {
                int distance = Math.abs(hour.hour - localHour);
                distance = Math.min(distance, 24 - distance);
                if (distance < recordDistance) {
                    record = hour;
                    recordDistance = distance;
                }
            }
            updates.add(new DalreRaWeatherUpdate(new Date(time),
                    new DalreRaWeatherUpdate.a_2(record.windSpeed, record.windGusts, record.windHeading),
                    record.visibility, record.temperature, record.dewPoint, record.pressure));
        }
        return new DalreRaWeather(updates);
    }

    // Models

    private DalreRaRuleset toRuleset(RulesetDef def) {
        DalreRaRuleset ruleset = new DalreRaRuleset();
        ruleset.setId(def.id);
        ruleset.setName(def.name);
        ruleset.setShortName(def.shortName);
        ruleset.setDescription(def.description);
        ruleset.setType(DalreRaRuleset.Type.valueOf(def.type));
        JurisdictionDef jurisdiction = jurisdiction(def.jurisdiction);
        if (jurisdiction != null) {
            ruleset.setJurisdiction(toJurisdiction(jurisdiction));
        }
        return ruleset;
    }

    private static DalreRaJurisdiction toJurisdiction(JurisdictionDef def) {
        return new DalreRaJurisdiction(def.id, def.name, DalreRaJurisdiction.Region.valueOf(def.region));
    }
}
