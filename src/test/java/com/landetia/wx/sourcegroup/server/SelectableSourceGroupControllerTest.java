/*
 * Tests that the controller pages through the namespace's source groups on a local HTTP server and
 * writes every root group it receives to the response. The first page links to a second one, and
 * the test reads the response back and expects the groups of both pages in order.
 */
package com.landetia.wx.sourcegroup.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landetia.platform.sourcegroup.service.api.RootGroupCollection;
import com.landetia.platform.sourcegroup.service.api.RootGroupJsonFactory;
import com.landetia.wx.service.configuration.WxVspServicesConfigurationProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The root groups offered for a view context: every page of the namespace's groups in the platform services.
 */
class SelectableSourceGroupControllerTest {

    /**
     * Builds the JSON of one group with the given id and a single source id "s-" plus that id.
     */
    private static String group(String id) {
        return "{\"id\":\"" + id + "\",\"type\":\"-sourcegroup\",\"namespace\":\"ns\",\"validFrom\":\"2020-01-01T00:00:00Z\","
                + "\"sourceIds\":[\"s-" + id + "\"]}";
    }

    @Test
    void rootGroupsOfEveryPageAreGiven() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back on the next line to
        // build the base URL.
        HttpServer platform = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + platform.getAddress().getPort() + "/api";
        platform.createContext("/api/v2/sourcegroups/ns", exchange -> {
            // Only the first request has no query string, because the follow-up request carries
            // the cursor.
            boolean first = exchange.getRequestURI().getQuery() == null;
            if (first) {
                // The rel="next" link leads to the second page, and since that page sends no link,
                // paging stops there.
                exchange.getResponseHeaders().add("Link", "<" + base + "/v2/sourcegroups/ns?cursor=2>; rel=\"next\"");
            }
            byte[] body = ("[" + group(first ? "a" : "b") + "]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        platform.start();
        try {
            WxVspServicesConfigurationProperties properties = new WxVspServicesConfigurationProperties();
            properties.setUrl(base);
            properties.setSourceGroupNamespace("ns");
            MockHttpServletResponse response = new MockHttpServletResponse();

            // The controller writes its JSON into the mock response.
            new SelectableSourceGroupController(properties).getSelectableSourceGroups(response);

            RootGroupCollection groups = new RootGroupJsonFactory().readRootGroupCollection(
                    new ByteArrayInputStream(response.getContentAsByteArray()));
            // "a b" shows that groups from both pages arrive, in page order.
            assertEquals("a b", groups.stream().map(group -> group.getId()).collect(Collectors.joining(" ")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            platform.stop(0);
        }
    }
}
