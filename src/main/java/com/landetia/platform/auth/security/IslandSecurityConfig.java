package com.landetia.platform.auth.security;

import com.landetia.platform.auth.security.realm.VaiRealm;
import com.landetia.platform.auth.security.service.AuthenticatingRealmService;
import com.landetia.platform.auth.security.service.AuthorizingRealmService;

import org.apache.shiro.realm.Realm;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;

/**
 * Wires the Shiro realm for this deployment; the bean and qualifier names below must match the
 * names the service classes register under, or injection by qualifier fails at startup.
 */
@Configuration
@Import({AppAuthShiroSpringConfig.class})
public class IslandSecurityConfig {

    /* Constants:
     ***********************************************/
    
    public static final String REALM_BEAN_NAME = "islandVaiRealm";
    public static final String REALM_NAME_PROPERTY_KEY = "shiro.realm.island.name";
    public static final String AUTHENTICATION_SERVICE_BEAN_NAME = "islandAuthenticationService";
    // Must equal VaiAuthenticatingRealmServiceBasicImpl.SERVICE_BEAN_NAME, since the realm bean
    // selects its authenticating service by this qualifier.
    public static final String AUTHENTICATING_REALM_SERVICE_BEAN_NAME = "islandAuthenticatingRealmService";
    
    /* Shiro Simple Auth app Beans:
     ***********************************************/
    
    /**
     * Shiro AuthorizingRealm
     * It is responsible for retrieving this role data and performing the authorization checks using this data.
     * @param environment The default Spring Environment Abstraction
     * @param authorizingRealmService The AuthorizingRealmService Service implementation
     * @param authenticatingRealmService The AuthenticatingRealmService Service implementation
     * @return VaiRealm - The Shiro Realm
     */
    @Bean(name = REALM_BEAN_NAME)
    public Realm islandVaiRealm(Environment environment, AuthorizingRealmService authorizingRealmService, @Qualifier(AUTHENTICATING_REALM_SERVICE_BEAN_NAME) AuthenticatingRealmService authenticatingRealmService) {
        VaiRealm realm = new VaiRealm(authenticatingRealmService, authorizingRealmService);
        // Forwarding lets the specific Shiro exceptions reach AuthenticationServiceImpl, whose
        // catch blocks map each to its own error type.
        realm.setForwardAuthcExceptions(true);
        
        // With the property unset, the realm is named after its bean, "islandVaiRealm".
        String name = environment.getProperty(REALM_NAME_PROPERTY_KEY, REALM_BEAN_NAME);
        realm.setName(name);
        
        return realm;
    }
   
}
