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
    private Subscription timerSubscription;

    public Set<AirspaceObject> airspaces = new HashSet<>();

    public AirspaceFeed(final AirspaceSource... sources) {
        // The seed of 3000 makes the first poll run 3 seconds after construction, not immediately.
        intervalSubject = BehaviorSubject.create(new Long(3000));
        // Each interval value starts a single one-shot timer; when it fires, the current poll
        // interval is pushed back into the subject, which restarts the cycle with 3000 or 5000
        // depending on whether airspaces are known yet.
        timerSubscription = intervalSubject.switchMap(new Func1<Long, Observable<Long>>() {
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
                                            // so zip still gets a value from it and the previous
                                            // airspaces are kept.
                                            if (error instanceof SourceCannotProvideForBoundsException) {
                                                AppLog.info("Source cannot provide for bounds. Defaulting to previous airspaces...");
                                                return Observable.just(null);
                                            }
                                            AppLog.error(error, "Error getting airspaces");
                                            return Observable.<Set<AirspaceObject>>empty();
                                        }
                                    }));
                        }

                        // Zip waits for one emission from every source; if any source emits
                        // nothing, this round produces no set, so a source error only skips
                        // this round.
                        return Observable.zip(observables, new FuncN<Set<AirspaceObject>>() {
                            @Override
                            public Set<AirspaceObject> call(Object... args) {
                                Set<AirspaceObject> allAises = new HashSet<>();
                                for (Object obj : args) {
                                    // A null placeholder from a source that cannot cover the
                                    // bounds yields null, so the previous airspaces are kept.
                                    if (obj == null) {
                                        return null;
                                    }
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
                        // A null zip result means a source could not cover the bounds, so the
                        // previous airspaces are kept.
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
     * Cancels the fetch subscription and the timer loop that feeds the subject.
     */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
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
