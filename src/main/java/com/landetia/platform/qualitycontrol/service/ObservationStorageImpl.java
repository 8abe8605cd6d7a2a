package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationFilterBuilder;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.observation.service.api.ObservationQueryCriteriaBuilder;
import com.landetia.platform.observation.service.api.ObservationService;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

import rx.Single;

/**
 * Mediates access to the historical observations available for the pre- and post-time historical data
 * referenced in some algorithm configurations.
 * 
 *
 */
public class ObservationStorageImpl implements ObservationStorage {

	@Nonnull
	private final BiFunction<TimeSeriesPaginationRequest<Observation>, 
							ObservationFilter, 
							Single<TimeSeriesPaginationResponse<Observation>>> observationGetter;
	

	/**
	 * Constructor reading the observations from an observation service.
	 * 
	 * @param observationService
	 */
	public ObservationStorageImpl(@Nonnull ObservationService observationService) {
		// Adapts the service call to the getter form, which lets the second constructor supply a
		// different source of observations.
		this.observationGetter = observationService::getObservations;
	}
	
	/**
	 * Constructor reading the observations through the given observation getter.
	 * 
	 * @param observationGetter
	 */
	public ObservationStorageImpl(@Nonnull BiFunction<TimeSeriesPaginationRequest<Observation>,
														ObservationFilter,
														Single<TimeSeriesPaginationResponse<Observation>>> observationGetter) {
		this.observationGetter = observationGetter;
	}
		
	@Override
	public Set<Observation> getObservations(@Nonnull String sourceId, @Nonnull Instant from, @Nonnull Instant to) {
		
		Set<Observation>			observations = new HashSet<>();
		
		// Return an empty collection of observations if the time range is not valid
		if (!to.isAfter(from))	{
			return observations;
		}
		
		// Prepare the observation query extended API parameters
		ObservationQueryCriteriaBuilder observationQueryCriteriaBuilder = new ObservationQueryCriteriaBuilder()
				.addSourceId(sourceId);
		ObservationQueryCriteria observationQueryCriteria = observationQueryCriteriaBuilder.build();
		ObservationFilterBuilder observationFilterBuilder = new ObservationFilterBuilder().queryCriteria(observationQueryCriteria);
		ObservationFilter observationFilter = observationFilterBuilder.build();
	
		TimeSeriesPaginationRequestBuilder timeSeriesPaginationRequestBuilder = new TimeSeriesPaginationRequestBuilder();		
		TimeSeriesPaginationRequest<Observation> timeSeriesPaginationRequest = 
				timeSeriesPaginationRequestBuilder.startTime(from).endTime(to).build();
		
		// Keep getting the next pages as long we get one in the response
		do	{	
			
			// Fetch a page of observations
			Single<TimeSeriesPaginationResponse<Observation>> singleTimeSeriesPaginationResponse =
					observationGetter.apply(timeSeriesPaginationRequest, observationFilter);
			
			// Blocks the calling thread until each page arrives; a failed call throws here and the
			// pages collected so far are discarded.
			TimeSeriesPaginationResponse<Observation> timeSeriesPaginationResponse = 									 
										singleTimeSeriesPaginationResponse.toBlocking().value();
			
			// Add all the retrieved observations to the set
			observations.addAll(timeSeriesPaginationResponse.getItems());
			
			// Get the next page reference, if present
			timeSeriesPaginationRequest = timeSeriesPaginationResponse.nextRequest();
		} while (timeSeriesPaginationRequest!=null);
		
		return observations;
	}

}
