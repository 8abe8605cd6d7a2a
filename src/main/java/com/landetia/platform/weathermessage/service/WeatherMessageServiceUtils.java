package com.landetia.platform.weathermessage.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.weathermessage.api.MessageType;
import com.landetia.platform.weathermessage.api.MessageTypeBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageApiJsonFactory;
import com.landetia.platform.weathermessage.api.WeatherMessageBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageGap;
import com.landetia.platform.weathermessage.api.WeatherMessageGapBuilder;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conversion utilities to convert between weather message API objects and entities and weather message entity API gaps.
 */
@ParametersAreNonnullByDefault
public final class WeatherMessageServiceUtils {

    private static final WeatherMessageApiJsonFactory API_JSON_FACTORY = WeatherMessageApiJsonFactory.getInstance();

    private static final ObjectMapper CUSTOM_DATA_MAPPER = API_JSON_FACTORY.getJsonMapper();

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private WeatherMessageServiceUtils() {
    }

    /**
     * Create a weather message API object from an entity.
     *
     * @param entity Message entity.
     * @return Message API object.
     */
    public static WeatherMessage fromMessageEntity(WeatherMessageEntity entity) {

        if (entity == null) {
            throw new DataAccessException("Weather message entity must not be null.");
        }

        WeatherMessageBuilder builder = new WeatherMessageBuilder();

        builder = builder.id(entity.getId())
                .originator(entity.getOriginator())
                .observed(DateTimeUtils.instantUtc(entity.getObserved()))
                .created(DateTimeUtils.instantUtc(entity.getCreated()))
                .content(entity.getContent())
                .version(entity.getVersion());

        MessageType messageType = new MessageTypeBuilder()
                .contentType(entity.getContentType())
                .encoding(entity.getEncoding())
                .build();

        builder = builder.messageType(messageType);

        Long sequenceNumber = entity.getSequenceNumber();

        if (sequenceNumber != null) {
            builder = builder.sequenceNumber(sequenceNumber);
        }

        String customData = entity.getCustomData();

        if (customData != null) {

            try {

                // Stored custom data is read with the same API JSON mapper used for writing in
                // fromMessage, so that both directions produce and accept the same JSON.
                CustomData deserialisedCustomData = CUSTOM_DATA_MAPPER.readValue(customData, CustomData.class);

                builder = builder.customData(deserialisedCustomData);
            } catch (IOException ex) {
                logger.error("Unable to deserialise customData {}", customData, ex);
                // The raw JSON is logged before the exception is thrown. A single bad row fails
                // the whole conversion, including every call from fromMessageEntities.
                throw new DataAccessException("Unable to de-serialise custom data from JSON", ex);
            }
        }

        return builder.build();
    }

    /**
     * Create a list of weather message API objects from a list of entities.
     *
     * @param entityList Message entity list.
     * @return Message API object list.
     */
    public static List<WeatherMessage> fromMessageEntities(List<WeatherMessageEntity> entityList) {

        if (entityList == null) {
            throw new DataAccessException("Weather message entity list must not be null.");
        }

        List<WeatherMessage> retVal = new ArrayList<>();

        // The order of the entities is kept. A null element fails the whole list through the null
        // check in fromMessageEntity.
        entityList.forEach(entity -> retVal.add(fromMessageEntity(entity)));

        return retVal;
    }

    /**
     * Create a weather message entity from API object.
     *
     * @param message Message object.
     * @return Message entity.
     */
    public static WeatherMessageEntity fromMessage(WeatherMessage message) {

        if (message == null) {
            throw new DataAccessException("Weather message must not be null.");
        }

        /*
         * The ID field will either be null (assign a random time-based UUID) or
         * set by the application.
         */
        String id = (message.getId() != null) ? message.getId() : IdUtils.timeBasedUuid();

        // A message without a message type fails here with a NullPointerException, not with a
        // DataAccessException.
        MessageType messageType = message.getMessageType();

        WeatherMessageEntity entity = new WeatherMessageEntity(id, message.getOriginator(),
                new MessageTypeBuilder().contentType(messageType.getContentType())
                        .encoding(messageType.getEncoding()).build(),
                DateTimeUtils.localDateTimeUtc(message.getObserved()), DateTimeUtils.localDateTimeNowUtc(),
                message.getContent(), message.getVersion());

        message.getSequenceNumber().ifPresent(sequenceNumber -> entity.setSequenceNumber(sequenceNumber));

        message.getCustomData().ifPresent(customData -> {

            try {

                ObjectWriter writer = CUSTOM_DATA_MAPPER.writer();

                String json = writer.writeValueAsString(customData);

                entity.setCustomData(json);
            } catch (JsonProcessingException ex) {
                throw new DataAccessException("Unable to serialise custom data to JSON", ex);
            }
        });

        return entity;
    }

