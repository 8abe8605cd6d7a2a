/*
 * Creates the source group beans for the "default" or "sourcegroups" profile. The V2 service is
 * built on the repository and the event manager, and the V1 service wraps the repository together
 * with the V2 implementation. Two pollable event transports are also created, one queried with
 * NoQuery and one with NamespaceQuery. Each is registered with the event manager for every
 * SourceGroupEvent, and both take their limits from the same eventqueue properties. The last bean
 * builds the REST endpoint configuration with schedulers taken from properties or from the
 * defaults. Repositories use the transaction manager "vsp-sourceGroupTransactionManager".
 */
package com.landetia.platform.services.application.configuration.sourcegroups;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.m2m.transport.SimplePollableEventTransport;
import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.sourcegroup.data.SourceGroupEventContext;
import com.landetia.platform.sourcegroup.data.SourceGroupRepository;
import com.landetia.platform.sourcegroup.data.SourceGroupV2EventContext;
import com.landetia.platform.sourcegroup.service.SourceGroupServiceImpl;
import com.landetia.platform.sourcegroup.service.SourceGroupV2ServiceImpl;
import com.landetia.platform.sourcegroup.service.api.SourceGroupService;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Service;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;
import com.landetia.platform.sourcegroup.service.rs.NamespaceQuery;
import com.landetia.platform.sourcegroup.service.rs.NoQuery;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupV1EventRouter;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupV2EventRouter;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupsResourceEndpointConfiguration;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupsResourceEndpointConfigurationBuilder;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EntityScan(basePackages = {"com.landetia.platform.sourcegroup.data.model"})
@EnableJpaRepositories(basePackageClasses = SourceGroupRepository.class,
    transactionManagerRef = "vsp-sourceGroupTransactionManager")
@EnableConfigurationProperties(
    {
        SourceGroupsSchedulerConfigurationProperties.class,
        SourceGroupWebServiceConfigurationProperties.class
    }
)
@Profile({"default", "sourcegroups"})
public class SourceGroupServiceConfiguration {

  // Other configurations refer to this bean by the literal "sourceGroupService" in @DependsOn, so
  // changing this value breaks those dependencies.
  public static final String SOURCE_GROUP_SERVICE_BEAN_NAME = "sourceGroupService";

  public static final String SOURCE_GROUP_V2_SERVICE_BEAN_NAME = "sourceGroupV2Service";

  // Both thread name formats go to createSchedulersOrDefault; the %d placeholder is left in the
  // text for that call to fill.
  private static final String COMPUTATION_THREAD_NAME_FORMAT =
      "source-group-service-computation-scheduler-%d";

  private static final String IO_THREAD_NAME_FORMAT =
      "source-group-service-io-scheduler-%d";

  @Bean(name = SOURCE_GROUP_V2_SERVICE_BEAN_NAME)
  public SourceGroupV2Service getSourceGroupV2Service(final SourceGroupRepository sourceGroupRepository,
                                                      final EventManager eventManager) {
    return new SourceGroupV2ServiceImpl(sourceGroupRepository, eventManager, 200);
  }

  /**
   * Creates the source group service bean on top of the source group repository and the
   * source group V2 service.
   *
   * @param sourceGroupRepository Source group repository bean.
   * @param sourceGroupV2Service Source group V2 service bean.
   * @return {@link SourceGroupService} bean.
   */
  @Bean(name = SOURCE_GROUP_SERVICE_BEAN_NAME)
  public SourceGroupService getSourceGroupService(final SourceGroupRepository sourceGroupRepository, final SourceGroupV2Service sourceGroupV2Service) {
    // The cast requires the V2 bean to be a SourceGroupV2ServiceImpl. Any other
    // SourceGroupV2Service bean would make this throw ClassCastException at startup.
    return new SourceGroupServiceImpl(sourceGroupRepository, (SourceGroupV2ServiceImpl) sourceGroupV2Service);
  }

  // V1 transport: events are routed by a SourceGroupV1EventRouter built with "default", and polls
  // carry no query.
  @Bean(name = "vsp-sourceGroupV1EventContext")
  @SourceGroupEventContext
  public SimplePollableEventTransport<NoQuery, SourceGroupEvent> sourceGroupEventTransport(
      final EventManager eventManager,
      final SourceGroupWebServiceConfigurationProperties sourceGroupWebServiceConfigurationProperties) {
    final SimplePollableEventTransportConfigurationProperties properties =
        sourceGroupWebServiceConfigurationProperties.getEventqueue();
    final SimplePollableEventTransport<NoQuery, SourceGroupEvent> transport =
        new SimplePollableEventTransport<>(properties.getMaxEventsPerPoll(),
            properties.getInactiveQueueLifetime(),
            properties.getMaxEventsPerQueue(),
            new SourceGroupV1EventRouter("default"));
    // Registration happens before the bean is returned, so events published after creation reach
    // the queues. The filter keeps all other event types out.
    eventManager.register(transport::postEvent, event -> event instanceof SourceGroupEvent);
    return transport;
  }

  // V2 transport: the same limits as V1, but routed by SourceGroupV2EventRouter, with polls
  // queried by NamespaceQuery.
  @Bean(name = "vsp-sourceGroupV2EventContext")
  @SourceGroupV2EventContext
  public SimplePollableEventTransport<NamespaceQuery, SourceGroupEvent> sourceGroupV2EventTransport(
      final EventManager eventManager,
      final SourceGroupWebServiceConfigurationProperties sourceGroupWebServiceConfigurationProperties) {
    final SimplePollableEventTransportConfigurationProperties properties =
        sourceGroupWebServiceConfigurationProperties.getEventqueue();
    final SimplePollableEventTransport<NamespaceQuery, SourceGroupEvent> transport =
        new SimplePollableEventTransport<>(properties.getMaxEventsPerPoll(),
            properties.getInactiveQueueLifetime(),
            properties.getMaxEventsPerQueue(),
            new SourceGroupV2EventRouter());
    // This uses the same filter as the V1 transport, so every SourceGroupEvent is posted to both
    // transports.
    eventManager.register(transport::postEvent, event -> event instanceof SourceGroupEvent);
    return transport;
  }

  /**
   * Returns the source group web service endpoint configuration bean.
   *
   * @param sourceGroupsSchedulerConfigurationProperties Scheduler configuration properties.
   * @param defaultServiceSchedulers Default service schedulers resolved from configuration.
   * @return Source group web service configuration.
   */
  @Bean
  public SourceGroupsResourceEndpointConfiguration getSourceGroupWebServiceEndpointConfiguration(
      final SourceGroupsSchedulerConfigurationProperties sourceGroupsSchedulerConfigurationProperties,
      final ServiceSchedulers defaultServiceSchedulers) {
    // Whether the properties or defaultServiceSchedulers supply the schedulers is decided inside
    // createSchedulersOrDefault.
    return new SourceGroupsResourceEndpointConfigurationBuilder()
        .serviceSchedulers(sourceGroupsSchedulerConfigurationProperties
            .createSchedulersOrDefault(COMPUTATION_THREAD_NAME_FORMAT, IO_THREAD_NAME_FORMAT, defaultServiceSchedulers))
        .build();
  }
}
