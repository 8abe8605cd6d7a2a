/*
 * Integration tests that drive the admin GWT services for map view contexts, layers, view contexts
 * and view context subscriptions against a live database, checking results both through the
 * service finders and through direct SQL counts on the backing tables. Each test builds its own
 * entities with random-suffixed names through the helper builders, exercises create, list, update
 * and delete, and removes what it created at the end. Rows written straight through JDBC are
 * cleared in finally blocks so a failed assertion does not leave them behind. Several tests swap
 * the Shiro subject bound to the thread, or change the view context code in the session user data,
 * to check how the services react to the caller. Cleanup order matters: view contexts go before
 * the map view contexts they reference, and map view contexts before the layers they use, because
 * the services refuse those deletions otherwise.
 */
package com.landetia.platform.webui.admin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.subscription.api.resource.BoundingArea;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.viewcontext.server.ViewContextGWTServiceImpl;
import com.landetia.platform.webui.admin.ui.viewcontext.server.ViewContextSubscriptionGWTServiceImpl;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerUsage;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewBoundingBox;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewGeneral;
import com.landetia.platform.webui.mapviewcontext.api.resource.OnlineResourceType;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.platform.webui.mapviewcontext.api.resource.ServerDefinition;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;
import com.landetia.vsoweb.client.exceptions.ObjectAlreadyExistsException;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.mapviewcontext.server.MapViewContextGWTServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.Test;

/**
 * The services of the View Context and Map tabs, and the map view context service behind them.
 */
class ViewContextAndMapGWTServicesTest extends AdminGWTServiceTestBase {

    /**
     * Appends the first eight characters of a random UUID, which are hex digits, so repeated runs
     * against the same database do not collide on codes that must be unique, such as view context
     * codes.
     */
    private static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Builds a layer with the given title, a fixed name and a server whose online resource holds a
     * fixed href, then persists it. The saved instance returned by the service is what callers
     * keep, because it carries the id later used to delete the layer.
     */
    private Layer layer(MapViewContextGWTServiceImpl service, String title) throws Exception {
        Layer layer = new Layer();
        layer.setTitle(title);
        layer.setName("radar");
        layer.setServer(new ServerDefinition());
        layer.getServer().setOnlineResource(new OnlineResourceType());
        layer.getServer().getOnlineResource().setHref("http://localhost:9/wms");
        return service.saveOrUpdate(layer);
    }

    /**
     * Returns an unsaved context with one LayerUsage per layer, in argument order, each pointing
     * back to the context and titled after its layer. Called with no layers, it yields a context
     * with no usages, which several tests use as a minimal map view context.
     */
    private static MapViewContext mapViewContext(String name, Layer... layers) {
        MapViewContext context = new MapViewContext();
        context.setName(name);
        for (Layer layer : layers) {
            LayerUsage usage = new LayerUsage();
            usage.setContext(context);
            usage.setLayer(layer);
            usage.setTitle(layer.getTitle());
            context.getLayerUsages().add(usage);
        }
        return context;
    }

    /**
     * The bounding area spans lower-left (10, 50) to upper-right (30, 70). The single map view
     * context id is copied into an ArrayList because Collections.singletonList is immutable, and
     * the view context's list may need to be changed later.
     */
    private static ViewContext viewContext(String code, Long mapViewContextId) {
        ViewContext viewContext = new ViewContext();
        viewContext.setCode(code);
        viewContext.setDescription("test");
        BoundingArea area = new BoundingArea();
        area.setLowerLeftX(10.0);
        area.setLowerLeftY(50.0);
        area.setUpperRightX(30.0);
        area.setUpperRightY(70.0);
        viewContext.setBoundingArea(area);
        viewContext.setSourceGroupId("finland");
        viewContext.setMapViewContextIds(new ArrayList<>(Collections.singletonList(mapViewContextId)));
        return viewContext;
    }

    /**
     * Layer titles in the order getLayers returns them, so a test can compare them with an exact
     * list.
     */
    private static List<String> titles(MapViewContext context) {
        return context.getLayers().stream().map(Layer::getTitle).collect(Collectors.toList());
    }

    private List<String> names(List<MapViewContext> contexts) {
        return contexts.stream().map(MapViewContext::getName).collect(Collectors.toList());
    }

