/*
 * A process-wide singleton that binds widgets to SDK keys. When the key manager is not yet
 * available, registerKeys stores a widget's keys in keysByWidget and starts a repeating 100 ms
 * timer on the computation scheduler. Each timer cycle runs FlushAction; once the manager exists,
 * the binder stops the timer and registers every stored key. Each registered key gets an initial
 * read and a change listener, and listeners are kept per widget in listenersByWidget so
 * unregisterWidget can remove them.
 */
package dji.ux.util;

import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.ux.base.Widget;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class WidgetKeyBinder {

    //region Fields
    private volatile Subscription subscription;
    /**
     * Timer that re-subscribes forever, so FlushAction runs at subscription time on each cycle,
     * roughly every 100 ms.
     */
    private Observable<Long> tickObservable;
    /**
     * Keys waiting for the key manager, held until they are flushed or the widget is unregistered.
     */
    private Map<Widget, List<DJIKey>> keysByWidget;
    /**
     * Listeners added per widget, touched from computation threads and callers, hence a concurrent
     * map.
     */
    private Map<Widget, List<KeyListener>> listenersByWidget;
    //endregion

    //region Instance Construction
    public static class SingletonHolder {
        private static WidgetKeyBinder instance;

        static {
            // Created in the holder's static initializer, so the JVM's class initialization builds
            // the instance once, on first use.
            instance = new WidgetKeyBinder();
        }

        public static WidgetKeyBinder getInstance() {
            return instance;
        }
    }

    private WidgetKeyBinder() {
        this.keysByWidget = new ConcurrentHashMap<>();
        this.listenersByWidget = new ConcurrentHashMap<>();
        // Only built here; it starts only when startTicking subscribes to it.
        this.tickObservable =
                Observable.timer(100, TimeUnit.MILLISECONDS)
                        .doOnSubscribe(new FlushAction(this))
                        .repeat()
                        .subscribeOn(Schedulers.computation());

        AnalyticsTracker.trackUxsdkIncluded();
    }

    public static WidgetKeyBinder getInstance() {
        return SingletonHolder.getInstance();
    }
    //endregion

    //region Static Utility Methods
    public static void flush(WidgetKeyBinder manager) {
        manager.flushAll();
    }

    public static Observable bindKey(WidgetKeyBinder manager, DJIKey key, Widget widget) {
        return manager.observeKey(key, widget);
    }

    /**
     * Returns the live map itself, raw-typed, so callers cast its entries.
     */
    public static Map getListenersByWidget(WidgetKeyBinder manager) {
        return manager.listenersByWidget;
    }
    //endregion

    //region Private helper methods
    private void flushAll() {
        // Stops the timer first so no further flush cycles start while the stored keys are
        // drained.
        stopTicking();
        if (keysByWidget != null && !keysByWidget.isEmpty()) {
            Set<Widget> set = keysByWidget.keySet();
            for (Widget widget : set) {
                // ConcurrentHashMap allows removal during iteration. remove hands the widget's
                // keys to refreshKeys and clears the entry, so they are not processed again on the
                // next flush.
                refreshKeys(keysByWidget.remove(widget), widget);
            }
        }
    }

    private void refreshKeys(List<DJIKey> keys, Widget widget) {
        Observable<Boolean> observable;
        // When the widget already has listeners, its entry is cleared and the
        // removeWidgetListeners observable is prepended. startWith makes that observable run
        // before the new keys are observed.
        if (listenersByWidget.containsKey(widget)) {
            listenersByWidget.remove(widget);
            observable = observeKeys(keys, widget)
                    .startWith(removeWidgetListeners(widget));
        } else {
            observable = observeKeys(keys, widget);
        }

        // The chain is subscribed with no error handler.
        observable.subscribe();
    }
    //endregion

    //region Fetch value
    private Observable<Boolean> fetchKeyValue(DJIKey key, Widget widget) {
        // The single-key path: it reads the value once on the computation scheduler and adds no
        // listener.
        return Observable.just(key)
                .flatMap(new KeyValueFetcher(this, widget))
                .subscribeOn(Schedulers.computation());
    }

    private Observable<Boolean> removeWidgetListeners(Widget widget) {
        // A null widget, or a widget with no dependent keys, has nothing to remove and just emits
        // true.
        if (widget == null || widget.getDependentKeys() == null) {
            return Observable.just(true);
        }
        // ListenerRemover runs only when this observable is subscribed.
        return Observable.just(true)
                .doOnSubscribe(new ListenerRemover(this, widget));
    }
    //endregion

    //region Observe and Listen

    public void registerKey(DJIKey key, Widget widget) {
        // Without a key manager this does nothing and queues nothing, unlike registerKeys.
        if (KeyManager.getInstance() != null) {
            fetchKeyValue(key, widget).subscribe();
        }
    }

    private Observable<Boolean> observeKey(DJIKey key, Widget widget) {
        return Observable.just(key)
                .flatMap(new KeyRegistrar(this, widget))
                .subscribeOn(Schedulers.computation());
    }

    private Observable<Boolean> observeKeys(List<DJIKey> keys, Widget widget) {
        return Observable.from(keys)
                .flatMap(new KeyWidgetMapper(this, widget))
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Drops any pending keys for the widget, then removes its registered listeners.
     */
    public void unregisterWidget(Widget widget) {
        if (keysByWidget.containsKey(widget)) {
            keysByWidget.remove(widget);
        }

        removeWidgetListeners(widget).subscribe();
    }

    public void registerKeys(List<DJIKey> keys, Widget widget) {
        if (KeyManager.getInstance() == null) {
            // Replaces any earlier pending list for the same widget.
            keysByWidget.put(widget, keys);

            startTicking();
        } else {

            refreshKeys(keys, widget);
        }
    }
    //endregion

    //region Rx Lifecycle Management
    private void startTicking() {
        // Allows only one tick subscription at a time. The field is volatile so threads see its
        // latest value.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = tickObservable.subscribe();
        }
    }

    private void stopTicking() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            // Cleared so the next startTicking subscribes again.
            subscription = null;
        }
    }
    //endregion
}
