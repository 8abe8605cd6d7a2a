/*
 * Tests the web UI's desktop services against the real database, with the platform services
 * mocked. These are REST source listing, the observation cache updater and injector, the
 * observation GWT service, and the source GWT service. Each test instance makes a random run id,
 * and the station names and the component code ta-<run> derive from it, so removeStations can find
 * and delete the rows a test writes. Observations come from observation(): one air temperature
 * value at observed, one minute ago, returned by the mocked JxObservationService. GWT services are
 * created through the context and called inside asUser, while REST calls carry a session cookie
 * from a real login.
 */
package com.landetia.platform.webui.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anySet;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.sdk.source.Sources;
import com.landetia.platform.sdk.sourcegroup.SourceGroup;
import com.landetia.platform.sdk.sourcegroup.SourceGroupPath;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.platform.webui.WebUiApplication;
import com.landetia.platform.webui.observation.cache.service.ObservationCacheInjector;
import com.landetia.platform.webui.observation.cache.service.ObservationCacheUpdater;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKeyBuilder;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesObsCache;
import com.landetia.platform.webui.observation.service.ObservationGWTServiceImpl;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.source.service.SourceGWTServiceImpl;
import com.landetia.wx.service.JxObservationService;
import com.landetia.wx.sourcegroup.shared.WxSourceGroupService;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.ParameterNameType;
import com.landetia.xml.schema.jx.common.v3.SourceTypeType;
import com.landetia.xml.schema.jx.common.v3.UnitNameType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import rx.Observable;
import rx.Single;

/**
 * The desktop services of the web UI on PostgreSQL (vsp_webui), with the platform services (the SDK's source
 * service, the source group service and the observation provider) stood in for by mocks.
 */
@SpringBootTest(classes = WebUiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {WebUiApplication.CONFIG_NAME_PROPERTY, "wx.vsp.services.count=0"})
class DesktopServicesTest {

    // Random for each test instance, so station and component names never collide with other tests
    // or earlier runs.
    private final String run = UUID.randomUUID().toString();

    private final String stationA = "a-" + run;

    private final String stationB = "b-" + run;

    // One minute ago. The cache lookups below use windows that end at or around this time.
    private final JxDateTime observed = JxDateTimeBuilder.fromNow().minusMinutes(1);

    // MockBean replaces these beans in the context, so the application code under test receives
    // the mocks. Calls that are not stubbed return Mockito's defaults, such as null.
    @MockBean
    private SourceService platformSources;

    @MockBean
    private WxSourceGroupService sourceGroups;

    @MockBean
    private JxObservationService platformObservations;

    @Autowired
    private ObservationCacheUpdater cacheUpdater;

    @Autowired
    private ObservationCacheInjector cacheInjector;

    @Autowired
    private TimeSeriesObsCache<DataValuesTypeCacheValue> observationCache;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private SecurityManager securityManager;

    @Autowired
    private DataSource dataSource;

    @LocalServerPort
    private int port;

    @AfterEach
    void removeStations() {
        // Display names and component links of each station are deleted before its station_data
        // row. The component model is deleted last, once no station refers to it.
        for (String station : Arrays.asList(stationA, stationB)) {
            jdbc().update("DELETE FROM public.station_display_name WHERE station_data IN"
                    + " (SELECT id FROM public.station_data WHERE station_name = ?)", station);
            jdbc().update("DELETE FROM public.components_of_station WHERE station_id IN"
                    + " (SELECT id FROM public.station_data WHERE station_name = ?)", station);
            jdbc().update("DELETE FROM public.station_data WHERE station_name = ?", station);
        }
        jdbc().update("DELETE FROM public.component_model WHERE name = ?", "ta-" + run);
    }

    @Test
    void restListsTheSourcesOfTheActiveGroupAndAnswersNotFoundForAnUnknownId() throws Exception {
        // Sources a and b are both of type weatherStation. The root group named group holds a
        // directly, and its subgroup at path group/sub holds b.
        Map<String, Source> sources = Arrays.asList(stationA, stationB).stream()
                .collect(Collectors.toMap(id -> id, id -> Sources.sourceBuilder().id(id).type("weatherStation").build()));
        SourceGroup sub = new SourceGroup("sub", null, "-sourcegroup", Collections.singleton(stationB),
                Collections.emptyList(), new SourceGroupPath("group/sub"));
        when(sourceGroups.getActiveRootGroup()).thenReturn(Single.just(new RootGroup("group", null, "-sourcegroup",
                Collections.singleton(stationA), Collections.singletonList(sub))));
        // getSources answers with the prepared sources for whichever ids it is asked for, wrapped
        // in an Observable.
        when(platformSources.getSources(anySet())).thenAnswer(call -> Observable.from(((Set<String>) call.getArgument(0))
                .stream().map(sources::get).collect(Collectors.toList())));
        // Only the unknown id is stubbed to fail with ResourceNotFoundException, and the REST
        // layer must answer it with 404.
        when(platformSources.getSource("unknown-" + run)).thenReturn(Single.error(new ResourceNotFoundException("no")));
        // The membership check is stubbed with a function that passes each source through
        // unchanged.
        when(sourceGroups.applySourceIsPartOfActiveRootGroupToSingle(any())).thenReturn(source -> source);
        String session = login();

        // All sources of the active group include the root's and the subgroup's, while asking for
        // group/sub gives b only.
        HttpResponse<String> all = get("/source/activeGroup/allSources", session);
        assertEquals(200, all.statusCode());
        assertTrue(all.body().contains(stationA) && all.body().contains(stationB), all.body());
        HttpResponse<String> ofSub = get("/source/activeGroup/sourcesOfGroup?path=group/sub", session);
        assertTrue(ofSub.body().contains(stationB) && !ofSub.body().contains(stationA), ofSub.body());
        assertEquals(404, get("/source/unknown-" + run, session).statusCode());
    }

