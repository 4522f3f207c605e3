/*
 * Wraps one RxJava PublishSubject so callers can push values either at once or through a debounce.
 * Each send wraps the value in a Message tagged Throttled or Unthrottled and pushes it into the
 * shared subject. observe splits that stream by tag and debounces the throttled branch with
 * throttleWithTimeout. It then merges both branches and unwraps the value. Only values sent after
 * a subscriber attaches are seen, since a PublishSubject does not replay.
 */
package com.dalrera.airmapsdk.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ThrottleablePublishSubject<T> {

    public enum Type {
        Throttled, Unthrottled
    }

    public class Message {

        public final Object value;
        public final Type type;

        public Message(Object value, Type type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * Public, so anything calling onNext on it directly must supply Message instances, or the tag
     * filters in observe will not accept them.
     */
    public PublishSubject<Message> subject;

    public ThrottleablePublishSubject() {
        subject = PublishSubject.create();
    }

    public static ThrottleablePublishSubject create() {
        return new ThrottleablePublishSubject();
    }

    /**
     * Each subscription gets its own debounce state. Example: throttled values sent at 0, 300 and
     * 600 ms, then silence, yield only the 600 ms value, about 750 ms later at roughly 1350 ms.
     * Unthrottled values pass straight through.
     */
    public Observable<T> observe() {
        Observable<Message> unthrottledEvents = subject.subscribeOn(Schedulers.io())
            .filter(new Func1<Message, Boolean>() {
                @Override
                public Boolean call(Message tMessage) {
                    return tMessage.type == Type.Unthrottled;
                }
            });
        Observable<Message> throttledEvents = subject.subscribeOn(Schedulers.io())
            .filter(new Func1<Message, Boolean>() {
                @Override
                public Boolean call(Message tMessage) {
                    return tMessage.type == Type.Throttled;
                }
            })
            .throttleWithTimeout(750, TimeUnit.MILLISECONDS);
        // The merge does not keep send order across branches, so an unthrottled value sent after a
        // throttled one is usually delivered first.
        return Observable.merge(throttledEvents, unthrottledEvents)
            .map(new Func1<Message, T>() {
                @Override
                public T call(Message message) {
                    return ((T) message.value);
                }
            });
    }

    public void sendUnthrottled(T t) {
        subject.onNext(new Message(t, Type.Unthrottled));
    }

    public void sendThrottled(T t) {
        subject.onNext(new Message(t, Type.Throttled));
    }

}
