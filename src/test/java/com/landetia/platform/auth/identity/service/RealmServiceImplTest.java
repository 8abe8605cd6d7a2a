/*
 * Checks how the realm service handles login failures, using a mocked repository that returns one
 * in-memory identity and a mocked config service that returns one config object. The service works
 * on those same objects, so each test changes the identity or the config directly and then reads
 * the state the service left on them. The constructor sets the common start: an active identity,
 * and locking after three failures for 60 seconds.
 */
package com.landetia.platform.auth.identity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.service.PasswordService;
import com.landetia.platform.auth.identity.entity.IdentityDb;
import com.landetia.platform.auth.identity.repository.IdentityRepository;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The lock rules of login failures: the identity locks at the configured attempts and stays locked for the
 * configured lock time (seconds; negative: until unlocked); a successful login unlocks it.
 */
class RealmServiceImplTest {

    private static final String EMAIL = "someone@example.com";

    private final IdentityRepository identityRepository = mock(IdentityRepository.class);

    private final IdentityConfigService identityConfigService = mock(IdentityConfigService.class);

    private final RealmServiceImpl realmService = new RealmServiceImpl(identityRepository, mock(PasswordService.class),
            identityConfigService);

    private final IdentityDb identity = new IdentityDb();

    private final IdentityConfig config = new IdentityConfig();

    RealmServiceImplTest() {
        identity.setEmail(EMAIL);
        identity.setState(IdentityState.ACTIVE);
        config.setLockOnFailure(true);
        config.setLockOnFailureMaxAttempts(3);
        config.setLockTime(60);
        // The stubs return the same instances on every call, so settings changed inside a test are
        // seen by the next service call.
        when(identityRepository.findByEmailIgnoreCase(EMAIL)).thenReturn(identity);
        when(identityConfigService.readIdentityConfig()).thenReturn(config);
    }

    @Test
    void locksAtTheConfiguredAttemptsOnlyWhenLockOnFailure() {
        realmService.failedLogin(EMAIL);
        realmService.failedLogin(EMAIL);
        assertEquals(IdentityState.ACTIVE, identity.getState());
        // The third failure reaches the maximum of 3 and locks the identity.
        realmService.failedLogin(EMAIL);
        assertEquals(IdentityState.LOCKED, identity.getState());

        identity.setState(IdentityState.ACTIVE);
        config.setLockOnFailure(false);
        // With locking turned off, a further failure does not lock the identity.
        realmService.failedLogin(EMAIL);
        assertEquals(IdentityState.ACTIVE, identity.getState());
    }

    @Test
    void staysLockedForTheLockTime() {
        identity.setState(IdentityState.LOCKED);
        // The failure happened just now, inside the 60-second lock time, so the identity is still
        // locked.
        identity.setFailedLoginDate(new Date());
        assertTrue(realmService.isIdentityLocked(EMAIL).getEntity());
        // 61 seconds ago is past the 60-second lock time, so the identity no longer counts as
        // locked even though its state is still LOCKED.
        identity.setFailedLoginDate(new Date(System.currentTimeMillis() - 61_000));
        assertFalse(realmService.isIdentityLocked(EMAIL).getEntity());
        // A negative lock time keeps the identity locked however old the failure is.
        config.setLockTime(-1);
        assertTrue(realmService.isIdentityLocked(EMAIL).getEntity());
    }

    @Test
    void successfulLoginUnlocks() {
        identity.setState(IdentityState.LOCKED);
        identity.setFailedLoginAttempts(3);
        realmService.successLogin(EMAIL);
        assertEquals(IdentityState.ACTIVE, identity.getState());
        // A successful login also resets the failure count, so locking again needs three new
        // failures.
        assertEquals(0, identity.getFailedLoginAttempts());
    }
}
