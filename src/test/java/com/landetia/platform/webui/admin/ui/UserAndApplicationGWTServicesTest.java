/*
 * Drives the server-side services of the admin UI's User and Application tabs against the real
 * database reached through the base class's jdbc(), cross-checking some results with SQL. Each
 * service is created with new and passed through the base class's service(...) before use. Some
 * tests bind a logged-in subject to Shiro's ThreadContext so that the calls run as that user.
 * Every code and username a test creates carries the per-test suffix sfx, and removeData deletes
 * rows containing it after each test, so repeated runs do not collide on unique codes.
 */
package com.landetia.platform.webui.admin.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.repository.PermissionRepository;
import com.landetia.platform.webui.admin.ui.user.server.ApplicationGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.ApplicationSubscriptionGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.DesktopFileHandler;
import com.landetia.platform.webui.admin.ui.user.server.OrganizationGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.OrganizationPreferenceGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.RolePermissionGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.UserGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.user.server.UserPreferenceGWTServiceImpl;
import com.landetia.wx.rest.GenericResponse;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;

/**
 * The services of the User and Application tabs.
 */
class UserAndApplicationGWTServicesTest extends AdminGWTServiceTestBase {

    /**
     * The desktop definition uploaded for the "up" application. Its applicationCode "x" is
     * expected to be replaced by the application's own code on export.
     */
    private static final String DESKTOP = "{\"applicationCode\":\"x\",\"components\":[{\"type\":\"map\",\"zoom\":6}]}";

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * suffix.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @AfterEach
    void removeData() {
        // LIKE with % on both sides matches the suffix anywhere in a value, as in "u" + sfx +
        // "@example.com".
        jdbc().update("DELETE FROM usermgmt.users WHERE username LIKE ?", "%" + sfx + "%");
        jdbc().update("DELETE FROM usermgmt.application_subscription WHERE code LIKE ?", "%" + sfx + "%");
        jdbc().update("DELETE FROM usermgmt.organization WHERE code LIKE ?", "%" + sfx + "%");
        jdbc().update("DELETE FROM usermgmt.role WHERE code LIKE ?", "%" + sfx + "%");
        jdbc().update("DELETE FROM usermgmt.application WHERE code LIKE ?", "%" + sfx + "%");
        jdbc().update("DELETE FROM desktop.application_desktop WHERE application_code LIKE ?", "%" + sfx + "%");
        // Removes a desktop.json from the working directory in case the upload step left one
        // there.
        new File("desktop.json").delete();
    }

    /**
     * True only for an ok response whose entity is exactly TRUE. A failed response or a null
     * entity counts as not unique.
     */
    private static boolean unique(GenericResponse<Boolean> response) {
        return response.isOk() && Boolean.TRUE.equals(response.getEntity());
    }

    /**
     * The code gets the suffix so that cleanup finds it; the description uses the bare code.
     */
    private Organization organization(String code) {
        Organization organization = new Organization();
        organization.setCode(code + sfx);
        organization.setDescription("Organization " + code);
        return organization;
    }

    private Role role(String code, String... permissions) {
        Role role = new Role();
        role.setCode(code + sfx);
        role.setPermissionCodes(Arrays.asList(permissions));
        return role;
    }

    /**
     * The rank is fixed at 1. The username is left unset here because user(...) fills it in.
     */
    private static OrganizationMembership membership(String organizationCode, String... roles) {
        OrganizationMembership membership = new OrganizationMembership();
        membership.setOrganizationCode(organizationCode);
        membership.setRoleCodes(Arrays.asList(roles));
        membership.setRank(1);
        return membership;
    }

    private User user(String name, OrganizationMembership... memberships) {
        User user = new User();
        user.setUsername(name + sfx + "@example.com");
        user.setEmail(user.getUsername());
        for (OrganizationMembership membership : memberships) {
            membership.setUsername(user.getUsername());
            user.getOrganizationMemberships().add(membership);
        }
        return user;
    }

