/*
 * Starts the whole platform services application on a random port and drives it only through the
 * SDK clients, blocking on each reactive result. Each test registers its own sources under a
 * random name, so tests do not depend on each other or on data already stored. The source tests
 * check read-back by id, the listing and the not-found error. The observation test posts a short
 * series, then reads it back page by page and as the latest value.
 */
package com.landetia.platform.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.location.Locations;
import com.landetia.platform.sdk.observation.Numerical;
import com.landetia.platform.sdk.observation.Observation;
import com.landetia.platform.sdk.observation.ObservationService;
import com.landetia.platform.sdk.observation.ObservationServiceBuilder;
import com.landetia.platform.sdk.observation.Observations;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.sdk.source.SourceServiceBuilder;
import com.landetia.platform.sdk.source.Sources;
import com.landetia.platform.sdk.source.type.MeasurementType;
import com.landetia.platform.sdk.source.type.MeasurementTypeBuilder;
import com.landetia.platform.sdk.source.type.ParameterType;
import com.landetia.platform.sdk.source.type.ParameterTypes;
import com.landetia.platform.sdk.source.type.StatisticType;
import com.landetia.platform.sdk.source.type.StatisticTypes;
import com.landetia.platform.sdk.source.type.UnitType;
import com.landetia.platform.sdk.source.type.UnitTypes;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * The SDK's source and observation clients against the running platform services.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SdkPlatformServicesTest {

    /**
     * Spring Boot fills this with the random port the embedded server listens on.
     */
    @LocalServerPort
    private int port;

    private SourceService sources;
    private ObservationService observations;

    /**
     * The clients are built here rather than in field initialisers because the port is injected
     * only after the test instance is constructed. Both point at the /api root.
     */
    @BeforeEach
    void buildClients() {
        sources = new SourceServiceBuilder().baseUrl("http://localhost:" + port + "/api").build();
        observations = new ObservationServiceBuilder().baseUrl("http://localhost:" + port + "/api").build();
    }

    @Test
    void registeredSourcesAreReadBackByIdAndInTheListing() {
        Source a = register();
        Source b = register();
        assertEquals(a.getName(), sources.getSource(a.getId()).toBlocking().value().getName());
        // getSources emits sources one at a time, and toList collects their ids. containsAll is
        // used instead of equality because sources registered by other tests are listed too.
        List<String> listed = sources.getSources().map(Source::getId).toList().toBlocking().single();
        assertTrue(listed.containsAll(Arrays.asList(a.getId(), b.getId())));
    }

    @Test
    void unknownSourceRaisesNotFound() {
        // A random id cannot match a stored source, and the error surfaces when the blocking call
        // waits for the value.
        assertThrows(ResourceNotFoundException.class,
                () -> sources.getSource("unknown-" + UUID.randomUUID()).toBlocking().value());
    }

    @Test
    void postedObservationsAreReadAsSeriesAndLatest() {
        Source source = register();
        // The first measurement type's id is the one the numerical values are posted under.
        String temperature = source.getMeasurementTypes().get(0).getId();
        // Truncated to whole seconds so that the expected instants and the ones read back carry
        // the same precision.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // i runs 2, 1, 0, which posts observations at now-2min, now-1min and now, oldest first,
        // each with value i, blocking until each is stored.
        for (int i = 2; i >= 0; i--) {
            observations.postObservation(Observations.observationBuilder().sourceId(source.getId())
                    .observed(now.minus(i, ChronoUnit.MINUTES))
                    .measurements(Observations.measurementsBuilder().addNumerical(Numerical.of(temperature, i)).build())
                    .build()).toBlocking().value();
        }
        // A page size of 2 over the last hour splits the three observations across two pages; the
        // expected list shows they must come back oldest first across both pages.
        List<Instant> series = Page.pageThroughAllForward(observations.getObservations(source.getId(),
                        observations.generatePageQueryCriteria(now.minus(1, ChronoUnit.HOURS), now, 2)))
                .map(Observation::getObserved).toList().toBlocking().single();
        assertEquals(Arrays.asList(now.minus(2, ChronoUnit.MINUTES), now.minus(1, ChronoUnit.MINUTES), now), series);
        // The latest observation is the one posted last, at now.
        assertEquals(now, observations.getLatestObservation(source.getId()).toBlocking().single().getObserved());
    }

    /**
     * Registers a source with one numerical air-temperature type in degrees Celsius with a
     * 10-minute period. The random name keeps repeated runs from colliding.
     */
    private Source register() {
        MeasurementType airTemperature = new MeasurementTypeBuilder()
                .contentType(MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE)
                .parameter(ParameterType.of(ParameterTypes.AIR_TEMPERATURE))
                .statistic(StatisticType.of(StatisticTypes.VALUE))
                .unit(UnitType.of(UnitTypes.DEGREES_CELSIUS))
                .period(Duration.ofMinutes(10))
                .build();
        return sources.registerSource(Sources.sourceBuilder().name("sdk-test-" + UUID.randomUUID())
                .type("weatherStation").location(Locations.point(24.94, 60.17)).addDataType(airTemperature)
                .build()).toBlocking().value();
    }
}
