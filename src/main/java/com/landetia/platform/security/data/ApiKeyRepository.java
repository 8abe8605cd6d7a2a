package com.landetia.platform.security.data;

import com.landetia.platform.data.Repository;
import com.landetia.platform.security.ApiKey;

/**
 * Repository of API keys, keyed by the API key identifier.
 */
public interface ApiKeyRepository extends Repository<String, ApiKey> {
}