    /**
     * Full lifecycle of a map view context: create with one layer, rename and swap the layer, then
     * delete everything.
     */
    @Test
    void mapViewContextWithLayersIsCreatedListedUpdatedAndDeleted() throws Exception {
        MapViewContextGWTServiceImpl service = service(new MapViewContextGWTServiceImpl());
        Layer radar = layer(service, unique("radar"));
        Layer clouds = layer(service, unique("clouds"));
        // The random title makes this match only the layer just saved.
        assertTrue(service.findAllLayers().stream().anyMatch(layer -> radar.getTitle().equals(layer.getTitle())));

        MapViewContext created = service.saveOrUpdate(mapViewContext(unique("mvc"), radar));
        assertEquals(Collections.singletonList(radar.getTitle()), titles(created));
        assertTrue(names(service.findAllMapViewContexts()).contains(created.getName()));

        created.setName(unique("renamed"));
        // The usages are replaced by the one the helper builds for a throwaway context with the
        // same name, so the update swaps radar for clouds.
        created.getLayerUsages().clear();
        created.getLayerUsages().addAll(mapViewContext(created.getName(), clouds).getLayerUsages());
        MapViewContext updated = service.saveOrUpdate(created);
        assertEquals(Collections.singletonList(clouds.getTitle()), titles(updated));
        // Counting rows in SQL proves the radar usage was removed from the table, not just left
        // out of the returned object.
        assertEquals(0, jdbc().queryForObject("SELECT count(*) FROM mapviewcontext.layer_usage WHERE layer_id = ?",
                Integer.class, radar.getId()));

        // The context goes first; deleting the layers while a context still uses them would throw,
        // as the next test shows.
        service.deleteMapViewContext(updated.getId());
        service.deleteLayer(radar.getId());
        service.deleteLayer(clouds.getId());
        assertFalse(names(service.findAllMapViewContexts()).contains(updated.getName()));
    }

    /**
     * Builds the chain layer, then map view context, then view context, and checks that the two
     * inner links refuse deletion while something still refers to them.
     */
    @Test
    void mapViewContextAndLayerInUseAreNotDeleted() throws Exception {
        MapViewContextGWTServiceImpl mapService = service(new MapViewContextGWTServiceImpl());
        ViewContextGWTServiceImpl viewContextService = service(new ViewContextGWTServiceImpl());
        Layer layer = layer(mapService, unique("radar"));
        MapViewContext context = mapService.saveOrUpdate(mapViewContext(unique("mvc"), layer));
        String code = unique("vc");
        ViewContext viewContext = viewContextService.createViewContext(viewContext(code, context.getId())).getEntity();

        // The message names the map view context id and lists the codes of the view contexts that
        // reference it.
        CannotDeleteException inView = assertThrows(CannotDeleteException.class,
                () -> mapService.deleteMapViewContext(context.getId()));
        assertEquals("Map View Context " + context.getId() + " is still referenced in the following view contexts: "
                + code, inView.getMessage());
        CannotDeleteException inMap = assertThrows(CannotDeleteException.class, () -> mapService.deleteLayer(layer.getId()));
        assertEquals("The layer is still used by the map view context " + context.getName() + ".", inMap.getMessage());

        // Cleanup walks the chain from the outermost reference inwards; each step frees the next
        // one for deletion.
        viewContextService.deleteViewContext(viewContext.getId());
        mapService.deleteMapViewContext(context.getId());
        mapService.deleteLayer(layer.getId());
    }

