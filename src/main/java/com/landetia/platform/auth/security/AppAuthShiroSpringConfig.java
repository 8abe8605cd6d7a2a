/*
 * Assembles the Shiro web security stack as Spring beans and imports the companion configurations
 * for lifecycle processing, filters, annotations and Quartz session validation. The session
 * manager, built from environment properties, and the realm beans feed the security manager. The
 * security manager then feeds the servlet filter, together with every PathMatchingFilter bean and
 * an ordered map from path to filter chain. That map comes from an optional injected bean named
 * filterChainDefinitionMap or, when it is absent or empty, from the deprecated shiro.filter.*
 * properties. Sessions are validated either by an in-process executor or, when the Quartz property
 * is true, by the job in ShiroSessionValidatorConfig.
 */
package com.landetia.platform.auth.security;

import com.landetia.platform.auth.security.realm.VaiAuthenticationStrategy;
import com.landetia.platform.auth.security.realm.VaiModularRealmAuthenticator;
import com.landetia.platform.auth.security.realm.VaiWebSessionManager;
import com.landetia.platform.auth.security.service.VaiAuthenticationListener;
import com.landetia.platform.auth.security.service.VaiSessionDAO;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.cache.MemoryConstrainedCacheManager;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.session.mgt.ExecutorServiceSessionValidationScheduler;
import org.apache.shiro.session.mgt.ValidatingSessionManager;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.mgt.WebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.apache.shiro.web.servlet.SimpleCookie;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;

@Configuration
@Import({AppAuthSecuritySpringConfig.class,
        ShiroBeanPostProcessorConfig.class,
        ShiroFilterConfig.class,
        ShiroAnnotationsConfig.class,
        ShiroSessionValidatorConfig.class})
public class AppAuthShiroSpringConfig {
    private static final Logger logger = LoggerFactory.getLogger(AppAuthShiroSpringConfig.class);

    /**
     * Shiro Environment properties roots and prefixes - deprecated.
     * Use only to support existing filter definitions.
     * The re-definition of filter chain definition is best done by injecting "filterChainDefinitionMap" LinkedHashMap
     */
    @Deprecated
    protected static final String SHIRO_FILTER_ROOT = "shiro.filter.";
    @Deprecated
    protected static final String SHIRO_FILTER_KEYS = SHIRO_FILTER_ROOT + "keys";
    @Deprecated
    protected static final String SHIRO_FILTER_NAME_ROOT = SHIRO_FILTER_ROOT + "name.";
    @Deprecated
    protected static final String SHIRO_FILTER_URL_ROOT = SHIRO_FILTER_ROOT + "url.";
    @Deprecated
    protected static final String SHIRO_FILTER_DEFAULT = SHIRO_FILTER_ROOT + "default.filter.name";
    @Deprecated
    protected static final String ENTRIES_SEPARATOR = ",";

    // Session cookie properties, read only when the session DAO reports it is enabled; each has a
    // default in sessionManager, so any of them may be left unset.
    protected static final String ENV_SESSION_COOKIE_NAME = "shiro.session.cookie.name";
    protected static final String ENV_SESSION_COOKIE_HTTPONLY = "shiro.session.cookie.httponly";
    protected static final String ENV_SESSION_COOKIE_SECURE = "shiro.session.cookie.secure";
    protected static final String ENV_SESSION_COOKIE_PATH = "shiro.session.cookie.path";
    protected static final String ENV_SESSION_COOKIE_MAXAGE = "shiro.session.cookie.maxage";
    protected static final String ENV_SESSION_COOKIE_VERSION = "shiro.session.cookie.version";
    protected static final String ENV_SESSION_TIMEOUT = "shiro.session.timeout";
    protected static final String ENV_SESSION_VALIDATION_INTERVAL = "shiro.session.validation.interval"; // milliseconds
    protected static final String ENV_SESSION_DELETION = "shiro.session.deletion";
    // Cookie name used when shiro.session.cookie.name is not set.
    protected static final String DEFAULT_SESSION_COOKIE_NAME = "AUTH_TOKEN";

    // 1000 * 60 * 5 = 300000 ms, the default for both the global session timeout and the
    // validation interval.
    public static final long FIVE_MINUTES_MILLIS = 1000 * 60 * 5;
    public static final String FILTER_CHAIN_DEFINITION_MAP_BEAN = "filterChainDefinitionMap";

    // Optional: when no bean with this qualifier exists the field stays null and shiroFilter falls
    // back to the property-based definitions. A LinkedHashMap is required because chain
    // definitions are matched in insertion order.
    @Autowired(required = false)
    @Qualifier(FILTER_CHAIN_DEFINITION_MAP_BEAN)
    private LinkedHashMap<String, String> filterChainDefinitionMap;

