/*
 * Authenticates API clients for Shiro by treating the token's username as the key ID and looking
 * it up in the repository. An enabled key's ID and secret are returned as authentication info
 * under a fixed realm name, and the base realm then checks the secret against the submitted
 * password. Repository failures become AuthenticationException, unknown IDs become
 * UnknownAccountException, and a disabled key yields null.
 */
package com.landetia.platform.security.shiro;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.security.ApiKey;
import com.landetia.platform.security.ApiKeyStatus;
import com.landetia.platform.security.data.ApiKeyRepository;

import java.lang.invoke.MethodHandles;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * Realm which looks up API keys from a repository (database) based on their unique ID.
 */
public class ApiKeyRepositoryRealm extends AuthenticatingRealm {
	private static final Logger logger =
		LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private ApiKeyRepository apiKeyRepository;

	@Inject
	public ApiKeyRepositoryRealm(ApiKeyRepository repository) {
		this.apiKeyRepository = repository;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token)
		throws AuthenticationException {

		// Only username/password tokens carry the key ID and secret this realm reads, so any other
		// token type fails outright.
		if (!(token instanceof UsernamePasswordToken)) {
			throw new AuthenticationException("Token is not an UsernamePasswordToken: " + token);
		}

		UsernamePasswordToken upToken = (UsernamePasswordToken) token;
		String id = upToken.getUsername();

		Optional<ApiKey> optionalKey;
		try {
			// DataAccessException is wrapped so that callers see only Shiro's
			// AuthenticationException, with the original cause kept.
			optionalKey = apiKeyRepository.find(id);
		} catch (DataAccessException ex) {
			logger.warn("Database problem whilst looking up API key for id " + id + "", ex);
			throw new AuthenticationException("Database problem whilst searching for id " + id + "",
				ex);
		}

		if (!optionalKey.isPresent()) {
			logger.debug("API key not found for id {}", id);
			throw new UnknownAccountException("API key not found for id " + id);
		}

		// A disabled key yields no authentication info
		SimpleAuthenticationInfo authenticationInfo = null;
		ApiKey key = optionalKey.get();
		// Any status other than ENABLED leaves the info null with only a warning logged, and no
		// exception is thrown here.
		if (key.getStatus() != ApiKeyStatus.ENABLED) {
			logger.warn("API key for id {} is not currently enabled", id);
		} else {
			logger.trace("Using API key with id {} owned by {}", key.getId(), key.getOwner());
			// The principal is the stored ID and the credentials are the stored secret, so
			// matching the token's password is left to the base realm.
			authenticationInfo =
				new SimpleAuthenticationInfo(key.getId(), key.getSecret(), "API_KEY_REALM");
		}
		return authenticationInfo;

	}

}
