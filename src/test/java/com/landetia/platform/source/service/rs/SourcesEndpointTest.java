/*
 * Boots the whole platform on a random port and drives the source endpoints of versions 1 to 3
 * over real HTTP, mixing versions within one test to show that they share stored data. The
 * database persists across tests, so each test names its data with fresh random strings and
 * asserts only on those. One test listens on the application's EventManager for registration and
 * update events. The last test skips Spring entirely and builds SourceServiceImpl on mocks to
 * check what a read returns after an update.
 */
package com.landetia.platform.source.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.services.application.PlatformServicesApplication;
import com.landetia.platform.source.data.SourceFilterRepository;
import com.landetia.platform.source.data.SourceRepository;
import com.landetia.platform.source.service.SourceServiceImpl;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceCollectionBeforeV3;
import com.landetia.platform.source.service.api.Sources;
import com.landetia.platform.source.service.api.SourceRegisteredEvent;
import com.landetia.platform.source.service.api.SourceUpdatedEvent;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Sources v1, v2 and v3 through the running platform services.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SourcesEndpointTest {

    /**
     * One shared mapper is used only to parse response bodies into trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @LocalServerPort
    private int port;

    @Autowired
    private EventManager eventManager;

    /**
     * Sends a request to a path under "/api/". A JSON content type and a string body are attached
     * only when body is not null; otherwise the request has no body. A new HttpClient is created
     * for each call.
     */
    private HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/" + path));
        if (body != null) {
            request.header("Content-Type", "application/json");
        }
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Parses the raw response body. An empty or non-JSON body makes this throw, so only responses
     * expected to carry JSON go through it.
     */
    private static JsonNode json(HttpResponse<String> response) throws Exception {
        return MAPPER.readTree(response.body());
    }

    /**
     * When id is null the "id" field is omitted, leaving the server to assign one. The derived
     * values ("sys-" plus the name, an owner equal to the name, "SN-" plus the name) are what the
     * tests later read back.
     */
    private static String source(String id, String name) {
        return "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"type\":\"station\",\"name\":\"" + name
                + "\",\"systemName\":\"sys-" + name + "\",\"customData\":{\"owner\":\"" + name
                + "\"},\"metadata\":{\"serialNumber\":\"SN-" + name + "\"}}";
    }

    /**
     * The first eight characters of a random UUID are hex digits, so this gives an 8-character
     * name without a dash.
     */
    private static String unique() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    void registeredSourcesAreReadBackByIdWithCustomDataAndMetadata() throws Exception {
        String first = unique();
        String second = unique();
        // The two sources are created through different versions, so the reads below cross
        // versions.
        HttpResponse<String> created1 = call("POST", "v2/sources", source(null, first));
        HttpResponse<String> created2 = call("POST", "v1/sources", source(null, second));
        assertEquals(201, created1.statusCode(), created1.body());
        assertEquals(201, created2.statusCode(), created2.body());
        String id1 = json(created1).get("id").asText();
        String id2 = json(created2).get("id").asText();
        // The Location header must point at the v2 resource of the new id.
        assertTrue(created1.headers().firstValue("Location").orElse("").endsWith("v2/sources/" + id1));

        JsonNode read1 = json(call("GET", "v2/sources/" + id1, null));
        assertEquals(first, read1.get("name").asText());
        assertEquals("sys-" + first, read1.get("systemName").asText());
        JsonNode read2 = json(call("GET", "v1/sources/" + id2, null));
        assertEquals(second, read2.get("name").asText());
        // The v1 view must not carry a systemName, or must send it as null.
        assertTrue(read2.path("systemName").isMissingNode() || read2.get("systemName").isNull());

        // The customData of a source created through v1 is read back through v3.
        assertEquals(second, json(call("GET", "v3/sources/" + id2 + "/customData", null)).get("owner").asText());
        assertEquals("SN-" + first, json(call("GET", "v2/sources/" + id1 + "/metadata", null)).get("serialNumber").asText());
    }

    @Test
    void listBySystemNameGivesTheStoredSourceAndPagingHeaders() throws Exception {
        String name = unique();
        call("POST", "v2/sources", source(null, name));
        // A second source with another system name shows that the systemName filter below excludes
        // it.
        call("POST", "v2/sources", source(null, unique()));

        // With expand=customData the custom data is inlined, while metadata stays a link whose
        // href ends in "/metadata".
        HttpResponse<String> bySystemName = call("GET", "v2/sources?systemName=sys-" + name + "&expand=customData", null);
        assertEquals(200, bySystemName.statusCode(), bySystemName.body());
        JsonNode sources = json(bySystemName).get("sources");
        assertEquals(1, sources.size());
        assertEquals(name, sources.get(0).get("name").asText());
        assertEquals(name, sources.get(0).get("customData").get("owner").asText());
        assertTrue(sources.get(0).get("metadata").get("href").asText().endsWith("/metadata"));

        HttpResponse<String> page = call("GET", "v1/sources?offset=0&limit=1", null);
        assertEquals(200, page.statusCode(), page.body());
        assertEquals(1, json(page).get("sources").size());
        // With limit=1 the Link header must offer the next page at offset 1. At least two sources
        // exist because of the two posts above.
        assertTrue(page.headers().firstValue("Link").orElse("").contains("offset=1"), page.headers().toString());
    }

    @Test
    void storedFilterListsTheSourcesOfItsNames() throws Exception {
        String name = unique();
        String id = json(call("POST", "v3/sources", source(null, name))).get("id").asText();
        // Stores a filter that selects sources by name. The v3 listing then takes its id as the
        // filterId parameter.
        HttpResponse<String> filter = call("POST", "v3/sources/filters", "{\"queryCriteria\":{\"sourceNames\":[\"" + name + "\"]}}");
        assertEquals(201, filter.statusCode(), filter.body());
        String filterId = json(filter).get("id").asText();

        HttpResponse<String> listed = call("GET", "v3/sources?filterId=" + filterId, null);
        assertEquals(200, listed.statusCode(), listed.body());
        JsonNode items = json(listed);
        // The v3 listing is a bare JSON array, unlike the "sources" wrapper of v1 and v2. The
        // unique name gives exactly one match.
        assertEquals(1, items.size());
        assertEquals(id, items.get(0).get("id").asText());
    }

    @Test
    void putUpdatesInV2AndRegistersUnderTheIdInV3AndPostsEvents() throws Exception {
        List<Object> events = new CopyOnWriteArrayList<>();
        // The listener keeps only registration and update events. A CopyOnWriteArrayList allows
        // the events to be added from another thread while this one polls the size.
        eventManager.register(events::add, event -> event instanceof SourceRegisteredEvent || event instanceof SourceUpdatedEvent);
        String id = unique();
        // A v3 PUT of an unknown id registers the source under that id and answers 201. Repeating
        // it with the same id answers 409.
        HttpResponse<String> registered = call("PUT", "v3/sources/" + id, source(id, "first-" + id));
        assertEquals(201, registered.statusCode(), registered.body());
        assertEquals(409, call("PUT", "v3/sources/" + id, source(id, "again-" + id)).statusCode());
        // The v2 read reports the id as systemName, not the "sys-first-…" value that was sent in
        // the body.
        assertEquals(id, json(call("GET", "v2/sources/" + id, null)).get("systemName").asText());

        // A v2 PUT of an existing id updates it and answers 200.
        HttpResponse<String> updated = call("PUT", "v2/sources/" + id, source(id, "renamed-" + id));
        assertEquals(200, updated.statusCode(), updated.body());
        assertEquals("renamed-" + id, json(call("GET", "v2/sources/" + id, null)).get("name").asText());

        // Events may arrive after the HTTP responses, so the test polls every 50 ms for up to 5
        // seconds. It then expects the registration first and the update second; if fewer than two
        // events arrived, get(1) throws.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (events.size() < 2 && System.nanoTime() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(id, ((SourceRegisteredEvent) events.get(0)).getRegisteredSource().getId());
        assertEquals("renamed-" + id, ((SourceUpdatedEvent) events.get(1)).getUpdatedSource().getName());
    }

    @Test
    void aDataTypeFieldHoldingAnArrayIsSkipped() throws Exception {
        String name = unique();
        // The data type's first field, "tags", holds an array. The fields after it must still be
        // read, as the contentType check below shows.
        HttpResponse<String> created = call("POST", "v3/sources", "{\"type\":\"station\",\"name\":\"" + name
                + "\",\"systemName\":\"sys-" + name + "\",\"dataTypes\":[{\"tags\":[\"a\",\"b\"],"
                + "\"contentType\":\"application/vnd.example\",\"id\":\"d1\"}]}");
        assertEquals(201, created.statusCode(), created.body());
        assertEquals("application/vnd.example", json(created).get("dataTypes").get(0).get("contentType").asText());
    }

    @Test
    void oldFormatCollectionsAreReadAsBeforeV3PastTheirTrailingFields() throws Exception {
        // Two old-format collections: the first has a trailing "other" object holding an array,
        // and the second is empty. The reader must get past the unknown field and still return
        // both collections.
        SourceCollectionBeforeV3[] read = Sources.sourceObjectMapper().readValue("[{\"sources\":[" + source("s1", "old")
                + "],\"other\":{\"a\":[1]}},{\"sources\":[]}]", SourceCollectionBeforeV3[].class);
        assertEquals(2, read.length);
        assertEquals("old", read[0].get(0).getName());
    }

    @Test
    void badRequestsAnswer400WithJsonErrorAndUnknownIdsAnswer404() throws Exception {
        // An empty body, a body without a type, and a POST that supplies its own id must each
        // answer 400 with a JSON error whose status is 400.
        for (String body : new String[] {"", "{\"name\":\"no type\"}", source("given-id", "x")}) {
            HttpResponse<String> response = call("POST", "v1/sources", body);
            assertEquals(400, response.statusCode(), body + " -> " + response.body());
            assertEquals(400, json(response).get("status").asInt(), response.body());
        }
        // Truncated JSON is checked by status code only.
        assertEquals(400, call("POST", "v1/sources", "{\"type\":").statusCode());
        // An id in the body that differs from the id in the path is rejected.
        assertEquals(400, call("PUT", "v2/sources/other-id", source("an-id", "x")).statusCode());
        assertEquals(400, call("GET", "v1/sources?offset=-1", null).statusCode());
        // Random ids never stored must answer 404, both for the source itself and for its
        // metadata.
        assertEquals(404, call("GET", "v2/sources/" + unique(), null).statusCode());
        assertEquals(404, call("GET", "v3/sources/" + unique() + "/metadata", null).statusCode());
    }

    @Test
    void aSourceReadWhileItsUpdateRunsIsNotServedOldAfterTheUpdate() {
        // No Spring context is used here: the service is built on a mocked repository and mocked
        // collaborators.
        SourceRepository repository = mock(SourceRepository.class);
        SourceServiceImpl service = new SourceServiceImpl(repository, mock(EventManager.class),
                mock(SourceFilterRepository.class), mock(PlatformTransactionManager.class));
        Source old = Sources.sourceBuilder().id("s1").type("station").name("old").systemName("s1").build();
        Source renamed = Sources.sourceBuilder().source(old).name("renamed").build();
        AtomicReference<Source> stored = new AtomicReference<>(old);
        // find returns whatever stored holds at the moment, so the repository's answer changes
        // once update runs.
        when(repository.find("s1")).thenAnswer(invocation -> Optional.of(stored.get()));
        when(repository.exists("s1")).thenReturn(true);
        // During update the answer first reads the source through the service, while the
        // repository still holds the old version, and only then stores the renamed one. This
        // reproduces a read racing an update.
        when(repository.update(any())).thenAnswer(invocation -> {
            service.getSource("s1");
            stored.set(renamed);
            return renamed;
        });
        service.updateSource(renamed);
        // A read after the update must see the new name. Whatever the read made during the update
        // left behind must not be served once the update has finished.
        assertEquals("renamed", service.getSource("s1").getName());
    }
}
