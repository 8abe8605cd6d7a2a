/*
 * Exercises the identity, user session and system property GWT services of the admin page as the
 * administrator the base class logs in, checking both their answers and the database rows they
 * leave behind. Each service is created with new and autowired through service(). Identities
 * created through a service are first registered with remember, and those created by SQL come from
 * identityAndUser, so the base class deletes both after each test. Tests that change shared
 * configurations or system properties restore or delete them in finally blocks.
 */
package com.landetia.platform.webui.admin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.identity.server.IdentityGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.system.server.UserSessionGWTServiceImpl;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.service.SystemPropertyGWTServiceImpl;
import com.landetia.wx.rest.GenericResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The services of the Identity and System tabs.
 */
class IdentityAndSystemGWTServicesTest extends AdminGWTServiceTestBase {

    /**
     * Runs a count query with positional arguments and returns the result as an int.
     */
    private int count(String sql, Object... args) {
        return jdbc().queryForObject(sql, Integer.class, args);
    }

    /**
     * Builds an Identity holding only email, password and state; passing null leaves that field
     * unset.
     */
    private static Identity identity(String email, String password, IdentityState state) {
        Identity identity = new Identity();
        identity.setEmail(email);
        identity.setPassword(password);
        identity.setState(state);
        return identity;
    }

    @Test
    void identityIsCreatedListedEditedAndLocked() {
        IdentityGWTServiceImpl service = service(new IdentityGWTServiceImpl());
        String email = remember("test-" + UUID.randomUUID() + "@example.com");
        assertTrue(service.createIdentity(identity(email, PASSWORD, IdentityState.ACTIVE)).isOk());
        // findAll returns all identities, and the new email must be among them.
        assertTrue(service.findAll().getEntity().stream().anyMatch(identity -> email.equals(identity.getEmail())));

        // The update sets a new password and the LOCKED state. The state column changes, and the
        // identity now has two password rows, the original one and the changed one.
        assertTrue(service.updateIdentity(identity(email, "Changed-456", IdentityState.LOCKED)).isOk());
        assertEquals("LOCKED", jdbc().queryForObject("SELECT state FROM identity.identity WHERE email = ?", String.class, email));
        assertEquals(2, count("SELECT count(*) FROM identity.identity_password p JOIN identity.identity i ON i.id = p.identity_id"
                + " WHERE i.email = ?", email));
    }

    @Test
    void deletingAnIdentityEndsItsSessions() {
        String email = identityAndUser();
        // Logging in through the base class writes one session row for the user, and deleting the
        // identity must remove that row too.
        login(email, PASSWORD);
        assertEquals(1, count("SELECT count(*) FROM sessionmgmt.user_session WHERE user_name = ?", email));

        assertTrue(service(new IdentityGWTServiceImpl()).deleteIdentity(email).isOk());
        assertEquals(0, count("SELECT count(*) FROM identity.identity WHERE email = ?", email));
        assertEquals(0, count("SELECT count(*) FROM sessionmgmt.user_session WHERE user_name = ?", email));
    }

    @Test
    void emailPasswordAndConfirmationAreCheckedOnTheServer() {
        IdentityGWTServiceImpl service = service(new IdentityGWTServiceImpl());
        // Both an empty email and the existing name admin are reported as not unique.
        assertFalse(service.isEmailUnique("").isOk());
        assertFalse(service.isEmailUnique("admin").isOk());

        String email = remember("test-" + UUID.randomUUID() + "@example.com");
        // Short-1 has seven characters, one fewer than the eight in the message. Creation fails
        // with exactly that single message and writes no identity row.
        GenericResponse<Void> shortPassword = service.createIdentity(identity(email, "Short-1", IdentityState.ACTIVE));
        assertEquals(Collections.singletonList("Password must be at least 8 characters long"), shortPassword.getMessages());
        assertEquals(0, count("SELECT count(*) FROM identity.identity WHERE email = ?", email));

        // The password and its confirmation differ only in the last character, which gives just
        // the mismatch message.
        assertEquals(Collections.singletonList("Password does not match"),
                service.validatePassword(identity(email, null, null), PASSWORD, "Secret-124").getMessages());
    }

    @Test
    void passwordAndIdentityConfigurationsAreReadAndSaved() {
        IdentityGWTServiceImpl service = service(new IdentityGWTServiceImpl());
        // The original minimum length and lock time are kept before changing them, for example a
        // minimum of 8 raised to 10 and a lock time raised by 60. The finally block writes the
        // originals back, so other tests see the stored values even if an assertion fails.
        PasswordConfig passwordConfig = service.readPasswordConfiguration().getEntity();
        int minLength = passwordConfig.getMinLength();
        IdentityConfig identityConfig = service.readIdentityConfiguration().getEntity();
        int lockTime = identityConfig.getLockTime();
        try {
            passwordConfig.setMinLength(minLength + 2);
            assertTrue(service.savePasswordConfiguration(passwordConfig).isOk());
            assertEquals(minLength + 2, service.readPasswordConfiguration().getEntity().getMinLength());
            identityConfig.setLockTime(lockTime + 60);
            assertTrue(service.saveIdentityConfiguration(identityConfig).isOk());
            assertEquals(lockTime + 60, service.readIdentityConfiguration().getEntity().getLockTime());
        } finally {
            passwordConfig.setMinLength(minLength);
            service.savePasswordConfiguration(passwordConfig);
            identityConfig.setLockTime(lockTime);
            service.saveIdentityConfiguration(identityConfig);
        }
    }

    @Test
    void loggedInUsersAreListedAndOneIsLoggedOut() {
        String email = identityAndUser();
        // The session id of the new user's login is read from its Subject. The listing must name
        // both this user and the admin logged in before the test.
        String sessionId = login(email, PASSWORD).getSession().getId().toString();
        UserSessionGWTServiceImpl service = service(new UserSessionGWTServiceImpl());
        assertTrue(service.findCurrentSessions().getEntity().stream().map(UserSession::getUserName)
                .collect(Collectors.toSet()).containsAll(Arrays.asList("admin", email)));

        // Deleting the session by that id must remove its row.
        assertTrue(service.deleteSession(sessionId).isOk());
        assertEquals(0, count("SELECT count(*) FROM sessionmgmt.user_session WHERE id = ?", sessionId));
    }

    @Test
    void systemPropertiesAreSavedAndRead() {
        SystemPropertyGWTServiceImpl service = service(new SystemPropertyGWTServiceImpl());
        // A random key makes the property new. The second save under the same key must update it,
        // leaving exactly one value, two, in loadAll.
        String key = "test." + UUID.randomUUID();
        try {
            assertTrue(service.saveOrUpdate(Collections.singletonList(new ClientSystemProperty(key, "one"))));
            assertTrue(service.saveOrUpdate(Collections.singletonList(new ClientSystemProperty(key, "two"))));
            assertEquals(Collections.singletonList("two"), service.loadAll().stream().filter(p -> key.equals(p.getKey()))
                    .map(ClientSystemProperty::getValue).collect(Collectors.toList()));
        } finally {
            // The property is deleted by SQL whatever the assertions did.
            jdbc().update("DELETE FROM system.system_property WHERE property_key = ?", key);
        }
    }
}
