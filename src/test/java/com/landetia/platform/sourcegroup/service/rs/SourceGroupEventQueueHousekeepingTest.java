/*
 * Starts the application with the inactive queue lifetime set to one second (ISO-8601 PT1S) and
 * subscribes a v2 event queue over HTTP. It checks the queue is reachable, waits, and then expects
 * both reading and polling it to answer 404. The wait has to cover the lifetime plus the time
 * until the scheduled housekeeping next runs.
 */
package com.landetia.platform.sourcegroup.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Idle source group event queues are removed by the scheduled housekeeping once their lifetime has passed.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "vsp.services.sourcegroup.endpoint.eventqueue.inactive-queue-lifetime=PT1S")
class SourceGroupEventQueueHousekeepingTest {

    @LocalServerPort
    private int port;

    /**
     * Sends a body-less request and returns only its status code.
     */
    private int call(String method, String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/" + path))
                .method(method, HttpRequest.BodyPublishers.noBody()).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    @Test
    void idleQueuesAreRemovedByTheScheduledHousekeeping() throws Exception {
        HttpRequest subscribe = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v2/sourcegroups/eventqueues"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"namespaces\":[\"idle\"]}")).build();
        // The queue path is built from the id field of the subscription response.
        String v2Queue = "v2/sourcegroups/eventqueues/" + new ObjectMapper().readTree(
                HttpClient.newHttpClient().send(subscribe, HttpResponse.BodyHandlers.ofString()).body()).get("id").asText();
        // The queue exists right after subscribing.
        assertEquals(200, call("GET", v2Queue));

        // 4 seconds is four times the one-second lifetime, leaving margin for a housekeeping run
        // to come round.
        Thread.sleep(4000);
        assertEquals(404, call("GET", v2Queue));
        // Polling a removed queue is refused in the same way as reading it.
        assertEquals(404, call("POST", v2Queue));
    }
}
