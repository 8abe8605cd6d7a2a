/*
 * Runs quality control end to end through the REST API of the whole application on a random port.
 * The test registers two sources with a ta measurement and puts both into source group qc-sample.
 * It posts one in-range and one out-of-range observation. It then polls each source's latest
 * observation until quality control has finished. Finally it checks the quality values and that
 * only the failing source got a range check system event.
 */
package com.landetia.platform.qualitycontrol.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Quality control with the shipped sample configuration: air temperature of the sources of group "qc-sample" is range
 * checked when observations arrive.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QualityControlTest
{
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The random port Spring picked for this run; every URL is built from it.
     */
    @LocalServerPort
    private int port;

    private JsonNode call(String method, String path, String body, int status) throws Exception
    {
        // path is relative to /api/ and includes the API version.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/" + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // A new client per call; each response is read fully as a string before parsing.
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        // status 0: any success, as a new version of a group answers 200 and its first one 201
        if (status == 0) {
            assertTrue(response.statusCode() < 300, response.body());
        } else {
            assertEquals(status, response.statusCode(), response.body());
        }
        // The body is parsed whatever the status; status 0 callers ignore the result.
        return MAPPER.readTree(response.body());
    }

    private String register() throws Exception
    {
        // A random name keeps each registration apart, so the two sources of one test and repeated
        // runs do not clash.
        String name = "qc-" + UUID.randomUUID();
        return call("POST", "v3/sources", "{\"type\":\"station\",\"name\":\"" + name + "\",\"systemName\":\"" + name + "\","
                + "\"dataTypes\":[{\"id\":\"ta\",\"contentType\":\"application/vnd.landetia.measurement.numerical\","
                + "\"metadata\":{\"parameter\":\"AIR_TEMPERATURE\",\"statistic\":\"VALUE\",\"unit\":\"DEGREES_CELSIUS\","
                + "\"period\":\"PT10M\"}}]}", 201).get("id").asText();
    }

    private JsonNode checkedQuality(String sourceId) throws Exception
    {
        JsonNode quality = null;
        // Polls up to 50 times, 200 ms apart, about 10 seconds in all. It stops once
        // remainingLevels is 0, meaning every level has run. If that never happens, the last
        // quality read is returned and the assertions fail on it.
        for (int i = 0; i < 50 && (quality == null || quality.get("remainingLevels").asInt() != 0); i++) {
            Thread.sleep(200);
            // Reads the first numerical measurement, the only one the posted observations have.
            quality = call("GET", "v1/observations/source/" + sourceId + "/latest", null, 200)
                    .get("measurements").get("numerical").get(0).get("quality");
        }
        return quality;
    }

    @Test
    void marksTheValueOutsideTheRangeAndPostsASystemEvent() throws Exception
    {
        String inside = register();
        String outside = register();
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        // validFrom is now, so the group holds both new sources from this moment on.
        call("PUT", "v1/sourcegroups/qc-sample", "{\"id\":\"qc-sample\",\"type\":\"-sourcegroup\",\"validFrom\":\"" + now
                + "\",\"name\":\"qc sample\",\"sourceIds\":[\"" + inside + "\",\"" + outside + "\"]}", 0);
        // the group change reaches quality control as an event
        Thread.sleep(1000);

        // Both observations share one whole-minute time.
        String observed = now.truncatedTo(ChronoUnit.MINUTES).toString();
        call("POST", "v1/observations/collection", "[{\"sourceId\":\"" + inside + "\",\"observed\":\"" + observed
                + "\",\"measurements\":{\"numerical\":[{\"id\":\"ta\",\"value\":20.0}],\"textual\":[{\"id\":\"note\",\"value\":\"kept\"}]}},{\"sourceId\":\"" + outside
                + "\",\"observed\":\"" + observed + "\",\"measurements\":{\"numerical\":[{\"id\":\"ta\",\"value\":80.0}]}}]", 200);

        // 20.0 lies inside the sample range, giving the pass value 8500.
        assertEquals(8500, checkedQuality(inside).get("value").asInt());
        // The textual note posted with the in-range observation must survive the quality control
        // update.
        assertEquals("kept", call("GET", "v1/observations/source/" + inside + "/latest", null, 200)
                .get("measurements").get("textual").get(0).get("value").asText());
        JsonNode failed = checkedQuality(outside);
        assertEquals(-4500, failed.get("value").asInt());
        // Only bit 2 of level is tested, so other levels may also be set.
        assertEquals(2, failed.get("level").asInt() & 2);
        JsonNode events = call("GET", "v1/events?type=SystemEvent&source=" + outside, null, 200).get("events");
        assertTrue(events.toString().contains("VAI_VSP_QC_RANGE_CHECK_FAILED"), events.toString());
        // The in-range source must have no system event at all.
        assertTrue(call("GET", "v1/events?type=SystemEvent&source=" + inside, null, 200).get("events").isEmpty());
    }
}
