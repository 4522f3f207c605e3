package app.geo.fence;

import com.dalrera.dalrera.R;

/**
 * String resources of a geofence alert: the level words, the distance units and the unit of the
 * time to the boundary (GeofencingStatus.describe prints the seconds under ALTITUDE_UNIT).
 */
public final class GeofenceStrings {

    public static final int APPROACHING = R.string.geofencing_status_approaching_level;
    public static final int ENTERING = R.string.geofencing_status_entering_level;
    public static final int INTERSECTING = R.string.geofencing_status_intersecting_level;
    public static final int LEAVING = R.string.geofencing_status_leaving_level;
    public static final int DEVIATED = R.string.geofencing_status_deviated_level;

    public static final int METERS = R.string.geofence_unit_meters;
    public static final int FEET = R.string.geofence_unit_feet;
    public static final int ALTITUDE_UNIT = R.string.geofence_unit_seconds;

    private GeofenceStrings() {
    }
}
