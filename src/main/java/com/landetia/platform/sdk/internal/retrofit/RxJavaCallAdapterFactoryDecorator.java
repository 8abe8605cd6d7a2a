/*
 * Wraps Retrofit's RxJava 1 call adapter factory so that Single, Observable and Completable
 * results pass through the SDK's exception transformers. get asks the delegate first, then chooses
 * a wrapper by raw return type. Each wrapper forwards responseType and composes the matching
 * transformer over the stream the delegate adapts. The Single and Observable wrappers also drop
 * null items.
 */
package com.landetia.platform.sdk.internal.retrofit;

import com.landetia.platform.sdk.rx.CompletableExceptionTransformer;
import com.landetia.platform.sdk.rx.ObservableExceptionTransformer;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 *
 * Adds exception wrapping to the method returns.
 *
 */
public final class RxJavaCallAdapterFactoryDecorator extends CallAdapter.Factory {

    /**
     * Built with create(), which takes no scheduler, so calls run on the subscribing thread.
     */
    private final RxJavaCallAdapterFactory delegatedFactory = RxJavaCallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(final Type type, final Annotation[] annotations,
            final Retrofit retrofit) {
        final CallAdapter<?, ?> delegatedCallAdapter =
                delegatedFactory.get(type, annotations, retrofit);
        // The delegate returns null for return types it does not handle. Returning null too lets
        // Retrofit try its other adapter factories.
        if (delegatedCallAdapter == null) {
            return null;
        }

        final Class rawType = getRawType(type);
        final boolean isSingle = rawType.equals(Single.class);
        final boolean isCompletable = rawType.equals(Completable.class);

        // Completable has no type parameter, so it is accepted raw. Example: Observable<User> goes
        // to observableCallAdapter, while a raw Single reaches the else branch and throws.
        if (isCompletable || type instanceof ParameterizedType) {
            if (isCompletable) {
                return completableCallAdapter(
                        (CallAdapter<Object, Completable>) delegatedCallAdapter);
            } else if (isSingle) {
                return singleCallAdapter((CallAdapter<Object, Single<?>>) delegatedCallAdapter);
            } else {
                return observableCallAdapter(
                        (CallAdapter<Object, Observable<?>>) delegatedCallAdapter);
            }
        } else {
            // Single and Observable return types must be parametrized.
            final String rxType = isSingle ? "Single" : "Observable";
            throw new IllegalStateException(rxType + " return type must be parametrized as " + rxType
                    + "<Foo> or " + rxType + "<? extends Foo>");
        }
    }

    private <R, T> CallAdapter<R, Single<T>> singleCallAdapter(
            final CallAdapter<R, Single<?>> delegatedCallAdapter) {
        return new CallAdapter<R, Single<T>>() {

            @Override
            public Type responseType() {
                // Forwarding the inner type lets Retrofit pick the body converter for the same
                // type the delegate expects.
                return delegatedCallAdapter.responseType();
            }

            @Override
            public Single<T> adapt(final Call<R> call) {
                // Convert to an observable to apply the exception transformer, then back to a single.
                final Observable observable = delegatedCallAdapter.adapt(call).toObservable();
                // Null items, such as those produced when a converter returns null, are filtered
                // out. toSingle then sees a stream with no item instead of a null value.
                return observable.compose(new ObservableExceptionTransformer<>())
                        .filter(item -> item != null).toSingle();
            }

        };
    }

    private <R, T> CallAdapter<R, Observable<T>> observableCallAdapter(
            final CallAdapter<R, Observable<?>> delegatedCallAdapter) {
        return new CallAdapter<R, Observable<T>>() {

            @Override
            public Type responseType() {
                return delegatedCallAdapter.responseType();
            }

            @Override
            public Observable<T> adapt(final Call<R> call) {
                final Observable observable = delegatedCallAdapter.adapt(call);
                // The transformer is applied before the null filter, so a null body only leaves
                // the subscriber with completion.
                return observable
                        .compose(new ObservableExceptionTransformer<>())
                        .filter(item -> item != null);
            }

        };
    }

    private <R> CallAdapter<R, Completable> completableCallAdapter(
            final CallAdapter<R, Completable> delegatedCallAdapter) {
        return new CallAdapter<R, Completable>() {

            @Override
            public Type responseType() {
                return delegatedCallAdapter.responseType();
            }

            @Override
            public Completable adapt(final Call<R> call) {
                // A Completable carries no items, so only the exception transformer is applied.
                return delegatedCallAdapter.adapt(call)
                        .compose(new CompletableExceptionTransformer());
            }

        };
    }
}
