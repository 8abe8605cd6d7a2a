package com.landetia.platform.weathermessage.api;

import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;

import java.time.Instant;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Single;

/**
 * Service interface for creating and querying weather messages.
 */
public interface WeatherMessageService {

    /**
     * Creates a weather message.
     * <ul>
     * <li>Validates a weather message.</li>
     * <li>Generates created timestamp serverside, ignoring the value given by client.</li>
     * <li>Generates version 0 serverside, ignoring the value given by client.</li>
     * </ul>
     * 
     * Note that in normal configuration the sequence number is required. 
     * In this case this method throws an IllegalArgumentException if no sequence number is provided.
     *
     * @param weatherMessage the weather message to create.
     * @return a single emitting the created weather message.
     * @throws com.landetia.platform.validation.exception.DtoValidationException if the input is invalid.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     * @throws IllegalArgumentException in case sequence number is missing or is otherwise invalid upon insertion<br>
     *                                  i.e. negative sequence number inserted to previously non-negative originator or vice versa.
     */
    Single<WeatherMessage> createWeatherMessage( @Nonnull WeatherMessage weatherMessage );

    /**
     * Creates a WeatherMessageFilter.
     * Please note that ContentTypeFilter.filter is checked by regular expression pattern. Only a pattern containing special characters should be
     * used as a regular expression.
     * Please also note that the order of ContentTypeFilter entities does not affect the order of allowed contentTypes in retrieving weather
     * messages.
     * 
     * @param weatherMessageFilter The weather message filter to create.
     * @return a single emitting the created weather message filter.
     * @throws com.landetia.platform.validation.exception.DtoValidationException if the input is invalid.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     */
    Single<WeatherMessageFilter> createWeatherMessageFilter( @Nonnull WeatherMessageFilter weatherMessageFilter );

    /**
     * Delegates creating a textual weather message to the main create method. For usability.
     * 
     * @param originator The originator for the new message.
     * @param contentType The content type of the message.
     * @param observed The observation timestamp.
     * @param content The content as plain text.
     * @param sequenceNumber The optional sequence number.
     * @return a single emitting the created weather message.
     */
    default Single<WeatherMessage> createTextualWeatherMessage( String originator,
                                                                String contentType,
                                                                Instant observed,
                                                                String content,
                                                                Long sequenceNumber ) {
        // A null sequence number becomes an empty Optional; in the normal setup creation then
        // fails because a sequence number is required.
        return createWeatherMessage(new WeatherMessageBuilder().originator(originator).messageType(MessageTypes.textual(contentType))
                .observed(observed).content(content).sequenceNumber(Optional.ofNullable(sequenceNumber)).build());
    }

    /**
     * Delegates creating a binary weather message to the main create method. For usability.
     * 
     * @param originator The originator for the new message.
     * @param contentType The content type of the message.
     * @param observed The observation timestamp.
     * @param content The content as binary data, stored Base64 encoded.
     * @param sequenceNumber The optional sequence number.
     * @return a single emitting the created weather message.
     */
    default Single<WeatherMessage> createBinaryWeatherMessage( String originator,
                                                               String contentType,
                                                               Instant observed,
                                                               byte[] content,
                                                               Long sequenceNumber ) {
        // Bytes are Base64 encoded before storing, so content read back must be decoded by the
        // caller.
        return createWeatherMessage(new WeatherMessageBuilder().originator(originator).messageType(MessageTypes.binary(contentType))
                .observed(observed).content(Base64.getEncoder().encodeToString(content)).sequenceNumber(Optional.ofNullable(sequenceNumber))
                .build());
    }

    /**
     * Returns a weather message based on a weather message id.
     * 
     * @param weatherMessageId the weather message id.
     * @return a single emitting the weather message with given id.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     */
    Single<WeatherMessage> getWeatherMessage( @Nonnull String weatherMessageId );

    /**
     * Returns a paginated list of weather messages based on pagination parameters.
     * Weather messages are sorted (filtered) based on contentType filter before paging them.
     *
     * @param after the after cursor.
     * @param size the size of the list.
     * @param maxSize the maximum size of the list.
     * @return a single emitting the paginated list of weather messages.
     * @throws com.landetia.platform.data.pagination.exception.InvalidPageletException in case pagination fails.
     * @throws com.landetia.platform.data.pagination.exception.InvalidPaginationTokenException in case given cursor is invalid.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     */
    Single<SliceOffsetPaginationResponse<WeatherMessage>> getWeatherMessages( final String after,
                                                                              final int size,
                                                                              final int maxSize );

    /**
     * Returns a slice based pagination list of weather messages.
     * Weather messages are sorted (filtered) based on contentType filter before paging them.
     *
     * @param paginationRequest the pagination request.
     * @return a single emitting the paginated list of weather messages.
     * @throws com.landetia.platform.data.pagination.exception.InvalidPageletException in case pagination fails.
     * @throws com.landetia.platform.data.pagination.exception.InvalidPaginationTokenException in case given cursor is invalid.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     */
    Single<SliceOffsetPaginationResponse<WeatherMessage>> getWeatherMessages( @Nonnull WeatherMessagePaginationRequest paginationRequest );

    /**
     * Returns a filtered list of weather message gaps based on the input.
     * 
     * @param originator the originator information.
     * @param contentType the media type.
     * @param observedAfter the earliest weather message observation time (exclusive).
     * @param observedBefore the latest weather message observation time (exclusive).
     * @return an observable emitting the weather message gaps.
     * @throws com.landetia.platform.database.exception.DatabaseException in case of persistence failure.
     */
    Observable<WeatherMessageGap> getWeatherMessageGaps( @Nonnull String originator,
                                                         @Nonnull String contentType,
                                                         @Nonnull Instant observedAfter,
                                                         @Nonnull Instant observedBefore );

    /**
     * Creates a housekeeping job to delete weather messages for a specific query criteria.
     * <ul>
     * <li>Getting a message, subscribing and unsubscribing does not manipulate the job, but only the job status.</li>
     * <li>Trying to cancel a job that is already completed is a no-operation.</li>
     * </ul>
     * 
     * @param queryCriteria the query criteria to delete weather messages against.
     * @param subscriber the subscriber to listen to housekeeping job status changes.
     * @return the housekeeping job.
     */
    HousekeepingJob<WeatherMessageHousekeepingStatusInfo> getHousekeepingJob( @Nonnull WeatherMessageQueryCriteria queryCriteria,
                                                                             @Nonnull HousekeepingSubscriber<WeatherMessageHousekeepingStatusInfo> subscriber );

    /**
     * Deletes weather messages synchronously based on the given input matching query criteria. This method might take
     * a long time depending on amount of data to cleanup. For cleaning up data in background, use the housekeeping job.
     *
     * @param queryCriteria
     *            the query criteria to delete weather messages against.
     */
    void housekeep( @Nonnull WeatherMessageQueryCriteria queryCriteria );

    /**
     * Deletes weather message filters created before given timestamp.
     *
     * @param createdBefore
     *            filters created before this timestamp are deleted.
     */
    void housekeepFiltersCreatedBefore( Instant createdBefore );

}
