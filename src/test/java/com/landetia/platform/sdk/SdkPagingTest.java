/*
 * Serves two pages from a per-test HttpServer, recording each query string, and checks that the
 * client gathers the items of both pages and makes no further request. A second check reads the
 * limit and offset that criteria report when none were set.
 */
package com.landetia.platform.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landetia.platform.sdk.observation.ObservationQueryCriteriaWithTimeIntervalImpl;
import com.landetia.platform.sdk.query.StringCriterionFactory;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.SourceServiceBuilder;
import com.landetia.platform.sdk.source.Sources;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Paged listing follows the "next" Link of each response until a page has none.
 */
class SdkPagingTest {

    @Test
    void getSourcesFollowsNextLinksToTheLastPage() throws Exception {
        // Records the query of each request, in order, so the test can assert which pages were
        // fetched and how many.
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // HttpServer.create binds at creation, so the port is known before start and can be
        // written into the Link headers.
        String base = "http://localhost:" + server.getAddress().getPort() + "/api/v3/sources";
        server.createContext("/api/v3/sources", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            // Only the first request comes without a query string. Any later request is answered
            // as the last page.
            boolean first = query == null;
            String body = first ? "[" + source("a") + "," + source("b") + "]" : "[" + source("c") + "]";
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("X-Total-Count", "3");
            // Every page carries a "previous" link, so the client must choose links by their rel
            // value, not by position.
            exchange.getResponseHeaders().add("Link", "<" + base + "?offset=0&limit=2>; rel=\"previous\"");
            if (first) {
                // Only the first page advertises "next". Its absence on the second page is what
                // ends the paging.
                exchange.getResponseHeaders().add("Link", "<" + base + "?offset=2&limit=2>; rel=\"next\"");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Removing "/v3/sources" leaves the "/api" root that the builder expects as its base
            // URL.
            List<Source> sources = new SourceServiceBuilder().baseUrl(base.replace("/v3/sources", "")).build()
                    .getSources().toList().toBlocking().single();
            assertEquals(Arrays.asList("a", "b", "c"), sources.stream().map(Source::getId).collect(Collectors.toList()));
            // The null is the first request. "offset=2&limit=2" is the one followed link, and no
            // third request was made.
            assertEquals(Arrays.asList(null, "offset=2&limit=2"), queries);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void criteriaWithoutLimitOrOffsetReportTheServiceDefaults() {
        // Unset criteria must report a limit of 200 and an offset of 0.
        assertEquals(200, new ObservationQueryCriteriaWithTimeIntervalImpl().getLimit());
        assertEquals(0, Sources.where(new StringCriterionFactory("name").equalTo("a")).getOffset());
    }

    /**
     * Builds the smallest source JSON the client accepts here, using the id as the name and giving
     * an empty dataTypes list.
     */
    private static String source(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"type\":\"station\",\"dataTypes\":[]}";
    }
}