    @Test
    void cacheUpdaterCachesTheNewestObservationsAndStoresNewStationsAndCapabilities() throws Exception {
        // Only station a is reported as recently updated. Its observation is 3.5 under code
        // ta-<run>, and updateMostRecentObservation answers observed.
        com.landetia.xml.schema.jx.source.v1.SourceType reporting = new com.landetia.xml.schema.jx.source.v1.SourceType();
        reporting.setId(stationA);
        when(platformObservations.findRecentlyUpdated(any())).thenReturn(Collections.singletonList(reporting));
        when(platformObservations.getObservation(eq(stationA), any(), any())).thenReturn(observation(stationA, "3.5"));
        when(platformObservations.updateMostRecentObservation(eq(stationA), any())).thenReturn(observed);

        cacheUpdater.updateCacheWithLatestObservations();

        // The updater must have stored station a with exactly one component, named after the data
        // value's code.
        assertEquals(Collections.singletonList("ta-" + run), jdbc().queryForList("SELECT c.name FROM public.station_data s"
                + " JOIN public.components_of_station cs ON cs.station_id = s.id"
                + " JOIN public.component_model c ON c.id = cs.component_id WHERE s.station_name = ?", String.class, stationA));
        // Looks up station a's cache key over the minute up to observed. There must be no missing
        // range, and the first cached value must be 3.5.
        CacheResult<DataValuesTypeCacheValue> cached = observationCache.getAllContentFor(
                CacheKeyBuilder.get().getCacheKey(stationA), observed.minusMinutes(1), observed).getObject();
        assertEquals(0, cached.getMissingRanges().size());
        assertEquals("3.5", cached.getCacheValues().get(0).getSubject().getDataValue().get(0).getValue());
    }

    @Test
    void twoObservationsOfOneStationAreCachedOverBothTimeRanges() {
        // The newer value is 4.5 at observed plus 30 seconds. The two ranges, observed minus 10
        // seconds to observed and observed to observed plus 30 seconds, meet at observed. The
        // cache therefore covers the whole span from minus 10 to plus 30 seconds with no missing
        // range and two values.
        ObservationType newer = observation(stationA, "4.5");
        newer.getDataValues().get(0).setTimestamp(observed.plusSeconds(30));

        cacheInjector.putObservations(Arrays.asList(new TimeRange<>(observed.minusSeconds(10), observed,
                observation(stationA, "3.5")), new TimeRange<>(observed, observed.plusSeconds(30), newer)));

        CacheResult<DataValuesTypeCacheValue> cached = observationCache.getAllContentFor(
                CacheKeyBuilder.get().getCacheKey(stationA), observed.minusSeconds(10), observed.plusSeconds(30)).getObject();
        assertEquals(0, cached.getMissingRanges().size());
        assertEquals(2, cached.getCacheValues().size());
    }

    @Test
    void observationServiceAnswersLatestFromThePlatformOnACacheMissAndThenFromTheCache() throws Exception {
        for (String station : Arrays.asList(stationA, stationB)) {
            // Both stations report observed as their latest time and return 7.5 when fetched.
            when(platformObservations.getMostRecentObservationTime(eq(station), any())).thenReturn(observed);
            when(platformObservations.getObservation(eq(station), any(), any())).thenReturn(observation(station, "7.5"));
        }
        List<String> stations = Arrays.asList(stationA, stationB);

        // The second call must be served from the cache that the first call filled, so the
        // platform fetch for station a happens exactly once in total.
        assertEquals(Arrays.asList("7.5", "7.5"), values(asUser(() -> observationService().getLatestObservations(stations))));
        assertEquals(Arrays.asList("7.5", "7.5"), values(asUser(() -> observationService().getLatestObservations(stations))));
        verify(platformObservations, times(1)).getObservation(eq(stationA), any(), any());
    }

