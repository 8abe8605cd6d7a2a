/*
 * Wraps an Observable so that an HttpException error is replaced by the result of
 * Responses.mapException before it reaches subscribers, while any other error passes through
 * unchanged.
 */
package com.landetia.platform.sdk.rx;

import com.landetia.platform.sdk.internal.retrofit.Responses;

import retrofit2.HttpException;

import rx.Observable;

/**
 * Maps {@link HttpException}s for {@link Observable} to {@link PlatformApiException}s.
 *
 */
public class ObservableExceptionTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.onErrorResumeNext(t -> {
            Throwable throwable = t;
            if (t instanceof HttpException) {
                throwable = Responses.mapException((HttpException) t);
            }
            // Both branches end here with an error, so a failed stream never resumes with values.
            return Observable.error(throwable);
        });
    }
}