    /**
     * Creating a view context also creates a read permission whose code is "VIEW_CONTEXT:READ:@@"
     * followed by the view context code, and deleting the view context removes it again; both are
     * checked by counting rows.
     */
    @Test
    void viewContextIsCreatedWithItsPermissionUpdatedAndDeletedWithIt() throws Exception {
        ViewContextGWTServiceImpl service = service(new ViewContextGWTServiceImpl());
        MapViewContext context = service(new MapViewContextGWTServiceImpl()).saveOrUpdate(mapViewContext(unique("mvc")));
        String code = unique("vc");
        String permission = "SELECT count(*) FROM usermgmt.permission WHERE code = ?";

        ViewContext created = service.createViewContext(viewContext(code, context.getId())).getEntity();
        assertEquals(Collections.singletonList(context.getId()), created.getMapViewContextIds());
        assertEquals(1, jdbc().queryForObject(permission, Integer.class, "VIEW_CONTEXT:READ:@@" + code));
        assertTrue(service.findViewContexts().getEntity().stream().anyMatch(vc -> code.equals(vc.getCode())));

        created.setDescription("changed");
        // The returned entity, not the local object, must carry the new description, proving the
        // update round-tripped.
        assertEquals("changed", service.updateViewContext(created).getEntity().getDescription());

        assertTrue(service.deleteViewContext(created.getId()).isOk());
        assertEquals(0, jdbc().queryForObject(permission, Integer.class, "VIEW_CONTEXT:READ:@@" + code));
        service(new MapViewContextGWTServiceImpl()).deleteMapViewContext(context.getId());
    }

    /**
     * A read permission with the target code already exists, so creating the view context must
     * fail rather than reuse it.
     */
    @Test
    void viewContextIsNotCreatedWhenItsPermissionIsNot() throws Exception {
        ViewContextGWTServiceImpl service = service(new ViewContextGWTServiceImpl());
        MapViewContext context = service(new MapViewContextGWTServiceImpl()).saveOrUpdate(mapViewContext(unique("mvc")));
        String code = unique("vc");
        jdbc().update("INSERT INTO usermgmt.permission (code) VALUES (?)", "VIEW_CONTEXT:READ:@@" + code);
        try {
            assertFalse(service.createViewContext(viewContext(code, context.getId())).isOk());
            // The code is still reported free, showing the failed creation left no view context
            // row behind.
            assertTrue(service.isViewContextCodeUnique(code).isOk());
        } finally {
            // Removes any view context row in case creation went through anyway, then the
            // pre-inserted permission, then the map view context.
            jdbc().update("DELETE FROM subscription.view_context WHERE code = ?", code);
            jdbc().update("DELETE FROM usermgmt.permission WHERE code = ?", "VIEW_CONTEXT:READ:@@" + code);
            service(new MapViewContextGWTServiceImpl()).deleteMapViewContext(context.getId());
        }
    }

    /**
     * Entities are created as the administrator, then read back under a subject logged in as a
     * plain user.
     */
    @Test
    void plainUserListsViewContextsAndTheirMapViewContexts() throws Exception {
        MapViewContextGWTServiceImpl mapService = service(new MapViewContextGWTServiceImpl());
        MapViewContext context = mapService.saveOrUpdate(mapViewContext(unique("mvc")));
        ViewContext created = service(new ViewContextGWTServiceImpl())
                .createViewContext(viewContext(unique("vc"), context.getId())).getEntity();
        // Kept so it can be rebound before cleanup, making the deletions run under the same
        // subject that created the entities.
        Subject administrator = ThreadContext.getSubject();

        ThreadContext.bind(login(identityAndUser(), PASSWORD));
        assertTrue(service(new ViewContextGWTServiceImpl()).findViewContexts().getEntity().stream()
                .anyMatch(vc -> created.getCode().equals(vc.getCode())));
        assertTrue(names(service(new MapViewContextGWTServiceImpl()).findAllMapViewContexts()).contains(context.getName()));

        ThreadContext.bind(administrator);
        service(new ViewContextGWTServiceImpl()).deleteViewContext(created.getId());
        mapService.deleteMapViewContext(context.getId());
    }

    /**
     * The uniqueness check rejects the empty string and a code already in use, and accepts a fresh
     * one.
     */
    @Test
    void emptyAndTakenCodesAreRefused() throws Exception {
        ViewContextGWTServiceImpl service = service(new ViewContextGWTServiceImpl());
        MapViewContextGWTServiceImpl mapService = service(new MapViewContextGWTServiceImpl());
        MapViewContext context = mapService.saveOrUpdate(mapViewContext(unique("mvc")));
        ViewContext created = service.createViewContext(viewContext(unique("vc"), context.getId())).getEntity();

        assertFalse(service.isViewContextCodeUnique("").isOk());
        assertFalse(service.isViewContextCodeUnique(created.getCode()).isOk());
        assertTrue(service.isViewContextCodeUnique(unique("vc")).isOk());
        // A duplicate code is refused through a response that is not ok rather than through an
        // exception.
        assertFalse(service.createViewContext(viewContext(created.getCode(), context.getId())).isOk());

        service.deleteViewContext(created.getId());
        mapService.deleteMapViewContext(context.getId());
    }

