package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.rx.Filters;
import com.landetia.platform.sdk.util.GwtStringUtils;

import java.util.concurrent.TimeUnit;

import org.immutables.value.Value;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Subscription to given {@code sourceId}. Polls the latest observation from the given source in regular intervals
 * and passes it to the {@link Observable} produced from it, dropping observations whose observation time does not
 * increase.
 * <p>
 * The polling runs on the given scheduler, which defaults to {@link Schedulers#computation() Schedulers.computation}.
 */
@DefaultImmutableStyle
@Value.Immutable
public abstract class SingleSourceSubscriptionScheme extends SubscriptionScheme {

    /**
     * Polling period in milliseconds, used unless one is given.
     */
    public static final long DEFAULT_TIME_BETWEEN_EMISSIONS = 1000L;

    public abstract String getSourceId();

    @Value.Default
    public Scheduler getScheduler() {
        return Schedulers.computation();
    }

    @Value.Default
    public long getAverageTimeBetweenEmissions() {
        return DEFAULT_TIME_BETWEEN_EMISSIONS;
    }

    @Value.Check
    final protected void checkPreconditions() {
        // Observable.interval needs a positive period, so zero and negative values are rejected
        // when the instance is built.
        if (getAverageTimeBetweenEmissions() <= 0) {
            throw new IllegalArgumentException("Average time between emissions must be positive");
        }
        if (GwtStringUtils.isBlank(getSourceId())) {
            throw new IllegalArgumentException("Source ID must not be blank");
        }
    }

    @Override
    Observable<Observation> subscribe(ObservationService observationService) {
        final long interval = getAverageTimeBetweenEmissions();
        final Scheduler scheduler = getScheduler();
        final String sourceId = getSourceId();

        // Each tick starts a new request. flatMap merges the results, so late responses may arrive
        // out of order. The filter below drops those whose observed time is not newer.
        final Observable<Observation> timerObservable = Observable.interval(interval, TimeUnit.MILLISECONDS, scheduler)
                .flatMap(tick -> observationService.getLatestObservation(sourceId));

        // Emits only observations whose observed time increases, so repeated polls of an unchanged
        // latest value produce nothing.
        return timerObservable.filter(Filters.dropNonIncreasing(Observation::getObserved));
    }
}
