/*
 * Base class for tests that call admin GWT-RPC service implementations directly in the test
 * thread, as the logged-in administrator. Before each test it binds the web security manager and a
 * freshly logged-in admin Subject to Shiro's ThreadContext. After each test it logs out every
 * Subject made through login, clears the thread binding, and deletes the identities recorded by
 * identityAndUser or remember. Subclasses create service objects with new and pass them through
 * service, which has Spring fill their fields.
 */
package com.landetia.platform.webui.admin.ui;

import com.landetia.platform.auth.identity.api.service.HashSaltService;
import com.landetia.platform.auth.security.realm.UsernamePasswordApplicationToken;
import com.landetia.platform.webui.WebUiApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.mgt.WebSecurityManager;
import org.apache.shiro.web.subject.WebSubject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Calls the GWT-RPC services of the admin page as the servlet container runs them: created outside
 * Spring, their fields filled from the web UI's context, in a request of the logged-in administrator.
 */
@SpringBootTest(classes = WebUiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = WebUiApplication.CONFIG_NAME_PROPERTY)
public abstract class AdminGWTServiceTestBase {

    protected static final String PASSWORD = "Secret-123";

    @Autowired
    protected ApplicationContext context;

    @Autowired
    protected DataSource dataSource;

    @Autowired
    private WebSecurityManager securityManager;

    @Autowired
    private HashSaltService hashSaltService;

    private final List<String> identities = new ArrayList<>();

    private final List<Subject> subjects = new ArrayList<>();

    @BeforeEach
    void loginAdministrator() {
        // Binding both lets Shiro's SecurityUtils, when called in this thread, find the security
        // manager and the admin as the current subject.
        ThreadContext.bind(securityManager);
        ThreadContext.bind(login("admin", "Admin-1234"));
    }

    @AfterEach
    void logoutAndRemoveIdentities() {
        // Every session opened by login is ended, the admin's included. The thread binding is then
        // cleared, so the next test on this thread starts unbound.
        subjects.forEach(Subject::logout);
        ThreadContext.remove();
        for (String email : identities) {
            jdbc().update("DELETE FROM usermgmt.users WHERE username = ?", email);
            jdbc().update("DELETE FROM identity.identity WHERE email = ?", email);
        }
    }

    /**
     * A session of the user, logged in to the application "webui".
     */
    protected Subject login(String username, String password) {
        // The web subject is built over a mock request and response on the application's security
        // manager. Its login carries the application code webui and a loopback host. Each subject
        // is kept so it can be logged out after the test.
        Subject subject = new WebSubject.Builder(securityManager, new MockHttpServletRequest(), new MockHttpServletResponse())
                .buildWebSubject();
        subject.login(new UsernamePasswordApplicationToken(username, password, "webui", "127.0.0.1"));
        subjects.add(subject);
        return subject;
    }

    protected <T> T service(T service) {
        // autowireBean fills the injected fields of an object that Spring did not create, without
        // registering it as a bean. The same object is returned so the call can be chained.
        context.getAutowireCapableBeanFactory().autowireBean(service);
        return service;
    }

    /**
     * An active identity with the password {@value #PASSWORD}, and its user in the root organization with the role "user".
     */
    protected String identityAndUser() {
        // Sets failed_login_attempts to 0 explicitly. After the membership in root is created, a
        // role row links that membership to the role coded user.
        String email = "test-" + UUID.randomUUID() + "@example.com";
        identities.add(email);
        String salt = hashSaltService.generatePasswordSalt();
        jdbc().update("INSERT INTO identity.identity (email, state, failed_login_attempts) VALUES (?, 'ACTIVE', 0)", email);
        jdbc().update("INSERT INTO identity.identity_password (identity_id, password, salt, updated)"
                + " SELECT id, ?, ?, now() FROM identity.identity WHERE email = ?",
                hashSaltService.generatePasswordHash(PASSWORD, salt), salt, email);
        jdbc().update("INSERT INTO usermgmt.users (username, email) VALUES (?, ?)", email, email);
        jdbc().update("INSERT INTO usermgmt.organization_membership (user_id, organization_id, rank)"
                + " SELECT u.id, o.id, 1 FROM usermgmt.users u, usermgmt.organization o WHERE u.username = ? AND o.code = 'root'", email);
        jdbc().update("INSERT INTO usermgmt.organization_membership_role (organization_membership_id, role_id)"
                + " SELECT m.id, r.id FROM usermgmt.organization_membership m JOIN usermgmt.users u ON u.id = m.user_id,"
                + " usermgmt.role r WHERE u.username = ? AND r.code = 'user'", email);
        return email;
    }

    /**
     * Removes the identity and user after the test.
     */
    protected String remember(String email) {
        // Only records the email. Calling it before a service creates the identity means cleanup
        // still runs if the test fails afterwards.
        identities.add(email);
        return email;
    }

    protected JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }
}
