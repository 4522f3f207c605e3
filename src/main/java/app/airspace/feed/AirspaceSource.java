/*
 * One airspace provider; the feed calls fetchAirspaces on each poll and merges what every source
 * returns.
 */
package app.airspace.feed;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;

import java.util.Set;

import rx.Observable;

public interface AirspaceSource {
    Observable<Set<AirspaceObject>> fetchAirspaces();
}