    /**
     * Find gaps in a list of message entities.
     *
     * Entities without a sequence number are ignored. A gap is reported wherever an entity's sequence number does not
     * directly follow the sequence number of the entity before it. A sequence number of zero restarts the sequence and
     * is not reported as a gap.
     *
     * @param entityList List of message entities.
     * @return List of gaps, empty if none.
     * @throws NullPointerException if entityList is null.
     */
    public static List<WeatherMessageGap> findGaps(List<WeatherMessageEntity> entityList) {

        /*
         * Pick entities only with a non-null sequence number value, leave out the rest.
         */
        List<WeatherMessageEntity> validEntityList = entitiesWithSequenceNumber(entityList);

        List<WeatherMessageGap> messageGaps = new ArrayList<>();

        if (validEntityList.size() > 1) {

            // Seeding from the first entity means the loop's first pass always matches and only
            // advances the counter, so no gap is reported before the first entity. With at most
            // one entity that has a sequence number, no comparison is possible and the result is
            // empty.
            long expectedSequence = validEntityList.get(0).getSequenceNumber();

            WeatherMessageEntity previousEntity = validEntityList.get(0);

            for (WeatherMessageEntity entity : validEntityList) {

                long entitySequence = entity.getSequenceNumber();

                // A zero always matches after this reset, so zero never produces a gap, even when
                // the previous entity was 5 and zero follows without a restart being planned. A
                // zero that arrives where 0 was already expected is counted in the normal way.
                if (entitySequence == 0) {
                    logger.info("Sequence number zero detected - resetting sequence counter.");
                    expectedSequence = 0;
                }

                logger.debug("Comparing expected sequence number {} with stored sequence number {}", expectedSequence,
                        entitySequence);

                if (expectedSequence == entitySequence) {

                    /*
                     * Sequence remains intact and no action is required.
                     */
                    expectedSequence++;
                } else {

                    /*
                     * There is a gap in the sequence. A sequence restarting from zero has already been handled above.
                     */
                    logger.debug("Gap detected between sequence numbers {} and {}", previousEntity.getSequenceNumber(),
                            entity.getSequenceNumber());

                    // Both ends are converted through fromMessageEntity, so bad custom-data JSON
                    // on either entity makes the whole search fail with DataAccessException.
                    WeatherMessageGap messageGap = new WeatherMessageGapBuilder()
                            .lastBeforeGap(fromMessageEntity(previousEntity))
                            .firstAfterGap(fromMessageEntity(entity))
                            .build();

                    messageGaps.add(messageGap);

                    // The counter is moved on from the number actually seen, not the expected one,
                    // so one gap is reported once. For 3, 4, 7, 8 the only gap reported is between
                    // 4 and 7; 8 then matches. A backward step, such as 9 after 10, is also
                    // reported as a gap.
                    expectedSequence = entity.getSequenceNumber() + 1;
                }

                // This is set on every pass, so the last-before-gap entity is always the one just
                // before in the filtered list. Entities without a sequence number have already
                // been removed and never appear as either end of a gap.
                previousEntity = entity;
            }
        }

        return messageGaps;
    }

    /**
     * Pick entities only with a non-null sequence number value into a new list, leaving out the rest.
     *
     * @param entityList List of entities.
     * @return Cleaned up list of entities.
     */
    private static List<WeatherMessageEntity> entitiesWithSequenceNumber(List<WeatherMessageEntity> entityList) {

        List<WeatherMessageEntity> retVal = new ArrayList<>();

        // A null list fails here with a NullPointerException. This is the behaviour that findGaps
        // documents.
        for (WeatherMessageEntity entity : entityList) {
            if (entity.getSequenceNumber() != null) {
                retVal.add(entity);
            }
        }

        return retVal;
    }

}
