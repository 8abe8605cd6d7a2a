/*
 * Boots the application on a random port and sends one plain GET with a 4000-character query value
 * to the events path, expecting the server to refuse it with 414.
 */
package com.landetia.platform.services.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Starts the platform services against PostgreSQL and makes a request whose URI is longer than the limit.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PlatformServicesApplicationTest
{
    @LocalServerPort
    private int port;

    @Test
    void tooLongRequestUriAnswers414() throws Exception
    {
        // 4000 repeated characters make the URI long regardless of the short host, port and path
        // prefix.
        String uri = "http://localhost:" + port + "/api/v1/events?type=" + "x".repeat(4000);
        HttpResponse<String> response = HttpClient.newHttpClient()
                .send(HttpRequest.newBuilder(URI.create(uri)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(414, response.statusCode());
    }
}