    @Test
    void sourceServiceGivesStationsCapabilitiesAndDisplayNamesPerLocale() throws Exception {
        // One updater run stores both stations and their shared component ta-<run>, which the
        // source service then reads.
        when(platformObservations.findRecentlyUpdated(any())).thenReturn(Arrays.asList(v1(stationA), v1(stationB)));
        when(platformObservations.getObservation(eq(stationA), any(), any())).thenReturn(observation(stationA, "1"));
        when(platformObservations.getObservation(eq(stationB), any(), any())).thenReturn(observation(stationB, "2"));
        when(platformObservations.updateMostRecentObservation(any(), any())).thenReturn(observed);
        cacheUpdater.updateCacheWithLatestObservations();
        // createBean builds a new, fully injected instance rather than returning a singleton from
        // the context.
        SourceGWTServiceImpl service = context.getAutowireCapableBeanFactory().createBean(SourceGWTServiceImpl.class);

        asUser(() -> {
            Set<String> ids = service.getAllSources().stream().map(s -> s.getId()).collect(Collectors.toSet());
            assertTrue(ids.containsAll(Arrays.asList(stationA, stationB)));
            // 60.2 is the Y position set in observation().
            assertEquals(60.2, service.getSource(stationA).getGeoPositionPoint().getY());
            assertEquals("ta-" + run, service.getCapabilitiesBySource(stationA).getCapability().get(0).getCapabilityId());
            // Both stations have the same single component, so their union holds one capability.
            assertEquals(1, service.getUnionOfCapabilitiesForSources(Arrays.asList(stationA, stationB)).getCapability().size());
            // A name saved for station a in locale fi is returned for fi. Locale en has no saved
            // name, and the answer for it is the station id.
            service.saveSourceNameMaps(Collections.singletonMap(stationA, Collections.singletonMap("fi", "Asema A")));
            assertEquals("Asema A", service.getSourceNameMap("fi").get(stationA));
            assertEquals(stationA, service.getSourceNameMap("en").get(stationA));
            return null;
        });
    }

    private ObservationGWTServiceImpl observationService() {
        return context.getAutowireCapableBeanFactory().createBean(ObservationGWTServiceImpl.class);
    }

    /**
     * Runs the call as the logged-in administrator.
     */
    private <T> T asUser(Callable<T> call) throws Exception {
        // The subject is built directly on the security manager, authenticated, with an admin
        // principal whose session id is the run id. execute binds it to the thread for the
        // duration of the call.
        Subject subject = new Subject.Builder(securityManager).authenticated(true).principals(new SimplePrincipalCollection(
                new SessionUserDataPrincipal("admin", System.currentTimeMillis(), run, "localhost"), "test")).buildSubject();
        return subject.execute(call);
    }

    private ObservationType observation(String station, String value) {
        DataValueType dataValue = new DataValueType();
        // The code ta-<run> ties the value to the component that removeStations deletes. Values
        // are strings.
        dataValue.setCode("ta-" + run);
        dataValue.setParameterName(ParameterNameType.AIR_TEMPERATURE);
        dataValue.setUnitName(UnitNameType.DEGREES_CELSIUS);
        dataValue.setValue(value);
        DataValuesType dataValues = new DataValuesType();
        dataValues.setTimestamp(observed);
        dataValues.getDataValue().add(dataValue);
        // Only Y is set on the position, and the source service test reads it back.
        com.landetia.xml.schema.jx.common.v3.GeoPositionPointType position =
                new com.landetia.xml.schema.jx.common.v3.GeoPositionPointType();
        position.setY(60.2);
        ObservationType observation = new ObservationType();
        observation.setSource(new com.landetia.xml.schema.jx.common.v3.SourceType());
        observation.getSource().setId(station);
        observation.getSource().setSourceType(SourceTypeType.FIXED_WEATHER_STATION);
        observation.getSource().setGeoPositionPoint(position);
        observation.getDataValues().add(dataValues);
        return observation;
    }

    // Builds a source of the v1 schema carrying only its id, the form findRecentlyUpdated returns.
    private static com.landetia.xml.schema.jx.source.v1.SourceType v1(String id) {
        com.landetia.xml.schema.jx.source.v1.SourceType source = new com.landetia.xml.schema.jx.source.v1.SourceType();
        source.setId(id);
        return source;
    }

    // Flattens all data values of all observations into their string values, keeping their order.
    private static List<String> values(TimeRange<ObservationsType> observations) {
        return observations.getObject().getObservation().stream().flatMap(o -> o.getDataValues().stream())
                .flatMap(d -> d.getDataValue().stream()).map(DataValueType::getValue).collect(Collectors.toList());
    }

    // Logs in through the real form. Returns the last AUTH_TOKEN cookie whose value is not
    // deleteMe, or null if none was set.
    private String login() throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri("/login.html"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=admin&password=Admin-1234")).build(),
                HttpResponse.BodyHandlers.ofString());
        String session = null;
        for (String cookie : response.headers().allValues("Set-Cookie")) {
            if (cookie.startsWith("AUTH_TOKEN=") && !cookie.startsWith("AUTH_TOKEN=deleteMe")) {
                session = cookie.substring("AUTH_TOKEN=".length(), cookie.indexOf(';'));
            }
        }
        return session;
    }

    private HttpResponse<String> get(String path, String session) throws Exception {
        // Uses a new client for each request, with the session sent in the AUTH_TOKEN cookie.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri(path)).header("Cookie", "AUTH_TOKEN=" + session)
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    private URI uri(String path) {
        return URI.create("http://localhost:" + port + path);
    }

    private JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }
}