    /**
     * Builds one entry per organization, "org:role,role" with the roles sorted, orders the entries
     * by organization and joins them with spaces, then strips sfx. For example, org "o" with roles
     * "r" and "user" plus root with "user" gives "o:r,user root:user". The inner joins drop
     * memberships that have no roles. The || and string_agg syntax is PostgreSQL's.
     */
    private String memberships(String username) {
        return jdbc().queryForList("SELECT o.code || ':' || string_agg(r.code, ',' ORDER BY r.code) FROM usermgmt.users u"
                + " JOIN usermgmt.organization_membership m ON m.user_id = u.id JOIN usermgmt.organization o ON o.id = m.organization_id"
                + " JOIN usermgmt.organization_membership_role mr ON mr.organization_membership_id = m.id"
                + " JOIN usermgmt.role r ON r.id = mr.role_id WHERE u.username = ? GROUP BY o.code ORDER BY o.code", String.class, username)
                .stream().collect(Collectors.joining(" ")).replace(sfx, "");
    }

    @Test
    void organizationsAreCreatedEditedAndDeletedWithUniqueCodes() {
        OrganizationGWTServiceImpl service = service(new OrganizationGWTServiceImpl());
        Organization created = service.createOrganization(organization("a")).getEntity();
        // Once created, the code is no longer unique, and creating it a second time fails.
        assertFalse(unique(service.isOrganizationCodeUnique(created.getCode())));
        assertFalse(service.createOrganization(organization("a")).isOk());

        created.setDescription("edited");
        assertEquals("edited", service.updateOrganization(created).getEntity().getDescription());
        assertTrue(service.findAllOrganizations().getEntity().stream().anyMatch(o -> o.getCode().equals(created.getCode())));
        // After deletion the same code counts as unique again.
        assertTrue(service.deleteOrganization(created.getId()).isOk());
        assertTrue(unique(service.isOrganizationCodeUnique(created.getCode())));
    }

    @Test
    void rolesAreCreatedWithPermissionsEditedAndDeletedWithUniqueCodes() {
        RolePermissionGWTServiceImpl service = service(new RolePermissionGWTServiceImpl());
        Role created = service.createRole(role("r", "USER:READ", "ORGANIZATION:READ")).getEntity();
        // Compared as sets because the order in which permission codes come back is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("USER:READ", "ORGANIZATION:READ")), new HashSet<>(created.getPermissionCodes()));
        assertFalse(unique(service.isRoleCodeUnique(created.getCode())));
        // A duplicate code is refused even when its permissions differ.
        assertFalse(service.createRole(role("r", "USER:READ")).isOk());

        created.setPermissionCodes(Collections.singletonList("ROLE:READ"));
        // The update replaces the role's permissions rather than adding to them.
        assertEquals(Collections.singletonList("ROLE:READ"), service.updateRole(created).getEntity().getPermissionCodes());
        assertTrue(service.findRoles().getEntity().stream().anyMatch(r -> r.getCode().equals(created.getCode())));
        assertTrue(service.deleteRole(created.getId()).isOk());
    }

    @Test
    void rolesHoldingAPermissionAreCounted() {
        PermissionRepository repository = context.getBean(PermissionRepository.class);
        // Expects exactly two stored roles to hold VIEW_CONTEXT:READ.
        assertEquals(2, repository.findCountRolePermission(repository.findByCode("VIEW_CONTEXT:READ").getId()));
    }

    @Test
    void usersAreCreatedWithMembershipsEditedRemovedFromAnOrganizationAndDeleted() {
        OrganizationGWTServiceImpl organizations = service(new OrganizationGWTServiceImpl());
        String org = organizations.createOrganization(organization("o")).getEntity().getCode();
        String role = service(new RolePermissionGWTServiceImpl()).createRole(role("r", "USER:READ")).getEntity().getCode();
        UserGWTServiceImpl service = service(new UserGWTServiceImpl());

        // The user gets the new role and "user" in the new organization, and "user" in root.
        User created = service.createUser(user("u", membership(org, role, "user"), membership("root", "user"))).getEntity();
        assertEquals("o:r,user root:user", memberships(created.getUsername()));
        assertTrue(service.findAll().getEntity().stream().anyMatch(u -> u.getUsername().equals(created.getUsername())));

        created.setLastName("Smith");
        // Only the new organization is dropped from the local user and named in the set passed to
        // updateUser. The expected result keeps root:user.
        created.getOrganizationMemberships().removeIf(m -> m.getOrganizationCode().equals(org));
        User updated = service.updateUser(created, Collections.singleton(org)).getEntity();
        assertEquals("Smith", updated.getLastName());
        assertEquals("root:user", memberships(created.getUsername()));

        assertTrue(service.deleteUser(updated.getId(), updated.getUsername()).isOk());
        // Looking up the deleted username no longer succeeds.
        assertFalse(service.findUserByUsername(updated.getUsername()).isOk());
    }