    // Declared static so the placeholder configurer can be created before this configuration class
    // is instantiated, which lets ${...} placeholders such as the one in sessionManager resolve.
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertyConfigIn() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    public AbstractShiroFilter shiroFilter(final Environment environment,
                                           final WebSecurityManager securityManager,
                                           final List<PathMatchingFilter> nameableFilters) {

        final Map<String, String> filterChainDefinitions;
        // An injected but empty map counts as absent, so the property loader also runs in that
        // case.
        if (filterChainDefinitionMap != null && !filterChainDefinitionMap.isEmpty()) {
            filterChainDefinitions = filterChainDefinitionMap;
        } else {
            filterChainDefinitions = propertyFilterChainDefinitionMap(environment);
        }

        // Keys are each filter's toString text, so chain definitions must name filters by that
        // text. If two filters share it, the later one in list order replaces the value but keeps
        // the earlier position.
        final Map<String, Filter> filterMap = new LinkedHashMap<>();
        for (final PathMatchingFilter nameableFilter : nameableFilters) {
            logger.info("Registering security filter: {}", nameableFilter.toString());
            filterMap.put(nameableFilter.toString(), nameableFilter);
        }

        return new ShiroFilter(securityManager, filterChainDefinitions, filterMap);
    }

    // The Quartz flag comes from the same property that enables the trigger beans in
    // ShiroSessionValidatorConfig, so the two stay in step; it defaults to false when unset.
    @Bean()
    public ValidatingSessionManager sessionManager(final Environment environment,
                                                   final VaiSessionDAO vaiSessionDAO,
                                                   @Value("${shiro.session.validation.scheduler.quartz:false}")
                                                           Boolean useQuartzSessionValidation) {

        // Only this branch reads the session properties; when the DAO is disabled, every
        // shiro.session.* setting is ignored.
        if (vaiSessionDAO.isEnabled()) {
            // custom session manager
            final DefaultWebSessionManager sessionManager = new VaiWebSessionManager();
            sessionManager.setSessionDAO(vaiSessionDAO);

            final String cookieName = environment.getProperty(ENV_SESSION_COOKIE_NAME, DEFAULT_SESSION_COOKIE_NAME);
            final SimpleCookie simpleCookie = new SimpleCookie(cookieName);
            // When true the cookie is not accessible via client-side script (but is still sent to the server)
            final boolean httpOnly = environment.getProperty(ENV_SESSION_COOKIE_HTTPONLY, Boolean.class, true);
            simpleCookie.setHttpOnly(httpOnly);
            //If 'secure' then the cookie will only be sent to the server with a HTTPS:// request.
            final boolean secure = environment.getProperty(ENV_SESSION_COOKIE_SECURE, Boolean.class, false);
            simpleCookie.setSecure(secure);
            // negative values represent a session-only cookie
            final int maxAge = environment.getProperty(ENV_SESSION_COOKIE_MAXAGE, Integer.class, -1);
            // The default of -1 skips the setter and leaves SimpleCookie's own max age, which
            // makes a session-only cookie. A value of 0 passes the check and is applied.
            if (maxAge >= 0) {
                simpleCookie.setMaxAge(maxAge);
            }
            // negative values keep the cookie's default version
            final int version = environment.getProperty(ENV_SESSION_COOKIE_VERSION, Integer.class, -1);
            if (version >= 0) {
                simpleCookie.setVersion(version);
            }
            final String cookiePath = environment.getProperty(ENV_SESSION_COOKIE_PATH);
            // A blank or whitespace-only path is treated as unset, so the cookie keeps its default
            // path.
            if (cookiePath != null && !cookiePath.trim().isEmpty()) {
                simpleCookie.setPath(cookiePath);
            }
            sessionManager.setSessionIdCookie(simpleCookie);
            sessionManager.setSessionIdCookieEnabled(true);

            // Shiro reads this timeout in milliseconds; for example, shiro.session.timeout=1800000
            // gives 30 minutes.
            final Long sessionTimeout = environment.getProperty(ENV_SESSION_TIMEOUT, Long.class, FIVE_MINUTES_MILLIS);
            sessionManager.setGlobalSessionTimeout(sessionTimeout);

            // Defaults to true, so sessions found invalid are removed from the session DAO.
            sessionManager.setDeleteInvalidSessions(environment.getProperty(ENV_SESSION_DELETION, Boolean.class, true));

            // With Quartz on, the built-in scheduler is switched off so that sessions are not
            // validated by two timers.
            if (useQuartzSessionValidation) {
                // validation is triggered by the Quartz job instead
                sessionManager.setSessionValidationSchedulerEnabled(false);
            } else {
                final Long validationInterval = environment.getProperty(ENV_SESSION_VALIDATION_INTERVAL, Long.class, FIVE_MINUTES_MILLIS);
                // A zero or negative interval turns validation off completely rather than
                // scheduling it.
                if (validationInterval > 0) {
                    final ExecutorServiceSessionValidationScheduler scheduler = new ExecutorServiceSessionValidationScheduler(sessionManager);
                    sessionManager.setSessionValidationScheduler(scheduler);
                    // The interval must be set before enableSessionValidation, because enabling it
                    // schedules the executor at whatever interval is current at that moment.
                    scheduler.setInterval(validationInterval);
                    scheduler.enableSessionValidation();
                } else {
                    sessionManager.setSessionValidationSchedulerEnabled(false);
                }
            }
            return sessionManager;
        }
        // Without the DAO, a stock DefaultWebSessionManager with Shiro's defaults is returned; no
        // custom cookie, timeout or validation settings apply.
        logger.warn("Session handling is not enabled. " +
                "The system will not validate concurrent sessions.");
        return new DefaultWebSessionManager();
    }

