/*
 * Exercises the source group REST API over real HTTP against the running application. It covers
 * versioned groups under v2 with per-namespace paths, the v1 paths that use the default namespace,
 * cursor paging and the event queues. Each test makes its own namespace and ids with unique(), so
 * listings in those namespaces contain only that test's groups and the counts stay exact. Events
 * reach queues asynchronously, so pollForGroup retries until the expected group appears.
 */
package com.landetia.platform.sourcegroup.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Source groups v1 and v2 and their event queues through the running platform services.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SourceGroupEndpointTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @LocalServerPort
    private int port;

    /**
     * Sends any method with an optional JSON body. Content-Type is set only when a body is given,
     * and a null body uses an empty publisher, so the same helper serves GET, DELETE and body-less
     * POST.
     */
    private HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/" + path));
        if (body != null) {
            request.header("Content-Type", "application/json");
        }
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonNode json(HttpResponse<String> response) throws Exception {
        return MAPPER.readTree(response.body());
    }

    /**
     * Builds a group body with one source id derived from the name; for example, the name first
     * gives sourceIds ["s-first"]. Values are concatenated as they are, so they must not contain
     * quotes.
     */
    private static String group(String namespace, String id, String validFrom, String name) {
        return "{\"id\":\"" + id + "\",\"type\":\"-sourcegroup\",\"namespace\":\"" + namespace + "\",\"validFrom\":\""
                + validFrom + "\",\"name\":\"" + name + "\",\"sourceIds\":[\"s-" + name + "\"]}";
    }

    /**
     * A "t" followed by the first 10 hex digits of a random UUID with its dashes removed, for
     * example t3f2a9c01bd. It is usable both as a namespace and as an id in a path.
     */
    private static String unique() {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    private HttpResponse<String> put(String namespace, String id, String validFrom, String name) throws Exception {
        return call("PUT", "v2/sourcegroups/" + namespace + "/" + id, group(namespace, id, validFrom, name));
    }

    @Test
    void versionsAreReadAtTheirTimesListedAndBetweenStartAndEnd() throws Exception {
        String ns = unique();
        String id = unique();
        // The first PUT of an id creates it with 201; a later validFrom on the same id adds a
        // version and answers 200.
        assertEquals(201, put(ns, id, "2020-01-01T00:00:00Z", "first").statusCode());
        assertEquals(200, put(ns, id, "2021-01-01T00:00:00Z", "second").statusCode());
        // A second group in the same namespace, so the listings below count two groups.
        assertEquals(201, put(ns, unique(), "2020-06-01T00:00:00Z", "other").statusCode());

        // With no time given, the newest version is returned.
        assertEquals("second", json(call("GET", "v2/sourcegroups/" + ns + "/" + id, null)).get("name").asText());
        // 2020-07-01 falls between the two validFrom values, so the first version applies.
        assertEquals("first", json(call("GET", "v2/sourcegroups/" + ns + "/" + id + "?at=2020-07-01T00:00:00Z", null)).get("name").asText());
        // The second version's validFrom is exactly this instant, yet the first is returned, so
        // before excludes the given instant itself.
        assertEquals("first", json(call("GET", "v2/sourcegroups/" + ns + "/" + id + "?before=2021-01-01T00:00:00Z", null)).get("name").asText());
        // Before the first validFrom no version exists, so the answer is 404.
        assertEquals(404, call("GET", "v2/sourcegroups/" + ns + "/" + id + "?at=2019-01-01T00:00:00Z", null).statusCode());

        // Both versions fall within the range and come back in ascending order.
        JsonNode versions = json(call("GET", "v2/sourcegroups/" + ns + "/" + id + "/versions?start=2019-01-01T00:00:00Z&end=2022-01-01T00:00:00Z", null));
        assertEquals(2, versions.size());
        assertEquals("first", versions.get(0).get("name").asText());
        assertEquals("second", versions.get(1).get("name").asText());
        // A start later than the end reverses the order.
        JsonNode backwards = json(call("GET", "v2/sourcegroups/" + ns + "/" + id + "/versions?start=2022-01-01T00:00:00Z&end=2019-01-01T00:00:00Z", null));
        assertEquals("second", backwards.get(0).get("name").asText());
        assertEquals("first", backwards.get(1).get("name").asText());

        // The listing holds one entry per group, not per version: id and the other group make 2,
        // although there are three versions.
        assertEquals(2, json(call("GET", "v2/sourcegroups/" + ns, null)).size());
        // At 2020-03-01 only id's first version is valid, because the other group starts at
        // 2020-06-01.
        JsonNode atTime = json(call("GET", "v2/sourcegroups/" + ns + "?at=2020-03-01T00:00:00Z", null));
        assertEquals(1, atTime.size());
        assertEquals("first", atTime.get(0).get("name").asText());
    }

    @Test
    void v1StoresInTheDefaultNamespace() throws Exception {
        String id = unique();
        // The v1 path carries no namespace; the body names default.
        HttpResponse<String> created = call("PUT", "v1/sourcegroups/" + id, group("default", id, "2020-01-01T00:00:00Z", "v1"));
        assertEquals(201, created.statusCode(), created.body());
        assertEquals("v1", json(call("GET", "v1/sourcegroups/" + id, null)).get("name").asText());
        // The same group is readable under v2 in the default namespace.
        assertEquals("v1", json(call("GET", "v2/sourcegroups/default/" + id, null)).get("name").asText());
        // Only the status is checked, because the default namespace is shared with other tests.
        assertEquals(200, call("GET", "v1/sourcegroups?limit=1", null).statusCode());
    }

    @Test
    void anEmptyV1PutIsRefusedAsANullEntityLikeV2() throws Exception {
        // An empty string is still a body, so Content-Type is set, but the entity is empty; the
        // 400 error body names NULL_ENTITY.
        HttpResponse<String> refused = call("PUT", "v1/sourcegroups/" + unique(), "");
        assertEquals(400, refused.statusCode(), refused.body());
        assertTrue(refused.body().contains("NULL_ENTITY"), refused.body());
    }

    @Test
    void aVersionMustBeLaterThanTheLatestOne() throws Exception {
        String ns = unique();
        String id = unique();
        // The latest version starts at 2021-01-01.
        put(ns, id, "2021-01-01T00:00:00Z", "latest");
        // Both an earlier and an equal validFrom are refused with 409 and a JSON object body, so
        // versions must strictly increase.
        for (String validFrom : new String[] {"2020-01-01T00:00:00Z", "2021-01-01T00:00:00Z"}) {
            HttpResponse<String> refused = put(ns, id, validFrom, "older");
            assertEquals(409, refused.statusCode(), refused.body());
            assertTrue(json(refused).isObject(), refused.body());
        }
        // The namespace in the body differs from the one in the path, so the request is refused
        // with 400.
        assertEquals(400, call("PUT", "v2/sourcegroups/" + ns + "/" + id, group("elsewhere", id, "2022-01-01T00:00:00Z", "x")).statusCode());
        // Giving at and before together is refused with 400.
        assertEquals(400, call("GET", "v2/sourcegroups/" + ns + "/" + id + "?at=2020-01-01T00:00:00Z&before=2020-01-01T00:00:00Z", null).statusCode());
    }

    @Test
    void cursorPagesFollowTheIdsAndRepeatNoGroup() throws Exception {
        String ns = unique();
        // Ids a, b and c go into a fresh namespace, all valid from the same time.
        for (String id : new String[] {"a", "b", "c"}) {
            put(ns, id, "2020-01-01T00:00:00Z", id);
        }
        HttpResponse<String> first = call("GET", "v2/sourcegroups/" + ns + "?limit=2", null);
        assertEquals(2, json(first).size());
        assertEquals("a", json(first).get(0).get("id").asText());
        String link = first.headers().firstValue("Link").orElse("");
        // The next-page link carries cursor=c, the id of the first group not yet returned.
        assertTrue(link.contains("cursor=c"), first.headers().toString());

        // The cursor is inclusive: the page starts at c and holds only c, with no repeat of a or
        // b.
        JsonNode second = json(call("GET", "v2/sourcegroups/" + ns + "?limit=2&cursor=c", null));
        assertEquals(1, second.size());
        assertEquals("c", second.get(0).get("id").asText());
    }

    @Test
    void aSubscribedQueueReturnsTheChangeAndIsGoneAfterDelete() throws Exception {
        String ns = unique();
        // A v2 queue subscribes to the namespaces listed in the body.
        HttpResponse<String> subscribed = call("POST", "v2/sourcegroups/eventqueues", "{\"namespaces\":[\"" + ns + "\"]}");
        assertEquals(201, subscribed.statusCode(), subscribed.body());
        String queue = json(subscribed).get("id").asText();
        // A v1 queue is created with no body.
        HttpResponse<String> v1Subscribed = call("POST", "v1/sourcegroups/eventqueues", null);
        assertEquals(201, v1Subscribed.statusCode(), v1Subscribed.body());
        String v1Queue = json(v1Subscribed).get("id").asText();

        String id = unique();
        put(ns, id, "2020-01-01T00:00:00Z", "queued");
        // The same id is also written through v1 into the default namespace, which the v1 queue
        // should report.
        call("PUT", "v1/sourcegroups/" + id, group("default", id, "2020-01-01T00:00:00Z", "v1"));
        assertEquals(id, pollForGroup("v2/sourcegroups/eventqueues/" + queue, id).get("groupId").asText());
        assertEquals("default", pollForGroup("v1/sourcegroups/eventqueues/" + v1Queue, id).get("namespace").asText());

        // The queue answers until it is deleted; afterwards both reading and polling it answer
        // 404.
        assertEquals(200, call("GET", "v2/sourcegroups/eventqueues/" + queue, null).statusCode());
        assertEquals(200, call("DELETE", "v2/sourcegroups/eventqueues/" + queue, null).statusCode());
        assertEquals(404, call("GET", "v2/sourcegroups/eventqueues/" + queue, null).statusCode());
        assertEquals(404, call("POST", "v2/sourcegroups/eventqueues/" + queue, null).statusCode());
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5 seconds plus request time, and returns the
     * first message whose groupId matches; other messages in each batch are passed over. Every
     * poll must answer 200, and an AssertionError is thrown if the group never appears.
     */
    private JsonNode pollForGroup(String queuePath, String groupId) throws Exception {
        for (int i = 0; i < 100; i++) {
            HttpResponse<String> polled = call("POST", queuePath, null);
            assertEquals(200, polled.statusCode(), polled.body());
            for (JsonNode message : json(polled).get("messages")) {
                if (groupId.equals(message.get("groupId").asText())) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No event of group " + groupId + " in " + queuePath);
    }
}
