/*
 * Builds the context's SourceService from a SourceServiceImpl once a SourceRepository bean exists
 * and that class is on the classpath. The service receives the source repository, the event
 * manager, the filter repository and the transaction manager from the context.
 */
package com.landetia.platform.spring.boot.autoconfigure.source;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.source.data.SourceFilterRepository;
import com.landetia.platform.source.data.SourceRepository;
import com.landetia.platform.source.service.SourceServiceImpl;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.spring.boot.autoconfigure.event.EventManagerAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.transaction.PlatformTransactionManager;

@ConditionalOnBean({SourceRepository.class})
@ConditionalOnClass({SourceServiceImpl.class})
@AutoConfigureAfter({EventManagerAutoConfiguration.class, SourceRepositoryJpaAutoConfiguration.class})
public class SourceServiceAutoConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(SourceServiceAutoConfiguration.class);

    // The bean is skipped if any SourceService bean already exists or no EventManager bean is
    // present. The filter repository and transaction manager are not guarded by conditions, so
    // creation fails if either cannot be resolved.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean({EventManager.class})
    public SourceService getSourceService(
            SourceRepository repository,
            EventManager eventManager,
            SourceFilterRepository sourceFilterRepository,
            PlatformTransactionManager platformTransactionManager
    ) {
        logger.info("Using auto-configured Source Service");
        // The fixed value 200 goes to the constructor's fifth argument and cannot be changed
        // through this configuration.
        return new SourceServiceImpl(repository, eventManager, sourceFilterRepository, platformTransactionManager, 200);
    }
}
