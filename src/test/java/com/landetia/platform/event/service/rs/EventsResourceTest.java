/*
 * Exercises the events REST API over HTTP against the whole application started on fixed port
 * 18103 with alert migration enabled. Small helpers send JSON with the JDK HttpClient, parse
 * answers with Jackson and build SystemEvent bodies. Tests use a random source per run so that
 * queries by source see only the events they posted. They cover querying by type, time, severity
 * and paging, and 400 answers for invalid events. They also cover the startup event and the listed
 * triggers and channels, and a subscription delivering to a local HttpServer until it is deleted.
 */
package com.landetia.platform.event.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.services.application.PlatformServicesApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The events REST API of a started platform services application (PostgreSQL).
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18103", "vsp.services.alert-migration.enabled=true"})
class EventsResourceTest
{
    // The port must match server.port in the annotation; change both together.
    static final String EVENTS = "http://localhost:18103/api/v1/events";
    // The channel id that must appear in the channel list and that the subscription test delivers
    // through.
    static final String HTTP_CHANNEL = "332930a0-7ae6-11e4-82f8-0800200c9a01";

    // One client and one mapper serve every test.
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();

    static HttpResponse<String> send(String method, String uri, String json) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri)).header("Content-Type", "application/json");
        // A null body sends the request with no content, as for GET and DELETE; the Content-Type
        // header is still sent.
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode json(HttpResponse<String> response) throws Exception
    {
        return mapper.readTree(response.body());
    }

    // Fixed code and severity 10; occurred is left out when null. extra is spliced in just before
    // the closing brace, so it must be empty or start with a comma. For example systemEvent("s",
    // null, "") gives {"type":"SystemEvent","code":"1234567890","severity":10,"source":"s"}.
    static String systemEvent(String source, String occurred, String extra)
    {
        return "{\"type\":\"SystemEvent\",\"code\":\"1234567890\",\"severity\":10,\"source\":\"" + source + "\"" +
               (occurred == null ? "" : ",\"occurred\":\"" + occurred + "\"") + extra + "}";
    }

    @Test
    void postedEventsAreQueriedByTypeAndTime() throws Exception
    {
        String source = "test-" + UUID.randomUUID();
        // Only this first event carries customData, which the paging and expand checks below rely
        // on.
        HttpResponse<String> first = send("POST", EVENTS, systemEvent(source, "2020-01-01T10:00:00Z", ",\"customData\":{\"k\":\"v\"}"));
        // The response body becomes the failure message, so a rejected post shows the server's
        // error.
        assertEquals(201, first.statusCode(), first.body());
        String id = json(first).get("id").asText();
        assertEquals(201, send("POST", EVENTS, systemEvent(source, "2020-01-01T11:00:00Z", "")).statusCode());

        // The 09:00 to 12:00 window takes in both posted events.
        JsonNode events = json(send("GET", EVENTS + "?type=SystemEvent&source=" + source
                + "&start=2020-01-01T09:00:00Z&end=2020-01-01T12:00:00Z", null)).get("events");
        assertEquals(2, events.size());
        // The 11:00 event comes first, so results are ordered newest first.
        assertEquals("2020-01-01T11:00:00Z", events.get(0).get("occurred").asText());
        // An end of 10:30 leaves only the 10:00 event.
        assertEquals(1, json(send("GET", EVENTS + "?source=" + source + "&end=2020-01-01T10:30:00Z", null)).get("events").size());
        // With newest first, offset 1 and limit 1 select the 10:00 event, the one with customData,
        // and expand=customData inlines its content.
        JsonNode page = json(send("GET", EVENTS + "?source=" + source + "&severity=10&offset=1&limit=1&expand=customData", null));
        assertEquals("v", page.get("events").get(0).get("customData").get("k").asText());
        // Without expand, customData is given as an object with an href to the subresource rather
        // than its content.
        assertTrue(events.get(1).get("customData").has("href"));

        assertEquals(source, json(send("GET", EVENTS + "/" + id, null)).get("source").asText());
        assertEquals("v", json(send("GET", EVENTS + "/" + id + "/customData", null)).get("k").asText());
    }

    @Test
    void invalidEventsAnswer400WithJsonError() throws Exception
    {
        // No type field: the answer must still be JSON, not an HTML error page.
        HttpResponse<String> noType = send("POST", EVENTS, "{\"code\":\"x\",\"severity\":1}");
        assertEquals(400, noType.statusCode());
        assertTrue(noType.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
        assertNotNull(json(noType));
        // The extra adds a second severity key with 150, which must be refused.
        assertEquals(400, send("POST", EVENTS, systemEvent("s", null, ",\"severity\":150")).statusCode());
        // No code field.
        assertEquals(400, send("POST", EVENTS, "{\"type\":\"SystemEvent\",\"severity\":1}").statusCode());
    }

    @Test
    void startupEventTriggerAndChannelsAreListed() throws Exception
    {
        // Reads events from the application's own source; the newest must be the startup event.
        JsonNode startups = json(send("GET", EVENTS + "?type=SystemEvent&source=platform-services-application", null));
        assertEquals("Startup", startups.get("events").get(0).get("code").asText());
        // The trigger name has a space, encoded as %20 in the path.
        assertEquals(200, send("GET", EVENTS + "/triggers/Default%20trigger", null).statusCode());
        assertTrue(send("GET", EVENTS + "/triggers", null).body().contains("Default trigger"));
        assertTrue(send("GET", EVENTS + "/channels", null).body().contains(HTTP_CHANNEL));
    }

    @Test
    void subscriberReceivesEventsOfItsTriggerUntilUnsubscribed() throws Exception
    {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the OS pick a free port, read back when the hook URL is built.
        HttpServer listener = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        listener.createContext("/hook", exchange -> {
            // Each delivery is stored as the Authorization header and the body joined by a space,
            // so one string can be checked for both.
            received.add(exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Answers 201 with length -1, meaning no response body.
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        listener.start();
        try
        {
            String hook = "http://localhost:" + listener.getAddress().getPort() + "/hook";
            // Properties keyed by the hook URL with .id and .secret suffixes are set before
            // subscribing; the delivery's Authorization header is checked against a fixed Basic
            // value below.
            System.setProperty(hook + ".id", "subscriber");
            System.setProperty(hook + ".secret", "secret");
            // The filter limits the subscription to events carrying the trigger "Default trigger".
            HttpResponse<String> created = send("POST", EVENTS + "/subscriptions", "{\"name\":\"test\",\"uris\":[\"" + hook
                    + "\"],\"channelData\":{\"id\":\"" + HTTP_CHANNEL + "\"},\"filter\":{\"triggerData\":{\"id\":\"Default trigger\"}}}");
            assertEquals(201, created.statusCode(), created.body());
            String subscription = json(created).get("id").asText();
            assertEquals(200, send("GET", EVENTS + "/subscriptions/" + subscription, null).statusCode());
            assertTrue(send("GET", EVENTS + "/subscriptions", null).body().contains(subscription));

            String source = "test-" + UUID.randomUUID();
            String trigger = ",\"triggerData\":{\"id\":\"Default trigger\"}";
            // The first event has no trigger data and must not be delivered; the second has it and
            // must be.
            assertEquals(201, send("POST", EVENTS, systemEvent(source, null, "")).statusCode());
            assertEquals(201, send("POST", EVENTS, systemEvent(source, null, trigger)).statusCode());
            String delivery = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(delivery);
            assertTrue(delivery.startsWith("Basic c3Vic2NyaWJlcjpzZWNyZXQ= "), delivery);
            assertTrue(delivery.contains(source));
            // A further second with nothing received shows that the untriggered event was not
            // delivered and that the triggered one arrived only once.
            assertNull(received.poll(1, TimeUnit.SECONDS));

            assertEquals(204, send("DELETE", EVENTS + "/subscriptions/" + subscription, null).statusCode());
            // After the delete, a triggered event must not reach the hook within two seconds.
            assertEquals(201, send("POST", EVENTS, systemEvent(source, null, trigger)).statusCode());
            assertNull(received.poll(2, TimeUnit.SECONDS));
        }
        finally
        {
            // Stops at once so the test does not wait on open exchanges.
            listener.stop(0);
        }
    }
}
