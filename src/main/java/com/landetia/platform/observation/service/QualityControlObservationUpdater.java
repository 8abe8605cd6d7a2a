/*
 * Applies quality control results to stored observations when a QualityControlProgressEvent
 * arrives. It loads the stored observation, merges the QC version into it with the merge strategy,
 * and writes the result back through the service's conditional update. It retries only on a
 * ConcurrentModificationException, and errors are logged, never thrown.
 */
package com.landetia.platform.observation.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.observation.service.api.QualityControlProgressEvent;

import java.lang.invoke.MethodHandles;
import java.util.ConcurrentModificationException;

import javax.annotation.ParametersAreNonnullByDefault;

import rx.Single;

@ParametersAreNonnullByDefault
public class QualityControlObservationUpdater implements EventObserver<QualityControlProgressEvent> {

    private static final Logger log = LoggerFactory
            .getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Upper bound on the retry predicate's count below.
     */
    private final int MAX_RETRIES = 5; // How many times update/merge is retried before failure.

    private final ObservationService service;
    private final ObservationMergeStrategy mergeStrategy;

    public QualityControlObservationUpdater(ObservationService service, ObservationMergeStrategy mergeStrategy) {
        this.service = service;
        this.mergeStrategy = mergeStrategy;
    }

    @Override
    public void onEvent(QualityControlProgressEvent event) {
        Observation fromQc = event.getObservation();
        service.getObservation(fromQc.getId())
                .map(existing -> new Pair(existing, mergeStrategy.merge(existing, fromQc)))
                .flatMap(pair -> pair.existing.equals(pair.merged) ?
                        Single.just(null) :
                        service.updateObservation(pair.existing, pair.merged))
                .retry((count, throwable) -> count < MAX_RETRIES && throwable instanceof ConcurrentModificationException)
                .subscribe(updateResult -> {
                    if (updateResult == null) {
                        log.debug("Merge did not make any changes, did not update");
                    } else {
                        log.debug("Reacted to QC event, updated observation {}", updateResult);
                    }
                }, throwable -> logError(throwable));
    }

    private void logError(Throwable throwable) {
        log.error("Unexpected error", throwable);
    }

    /**
     * Keeps the loaded observation next to its merged form, so the equality check can compare
     * them.
     */
    private static class Pair {
        Observation existing;
        Observation merged;

        Pair(Observation existing, Observation merged) {
            this.existing = existing;
            this.merged = merged;
        }

    }

}
