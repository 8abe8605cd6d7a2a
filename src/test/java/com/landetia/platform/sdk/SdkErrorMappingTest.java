/*
 * Runs a JDK HttpServer on a free local port, points the SDK's source and observation service
 * builders at it, and checks which exception each canned response turns into. One server serves
 * every test: it is started once before all of them and stopped after, so its handlers keep no
 * state between requests. Each parameterized row supplies a credential and a path id, and the
 * sources handler derives the status, the error list and the content type from that id alone.
 */
package com.landetia.platform.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.landetia.platform.sdk.exception.HttpException;
import com.landetia.platform.sdk.exception.ValidationFailedException;
import com.landetia.platform.sdk.observation.ObservationCollection;
import com.landetia.platform.sdk.observation.ObservationQueryCriteriaWithTimeIntervalImpl;
import com.landetia.platform.sdk.observation.ObservationService;
import com.landetia.platform.sdk.observation.ObservationServiceBuilder;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.sdk.source.SourceServiceBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * HTTP error responses become the SDK's exceptions. A local server answers GET v3/sources/{id}
 * with the status named by the id ("400v": 400 with field errors, "404t": 404 without JSON);
 * requests without the expected Basic credentials get 401. Requests under v1/observations/ get
 * the body "[]" with 200, or with 400 when creating a filter.
 */
class SdkErrorMappingTest {

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the operating system choose a free port, and each test reads it back through
        // getAddress().getPort(). A backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v3/sources/", exchange -> {
            // Drops everything up to the last slash, so the path "/api/v3/sources/404t" yields the
            // id "404t".
            String id = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // With the expected Authorization value, the first three characters give the status
            // ("400v" becomes 400, so every id must start with three digits). Any other header
            // gives 401 whatever the id says, which is why the "wrong, 200" row still fails.
            int status = "Basic a2V5OnNlY3JldA==".equals(auth) ? Integer.parseInt(id.substring(0, 3)) : 401;
            // Only ids ending in "v" carry a field error. All others send an empty errors array,
            // so the "400" and "400v" rows differ only in this list.
            String errors = id.endsWith("v") ? "[{\"field\":\"name\",\"code\":\"NOT_NULL\"}]" : "[]";
            String body = "{\"message\":\"failed\",\"status\":" + status + ",\"errors\":" + errors + "}";
            // Ids ending in "t" label the same JSON body as text/plain. The "404t" row therefore
            // checks that a 404 is mapped without relying on a JSON content type.
            exchange.getResponseHeaders().add("Content-Type", id.endsWith("t") ? "text/plain" : "application/json");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length must be sent before the body is written, because the headers
            // go out first.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange finishes the response. Without it the client would wait for
            // more data.
            exchange.close();
        });
        server.createContext("/api/v1/observations/", exchange -> {
            // The fixed length 2 matches the "[]" body written next. Only a path ending in
            // "/filters" gets 400; every other observation request gets 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/filters") ? 400 : 200, 2);
            exchange.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Each row gives the secret passed to basicAuth, the id requested, and the exact class
     * expected. Classes are compared with assertEquals, so a subclass does not count: 502 must
     * produce HttpException itself and 418 a plain RuntimeException.
     */
    @ParameterizedTest
    @CsvSource({
            "secret, 400, java.lang.IllegalArgumentException",
            "secret, 400v, com.landetia.platform.sdk.exception.ValidationFailedException",
            "wrong, 200, com.landetia.platform.sdk.exception.AuthenticationException",
            "secret, 403, com.landetia.platform.sdk.exception.AuthorizationException",
            "secret, 404, com.landetia.platform.sdk.exception.ResourceNotFoundException",
            "secret, 404t, com.landetia.platform.sdk.exception.ResourceNotFoundException",
            "secret, 409, java.lang.IllegalStateException",
            "secret, 500, com.landetia.platform.sdk.exception.InternalServerErrorException",
            "secret, 503, com.landetia.platform.sdk.exception.DataAccessException",
            "secret, 502, com.landetia.platform.sdk.exception.HttpException",
            "secret, 418, java.lang.RuntimeException"})
    void errorStatusBecomesSdkException(String secret, String id, Class<?> expected) {
        // A fresh client is built for each row because the credential changes from row to row.
        SourceService service = new SourceServiceBuilder()
                .baseUrl("http://localhost:" + server.getAddress().getPort() + "/api")
                .basicAuth("key", secret)
                .build();
        // Blocking on the single result makes the mapped error surface as a thrown exception on
        // the test thread, where assertThrows can catch it.
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> service.getSource(id).toBlocking().value());
        assertEquals(expected, thrown.getClass());
        // Only the "400v" row leads here. Its errors must be parsed from the body into a single
        // name/NOT_NULL entry.
        if (thrown instanceof ValidationFailedException) {
            assertEquals(Collections.singletonList(new ServiceErrorInfo("name", "NOT_NULL")),
                    ((ValidationFailedException) thrown).getErrors());
        } else if (thrown instanceof HttpException) {
            // The 502 row expects HttpException, which must keep the status code the server sent.
            assertEquals(502, ((HttpException) thrown).getStatusCode());
        }
    }

    @Test
    void emptyListBodyArrivesAsAnEmptyList() {
        ObservationService service = new ObservationServiceBuilder()
                .baseUrl("http://localhost:" + server.getAddress().getPort() + "/api").build();
        // With 200 and the body "[]", the client must return an empty list rather than an error.
        assertEquals(Collections.emptyList(), service.postObservations(new ObservationCollection()).toBlocking().single());
    }

    @Test
    void failedFilterCreationEndsObservationQueryWithTheMappedException() {
        ObservationService service = new ObservationServiceBuilder()
                .baseUrl("http://localhost:" + server.getAddress().getPort() + "/api").build();
        // Querying observations creates a filter first, and the server answers that request with
        // 400 and no field errors. The test expects IllegalArgumentException, the same mapping as
        // the "400" row above.
        assertThrows(IllegalArgumentException.class, () -> service.getObservations(Collections.singleton("s"),
                new ObservationQueryCriteriaWithTimeIntervalImpl()).toBlocking().first());
    }
}
