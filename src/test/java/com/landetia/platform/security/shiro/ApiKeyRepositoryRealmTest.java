/*
 * Tests the Shiro realm against a mocked ApiKeyRepository, so each case is decided by what find
 * returns for the key id. The realm is built once per test instance around that mock, and each
 * test stubs only the ids it uses.
 */
package com.landetia.platform.security.shiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.security.ApiKeyImpl;
import com.landetia.platform.security.ApiKeyStatus;
import com.landetia.platform.security.data.ApiKeyRepository;

import java.util.Optional;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.junit.jupiter.api.Test;

/**
 * The realm's answers: a stored enabled key with its secret passes; every other case is refused.
 */
class ApiKeyRepositoryRealmTest
{
    private final ApiKeyRepository repository = mock(ApiKeyRepository.class);
    private final ApiKeyRepositoryRealm realm = new ApiKeyRepositoryRealm(repository);

    @Test
    void acceptsEnabledKeyWithItsSecretOnly()
    {
        // A stored key whose status is ENABLED and whose secret is "secret".
        when(repository.find("key")).thenReturn(Optional.of(new ApiKeyImpl("key", "secret", "owner", ApiKeyStatus.ENABLED)));

        // The primary principal of the returned info is the key id.
        assertEquals("key", realm.getAuthenticationInfo(new UsernamePasswordToken("key", "secret")).getPrincipals().getPrimaryPrincipal());
        // The same key with the wrong secret passes the lookup but fails the credentials match.
        assertThrows(IncorrectCredentialsException.class, () -> realm.getAuthenticationInfo(new UsernamePasswordToken("key", "wrong")));
    }

    @Test
    void refusesDisabledUnknownAndUnreadableKeys()
    {
        when(repository.find("disabled")).thenReturn(Optional.of(new ApiKeyImpl("disabled", "secret", "owner", ApiKeyStatus.DISABLED)));
        when(repository.find("unknown")).thenReturn(Optional.empty());
        when(repository.find("broken")).thenThrow(new DataAccessException("down", null));

        // A disabled key yields no authentication info at all, rather than an exception.
        assertNull(realm.getAuthenticationInfo(new UsernamePasswordToken("disabled", "secret")));
        // An empty Optional from the repository is reported as an unknown account.
        assertThrows(UnknownAccountException.class, () -> realm.getAuthenticationInfo(new UsernamePasswordToken("unknown", "secret")));
        // A repository failure comes out as an AuthenticationException. assertThrows also accepts
        // subclasses, so only the base type is checked here.
        assertThrows(AuthenticationException.class, () -> realm.getAuthenticationInfo(new UsernamePasswordToken("broken", "secret")));
    }
}