    @Test
    void usernamesMustBeFreeAndEmailsValid() {
        UserGWTServiceImpl service = service(new UserGWTServiceImpl());
        // A null id stands for a new user. The test expects "ADMIN" to be refused while "admin"
        // exists.
        assertFalse(service.isUsernameValid(null, "ADMIN").isOk());
        Long adminId = service.findUserByUsername("admin").getEntity().getId();
        // The existing admin passing its own id and username counts as valid.
        assertTrue(service.isUsernameValid(adminId, "admin").isOk());
        assertTrue(service.isEmailValid("someone@example.com").isOk());
        assertFalse(service.isEmailValid("someone").isOk());
    }

    @Test
    void organizationAdministratorsGrantOnlyUserAndOrganizationAdministratorRoles() {
        // ON CONFLICT DO NOTHING updates 0 rows when org_admin already exists. added records
        // whether this test made the role, so the finally block deletes it only in that case.
        boolean added = jdbc().update("INSERT INTO usermgmt.role (code, description) VALUES ('org_admin', 'Organization"
                + " administrator') ON CONFLICT (code) DO NOTHING") == 1;
        try {
            // Gives org_admin the USER:ADMIN permission unless the pair is already stored.
            jdbc().update("INSERT INTO usermgmt.role_permission (role_id, permission_id) SELECT r.id, p.id FROM usermgmt.role r,"
                    + " usermgmt.permission p WHERE r.code = 'org_admin' AND p.code = 'USER:ADMIN' ON CONFLICT DO NOTHING");
            String orgAdmin = identityAndUser();
            // Adds org_admin to each membership of the new user, joining the user's memberships
            // with the role chosen by code.
            jdbc().update("INSERT INTO usermgmt.organization_membership_role (organization_membership_id, role_id)"
                    + " SELECT m.id, r.id FROM usermgmt.organization_membership m JOIN usermgmt.users u ON u.id = m.user_id,"
                    + " usermgmt.role r WHERE u.username = ? AND r.code = 'org_admin'", orgAdmin);
            // Later service calls on this thread run as the organization administrator.
            ThreadContext.bind(login(orgAdmin, PASSWORD));
            UserGWTServiceImpl service = service(new UserGWTServiceImpl());

            // Granting "administrator" in root is refused as unauthorized, while granting "user"
            // succeeds.
            assertTrue(service.createUser(user("admin", membership("root", "administrator"))).isUnauthorized());
            assertTrue(service.createUser(user("user", membership("root", "user"))).isOk());
        } finally {
            if (added) {
                jdbc().update("DELETE FROM usermgmt.role WHERE code = 'org_admin'");
            }
        }
    }

    @Test
    void ownProfileIsEditedWithoutTouchingMemberships() {
        String email = identityAndUser();
        ThreadContext.bind(login(email, PASSWORD));
        UserGWTServiceImpl service = service(new UserGWTServiceImpl());
        User own = service.findUserByUsername(email).getEntity();
        own.setCity("Helsinki");
        // Clearing the memberships and passing an empty set must leave the stored memberships
        // untouched, as the root:user check shows.
        own.getOrganizationMemberships().clear();

        assertEquals("Helsinki", service.updateUser(own, new HashSet<>()).getEntity().getCity());
        assertEquals("root:user", memberships(email));
    }

