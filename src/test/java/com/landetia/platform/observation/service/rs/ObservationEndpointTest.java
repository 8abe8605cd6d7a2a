/*
 * Starts the whole application on a random port and drives the observations HTTP API with the JDK
 * HTTP client, checking status codes, JSON bodies, Link-header paging, filters, latest-value
 * queries, published events and housekeeping. Each test builds its own source ids, so data left by
 * other tests does not show up in its queries. The helpers send, observation, days and next turn
 * requests and pages into short labels such as "a3". Tests that check events register an observer,
 * wait half a second, then unregister it. The housekeeping test changes a shared configuration
 * value and restores it in a finally block.
 */
package com.landetia.platform.observation.service.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.data.TimeSeriesCursorBuilder;
import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.TimeSeriesStateBuilder;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.observation.service.api.ObservationsReceivedEvent;
import com.landetia.platform.rs.TimeSeriesPaginationWebRequest;
import com.landetia.platform.services.application.PlatformServicesApplication;
import com.landetia.platform.services.application.configuration.observations.ObservationServiceConfigurationProperties;
import com.landetia.platform.services.application.housekeeping.ObservationHousekeeping;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Posts, reads, pages, filters and housekeeps observations through /api/v1/observations.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ObservationEndpointTest
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @LocalServerPort
    private int port;

    @Inject
    private EventManager eventManager;

    @Inject
    private ObservationHousekeeping housekeeping;

    @Inject
    private ObservationServiceConfigurationProperties properties;

    /**
     * JUnit builds a new instance for each test method by default, so every test gets fresh random
     * ids for both sources.
     */
    private final String a = "obs-a-" + UUID.randomUUID();
    private final String b = "obs-b-" + UUID.randomUUID();

    private HttpResponse<String> send(String method, String uri, String body) throws Exception
    {
        String full = uri.startsWith("http") ? uri : "http://localhost:" + port + "/api/v1/observations" + uri;
        // A null body sends no body, which the GET calls rely on. Content-Type is still set on
        // every request.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(full)).timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String observation(String sourceId, int day, double value)
    {
        // day is one digit placed after "2024-01-0", so only 1 to 9 give a valid date. Day 3 gives
        // 2024-01-03T10:00:00Z.
        return "{\"sourceId\":\"" + sourceId + "\",\"observed\":\"2024-01-0" + day + "T10:00:00Z\","
                + "\"measurements\":{\"numerical\":[{\"id\":\"ta\",\"value\":" + value + "}]}}";
    }

    private static JsonNode json(HttpResponse<String> response) throws Exception
    {
        return MAPPER.readTree(response.body());
    }

    /** Source id and day of each observation of a page, as "a3". */
    private List<String> days(HttpResponse<String> page) throws Exception
    {
        assertEquals(200, page.statusCode(), page.body());
        List<String> days = new ArrayList<>();
        // Index 9 of "2024-01-03T10:00:00Z" is the last digit of the day, here '3'. Any source
        // other than a is labelled "b".
        json(page).forEach(o -> days.add((o.get("sourceId").asText().equals(a) ? "a" : "b")
                + o.get("observed").asText().charAt(9)));
        return days;
    }

    private static String next(HttpResponse<String> page)
    {
        // A missing header becomes an empty string, so the assertion below fails instead of
        // throwing.
        String link = page.headers().firstValue("Link").orElse("");
        assertTrue(link.endsWith("rel=\"next\""), link);
        // Drops the leading '<' and everything from '>' on, so "<url>; rel=\"next\"" yields url.
        return link.substring(1, link.indexOf('>'));
    }

    private void postSeries() throws Exception
    {
        StringBuilder batch = new StringBuilder("[");
        // Builds six observations, a and b alternating for days 1 to 3. Source a gets the value of
        // the day and b gets 10 more.
        for (int day = 1; day <= 3; day++) {
            batch.append(observation(a, day, day)).append(',').append(observation(b, day, 10 + day)).append(',');
        }
        // The substring removes the trailing comma before the array is closed.
        HttpResponse<String> posted = send("POST", "/collection", batch.substring(0, batch.length() - 1) + "]");
        assertEquals(200, posted.statusCode(), posted.body());
        // The batch as a whole answers 200, while every item carries its own status of 201.
        json(posted).forEach(item -> assertEquals(201, item.get("statusCode").asInt()));
    }

    @Test
    void postsOnceThenAnswersOkForTheSameObservationAndReadsItBack() throws Exception
    {
        List<ObservationsReceivedEvent> received = new CopyOnWriteArrayList<>();
        EventObserver<ObservationsReceivedEvent> observer = new EventObserver<ObservationsReceivedEvent>() {
            @Override
            public void onEvent(ObservationsReceivedEvent event)
            {
                received.add(event);
            }
        };
        eventManager.register(observer);

        HttpResponse<String> created = send("POST", "", observation(a, 1, 1.5));
        assertEquals(201, created.statusCode(), created.body());
        String id = json(created).get("id").asText();
        // Posting the identical observation again must give 200 and the same id, not a second
        // record.
        HttpResponse<String> again = send("POST", "", observation(a, 1, 1.5));
        assertEquals(200, again.statusCode(), again.body());
        assertEquals(id, json(again).get("id").asText());

        JsonNode read = json(send("GET", "/" + id, null));
        assertEquals(a, read.get("sourceId").asText());
        assertEquals(1.5, read.get("measurements").get("numerical").get(0).get("value").asDouble());
        // Gives events delivered after the response time to reach the observer before the check.
        Thread.sleep(500);
        assertTrue(received.stream().anyMatch(e -> e.getObservations().get(0).getId().equals(id)));
        eventManager.unregister(observer);
    }

    @Test
    void refusesAnObservationWithoutSourceIdWithAJsonError() throws Exception
    {
        HttpResponse<String> refused = send("POST", "", "{\"observed\":\"2024-01-01T10:00:00Z\",\"measurements\":{}}");
        assertEquals(400, refused.statusCode(), refused.body());
        assertTrue(json(refused).get("message").asText().contains("sourceId"));
    }

    @Test
    void refusesATooLongSourceIdAtOnceAndPostsNoEventForIt() throws Exception
    {
        List<ObservationsReceivedEvent> received = new CopyOnWriteArrayList<>();
        EventObserver<ObservationsReceivedEvent> observer = new EventObserver<ObservationsReceivedEvent>() {
            @Override
            public void onEvent(ObservationsReceivedEvent event)
            {
                received.add(event);
            }
        };
        eventManager.register(observer);

        // Pads the id with 'x' to exactly 70 characters; the test expects that length to be
        // refused.
        String tooLong = a + "x".repeat(70 - a.length());
        HttpResponse<String> refused = send("POST", "", observation(tooLong, 1, 1));
        assertEquals(400, refused.statusCode(), refused.body());
        assertTrue(json(refused).get("message").asText().contains("sourceId"), refused.body());
        Thread.sleep(500);
        // Unregistering comes before the assertion, so a failing check still leaves no observer
        // behind.
        eventManager.unregister(observer);
        assertTrue(received.stream().noneMatch(e -> e.getObservations().get(0).getSourceId().equals(tooLong)));
    }

    @Test
    void pagesTheSeriesOfOneSourceInBothOrders() throws Exception
    {
        postSeries();
        // The window covers days 1 to 3 of source a. With limit 2 this gives a page of a1, a2 and
        // a next page of a3.
        String range = "?start=2024-01-01T00:00:00Z&end=2024-01-04T00:00:00Z&limit=2";

        HttpResponse<String> first = send("GET", "/source/" + a + range, null);
        assertEquals(List.of("a1", "a2"), days(first));
        assertEquals(List.of("a3"), days(send("GET", next(first), null)));

        // A start later than the end reverses the order, so the pages are a3, a2 and then a1.
        HttpResponse<String> latestFirst = send("GET", "/source/" + a + "?start=2024-01-04T00:00:00Z&end=2024-01-01T00:00:00Z&limit=2", null);
        assertEquals(List.of("a3", "a2"), days(latestFirst));
        assertEquals(List.of("a1"), days(send("GET", next(latestFirst), null)));
    }

    @Test
    void timeSeriesWebRequestKeepsTheOrderAndTheCursorOfItsState()
    {
        TimeSeriesState state = new TimeSeriesStateBuilder().linkDirection(TimeSeriesState.LinkDirection.NEXT)
                .cursor(new TimeSeriesCursorBuilder().timestamp(Instant.parse("2024-01-02T10:00:00Z")).id("c").build()).build();
        // Ascending is passed as false; the checks confirm that the sort order comes from that
        // flag and the direction and cursor come from the state.
        TimeSeriesPaginationRequest<Object> request = new TimeSeriesPaginationWebRequest<>(Instant.parse("2024-01-01T00:00:00Z"),
                Instant.parse("2024-01-04T00:00:00Z"), 2, false, state).paginationRequest(10);
        assertFalse(request.isSortOrderAscending());
        assertEquals(state.getLinkDirection(), request.getLinkDirection());
        assertEquals(state.getCursor(), request.getCursor());
    }

    @Test
    void queriesByAStoredFilterOfSourceIds() throws Exception
    {
        postSeries();
        // b is listed before a in the filter, so the order checked below does not come from the
        // filter's list.
        HttpResponse<String> filter = send("POST", "/filters", "{\"queryCriteria\":{\"sourceIds\":[\"" + b + "\",\"" + a + "\"]}}");
        assertEquals(201, filter.statusCode(), filter.body());
        String filterId = json(filter).get("id").asText();

        // Six observations with limit 4 give a page of four and a next page of two.
        HttpResponse<String> first = send("GET", "?filterId=" + filterId + "&start=2024-01-01T00:00:00Z&limit=4", null);
        List<String> all = days(first);
        all.addAll(days(send("GET", next(first), null)));
        assertEquals(6, all.size());
        // Both day-1 observations share a timestamp. The test expects them in the string order of
        // their source ids, whichever of a or b sorts first.
        assertEquals(List.of(a.compareTo(b) < 0 ? "a1" : "b1", a.compareTo(b) < 0 ? "b1" : "a1"), all.subList(0, 2));
        // Only the day is checked for the last entry, because either source's day 3 may come last.
        assertEquals("3", all.get(5).substring(1));
    }

    @Test
    void findsTheLatestObservationOfEachSource() throws Exception
    {
        postSeries();
        // The latest observation of a is day 3, whose value is 3.0.
        assertEquals(3.0, json(send("GET", "/source/" + a + "/latest", null)).get("measurements").get("numerical").get(0).get("value").asDouble());

        // The window ends at noon on day 2, so each source's day 2 at 10:00 is its latest inside
        // it and day 3 is left out.
        HttpResponse<String> window = send("POST", "/latest?start=2024-01-01T00:00:00Z&end=2024-01-02T12:00:00Z",
                "[\"" + a + "\",\"" + b + "\"]");
        List<String> latest = days(window);
        // Sorting removes any dependence on the order in which the two sources are returned.
        latest.sort(null);
        assertEquals(List.of("a2", "b2"), latest);
    }

    @Test
    void housekeepingDeletesOldFiltersAndOldObservations() throws Exception
    {
        String filterId = json(send("POST", "/filters", "{\"queryCriteria\":{\"sourceIds\":[\"" + a + "\"]}}")).get("id").asText();
        // Replacing the year moves this observation back to 2001, so it counts as old for
        // housekeeping. The recent one must survive.
        String oldId = json(send("POST", "", observation(a, 1, 1).replace("2024", "2001"))).get("id").asText();
        String recentId = json(send("POST", "", observation(a, 1, 1))).get("id").asText();

        Integer filterDays = properties.getHousekeeping().getHousekeepFiltersOlderThanDays();
        // A limit of 0 days makes the filter created a moment ago old enough to delete. The
        // finally block restores the shared value even if housekeeping throws.
        properties.getHousekeeping().setHousekeepFiltersOlderThanDays(0);
        try {
            housekeeping.observationHousekeeping();
        } finally {
            properties.getHousekeeping().setHousekeepFiltersOlderThanDays(filterDays);
        }

        // A query by a deleted filter id is expected to answer 400.
        assertEquals(400, send("GET", "?filterId=" + filterId, null).statusCode());
        assertEquals(404, send("GET", "/" + oldId, null).statusCode());
        assertEquals(200, send("GET", "/" + recentId, null).statusCode());
    }
}
