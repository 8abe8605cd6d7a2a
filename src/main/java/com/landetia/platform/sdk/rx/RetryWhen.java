package com.landetia.platform.sdk.rx;

import com.landetia.platform.sdk.exception.RetriesExceededException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Retries the observable whenever an error occurs until the given maximum number of retries is reached or an unhandled
 * exception occurs.
 *
 */
final class RetryWhen implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final long delay;
    private final int count;
    private final Action2<Throwable, Integer> onFailure;
    private final AtomicInteger retryCount;
    private final Scheduler scheduler;

    /**
     * Creates a new retry-when that performs retries using the immediate scheduler.
     *
     * @param delay     Number of milliseconds to wait before retrying
     * @param count     Maximum number of retries to perform
     * @param onFailure A block that will be invoked with the exception and the current retry count each time
     *                  a failure is retried
     * @param retryCount A reference to an AtomicInteger that is used for counting the retries.
     */
    RetryWhen(long delay, int count, Action2<Throwable, Integer> onFailure, AtomicInteger retryCount) {
        this(delay, count, onFailure, retryCount, Schedulers.immediate());
    }

    /**
     * Creates a new retry-when that performs retries using the specified scheduler when done.
     *
     * @param delay     Number of milliseconds to wait before retrying
     * @param count     Maximum number of retries to perform
     * @param onFailure A block that will be invoked with the exception and the current retry count each time
     *                  a failure is retried
     * @param retryCount A reference to an AtomicInteger that is used for counting the retries.
     * @param scheduler specifies the scheduler on which the calculation will be performed
     */
    RetryWhen(
            long delay,
            int count,
            Action2<Throwable, Integer> onFailure,
            AtomicInteger retryCount,
            Scheduler scheduler) {
        this.delay = delay;
        this.count = count;
        this.onFailure = onFailure;
        this.retryCount = retryCount;
        this.scheduler = scheduler;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // Each upstream error becomes either a delayed retry signal or a terminal error. The
        // timer's emission is what triggers the resubscription.
        return errors.flatMap(
                t -> {
                    // The counter is shared with the caller, which resets it to zero after each
                    // success. The limit therefore applies to consecutive failures, not to the
                    // total.
                    int currentRetryCount = retryCount.incrementAndGet();
                    // With count 3, failures 1 to 3 are retried and the fourth ends with
                    // RetriesExceededException wrapping the last error. With count 0, the first
                    // error is terminal.
                    if (currentRetryCount > count) {
                        return Observable.error(
                                new RetriesExceededException("Failed to complete the operation after " + count + " retries", t));
                    }
                    // The callback runs only for failures that will be retried, not for the one
                    // that exceeds the limit.
                    if (onFailure != null) {
                        onFailure.call(t, currentRetryCount);
                    }
                    return Observable.timer(delay, TimeUnit.MILLISECONDS, scheduler);
                });
    }
}