    @Test
    void plainUserDoesNotEditAnotherUser() {
        UserGWTServiceImpl service = service(new UserGWTServiceImpl());
        // The other user is created before the plain user is bound, so the plain user is then
        // acting on someone else's record.
        User other = service.createUser(user("other", membership("root", "user"))).getEntity();
        ThreadContext.bind(login(identityAndUser(), PASSWORD));
        other.setCity("Helsinki");
        other.getOrganizationMemberships().clear();

        assertTrue(service.updateUser(other, new HashSet<>()).isUnauthorized());
        // No city was written for the other user, so the refused update changed nothing.
        assertEquals(0, jdbc().queryForObject("SELECT count(*) FROM usermgmt.users WHERE city IS NOT NULL AND username = ?",
                Integer.class, other.getUsername()));
    }

    @Test
    void plainUserDoesNotListApplications() {
        ThreadContext.bind(login(identityAndUser(), PASSWORD));
        assertTrue(service(new ApplicationGWTServiceImpl()).findAllApplications().isUnauthorized());
    }

    @Test
    void userAndOrganizationPreferencesAreListed() {
        String email = identityAndUser();
        // The preferences are inserted with SQL directly; only the listing goes through the
        // services.
        jdbc().update("INSERT INTO usermgmt.user_preference (user_id, code, value) SELECT id, 'colour', 'blue'"
                + " FROM usermgmt.users WHERE username = ?", email);
        String org = service(new OrganizationGWTServiceImpl()).createOrganization(organization("p")).getEntity().getCode();
        jdbc().update("INSERT INTO usermgmt.organization_preference (organization_id, code, value) SELECT id, 'size', '42'"
                + " FROM usermgmt.organization WHERE code = ?", org);

        List<Preference> user = service(new UserPreferenceGWTServiceImpl()).findUserPreferences(email).getEntity();
        assertTrue(user.stream().anyMatch(p -> p.getCode().equals("colour") && p.getValue().equals("blue")));
        List<Preference> organization = service(new OrganizationPreferenceGWTServiceImpl()).findOrganizationPreferences(org).getEntity();
        // The preferences are joined without a separator, so "size=42" proves it is the
        // organization's only preference.
        assertEquals("size=42", organization.stream().map(p -> p.getCode() + "=" + p.getValue()).collect(Collectors.joining()));
    }

    @Test
    void applicationsAreCreatedFromAnUploadOrACopyExportedAndDeletedWithTheirDesktopUnlessInUse() throws Exception {
        ApplicationGWTServiceImpl service = service(new ApplicationGWTServiceImpl());
        DesktopFileHandler files = service(new DesktopFileHandler());
        // The handler is a servlet, initialized here with a mock config around the application's
        // servlet context.
        files.init(new MockServletConfig(((WebApplicationContext) context).getServletContext()));

        MockHttpServletRequest upload = new MockHttpServletRequest("POST", "/DesktopFileHandler");
        // A hand-built multipart body with boundary "B" and a single part named "uploader"
        // carrying DESKTOP as desktop.json.
        upload.setContentType("multipart/form-data; boundary=B");
        upload.setContent(("--B\r\nContent-Disposition: form-data; name=\"uploader\"; filename=\"desktop.json\"\r\n"
                + "Content-Type: application/json\r\n\r\n" + DESKTOP + "\r\n--B--\r\n").getBytes(UTF_8));
        files.doPost(upload, new MockHttpServletResponse());
        // The second argument names an application to copy and the third an uploaded desktop file.
        // "up" uses the upload, "copy" copies "up", and "empty" gets neither.
        Application uploaded = service.createApplication(application("up"), null, "desktop.json").getEntity();
        Application copied = service.createApplication(application("copy"), uploaded.getCode(), null).getEntity();
        Application empty = service.createApplication(application("empty"), null, null).getEntity();
        assertTrue(service.findAllApplications().getEntity().stream().map(Application::getCode).collect(Collectors.toList())
                .containsAll(Arrays.asList(uploaded.getCode(), copied.getCode(), empty.getCode())));
        assertFalse(unique(service.isApplicationCodeUnique(copied.getCode())));

        MockHttpServletRequest export = new MockHttpServletRequest("GET", "/DesktopFileHandler");
        export.setParameter("applicationCode", copied.getCode());
        MockHttpServletResponse exported = new MockHttpServletResponse();
        files.doGet(export, exported);
        // The copy's desktop is exported as DESKTOP with applicationCode set to the copy's code,
        // so the copy carries the uploaded components.
        assertEquals("{\"applicationCode\":\"" + copied.getCode() + "\",\"components\":[{\"type\":\"map\",\"zoom\":6}]}",
                exported.getContentAsString());

        copied.setDescription("edited");
        assertEquals("edited", service.updateApplication(copied).getEntity().getDescription());
        ApplicationSubscriptionGWTServiceImpl subscriptions = service(new ApplicationSubscriptionGWTServiceImpl());
        // A subscription valid from now for one hour (3,600,000 ms) ties root to the copied
        // application.
        ApplicationSubscription uses = subscription("uses", "root", new Date(), new Date(System.currentTimeMillis() + 3600000));
        uses.setApplicationCode(copied.getCode());
        Long usesId = subscriptions.createApplicationSubscription(uses).getEntity().getId();
        // Deletion is refused while a subscription uses the application, and its desktop row
        // stays.
        assertFalse(service.deleteApplication(copied.getCode()).isOk());
        assertEquals(1, desktops(copied.getCode()));
        assertTrue(subscriptions.deleteApplicationSubscription(usesId).isOk());
        // With the subscription gone, deletion succeeds and takes the desktop row with it.
        assertTrue(service.deleteApplication(copied.getCode()).isOk());
        assertEquals(0, desktops(copied.getCode()));
    }

