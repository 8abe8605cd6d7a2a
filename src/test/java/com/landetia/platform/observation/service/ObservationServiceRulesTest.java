/*
 * Tests the StandardObservationMergeStrategy that folds a quality control result into a stored
 * observation, and the input checks of ObservationServiceImpl. The helper merged merges two
 * observations at the same time, each with one ta measurement. It returns the merged quality after
 * asserting that the value comes from the second. The service tests run against Mockito mocks and
 * block on the returned single so that its error is thrown inside assertThrows.
 */
package com.landetia.platform.observation.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.observation.data.ObservationFilterRepository;
import com.landetia.platform.observation.data.ObservationRepository;
import com.landetia.platform.observation.service.api.Measurements;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.validation.ValidationFailedException;

import java.time.Instant;

import org.junit.jupiter.api.Test;

/**
 * The merge of quality control results into stored observations, and the validation of posted observations.
 */
class ObservationServiceRulesTest
{
    /**
     * With no numericals given, the observation has an empty numerical set, as the post tests use.
     */
    private static Observation observation(String sourceId, Numerical... numericals)
    {
        return Observations.observationBuilder().sourceId(sourceId).observed(Instant.parse("2024-01-01T10:00:00Z"))
                .measurements(Measurements.builder().addNumerical(numericals).build()).build();
    }

    /**
     * existing plays the stored observation's quality and fromQc the incoming result's; the
     * incoming value 2 must replace the stored 1.
     */
    private static Quality merged(Quality existing, Quality fromQc)
    {
        Observation result = new StandardObservationMergeStrategy().merge(
                observation("s", Numerical.of("ta", 1, existing)), observation("s", Numerical.of("ta", 2, fromQc)));
        assertEquals(2, result.getNumerical("ta").get().getValue());
        return result.getNumerical("ta").get().getQuality();
    }

    @Test
    void mergeKeepsTheLowerNonZeroValueJoinsLevelsAndKeepsOnlyLevelsBothStillHave()
    {
        // First arguments 2 and 4 combine as 2 | 4 = 6. Values 3 and 5 give the lower, 3. Last
        // arguments 6 and 3 keep only their common bit, 6 & 3 = 2.
        assertEquals(Quality.of((byte) 6, 3, (byte) 2), merged(Quality.of((byte) 2, 3, (byte) 6), Quality.of((byte) 4, 5, (byte) 3)));
        // A stored value of 0 does not count as lower, so the incoming 5 is kept.
        assertEquals(5, merged(Quality.of((byte) 0, 0, (byte) 0), Quality.of((byte) 2, 5, (byte) 0)).getValue());
        // Between 7 and 5 the lower 5 is kept.
        assertEquals(5, merged(Quality.of((byte) 0, 7, (byte) 0), Quality.of((byte) 2, 5, (byte) 0)).getValue());
    }

    @Test
    void mergeRefusesAMeasurementTheStoredObservationLacks()
    {
        // The incoming observation has rh while the stored one has only ta, so the merge throws.
        assertThrows(IllegalArgumentException.class, () -> new StandardObservationMergeStrategy().merge(
                observation("s", Numerical.of("ta", 1, Quality.notChecked())),
                observation("s", Numerical.of("rh", 1, Quality.notChecked()))));
    }

    @Test
    void postRefusesAnIdAndATooLongSourceIdBeforeStoring()
    {
        // A mock repository lets verifyNoInteractions prove both posts are rejected before
        // anything is stored.
        ObservationRepository repository = mock(ObservationRepository.class);
        ObservationServiceImpl service = new ObservationServiceImpl(repository, mock(ObservationFilterRepository.class),
                mock(EventManager.class));
        // A copy of an otherwise valid observation with an id set, which a post must not carry.
        Observation withId = Observations.observationBuilder().from(observation("s")).id("given").build();

        assertThrows(IllegalArgumentException.class, () -> service.postObservation(withId).toBlocking().value());
        // A source id of 65 characters must fail validation.
        assertThrows(ValidationFailedException.class,
                () -> service.postObservation(observation("s".repeat(65))).toBlocking().value());
        verifyNoInteractions(repository);
    }

    @Test
    void aFilterMissingFromTheRepositoryIsNotFound()
    {
        ObservationServiceImpl service = new ObservationServiceImpl(mock(ObservationRepository.class),
                mock(ObservationFilterRepository.class), mock(EventManager.class));

        // The mocked filter repository is not stubbed, so the lookup finds nothing and the single
        // must fail with NotFoundException.
        assertThrows(NotFoundException.class, () -> service.getObservationFilter("missing").toBlocking().value());
    }
}
