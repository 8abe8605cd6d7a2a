package com.landetia.platform.sdk.rx;

import com.landetia.platform.sdk.util.Assert;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Action2;

/**
 * Utility class that provides often-needed RxJava {@link rx.Observable.Transformer}s.
 *
 */
public final class Transformers {

    private Transformers() {}

    /**
     * Creates a transformer that will wrap the given observable with a retry that will wait a specified duration before
     * attempting a retry in the case of an error
     *
     * @param delay Number of milliseconds to wait before retrying
     * @param count Maximum number of retries
     * @param <T> Type of objects transformed
     * @return a transformer that will wrap the given observable with a retry
     */
    public static <T> Observable.Transformer<T, T> retryAfterDelay(long delay, int count) {
        return retryAfterDelay(delay, count, null);
    }

    /**
     * Creates a transformer that will wrap the given observable with a retry that will wait a specified duration before
     * attempting a retry in the case of an error
     *
     * @param delay Number of milliseconds to wait before retrying
     * @param count Maximum number of retries
     * @param onFailure An action invoked for each initial and subsequent run has ended with an exception
     * @param <T> Type of objects transformed
     * @return a transformer that will wrap the given observable with a retry
     */
    public static <T> Observable.Transformer<T, T> retryAfterDelay(
            long delay, int count, Action2<Throwable, Integer> onFailure) {
        // Checked eagerly, so invalid arguments fail when the transformer is created, not when it
        // is subscribed.
        Assert.isTrue(delay >= 0, "Delay cannot be negative");
        Assert.isTrue(count >= 0, "Retry count cannot be negative");
        return o -> {
            // A new counter is created for each application of the transformer, so separately
            // transformed streams do not share retry state.
            AtomicInteger retryCount = new AtomicInteger();
            // Resetting on every emitted item means the count limits consecutive failures since
            // the last item. A stream that keeps making progress can retry indefinitely.
            return o.doOnNext(t -> retryCount.set(0))
                    .retryWhen(new RetryWhen(delay, count, onFailure, retryCount));
        };
    }

    /**
     * Creates a transformer that will wrap the given {@link rx.Single} with a retry that will wait a specified duration
     * before attempting a retry in the case of an error
     *
     * @param delay Number of milliseconds to wait before retrying
     * @param count Maximum number of retries
     * @param <T> Type of objects transformed
     * @return a transformer that will wrap the given single with a retry
     */
    public static <T> Single.Transformer<T, T> retrySingleAfterDelay(long delay, int count) {
        return retrySingleAfterDelay(delay, count, null);
    }

    /**
     * Creates a transformer that will wrap the given {@link rx.Single} with a retry that will wait a specified duration
     * before attempting a retry in the case of an error
     *
     * @param delay Number of milliseconds to wait before retrying
     * @param count Maximum number of retries
     * @param onFailure An action invoked for each initial and subsequent run has ended with an exception
     * @param <T> Type of objects transformed
     * @return a transformer that will wrap the given single with a retry
     */
    public static <T> Single.Transformer<T, T> retrySingleAfterDelay(
            long delay, int count, Action2<Throwable, Integer> onFailure) {
        Assert.isTrue(delay >= 0, "Delay cannot be negative");
        Assert.isTrue(count >= 0, "Retry count cannot be negative");
        return o -> {
            AtomicInteger retryCount = new AtomicInteger();
            // A Single emits at most once, so after a success the reset never matters for later
            // retries of the same subscription.
            return o.doOnSuccess(t -> retryCount.set(0))
                    .retryWhen(new RetryWhen(delay, count, onFailure, retryCount));
        };
    }

    /**
     * Creates a transformer that transforms {@link HttpException}s received to {@link PlatformApiException} types.
     *
     * @param <T> Type of objects transformed
     * @return a transformer that transforms {@link HttpException}s received
     */
    public static <T> Observable.Transformer<T, T> mapExceptionsObservable() {
        return new ObservableExceptionTransformer<>();
    }

    /**
     * Creates a transformer that transforms {@link HttpException}s received to {@link PlatformApiException} types.
     *
     * @return a transformer that transforms {@link HttpException}s received
     */
    public static Completable.Transformer mapExceptionsCompletable() {
        return new CompletableExceptionTransformer();
    }

}
