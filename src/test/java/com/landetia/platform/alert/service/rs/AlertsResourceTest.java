/*
 * Drives a running platform services application over HTTP on a fixed port. It covers creating
 * alerts, reading them, adding log entries and querying by state through the alerts REST API, then
 * the events those changes produce, then how a legacy alert event posted to the events API becomes
 * an alert. Requests go out as JSON through the JDK HTTP client, and responses are read as Jackson
 * trees. Events and migration happen asynchronously, so those checks poll until they pass or run
 * out of time.
 */
package com.landetia.platform.alert.service.rs;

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
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The alerts REST API, the alert-to-event bridge and the live legacy alert migration of a started
 * platform services application (PostgreSQL).
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18103", "vsp.services.alert-migration.enabled=true"})
class AlertsResourceTest
{
    // Must match the server.port the test context starts on.
    private static final String API = "http://localhost:18103/api/";
    private static final String ALERTS = API + "v2/alerts";

    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();

    private static HttpResponse<String> send(String method, String uri, String json) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri)).header("Content-Type", "application/json");
        // A null body sends no body, which GET uses; any other string is sent as the request body.
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonNode get(String uri) throws Exception
    {
        return mapper.readTree(send("GET", uri, null).body());
    }

    private static String alert(String id, String source)
    {
        // Builds alert JSON with one ON log entry. With a null id the id field is left out, which
        // leaves the server to assign an id.
        return "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"code\":\"HIGH_WIND\",\"type\":\"OPERATIONAL\","
               + "\"severity\":70,\"priority\":5,\"ackPolicy\":\"OPTIONAL\",\"log\":[" + entry("ON", source) + "]}";
    }

    private static String entry(String change, String source)
    {
        // Stamps the entry with the current instant in the ISO-8601 form that Instant.toString
        // gives.
        return "{\"occurred\":\"" + java.time.Instant.now() + "\",\"change\":\"" + change + "\",\"sourceId\":\"" + source + "\"}";
    }

    private static boolean eventually(Callable<Boolean> condition) throws Exception
    {
        // Tries up to 51 times, 200 ms apart, about ten seconds in all. It returns the last
        // result, so a condition that never becomes true fails the caller's assertion.
        for (int i = 0; i < 50 && !condition.call(); i++)
        {
            Thread.sleep(200);
        }
        return condition.call();
    }

    @Test
    void alertsAreCreatedQueriedAcknowledgedAndInactivated() throws Exception
    {
        // A random source id limits the state queries to this run's alerts, so rows left in the
        // database by earlier runs don't change the counts.
        String source = "test-" + UUID.randomUUID().toString().substring(0, 8);
        String id = UUID.randomUUID().toString();
        assertEquals(201, send("POST", ALERTS, alert(id, source)).statusCode());
        // Posting the same id a second time is refused as a conflict.
        assertEquals(409, send("POST", ALERTS, alert(id, source)).statusCode());
        HttpResponse<String> second = send("POST", ALERTS, alert(null, source));
        assertEquals(201, second.statusCode(), second.body());
        assertEquals("HIGH_WIND", get(ALERTS + "/" + id).get("code").asText());
        // Both the alert with the given id and the one without an id are active for this source.
        assertEquals(2, get(ALERTS + "?state=active&sourceId=" + source).get("alerts").size());

        assertEquals(201, send("POST", ALERTS + "/" + id + "/log", entry("ACK", source)).statusCode());
        // A repeated ACK on an alert that is already acknowledged gets 205 rather than 201.
        assertEquals(205, send("POST", ALERTS + "/" + id + "/log", entry("ACK", source)).statusCode());
        assertEquals(1, get(ALERTS + "?state=active_acknowledged&sourceId=" + source).get("alerts").size());
        assertEquals(201, send("POST", ALERTS + "/" + id + "/log", entry("OFF", source)).statusCode());
        JsonNode inactive = get(ALERTS + "?state=inactive_acknowledged&sourceId=" + source).get("alerts");
        assertEquals(1, inactive.size());
        // The log holds ON, ACK and OFF, three entries; the repeated ACK answered with 205 added
        // none.
        assertEquals(3, inactive.get(0).get("log").size());
        // The alert posted without an id is still active and not acknowledged.
        assertEquals(1, get(ALERTS + "?state=active_not_acknowledged&sourceId=" + source).get("alerts").size());
        assertEquals(404, send("POST", ALERTS + "/unknown-" + id + "/log", entry("ACK", source)).statusCode());

        for (String type : new String[] {"AlertCreatedEvent", "AlertAcknowledgedEvent", "AlertInactivatedEvent"})
        {
            // Each alert change should produce an event of its own type, found by type and by this
            // run's source; the test waits because events are posted asynchronously.
            assertTrue(eventually(() -> get(API + "v1/events?type=" + type + "&source=" + source).get("events").size() > 0), type);
        }
    }

    @Test
    void legacyAlertEventBecomesAnAlert() throws Exception
    {
        // With the dashes removed, the id is sent as 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        HttpResponse<String> posted = send("POST", API + "v1/events", "{\"type\":\"AlertEvent\",\"id\":\"" + id
                + "\",\"code\":\"LEGACY\",\"severity\":50,\"source\":\"legacy-station\",\"alertType\":\"TECHNICAL\"}");
        assertEquals(201, posted.statusCode(), posted.body());
        // The alert appears only some time after the event is stored. The raw status is polled
        // because get would try to parse an error body.
        assertTrue(eventually(() -> send("GET", ALERTS + "/" + id, null).statusCode() == 200));
        assertEquals("LEGACY", get(ALERTS + "/" + id).get("code").asText());
    }
}
