/*
 * Feeds position and motion updates through an Rx pipeline that rates the current location against
 * the airspaces held by an AirspaceFeed built from the given sources. Each update method changes
 * one shared Marker2 and pushes it into a PublishSubject. The pipeline moves work to the
 * computation scheduler and keeps at most the first update in each 1.5 second window. It then
 * computes statuses and hands them to every registered listener on the Android main thread. stop
 * ends both the pipeline and the feed.
 */
package app.geofence;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.dalrera.geofencingsdk.status.GeofencingStatus;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import app.airspace.feed.AirspaceFeed;
import app.airspace.feed.AirspaceSource;
import app.geo.shape.Marker2;

/*
    GeofenceEvaluator
 */
public class GeofenceEvaluator
{
    private AirspaceFeed index;
    /**
     * A single instance is reused by both update methods, so each emission also carries the fields
     * set by earlier calls. Because the same object is emitted each time, the evaluation reads its
     * fields as they stand when it runs.
     */
    private Marker2 location = new Marker2();
    private PublishSubject<Marker2> locationSubject;
    private List<StatusListener> listeners;
    private Subscription subscription;


    public interface StatusListener {
        void onStatusChanged(List<GeofencingStatus> statuses);
    }


    public GeofenceEvaluator(AirspaceSource[] sources) {
        index = new AirspaceFeed(sources);

        locationSubject = PublishSubject.create();

        // throttleFirst passes the first update and drops the rest until 1500 ms have passed, so a
        // burst of calls yields one evaluation. After onError or unsubscription, no further
        // statuses reach listeners.
        subscription = locationSubject.asObservable()
                .observeOn(Schedulers.computation())
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .map(new Func1<Marker2,List<GeofencingStatus>>() {
                    @Override
                    public List<GeofencingStatus> call(Marker2 marker) {
                        Set<AirspaceObject> airspaces = index.getAirspaces();
                        // Null airspaces yield the single status i; otherwise
                        // GeofenceUtils.evaluateStatuses does the classification.
                        return (airspaces == null) ?
                                Collections.singletonList(GeofencingStatus.i()) :
                                GeofenceUtils.evaluateStatuses(marker, airspaces);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GeofencingStatus>>() {
                    @Override
                    public void onCompleted() {
                        m.a.a_2.f("Evaluator onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        m.a.a_2.c(e);
                    }

                    @Override
                    public void onNext(List<GeofencingStatus> statuses) {
                        for(StatusListener listener : listeners)
                            listener.onStatusChanged(statuses);
                    }
                });

        // The list is created after the subscription, which only emits once an update method is
        // called after construction.
        listeners = new ArrayList<>();
    }


    public void addListener(StatusListener listener) {

        listeners.add(listener);
    }


    public void stop() {
        if(subscription != null)
            subscription.unsubscribe();
        index.stop();
    }


    /**
     * Position is the point evaluateStatuses tests for containment; until it is set, evaluation
     * returns status i.
     */
    public void updateFromPoint(Point position,
                                double altitude,
                                double radius) {
        location.setPosition(position);
        location.setRadius(radius);
        locationSubject.onNext(location);
    }


    /**
     * evaluateStatuses reads width and height as the two components of a velocity vector, so these
     * values set the speed and heading of the look-ahead corridors.
     */
    public void updateFromCoordinates(double width, double height, double rotation) {
        location.setWidth(width);
        location.setHeight(height);
        location.setRotation(rotation);
        locationSubject.onNext(location);
    }
}
