/*
 * Tests the web UI's login, logout, session storage, authentication auditing, and identity lockout
 * and expiry through its HTTP form endpoints, and checks the database rows behind them with direct
 * SQL. The HTTP client never follows redirects, so each test reads the status code and Location
 * header itself, and judges a form post by where its 302 points: the admin page, the login page,
 * or an error parameter. Sessions are passed as the AUTH_TOKEN cookie taken from login responses.
 * Identities made by identity() are recorded in identities and deleted after each test.
 */
package com.landetia.platform.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.auth.identity.api.service.HashSaltService;
import com.landetia.platform.auth.security.audit.api.service.AuthAuditService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the web UI against PostgreSQL (vsp_webui) and logs in through the login form.
 */
@SpringBootTest(classes = WebUiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = WebUiApplication.CONFIG_NAME_PROPERTY)
class WebUiApplicationTest {

    /**
     * The administrator account the tests expect to find in the database; its session is asserted
     * to have the primary organization root.
     */
    private static final String ADMIN = "admin";

    private static final String ADMIN_PASSWORD = "Admin-1234";

    /**
     * Redirects are not followed, so 302 responses and their Location header can be asserted.
     */
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

    /**
     * Emails added by identity() in this test instance, and deleted again by removeIdentities.
     */
    private final List<String> identities = new ArrayList<>();

    @LocalServerPort
    private int port;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private HashSaltService hashSaltService;

    @Autowired
    private AuthAuditService authAuditService;

    @AfterEach
    void removeIdentities() {
        // The user row is deleted before the identity row, the reverse of the order in which
        // identity() inserts them.
        for (String email : identities) {
            jdbc().update("DELETE FROM usermgmt.users WHERE username = ?", email);
            jdbc().update("DELETE FROM identity.identity WHERE email = ?", email);
        }
    }

    @Test
    void adminPageWithoutLoginGoesToLoginForm() throws Exception {
        // Without a cookie, the protected admin page redirects to the login form.
        HttpResponse<String> response = get("/admin.html", null);
        assertEquals(302, response.statusCode());
        assertTrue(location(response).endsWith("/login.html"));
    }

    @Test
    void administratorLogsInWithPersistedSessionAndAuditAndLogsOut() throws Exception {
        // A successful login redirects to the admin page and sets a new AUTH_TOKEN. The session
        // row named by that token stores the user, the organization, the application code webui
        // and an XSRF token, and exactly one SUCCESS audit carries its session id.
        HttpResponse<String> login = login(ADMIN, ADMIN_PASSWORD);
        assertTrue(location(login).endsWith("/admin.html"), location(login));
        String sessionId = sessionCookie(login);

        Map<String, Object> session = jdbc().queryForMap("SELECT user_name, primary_organization_code, application_code, xsrf_token"
                + " FROM sessionmgmt.user_session WHERE id = ?", sessionId);
        assertEquals(ADMIN, session.get("user_name"));
        assertEquals("root", session.get("primary_organization_code"));
        assertEquals("webui", session.get("application_code"));
        assertNotNull(session.get("xsrf_token"));
        assertEquals(1, audits(sessionId, "SUCCESS"));
        assertEquals(200, get("/admin.html", sessionId).statusCode());

        // Logout redirects, writes one LOGOUT audit and deletes the session row. After that, the
        // old cookie no longer opens the admin page.
        assertEquals(302, get("/logout", sessionId).statusCode());
        assertEquals(1, audits(sessionId, "LOGOUT"));
        assertEquals(0, jdbc().queryForObject("SELECT count(*) FROM sessionmgmt.user_session WHERE id = ?", Integer.class, sessionId));
        assertTrue(location(get("/admin.html", sessionId)).endsWith("/login.html"));
    }

    @Test
    void wrongPasswordFailsWithAudit() throws Exception {
        // Other tests and earlier runs also leave FAILED audits for this username, so the count is
        // compared before and after, and the difference must be exactly one.
        long before = failures(ADMIN);
        assertTrue(location(login(ADMIN, "wrong")).endsWith("error=VaiAuthenticationException"));
        assertEquals(before + 1, failures(ADMIN));
    }

    @Test
    void auditCleanupRemovesRecordsPastTheTtl() {
        // Inserts an audit row dated 31 days back under a fresh session id, then runs the cleanup
        // directly. The row must be gone afterwards, which the test can pass only when the
        // configured TTL is shorter than 31 days.
        String sessionId = UUID.randomUUID().toString();
        jdbc().update("INSERT INTO audit.authentication_audit (id, auth_result, session_id, audit_timestamp)"
                + " VALUES (nextval('public.audit_sequence'), 'SUCCESS', ?, now() - interval '31 days')", sessionId);
        authAuditService.authenticationAuditCleanup();
        assertEquals(0, audits(sessionId, "SUCCESS"));
    }

