package app.airspace.feed;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.dalrera.geofencingsdk.airspace.SourceCannotProvideForBoundsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import logging.core.AppLog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Polls the given sources for airspaces, every 3 seconds while none are known and every 5 seconds otherwise.
 */
public class AirspaceFeed {
    public BehaviorSubject<Long> intervalSubject;
    public Subscription subscription;

    public Set<AirspaceObject> airspaces = new HashSet<>();

    public AirspaceFeed(final AirspaceSource... sources) {
        // The seed of 3000 makes the first poll run 3 seconds after construction, not immediately.
        intervalSubject = BehaviorSubject.create(new Long(3000));
        // Each interval value starts a single one-shot timer; when it fires, the current poll
        // interval is pushed back into the subject, which restarts the cycle with 3000 or 5000
        // depending on whether airspaces are known yet.
        intervalSubject.switchMap(new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long interval) {
                return Observable.interval(interval, TimeUnit.MILLISECONDS, Schedulers.computation()).take(1);
            }
        }).flatMap(new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long aLong) {
                return Observable.just(getPollInterval());
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long interval) {
                intervalSubject.onNext(interval);
            }
        });

        // Every value emitted by the subject, including the initial seed, triggers one fetch from
        // all sources.
        subscription = intervalSubject.asObservable().subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<Long, Observable<Set<AirspaceObject>>>() {
                    @Override
                    public Observable<Set<AirspaceObject>> call(Long aLong) {
                        List<Observable<Set<AirspaceObject>>> observables = new ArrayList<>();
                        for (AirspaceSource source : sources) {
                            observables.add(source.fetchAirspaces()
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Set<AirspaceObject>>>() {
                                        @Override
                                        public Observable<? extends Set<AirspaceObject>> call(Throwable error) {
                                            // A source that cannot cover the bounds yields null,
                                            // so zip still gets a value from it and the other
                                            // sources' results are kept.
                                            if (error instanceof SourceCannotProvideForBoundsException) {
                                                AppLog.info("Source cannot provide for bounds. Defaulting to previous airspaces...");
                                                return Observable.just(null);
                                            }
                                            return Observable.error(error);
                                        }
                                    }));
                        }

                        // Zip waits for one emission from every source; if any source emits
                        // nothing, this round produces no set, and an error other than the bounds
                        // one ends the whole subscription.
                        return Observable.zip(observables, new FuncN<Set<AirspaceObject>>() {
                            @Override
                            public Set<AirspaceObject> call(Object... args) {
                                Set<AirspaceObject> allAises = new HashSet<>();
                                for (Object obj : args) {
                                    // Null placeholders from failed sources are skipped here, so a
                                    // round where every source failed yields an empty set, not
                                    // null.
                                    if (obj instanceof Collection) {
                                        allAises.addAll((Collection) obj);
                                    }
                                }
                                return allAises;
                            }
                        });
                    }
                }).subscribe(new Action1<Set<AirspaceObject>>() {
                    @Override
                    public void call(Set<AirspaceObject> newAirspaces) {
                        // The zip result is never null, so an empty set from a round where all
                        // sources failed still replaces the previous airspaces.
                        if (newAirspaces != null) {
                            setAirspaces(newAirspaces);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.error(throwable, "Error getting airspaces");
                    }
                });
    }

    /**
     * Only the fetch subscription is cancelled; the timer loop that feeds the subject keeps
     * running.
     */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public synchronized Set<AirspaceObject> getAirspaces() {
        return airspaces;
    }

    /**
     * Reads airspaces without the lock; an empty or null set gives the faster 3000 ms rate, any
     * known airspace gives 5000 ms.
     */
    public final long getPollInterval() {
        if (airspaces == null || airspaces.isEmpty()) {
            return 3000;
        }
        return 5000;
    }

    /**
     * The whole set is replaced by reference, so callers of getAirspaces hold the set they
     * received.
     */
    public final synchronized void setAirspaces(Set<AirspaceObject> newAirspaces) {
        airspaces = newAirspaces;
    }
}
