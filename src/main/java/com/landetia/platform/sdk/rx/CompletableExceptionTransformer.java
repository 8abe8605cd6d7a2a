/*
 * Converts a Completable's HttpException failures into whatever Responses.mapException returns and
 * passes every other error through unchanged; Transformers.mapExceptionsCompletable hands out
 * instances.
 */
package com.landetia.platform.sdk.rx;

import com.landetia.platform.sdk.internal.retrofit.Responses;

import retrofit2.HttpException;

import rx.Completable;

/**
 * Maps {@link HttpException}s for {@link Completable} to {@link PlatformApiException}s.
 *
 */
public class CompletableExceptionTransformer implements Completable.Transformer {

    @Override
    public Completable call(Completable observable) {
        return observable.onErrorResumeNext(t -> {
            if (t instanceof HttpException) {
                Throwable delegated = Responses.mapException((HttpException) t);
                return Completable.error(delegated);
            } else {
                // Non-HTTP errors are re-emitted as they are, so the Completable still ends in an
                // error.
                return Completable.error(t);
            }
        });
    }
}