    @Test
    void repeatedFailuresLockTheIdentity() throws Exception {
        // The number of allowed failures is read from identity_config rather than assumed, and the
        // loop fails exactly that many times. The identity must then be LOCKED, and even the
        // correct password Secret-123 is refused with the locked-account error.
        String email = identity("ACTIVE");
        int maxAttempts = jdbc().queryForObject("SELECT lock_on_failure_max_attempts FROM identity.identity_config", Integer.class);
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            assertTrue(location(login(email, "wrong")).endsWith("error=VaiAuthenticationException"));
        }
        assertEquals("LOCKED", jdbc().queryForObject("SELECT state FROM identity.identity WHERE email = ?", String.class, email));
        assertTrue(location(login(email, "Secret-123")).endsWith("error=VaiLockedAccountException"));
    }

    @Test
    void expiredIdentityIsRefused() throws Exception {
        // An EXPIRED identity that gives the correct password is refused with the
        // expired-credentials error instead of being logged in.
        String email = identity("EXPIRED");
        assertTrue(location(login(email, "Secret-123")).endsWith("error=VaiExpiredCredentialsException"));
    }

    @Test
    void expiredIdentityRenewsItsPasswordThroughTheResetPasswordForm() throws Exception {
        String email = identity("EXPIRED");
        // A wrong current password sends the form back to the reset page, while the correct one
        // stores the new password and redirects to login. Afterwards the old password fails and
        // the new one reaches the admin page, so the identity can log in again.
        assertTrue(location(resetPassword(email, "wrong", "Renewed-123")).contains("/resetPassword?username="));
        assertTrue(location(resetPassword(email, "Secret-123", "Renewed-123")).endsWith("/login.html"));
        assertTrue(location(login(email, "Secret-123")).endsWith("error=VaiAuthenticationException"));
        assertTrue(location(login(email, "Renewed-123")).endsWith("/admin.html"));
    }

    /**
     * Adds an identity with the password "Secret-123" in the given state, and its user in the root organization.
     */
    private String identity(String state) {
        // The random email keeps identities apart across tests. It is recorded before any insert,
        // so cleanup still runs if an insert fails.
        String email = "test-" + UUID.randomUUID() + "@example.com";
        identities.add(email);
        String salt = hashSaltService.generatePasswordSalt();
        jdbc().update("INSERT INTO identity.identity (email, state) VALUES (?, ?)", email, state);
        // The password row finds its identity by selecting the id by email. The hash is computed
        // from the fresh salt by the HashSaltService taken from the application context.
        jdbc().update("INSERT INTO identity.identity_password (identity_id, password, salt, updated)"
                + " SELECT id, ?, ?, now() FROM identity.identity WHERE email = ?",
                hashSaltService.generatePasswordHash("Secret-123", salt), salt, email);
        jdbc().update("INSERT INTO usermgmt.users (username, email) VALUES (?, ?)", email, email);
        // Adds a membership of rank 1 in the organization coded root, found through the user's
        // username.
        jdbc().update("INSERT INTO usermgmt.organization_membership (user_id, organization_id, rank)"
                + " SELECT u.id, o.id, 1 FROM usermgmt.users u, usermgmt.organization o WHERE u.username = ? AND o.code = 'root'", email);
        return email;
    }

    /**
     * Username and password go into the form body as they are, so they must hold no characters
     * that need form encoding; the emails and passwords used here hold none. Every login must
     * answer 302, whether it succeeds or fails, and the outcome is read from the Location header.
     */
    private HttpResponse<String> login(String username, String password) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(uri("/login.html"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + username + "&password=" + password)).build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(302, response.statusCode());
        return response;
    }

    /**
     * Unlike login, the status is not asserted here, and callers check only the Location. The new
     * password is sent twice, as the new value and as its confirmation.
     */
    private HttpResponse<String> resetPassword(String username, String password, String newPassword) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(uri("/resetPassword"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + username + "&password=" + password
                        + "&newPassword=" + newPassword + "&confirmPassword=" + newPassword)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Without a session id the request carries no cookie, as an anonymous browser would.
     */
    private HttpResponse<String> get(String path, String sessionId) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(uri(path));
        if (sessionId != null) {
            request.header("Cookie", "AUTH_TOKEN=" + sessionId);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private URI uri(String path) {
        return URI.create("http://localhost:" + port + path);
    }

    private static String location(HttpResponse<String> response) {
        // Returns an empty string when there is no Location header, so the endsWith checks fail
        // the assertion instead of throwing.
        return response.headers().firstValue("Location").orElse("");
    }

    /**
     * The session cookie the response ends with (a login replaces the session it starts with).
     */
    private static String sessionCookie(HttpResponse<String> response) {
        String sessionId = null;
        // A response can set several AUTH_TOKEN cookies. The one with the deleteMe value is
        // skipped and the last remaining one wins. Its value runs up to the first semicolon, where
        // the cookie attributes begin.
        for (String cookie : response.headers().allValues("Set-Cookie")) {
            if (cookie.startsWith("AUTH_TOKEN=") && !cookie.startsWith("AUTH_TOKEN=deleteMe")) {
                sessionId = cookie.substring("AUTH_TOKEN=".length(), cookie.indexOf(';'));
            }
        }
        assertNotNull(sessionId);
        return sessionId;
    }

    /**
     * Counts the audit rows of one session that have the given result.
     */
    private int audits(String sessionId, String result) {
        return jdbc().queryForObject("SELECT count(*) FROM audit.authentication_audit WHERE session_id = ? AND auth_result = ?",
                Integer.class, sessionId, result);
    }

    /**
     * Counts FAILED audits by username, across all sessions and all time.
     */
    private long failures(String username) {
        return jdbc().queryForObject("SELECT count(*) FROM audit.authentication_audit WHERE username = ? AND auth_result = 'FAILED'",
                Long.class, username);
    }

    private JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }
}
