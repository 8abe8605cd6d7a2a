package com.landetia.platform.auth.security;

import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.mgt.WebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;

/**
 * The Shiro servlet filter: runs each request through the filter chain whose path matches first.
 * Chains are given as path to definition ("authc", "anon", "logout", ...); the named filters given
 * here replace Shiro's default filters of the same name.
 */
public class ShiroFilter extends AbstractShiroFilter {

    /**
     * @param securityManager the security manager of the requests
     * @param filterChainDefinitions ordered path patterns and their chain definitions
     * @param filters the filters by name
     */
    public ShiroFilter(final WebSecurityManager securityManager, final Map<String, String> filterChainDefinitions,
                       final Map<String, Filter> filters) {
        final DefaultFilterChainManager filterChainManager = new DefaultFilterChainManager();
        // Filters are added before chains are created, because createChain resolves each name in a
        // definition against the filters already registered.
        for (final Map.Entry<String, Filter> filter : filters.entrySet()) {
            filterChainManager.addFilter(filter.getKey(), filter.getValue());
        }
        // Chains are created in the map's iteration order and matched first to last, so pass an
        // ordered map such as LinkedHashMap with specific paths before broader ones.
        for (final Map.Entry<String, String> chain : filterChainDefinitions.entrySet()) {
            filterChainManager.createChain(chain.getKey(), chain.getValue());
        }
        final PathMatchingFilterChainResolver filterChainResolver = new PathMatchingFilterChainResolver();
        filterChainResolver.setFilterChainManager(filterChainManager);

        setSecurityManager(securityManager);
        setFilterChainResolver(filterChainResolver);
    }
}
