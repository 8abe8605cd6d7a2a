package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.IdentityConfig;

/**
 * Identity config service.
 */
public interface IdentityConfigService {

    /**
     * Read identity config.
     *
     * @return Config
     */
    IdentityConfig readIdentityConfig();

    /**
     * Save identity config.
     *
     * @param config Config
     */
    void saveIdentityConfig(final IdentityConfig config);

}
