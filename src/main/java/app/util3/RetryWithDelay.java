/*
 * Retry policy for retryWhen. Each error increments a counter; while the count stays below
 * maxRetries, it emits after delayMillis to trigger a resubscribe, and otherwise the error is
 * passed on.
 */
package app.util3;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/*
    Retry w/ delay
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>>
{
    private final int maxRetries;
    private final int delayMillis;

    private int attempts;


    public RetryWithDelay(int maxRetries, int delayMillis) {
        super();
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.attempts = 0;
    }


    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The pre-increment means maxRetries 3 allows two retries and fails on the third
                // error. The counter belongs to the instance and is never reset, so reusing the
                // instance carries earlier counts.
                if(++RetryWithDelay.this.attempts < RetryWithDelay.this.maxRetries)
                    return Observable.timer(RetryWithDelay.this.delayMillis, TimeUnit.MILLISECONDS);

                return Observable.error(throwable);
            }
        });
    }
}
