/*
 * Stand-in for the DJI Mobile SDK's dji.common.bus.EventBus (the DJI SDK is a device SDK that
 * can't run here). An in-process publish/subscribe bus on the DJI-bundled RxJava 1: post(event)
 * delivers the event, on the posting thread, to every current subscriber of register(type) whose
 * type the event is an instance of.
 */
package dji.common.bus;

import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.subjects.PublishSubject;
import dji.thirdparty.rx.subjects.SerializedSubject;
import dji.thirdparty.rx.subjects.Subject;

public class EventBus {

    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public EventBus() {
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    public <T> Observable<T> register(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
