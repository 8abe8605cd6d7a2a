package com.landetia.wx;

import com.landetia.platform.sdk.exception.RetriesExceededException;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * RxJava helpers of the server side.
 */
public final class RxJavaHelpers {

    private RxJavaHelpers() {
    }

    /**
     * For {@code onErrorResumeNext} after a retry: fails with the error of the last try instead of the
     * {@link RetriesExceededException} wrapping it; other errors pass unchanged.
     */
    public static <T> Func1<Throwable, Single<T>> extractOriginalExceptionFromRetriesExceededExceptionSingle() {
        // Use as single.onErrorResumeNext(...) after a retry, so callers see the last try's error,
        // e.g. a not-found error, not the retry wrapper.
        return error -> Single.error(originalException(error));
    }

    /**
     * Same as {@link #extractOriginalExceptionFromRetriesExceededExceptionSingle()}, for observables.
     */
    public static <T> Func1<Throwable, Observable<T>> extractOriginalExceptionFromRetriesExceededExceptionObservable() {
        return error -> Observable.error(originalException(error));
    }

    private static Throwable originalException(final Throwable error) {
        // A retries-exceeded error without a cause passes unchanged.
        if (error instanceof RetriesExceededException && error.getCause() != null) {
            return error.getCause();
        }
        return error;
    }
}
