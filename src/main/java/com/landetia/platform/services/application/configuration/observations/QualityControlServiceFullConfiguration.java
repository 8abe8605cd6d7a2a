/*
 * Builds the quality control service and its three storage adapters as Spring beans under the
 * "default" profile. The configuration bean reads the quality control meta configurations from a
 * resource named in the properties, and returns an empty set when no path is given. The service
 * bean combines that result with the event manager, the storage beans and the event service. When
 * the service is disabled, or the loaded set is empty, it instead returns a service built on inert
 * stubs and configured empty. The service and source group storage beans declare a dependency on
 * "sourceGroupService", so that bean is created first.
 */
package com.landetia.platform.services.application.configuration.observations;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.quality.control.algorithms.persistence.StandardPersistenceCheckConfiguration;
import com.landetia.platform.quality.control.algorithms.range.StandardRangeCheckConfiguration;
import com.landetia.platform.quality.control.algorithms.step.StandardStepCheckConfiguration;
import com.landetia.platform.qualitycontrol.service.ConfigurationSerializationTools;
import com.landetia.platform.qualitycontrol.service.ObservationStorage;
import com.landetia.platform.qualitycontrol.service.ObservationStorageImpl;
import com.landetia.platform.qualitycontrol.service.QualityControlServiceImpl;
import com.landetia.platform.qualitycontrol.service.SourceGroupStorage;
import com.landetia.platform.qualitycontrol.service.SourceGroupStorageImpl;
import com.landetia.platform.qualitycontrol.service.SourceStorage;
import com.landetia.platform.qualitycontrol.service.SourceStorageImpl;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.MetaConfigurationSpecifications;
import com.landetia.platform.qualitycontrol.service.api.QualityControlService;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroupService;

import java.lang.invoke.MethodHandles;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Profile;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * Spring configuration bean for configuring and publishing the Quality control service. Quality control observation
 * service is dependent on SourceGroupService configuration.
 *
 * @see QualityControlServiceConfigurationProperties
 * @see QualityControlService
 * @see SourceGroupService
 * @see SourceGroupStorage
 * @see ObservationStorage
 * @see SourceStorage
 */