    @Bean
    public CacheManager shiroCacheManager() {
        // An in-memory cache; its contents are local to each JVM.
        return new MemoryConstrainedCacheManager();
    }

    // Wires the authenticator, the session manager, the realms sorted by name and the cache
    // manager into one DefaultWebSecurityManager. It then registers that manager with the
    // annotation advisor.
    @Bean
    public WebSecurityManager securityManager(final ValidatingSessionManager sessionManager,
                                              final List<Realm> realms,
                                              final VaiAuthenticationListener authenticationListener,
                                              final AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor) {

        final DefaultWebSecurityManager defaultSecurityManager = new DefaultWebSecurityManager();
        final VaiModularRealmAuthenticator authenticator = new VaiModularRealmAuthenticator();
        defaultSecurityManager.setAuthenticator(authenticator);
        defaultSecurityManager.setSessionManager(sessionManager);

        // Copied into a new list so the injected list is not reordered.
        final List<Realm> sortedRealms = new ArrayList<>();
        for (final Realm realm : realms) {
            logger.info("Registering realm: {}", realm.getName());
            sortedRealms.add(realm);
        }
        // Sorting by name makes the realm order independent of bean discovery order; for example,
        // realms named "ldap" and "db" end up as db, then ldap.
        Collections.sort(sortedRealms, Comparator.comparing(Realm::getName));
        defaultSecurityManager.setRealms(sortedRealms);

        // Caches help out for repeated authorization checks on the same permissions.
        defaultSecurityManager.setCacheManager(shiroCacheManager());

        // The strategy and listener are attached to the same authenticator instance that was
        // installed in the security manager above.
        authenticator.setAuthenticationStrategy(new VaiAuthenticationStrategy());
        authenticator.getAuthenticationListeners().add(authenticationListener);

        //Needed for the Authorization annotation processing
        authorizationAttributeSourceAdvisor.setSecurityManager(defaultSecurityManager);
        // Returned after the advisor holds it, so annotation checks use this fully configured
        // manager.
        return defaultSecurityManager;
    }

    /**
     * Shiro Environment properties based filter-chain definition loader.
     * Supported only to ensure backward compatibility and enable existing filter definitions.
     * New code should provide a {@link LinkedHashMap} bean named 'filterChainDefinitionMap'.
     *
     * @param environment context with properties-format values described by {@link #SHIRO_FILTER_URL_ROOT} constants
     * @return ordered map of filter-chain definition mappings.
     */
    @Deprecated
    protected Map<String, String> propertyFilterChainDefinitionMap(final Environment environment) {
        // The fallback filter name is "authc" unless shiro.filter.default.filter.name overrides
        // it.
        final String defaultFilterName = environment.getProperty(SHIRO_FILTER_DEFAULT, ShiroFilterConfig.AUTHC_FILTER_NAME);

        final Map<String, String> definitionsMap = new LinkedHashMap<>();
        // getRequiredProperty throws IllegalStateException when shiro.filter.keys is missing, so
        // this fallback fails at startup without it; a present but blank value takes the else
        // branch.
        final String filterKeysProp = environment.getRequiredProperty(SHIRO_FILTER_KEYS);
        if (StringUtils.isNotBlank(filterKeysProp)) {
            final String[] keyNames = filterKeysProp.split(ENTRIES_SEPARATOR);
            for (final String filterKey : keyNames) {
                final String url = environment.getProperty(SHIRO_FILTER_URL_ROOT + filterKey);
                final String filterName = environment.getProperty(SHIRO_FILTER_NAME_ROOT + filterKey, defaultFilterName);
                // When two keys give the same url, the later filter name wins and the entry keeps
                // its first position.
                definitionsMap.put(url, filterName);
            }
        } else {
            // With no keys, one catch-all pattern sends every path through the default filter.
            definitionsMap.put("/**", defaultFilterName);
        }
        return definitionsMap;
    }

}