    /**
     * The first argument of findViewContextSubscriptions restricts the list to active
     * subscriptions; false returns all for the given organizations.
     */
    @Test
    void subscriptionsAreListedForTheOrganizationActiveOrAllUpdatedAndDeleted() throws Exception {
        ViewContextSubscriptionGWTServiceImpl service = service(new ViewContextSubscriptionGWTServiceImpl());
        MapViewContextGWTServiceImpl mapService = service(new MapViewContextGWTServiceImpl());
        MapViewContext context = mapService.saveOrUpdate(mapViewContext(unique("mvc")));
        ViewContext viewContext = service(new ViewContextGWTServiceImpl())
                .createViewContext(viewContext(unique("vc"), context.getId())).getEntity();
        ViewContextSubscription subscription = new ViewContextSubscription();
        subscription.setCode(unique("sub"));
        subscription.setApplicationSubscriptionCode("root-webui");
        subscription.setOrganizationCode("root");
        subscription.setViewContextCode(viewContext.getCode());
        // 24 * 3600 * 1000 = 86,400,000 milliseconds; the long literal keeps the date arithmetic
        // below in long.
        long day = 24 * 3600 * 1000L;
        // Start two days ago and end one day ago, so the subscription is already expired when
        // created.
        subscription.setStartDate(new Date(System.currentTimeMillis() - 2 * day));
        subscription.setEndDate(new Date(System.currentTimeMillis() - day));

        ViewContextSubscription created = service.createViewContextSubscription(subscription).getEntity();
        List<String> root = Collections.singletonList("root");
        assertTrue(service.findViewContextSubscriptions(false, root).getEntity().stream()
                .anyMatch(s -> created.getCode().equals(s.getCode())));
        // Being expired, it is missing from the active-only list while present in the full list
        // above.
        assertFalse(service.findViewContextSubscriptions(true, root).getEntity().stream()
                .anyMatch(s -> created.getCode().equals(s.getCode())));

        // Moving the end date to one day ahead makes the subscription current, so the active-only
        // list now includes it.
        created.setEndDate(new Date(System.currentTimeMillis() + day));
        service.updateViewContextSubscription(created);
        assertTrue(service.findViewContextSubscriptions(true, root).getEntity().stream()
                .anyMatch(s -> created.getCode().equals(s.getCode())));

        assertTrue(service.deleteViewContextSubscription(created.getId()).isOk());
        service(new ViewContextGWTServiceImpl()).deleteViewContext(viewContext.getId());
        mapService.deleteMapViewContext(context.getId());
    }

    /**
     * A subscription row is inserted by SQL with only id, code and organization, leaving the view
     * context code and dates unset, and the finder must still list it.
     */
    @Test
    void storedSubscriptionWithoutViewContextIsListed() throws Exception {
        String code = unique("sub");
        jdbc().update("INSERT INTO subscription.view_context_subscription (id, code, organization_code)"
                + " VALUES (nextval('public.subscription_sequence'), ?, 'root')", code);
        try {
            assertTrue(service(new ViewContextSubscriptionGWTServiceImpl()).findViewContextSubscriptions(false,
                    Collections.singletonList("root")).getEntity().stream().anyMatch(s -> code.equals(s.getCode())));
        } finally {
            jdbc().update("DELETE FROM subscription.view_context_subscription WHERE code = ?", code);
        }
    }