@Configuration
@EnableConfigurationProperties(QualityControlServiceConfigurationProperties.class)
@Profile("default")
public class QualityControlServiceFullConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Returns the meta configurations the service bean uses to decide between the real and the
     * stub service. Any failure while resolving, reading or parsing the resource leaves through
     * the throws clause, so creation of this bean fails.
     */
    @Bean
    public MetaConfigurationSpecifications getQualityControlServiceConfiguration(QualityControlServiceConfigurationProperties qcProperties,
                                                                                 ResourceLoader resourceLoader)
            throws Exception {

        // A null or empty path gives an empty list rather than an error; getQualityControlService
        // then treats it as the non-operative case and builds the stub service.
        if (qcProperties.getConfigurationPath() == null || qcProperties.getConfigurationPath().isEmpty()) {
            return MetaConfigurationSpecifications.of(Collections.emptyList());
        }

        // algorithms available in the platform must be registered as potential configuration attributes
        final List<Class<? extends AlgorithmConfiguration>> algorithmConfigurationClasses =
                Arrays.asList(StandardRangeCheckConfiguration.class,
                        StandardStepCheckConfiguration.class,
                        StandardPersistenceCheckConfiguration.class);

        // The class list is copied into a HashSet before it reaches the serializer factory, so a
        // duplicate entry would collapse to one.
        final ObjectMapper configurationDeserializer =
                ConfigurationSerializationTools.createSerializer(new HashSet<Class<? extends AlgorithmConfiguration>>(algorithmConfigurationClasses));
        // The ResourceLoader resolves the path string, so a prefix such as "classpath:" or "file:"
        // decides where the content is read from.
        final Resource qcConfigurationResource = resourceLoader.getResource(qcProperties.getConfigurationPath());

        // A missing resource or malformed content throws here and ends bean creation; nothing
        // falls back to the empty configuration at this point.
        final MetaConfigurationSpecifications metaConfigurations =
                configurationDeserializer.readValue(qcConfigurationResource.getInputStream(), MetaConfigurationSpecifications.class);

        logger.debug("Loaded QC configuration with {} metaconfigurations from {} ",
                metaConfigurations.getMetaConfigurations().size(),
                qcConfigurationResource);

        return metaConfigurations;
    }

    /**
     * No parameter names the source group service directly, so this annotation is what forces
     * "sourceGroupService" to be initialised first.
     */
    @DependsOn("sourceGroupService")
    @Bean
    public QualityControlService getQualityControlService(final QualityControlServiceConfigurationProperties qcProperties,
                                                          final EventManager eventManager,
                                                          final ObservationStorage observationStorage,
                                                          final SourceGroupStorage sourceGroupStorage,
                                                          final SourceStorage sourceStorage,
                                                          final MetaConfigurationSpecifications qcConfiguration,
                                                          final EventService eventService) {

        // The configuration bean is a parameter, so Spring has already loaded it before this check
        // runs. A bad configuration path therefore still fails startup even while the service is
        // disabled.
        if (!qcProperties.isEnabled()) {
            logger.info("Quality Control service is disabled.");
            return createQualityControlServiceWithEmptyConfiguration(eventManager);
        }

        // This is reached, for example, when the configuration path is unset:
        // getQualityControlServiceConfiguration returned an empty list, so the stub service is
        // used instead.
        if (qcConfiguration.getMetaConfigurations().isEmpty()) {
            logger.info("Quality Control is using the default non-operative configuration since the configuration " +
                    "was not defined or empty.");
            return createQualityControlServiceWithEmptyConfiguration(eventManager);
        }

        // Events the real service emits are sent to eventService::postEvent. The storages passed
        // in are the adapter beans declared below.
        final QualityControlServiceImpl qcService = new QualityControlServiceImpl(eventManager, sourceGroupStorage,
                sourceStorage, observationStorage, eventService::postEvent);
        // configure runs before the bean is returned, so other beans receive an already configured
        // service.
        qcService.configure(qcConfiguration);
        return qcService;
    }

    /**
     * Wraps the source group service; the annotation makes sure that bean exists before the
     * wrapper is built.
     */
    @DependsOn("sourceGroupService")
    @Bean
    public SourceGroupStorage getSourceGroupStorage(final SourceGroupService sourceGroupService) {
        return new SourceGroupStorageImpl(sourceGroupService);
    }

    @Bean
    public ObservationStorage getObservationStorage(final ObservationService observationService) {
        return new ObservationStorageImpl(observationService);
    }

    @Bean
    public SourceStorage getSourceStorage(final SourceService sourceService) {
        return new SourceStorageImpl(sourceService);
    }

    /**
     * Builds a service that needs none of the storage beans. Source group lookups return null,
     * source and observation lookups return null, and events are discarded. It is then configured
     * with the same empty list that the configuration bean returns for an unset path.
     */
    private static QualityControlServiceImpl createQualityControlServiceWithEmptyConfiguration(EventManager eventManager) {
        final SourceGroupStorage sourceGroupStorage = new SourceGroupStorage() {
            @Nullable
            @Override
            public RootGroup getSourceGroup(@Nonnull String sourceRootGroupId) {
                return null;
            }

            @Nullable
            @Override
            public RootGroup getSourceGroupAt(@Nonnull String sourceRootGroupId, @Nonnull Instant instant) {
                return null;
            }
        };
        // The arguments follow the constructor order used for the real service: the null-returning
        // source group storage, a source lookup that returns null, an observation lookup over
        // sourceId, from and to that returns null, and an event sink that drops every event.
        final QualityControlServiceImpl qcService =
                new QualityControlServiceImpl(eventManager, sourceGroupStorage,
                        sourceId -> null,
                        (sourceId, from, to) -> null,
                        event -> {});
        qcService.configure(MetaConfigurationSpecifications.of(Collections.emptyList()));
        return qcService;
    }
}
