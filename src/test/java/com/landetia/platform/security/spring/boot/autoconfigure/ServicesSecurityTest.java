/*
 * Runs the full application with the security property switched on and sends raw HTTP requests to
 * a weather message listing under /api. One enabled and one disabled key with random ids are
 * written to the real repository first and deleted in a finally block, so they are removed even
 * when an assertion fails. The get helper adds a Basic header only when an id is given, so the
 * same helper covers the anonymous case.
 */
package com.landetia.platform.security.spring.boot.autoconfigure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.security.ApiKeyImpl;
import com.landetia.platform.security.ApiKeyStatus;
import com.landetia.platform.security.data.ApiKeyRepository;
import com.landetia.platform.services.application.PlatformServicesApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * With security enabled, requests under /api need the HTTP Basic credentials of an enabled API key stored in the database.
 */
@SpringBootTest(classes = PlatformServicesApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "vsp.services.security.enabled=true")
class ServicesSecurityTest
{
    @LocalServerPort
    private int port;

    @Inject
    private ApiKeyRepository apiKeyRepository;

    /**
     * Basic credentials are id:secret encoded as UTF-8 bytes and then Base64. A null id sends no
     * Authorization header at all.
     */
    private HttpResponse<String> get(String id, String secret) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v1/weathermessages?limit=1"));
        if (id != null) {
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((id + ":" + secret).getBytes(StandardCharsets.UTF_8)));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void onlyAStoredEnabledKeyReachesTheEndpoint() throws Exception
    {
        // Random UUIDs keep these key ids apart from any other stored keys.
        String enabled = UUID.randomUUID().toString();
        String disabled = UUID.randomUUID().toString();
        apiKeyRepository.persist(new ApiKeyImpl(enabled, "secret-" + enabled, "test", ApiKeyStatus.ENABLED));
        apiKeyRepository.persist(new ApiKeyImpl(disabled, "secret-" + disabled, "test", ApiKeyStatus.DISABLED));
        try {
            HttpResponse<String> anonymous = get(null, null);
            assertEquals(401, anonymous.statusCode());
            // The 401 body is JSON whose status field repeats the HTTP status.
            assertEquals(401, new ObjectMapper().readTree(anonymous.body()).get("status").asInt());
            assertEquals(401, get(disabled, "secret-" + disabled).statusCode());
            // Only the enabled key, presented with its own secret, gets through to the endpoint.
            assertEquals(200, get(enabled, "secret-" + enabled).statusCode());
        } finally {
            apiKeyRepository.delete(enabled);
            apiKeyRepository.delete(disabled);
        }
    }
}
