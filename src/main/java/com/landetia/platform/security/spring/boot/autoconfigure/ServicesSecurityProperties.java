package com.landetia.platform.security.spring.boot.autoconfigure;

import com.landetia.platform.validation.constraints.NotEmpty;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Holder object for Platform Services security related configuration properties at application.yml.
 */
@ConfigurationProperties(prefix = ServicesSecurityProperties.PROPERTIES_PREFIX)
public class ServicesSecurityProperties {
    
    public static final String PROPERTIES_PREFIX = "vsp.services.security";
    
    /**
     * Ant-style pattern that matches the root path and every path beneath it.
     */
    public static final String DEFAULT_SECURED_CONTEXT = "/**";
    
    private boolean enabled;
    
    @NotEmpty
    private String securedContext = DEFAULT_SECURED_CONTEXT;
    
    /**
     * Drives the switch in ServicesSecurityServletAutoConfiguration, which builds filters only for
     * HTTP_BASIC.
     */
    @NotNull
    private AuthType authType = AuthType.HTTP_BASIC;
    
    private RealmProperties realm = new RealmProperties();

    public String getSecuredContext() {
        return securedContext;
    }

    public void setSecuredContext(String securedContext) {
        this.securedContext = securedContext;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RealmProperties getRealm() {
        return realm;
    }

    public void setRealm(RealmProperties realm) {
        this.realm = realm;
    }

    public static enum AuthType {
        HTTP_BASIC("http-basic");
        
        private final String type;
        
        private AuthType(String type) {
            this.type = type;
        }
        
        public String getType() {
            return type;
        }
        
        /**
         * Looks up a constant by its external name, ignoring case, so "HTTP-Basic" gives
         * HTTP_BASIC. Any other value, including null, matches nothing and throws
         * IllegalArgumentException.
         */
        public static AuthType of(String type) {
            AuthType ret = null;
            for (AuthType authType: AuthType.values()) {
                if (authType.type.equalsIgnoreCase(type)) {
                    ret = authType;
                    break;
                }
            }
            if (ret == null) {
                throw new IllegalArgumentException("The given auth type " + type + " is not supported");
            } else {
                return ret;
            }
        }
        
    }

    public static class RealmProperties {
        private boolean cache;

        /**
         * The method is named cache() rather than isCache(). ServicesSecurityAutoConfiguration
         * reads the realm caching flag through it.
         */
        public boolean cache() {
            return cache;
        }

        public void setCache(boolean cache) {
            this.cache = cache;
        }
        
    }

}