    /**
     * Imports a map view context whose layer is already stored, together with a new SRS and a new
     * menu item, then checks the import reused the layer and refuses a second import.
     */
    @Test
    void exportedMapViewContextIsImportedOnceUnderItsName() throws Exception {
        MapViewContextService service = context.getBean(MapViewContextService.class);
        Layer layer = layer(service(new MapViewContextGWTServiceImpl()), unique("radar"));
        Long layerId = layer.getId();
        // The SRS value is randomized as well, so it names a new SRS definition rather than one
        // already in the database.
        MapViewContext mapViewContext = mapViewContext(unique("mvc"), layer);
        SRSDefinition srs = new SRSDefinition();
        srs.setValue(unique("EPSG:"));
        mapViewContext.setGeneral(new MapViewGeneral());
        mapViewContext.getGeneral().setBoundingBox(new MapViewBoundingBox());
        mapViewContext.getGeneral().getBoundingBox().setSrs(srs);
        mapViewContext.getGeneral().getSupportedProjections().add(srs);
        // The extents are set after the layer was saved, so only the object handed to the import
        // carries them.
        layer.setLayerExtents(new MapViewBoundingBox());
        layer.getLayerExtents().setSrs(srs);
        mapViewContext.getLayerUsages().get(0).setMenuItem(new MapMenuItem());
        mapViewContext.getLayerUsages().get(0).getMenuItem().setMenuItemTitle(unique("menu"));

        MapViewContext imported = service.importNewMapViewContext(mapViewContext);
        MapViewContext exported = service.findMapViewContext(imported.getId());
        // The imported context refers to the existing layer id, so the layer was reused rather
        // than copied.
        assertEquals(Collections.singletonList(layerId),
                exported.getLayers().stream().map(Layer::getId).collect(Collectors.toList()));
        SRSDefinition storedSrs = exported.getGeneral().getBoundingBox().getSrs();
        assertEquals(srs.getValue(), storedSrs.getValue());
        Long menuItemId = exported.getLayerUsages().get(0).getMenuItem().getId();
        // Importing the exported context again fails because a context with that name now exists.
        assertThrows(ObjectAlreadyExistsException.class, () -> service.importNewMapViewContext(exported));

        // The SRS and the menu item are stored as their own rows with ids, so each is deleted
        // separately after the context and the layer.
        service.deleteMapViewContext(imported.getId());
        service.deleteLayer(layerId);
        service.deleteSRSDefinition(storedSrs.getId());
        service.deleteMapMenuItem(menuItemId);
    }

    /**
     * When the session's view context code matches a view context, only the map view contexts it
     * references are returned; with a code no view context has, every map view context is
     * returned.
     */
    @Test
    void currentSessionGetsTheMapViewContextsOfItsViewContext() throws Exception {
        MapViewContextGWTServiceImpl mapService = service(new MapViewContextGWTServiceImpl());
        MapViewContext first = mapService.saveOrUpdate(mapViewContext(unique("mvc")));
        MapViewContext second = mapService.saveOrUpdate(mapViewContext(unique("mvc")));
        ViewContextGWTServiceImpl viewContextService = service(new ViewContextGWTServiceImpl());
        ViewContext viewContext = viewContextService.createViewContext(viewContext(unique("vc"), second.getId())).getEntity();
        MapViewContextService service = context.getBean(MapViewContextService.class);

        context.getBean(SessionUserDataService.class).getSessionUserData().setViewContextCode(viewContext.getCode());
        // The view context references only the second context, so the first must not appear here.
        assertEquals(Collections.singletonList(second.getName()), names(service.findCurrentSessionMapViewContexts()));
        context.getBean(SessionUserDataService.class).getSessionUserData().setViewContextCode(unique("none"));
        // A code with no view context falls back to the full list, which includes both contexts
        // among others already stored.
        assertTrue(names(service.findCurrentSessionMapViewContexts()).containsAll(
                Arrays.asList(first.getName(), second.getName())));

        viewContextService.deleteViewContext(viewContext.getId());
        mapService.deleteMapViewContext(first.getId());
        mapService.deleteMapViewContext(second.getId());
    }

    /**
     * A subject whose principal is authenticated but, going by the test name, has no
     * authorizations is bound to the thread, and switching it to the root organization must report
     * false.
     */
    @Test
    void sessionWithoutAuthorizationsDoesNotSwitchOrganization() throws Exception {
        SessionUserDataPrincipal principal = new SessionUserDataPrincipal("nobody", 0, "none", "127.0.0.1");
        principal.getSessionUserData().setAuthenticated(true);
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(principal, "vai"), true, null, null,
                ThreadContext.getSecurityManager()));
        assertFalse(context.getBean(SessionUserDataService.class).setCurrentViewContext("root", null));
    }
}
