/*
 * Deletes the weather messages that match a query criteria in batches and reports each batch to an
 * Rx subscriber. getHousekeepingJob wraps doHousekeeping in an Observable and passes it, with the
 * caller's subscriber, to HousekeepingJobImpl, so no rows are touched until that observable is
 * subscribed. doHousekeeping keeps running the same paged query, deletes whatever it returns, and
 * emits the batch size. It stops and completes once a query comes back empty.
 */
package com.landetia.platform.weathermessage.housekeeping;

import com.landetia.platform.housekeeping.HousekeepingJobImpl;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.housekeeping.api.HousekeepingTask;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.util.Assert;
import com.landetia.platform.weathermessage.api.WeatherMessageHousekeepingStatusInfo;
import com.landetia.platform.weathermessage.api.WeatherMessageHousekeepingStatusInfoBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequest;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequests;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteria;
import com.landetia.platform.weathermessage.data.WeatherMessageRepository;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.springframework.data.domain.Slice;

import rx.Observable;
import rx.Subscriber;

@SuppressWarnings("squid:S3776") // suppress cognitive complexity rule violation
public final class WeatherMessageHousekeepingTaskImpl<T extends HousekeepingStatusInfo>
    implements HousekeepingTask<T> {

    private final WeatherMessageRepository repository;
    private final WeatherMessageQueryCriteria queryCriteria;

    private static final Logger logger =
            LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public WeatherMessageHousekeepingTaskImpl(final WeatherMessageRepository repository,
                                              final WeatherMessageQueryCriteria queryCriteria) {
        this.repository = repository;
        this.queryCriteria = queryCriteria;
    }

    @Override
    public HousekeepingJob<T> getHousekeepingJob(final HousekeepingSubscriber<T> subscriber) {

        Assert.notNull(subscriber, "Subscriber must not be null.");

        // Observable.create runs doHousekeeping once for each subscription, so every subscriber
        // starts its own deletion pass.
        Observable<T> observable = Observable.create((final Subscriber<? super T> rxSubscriber) -> doHousekeeping(rxSubscriber));

        return new HousekeepingJobImpl<>(observable, subscriber);
    }

    /**
     * Do housekeeping.
     *
     * @param subscriber of type Subscriber.
     */
    private void doHousekeeping(final Subscriber subscriber) {

        logger.debug("WeatherMessageHousekeepingTaskImpl::doHousekeeping() ...");
        
        try {
        	// If the subscriber has already unsubscribed, no work is done and neither onCompleted
        	// nor onError is sent.
        	if(!subscriber.isUnsubscribed()) {                
	            // The request is built once and reused for every batch, so every query uses the
	            // same offset and limit.
	            final WeatherMessagePaginationRequest request = WeatherMessagePaginationRequests.createRequest(queryCriteria);
	            Slice<WeatherMessageEntity> slice = repository.findAllUnsorted(request);
	                         
	            // Each pass handles at most one page of matching rows, and the loop ends only when
	            // a query returns no content.
	            while(slice.hasContent()) {
	            	final List<WeatherMessageEntity> entitiesToDelete = slice.getContent();
	            	final int nRowsToDelete = entitiesToDelete.size();
	            	
	            	logger.debug("About to delete {} weather messages...",nRowsToDelete);
	            	repository.deleteAll(entitiesToDelete);
	            	
	            	final String logMessage = "Deleted " + nRowsToDelete + " weather messages";
	            	logger.debug(logMessage);
	            	
	            	// One status is emitted per batch; for example, a page of 200 rows gives a
	            	// status with numberOfRowsDeleted 200.
	            	final WeatherMessageHousekeepingStatusInfo info = new WeatherMessageHousekeepingStatusInfoBuilder().
	            			numberOfRowsDeleted(nRowsToDelete).build();
	            	
	            	subscriber.onNext(info);   
	            	
	            	// Reusing the unchanged request works because the batch just deleted no longer
	            	// matches, so the same page now holds the next matching rows.
	            	slice = repository.findAllUnsorted(request);
	            }                             
	            
	            subscriber.onCompleted();             
        	}
        } catch(final Exception ex) {
        	logger.error("Exception during Weather Message housekeeping", ex);
        	// A failure in either the query or the delete ends the loop, and the error is sent
        	// only to a subscriber that is still subscribed, which is then unsubscribed.
        	if(!subscriber.isUnsubscribed()) {
        		subscriber.onError(ex);
            	subscriber.unsubscribe();
        	}            
        }       
        
        logger.debug("... WeatherMessageHousekeepingTaskImpl::doHousekeeping()");
    }
}