    private int desktops(String applicationCode) {
        return jdbc().queryForObject("SELECT count(*) FROM desktop.application_desktop WHERE application_code = ?",
                Integer.class, applicationCode);
    }

    private Application application(String code) {
        Application application = new Application();
        application.setCode(code + sfx);
        return application;
    }

    @Test
    void subscriptionsAreListedWithOrWithoutExpiredCreatedEditedAndDeleted() {
        String org = service(new OrganizationGWTServiceImpl()).createOrganization(organization("s")).getEntity().getCode();
        ApplicationSubscriptionGWTServiceImpl service = service(new ApplicationSubscriptionGWTServiceImpl());
        long now = System.currentTimeMillis();
        // Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // "active" runs from yesterday to 365 days ahead, while "expired" ran from 30 to 10 days
        // ago.
        ApplicationSubscription active = service.createApplicationSubscription(
                subscription("active", org, new Date(now - day), new Date(now + 365 * day))).getEntity();
        ApplicationSubscription expired = service.createApplicationSubscription(
                subscription("expired", org, new Date(now - 30 * day), new Date(now - 10 * day))).getEntity();
        assertFalse(unique(service.isApplicationSubscriptionCodeUnique(active.getCode())));

        // Passing false leaves out expired subscriptions; passing true lists both.
        assertEquals(Collections.singletonList(active.getCode()), codes(service.findApplicationSubscriptions(false, Arrays.asList(org))));
        assertEquals(2, codes(service.findApplicationSubscriptions(true, Arrays.asList(org))).size());

        active.setMaxConcurrentUsers(5);
        assertEquals(5, service.updateApplicationSubscription(active).getEntity().getMaxConcurrentUsers());
        assertTrue(service.deleteApplicationSubscription(expired.getId()).isOk());
        // Even with expired subscriptions included, only "active" remains after the deletion.
        assertEquals(Collections.singletonList(active.getCode()), codes(service.findApplicationSubscriptions(true, Arrays.asList(org))));
    }

    private ApplicationSubscription subscription(String code, String org, Date start, Date end) {
        ApplicationSubscription subscription = new ApplicationSubscription();
        subscription.setCode(code + sfx);
        subscription.setOrganizationCode(org);
        // Every subscription here is for the "webui" application unless the caller changes it, as
        // the application test does.
        subscription.setApplicationCode("webui");
        subscription.setStartDate(start);
        subscription.setEndDate(end);
        return subscription;
    }

    private static List<String> codes(GenericResponse<List<ApplicationSubscription>> response) {
        return response.getEntity().stream().map(ApplicationSubscription::getCode).collect(Collectors.toList());
    }
}
