/*
 * Wires the observation service under the "default" or "observations" profile. The JPA
 * repositories are enabled, wrapped in Spring Data based repository classes, and combined with the
 * EventManager to build the ObservationService. Each of the two service bean methods is tied to
 * one profile, and they differ only in the profile name passed to remainingLevelsFor, which
 * chooses the remainingLevels default when none is configured. Three properties classes are
 * enabled: the service settings feed the service, and the endpoint and scheduler settings feed the
 * REST endpoint configuration, which also receives the shared default ServiceSchedulers.
 */
package com.landetia.platform.services.application.configuration.observations;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.data.ObservationEntityRepository;
import com.landetia.platform.observation.data.ObservationFilterEntityRepository;
import com.landetia.platform.observation.data.ObservationFilterRepository;
import com.landetia.platform.observation.data.ObservationFilterRepositorySpringDataImpl;
import com.landetia.platform.observation.data.ObservationRepository;
import com.landetia.platform.observation.data.ObservationRepositorySpringDataImpl;
import com.landetia.platform.observation.service.ObservationServiceImpl;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.observation.service.rs.ObservationsResourceEndpointConfiguration;
import com.landetia.platform.rs.ServiceSchedulers;

import javax.persistence.EntityManager;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.support.TransactionOperations;

@Configuration
@EntityScan(basePackages = { "com.landetia.platform.observation.data.model" })
@EnableJpaRepositories(
        basePackageClasses = { ObservationEntityRepository.class, ObservationFilterRepository.class },
        transactionManagerRef = "vsp-observationTransactionManager")
@EnableConfigurationProperties({
        // These three classes are bound from properties so they can be injected into the bean
        // methods below.
        ObservationsEndpointConfigurationProperties.class,
        ObservationsSchedulerConfigurationProperties.class,
        ObservationServiceConfigurationProperties.class })
@Profile(value = { "default", "observations" })
public class ObservationServiceConfiguration {
    // Thread-name formats with a %d placeholder, passed to createSchedulersOrDefault when building
    // the endpoint's schedulers.
    private static final String COMPUTATION_THREAD_NAME_FORMAT = "observation-service-computation-scheduler-%d";
    private static final String IO_THREAD_NAME_FORMAT = "observation-service-io-scheduler-%d";

    private static final Logger logger = LoggerFactory.getLogger(ObservationServiceConfiguration.class);

    @Bean
    public ObservationRepository observationRepository(
            TransactionOperations transactions,
            EntityManager entityManager,
            ObservationEntityRepository repository) {
        // The argument order differs from the parameter order: entity repository first, then
        // transactions, then the EntityManager.
        return new ObservationRepositorySpringDataImpl(repository, transactions, entityManager);
    }

    @Bean
    public ObservationFilterRepository observationFilterRepository(
            ObservationFilterEntityRepository repository) {
        // The filter repository gets only the Spring Data entity repository, with no transaction
        // or EntityManager access.
        return new ObservationFilterRepositorySpringDataImpl(repository);
    }

    // Created only under the "default" profile; the standalone bean below is the "observations"
    // counterpart.
    @Bean
    @Profile(value = "default")
    public ObservationService getObservationService(
            ObservationRepository observationRepository,
            ObservationFilterRepository observationFilterRepository,
            EventManager eventManager,
            ObservationServiceConfigurationProperties observationProperties) {

        // The properties class validates this as at least 1, and it is 200 when not configured.
        final int limit = observationProperties.getMaxObservationsPerRequest();
        logger.info("This instance of observation service is configured for a maximum of {} observations per request.",
                limit);

        // With no remainingLevels configured this gives 31; a configured value is used as it is.
        byte remainingLevels = observationProperties.remainingLevelsFor("default");
        logger.info("This instance of observation service is configured to set remainingLevels on incoming " +
                "measurements' quality to {}.", remainingLevels);

        return new ObservationServiceImpl(observationRepository, observationFilterRepository, eventManager, limit,
                remainingLevels);
    }

    // Created only under the "observations" profile, with the same wiring as the default bean
    // except for the profile name.
    @Bean
    @Profile(value = "observations")
    public ObservationService getStandaloneObservationService(
            ObservationRepository observationRepository,
            ObservationFilterRepository observationFilterRepository,
            EventManager eventManager,
            ObservationServiceConfigurationProperties observationProperties) {

        final int limit = observationProperties.getMaxObservationsPerRequest();
        logger.info("This instance of observation service is configured for a maximum of {} observations per request.",
                limit);

        // With no remainingLevels configured this gives 0, unlike the 31 of the default bean.
        byte remainingLevels = observationProperties.remainingLevelsFor("observations");
        logger.info("This instance of observation service is configured to set remainingLevels on incoming " +
                "measurements' quality to {}.", remainingLevels);

        return new ObservationServiceImpl(observationRepository, observationFilterRepository, eventManager, limit,
                remainingLevels);
    }

    @Bean
    ObservationsResourceEndpointConfiguration getObservationWebServiceEndpointConfiguration(
            ObservationsEndpointConfigurationProperties endpointProperties,
            ObservationsSchedulerConfigurationProperties schedulersProperties,
            ServiceSchedulers defaultServiceSchedulers) {
        final ObservationsResourceEndpointConfiguration observationsResourceEndpointConfiguration =
                new ObservationsResourceEndpointConfiguration();
        // Endpoint properties left unset arrive as 0, because they are plain ints.
        observationsResourceEndpointConfiguration.setDefaultPageLimit(endpointProperties.getDefaultPageLimit());
        // The property is named maxSourceIdCount but goes into the setter for the
        // latest-in-time-window query.
        observationsResourceEndpointConfiguration
                .setMaxSourceIdCountForGetLatestInTimeWindow(endpointProperties.getMaxSourceIdCount());
        // The helper receives the observation thread-name formats and the shared default
        // schedulers, and its result is used as returned.
        observationsResourceEndpointConfiguration.setServiceSchedulers(schedulersProperties
                .createSchedulersOrDefault(COMPUTATION_THREAD_NAME_FORMAT,
                        IO_THREAD_NAME_FORMAT,
                        defaultServiceSchedulers));
        return observationsResourceEndpointConfiguration;
    }
}
