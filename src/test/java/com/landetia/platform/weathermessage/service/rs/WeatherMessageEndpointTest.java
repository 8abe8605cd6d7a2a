/*
 * Drives the weather message REST resource over real HTTP against the application started on a
 * random port. Each test instance gets its own random originator, so messages left by other tests
 * or earlier runs never enter its lists, filters or gap searches. send builds every request, post
 * builds the message JSON by concatenation, and json parses replies with one shared ObjectMapper.
 * Timestamps are offsets from start, so the gap window from start to start plus one hour covers
 * every observation posted. The housekeeping test lowers the retention setting on the injected
 * configuration, calls the housekeeping bean directly, then restores the setting.
 */
package com.landetia.platform.weathermessage.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.services.application.PlatformServicesApplication;
import com.landetia.platform.services.application.configuration.weathermessages.WeatherMessageServiceConfigurationProperties;
import com.landetia.platform.services.application.housekeeping.WeatherMessageHousekeeping;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Posts, reads, lists and checks weather messages for gaps through /api/v1/weathermessages, and runs their housekeeping.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WeatherMessageEndpointTest
{
    /**
     * Created once and reused by every test and every request, rather than built per call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @LocalServerPort
    private int port;

    @Inject
    private WeatherMessageHousekeeping housekeeping;

    @Inject
    private WeatherMessageServiceConfigurationProperties configuration;

    /**
     * JUnit makes a new instance for each test method by default, so each test sees only the
     * messages it posts itself.
     */
    private final String originator = "wm-test-" + UUID.randomUUID();
    /**
     * Truncating to whole seconds gives an Instant.toString with no fractional part, both in the
     * JSON bodies and in the gap query string. Going one hour back keeps start plus a few minutes
     * inside the query window that ends at start plus one hour, and inside the one-day retention
     * used by the housekeeping test.
     */
    private final Instant start = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(1, ChronoUnit.HOURS);

    private HttpResponse<String> send(String method, String path, String body) throws Exception
    {
        // The path is appended to the resource base, so an empty path addresses the collection and
        // a path starting with '?' only adds query parameters. A null body sends no body, as for
        // GET, and Content-Type is set on every request either way.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v1/weathermessages" + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private HttpResponse<String> post(Instant observed, long sequenceNumber, int version) throws Exception
    {
        // The values joined into the JSON are a UUID-based originator, an ISO-8601 instant and
        // numbers, none of which need JSON escaping. For sequence number n the content is "TEXT
        // n".
        return send("POST", "", "{\"originator\":\"" + originator + "\",\"messageType\":{\"contentType\":\"text/plain\"},"
                + "\"observed\":\"" + observed + "\",\"content\":\"TEXT " + sequenceNumber + "\",\"sequenceNumber\":"
                + sequenceNumber + ",\"version\":" + version + "}");
    }

    private static JsonNode json(HttpResponse<String> response) throws Exception
    {
        return MAPPER.readTree(response.body());
    }

    @Test
    void postsReadsListsAndFindsTheGap() throws Exception
    {
        String id = null;
        // Sequence numbers 1, 2 and 4 are observed at start plus 1, 2 and 4 minutes, which leaves
        // 3 missing. After the loop, id holds the id of the last message posted, the one with
        // sequence number 4.
        for (long sequenceNumber : new long[] {1, 2, 4}) {
            HttpResponse<String> created = post(start.plus(sequenceNumber, ChronoUnit.MINUTES), sequenceNumber, 1);
            assertEquals(201, created.statusCode(), created.body());
            id = json(created).get("id").asText();
        }

        // Reading by that id must return the last message posted, hence sequence number 4.
        JsonNode read = json(send("GET", "/" + id, null));
        assertEquals(originator, read.get("originator").asText());
        assertEquals(4, read.get("sequenceNumber").asLong());

        // A filter is created first and then listed by its id one page at a time. With three
        // messages and limit 2, offset 0 returns two messages and offset 2 returns the remaining
        // one.
        HttpResponse<String> filter = send("POST", "/filters", "{\"queryCriteria\":{\"originator\":\"" + originator + "\"}}");
        assertEquals(201, filter.statusCode(), filter.body());
        String filterId = json(filter).get("id").asText();
        Set<String> listed = new HashSet<>();
        for (int offset : new int[] {0, 2}) {
            HttpResponse<String> page = send("GET", "?filterId=" + filterId + "&offset=" + offset + "&limit=2", null);
            assertEquals(200, page.statusCode(), page.body());
            assertEquals(offset == 0 ? 2 : 1, json(page).size());
            json(page).forEach(message -> listed.add(message.get("id").asText()));
        }
        // The set reaches three only if the two pages do not overlap.
        assertEquals(3, listed.size());
        assertTrue(listed.contains(id));

        // The content type contains a slash, so it is URL-encoded. The window from start to start
        // plus one hour holds all three observations, and the only gap is the one between sequence
        // numbers 2 and 4.
        HttpResponse<String> gaps = send("GET", "/gaps?originator=" + originator + "&content-type="
                + URLEncoder.encode("text/plain", StandardCharsets.UTF_8) + "&start=" + start + "&end=" + start.plus(1, ChronoUnit.HOURS), null);
        assertEquals(200, gaps.statusCode(), gaps.body());
        assertEquals(1, json(gaps).size());
        assertEquals(2, json(gaps).get(0).get("lastBeforeGap").get("sequenceNumber").asLong());
        assertEquals(4, json(gaps).get(0).get("firstAfterGap").get("sequenceNumber").asLong());
    }

    @Test
    void filtersOnASingleSequenceNumber() throws Exception
    {
        // Only sequence number 2 meets both bounds, which are inclusive (at least 2 and at most
        // 2).
        post(start, 1, 1);
        post(start.plus(1, ChronoUnit.MINUTES), 2, 1);

        HttpResponse<String> filter = send("POST", "/filters", "{\"queryCriteria\":{\"originator\":\"" + originator
                + "\",\"largerThanOrEqualSequenceNumber\":2,\"smallerThanOrEqualSequenceNumber\":2}}");
        assertEquals(201, filter.statusCode(), filter.body());
        JsonNode page = json(send("GET", "?filterId=" + json(filter).get("id").asText() + "&offset=0&limit=10", null));
        assertEquals(1, page.size());
        assertEquals(2, page.get(0).get("sequenceNumber").asLong());
    }

    @Test
    void refusesALowerVersionWithAJsonError() throws Exception
    {
        // Posting the same originator and sequence number as version 1 and then as version 2 is
        // accepted with 201 both times. Posting version 1 again after version 2 must be refused
        // with 409 and a JSON body whose message mentions the version.
        assertEquals(201, post(start, 1, 1).statusCode());
        assertEquals(201, post(start, 1, 2).statusCode());

        HttpResponse<String> lower = post(start, 1, 1);
        assertEquals(409, lower.statusCode(), lower.body());
        assertTrue(json(lower).get("message").asText().contains("version"));
    }

    @Test
    void housekeepingDeletesOldMessages() throws Exception
    {
        // A message two days old falls beyond the one-day limit set below, while start, one hour
        // old, falls within it.
        String oldId = json(post(Instant.now().minus(2, ChronoUnit.DAYS), 1, 1)).get("id").asText();
        String recentId = json(post(start, 2, 1)).get("id").asText();

        // The configuration bean belongs to the application context that later tests reuse. Its
        // old value is therefore saved here and written back in finally, even if housekeeping
        // throws.
        Integer retentionDays = configuration.getHousekeeping().getHousekeepObservedOlderThanDays();
        configuration.getHousekeeping().setHousekeepObservedOlderThanDays(1);
        try {
            housekeeping.weatherMessageHousekeeping();
        } finally {
            configuration.getHousekeeping().setHousekeepObservedOlderThanDays(retentionDays);
        }

        assertEquals(404, send("GET", "/" + oldId, null).statusCode());
        assertEquals(200, send("GET", "/" + recentId, null).statusCode());
    }
}
