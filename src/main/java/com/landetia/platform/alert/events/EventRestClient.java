package com.landetia.platform.alert.events;

import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.rs.jersey.EventObjectMapperProvider;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.InvocationBuilderFactory;
import com.landetia.platform.security.ApiKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

/**
 * Takes in and posts {@linkplain DtoEvent Events} into the Web Service.
 * <p>
 * When an API-key is given, this Event REST Client authenticates to the Web
 * Service with the
 * {@linkplain org.glassfish.jersey.client.authentication.HttpAuthenticationFeature
 * basic authentication} scheme.
 * <p>
 * When the Web Service does not use basic authentication or uses
 * another scheme, the end user may provide his own implementation to
 * {@linkplain RestClient API}.
 *
 * @see EventRestBridge
 */
public class EventRestClient implements RestClient<DtoEvent> {

    private static final Logger logger = LoggerFactory.getLogger(EventRestClient.class.getName());

    private final InvocationBuilderFactory invocationBuilderFactory;

    /**
     * Guards against concurrent posting from the caller thread and scheduler threads.
     */
    private final ReentrantLock sending = new ReentrantLock();

    private final ApiKey key;

    /**
     * Constructor for the Event REST Client.
     *
     * @param key The API-key for accessing the Web Service, or null for no
     *        authentication.
     */
    public EventRestClient(ApiKey key) {

        final ClientConfig clientConfig = new ClientConfig();
        clientConfig.register(EventObjectMapperProvider.class);
        this.key = key;
        // The client is built once with the key's authentication settings; the key cannot change
        // afterwards.
        this.invocationBuilderFactory = new ClientInvocationBuilderFactory(createClient(clientConfig));
    }

    @Override
    public boolean post(String uri, DtoEvent event) {

        boolean isOk = false;
        // Skips posting if another post is in progress
        if (event != null && sending.tryLock()) {
            try {
                // Internal posting
                isOk = postInternal(uri, event);
            } finally {
                // Released in finally so a failing post never leaves later posts blocked forever.
                sending.unlock();
            }
        }
        return isOk;
    }

    /**
     * Package-private so the client builder can be replaced when the client is created.
     */
    ClientBuilder createClientBuilder() {
        return ClientBuilder.newBuilder();
    }

    /**
     * Creates the jersey client.
     * <p>
     * If an API-key is set, basic authentication is registered to the client.
     * For more details on how basic authentication works, see
     * {@linkplain HttpAuthenticationFeature}
     *
     * @param config The client configuration.
     * @return REST client for posting events into {@linkplain DtoEvent Events}.
     */
    private Client createClient(ClientConfig config) {

        final ClientBuilder builder = createClientBuilder();
        if (key != null) {
            // Set up HTTP Authentication Feature for Basic Authentication by default
            final HttpAuthenticationFeature feature = getAuthenticationFeature();
            // The feature is registered without credentials; each request supplies them as
            // properties in the invocation builder factory.
            if (feature != null) {
                config.register(feature);
            }
        }
        return builder.withConfig(config).build();
    }

    /**
     * Assumes that given event is not null.
     *
     * @param uri The URI to post to.
     * @param event The event to post.
     * @return true if the post was accepted or the event already existed.
     */
    private boolean postInternal(String uri, DtoEvent event) {

        boolean result = true;
        final Invocation.Builder builder = invocationBuilderFactory.createInvocationBuilder(uri);
        final Entity<DtoEvent> entity = Entity.entity(event, MediaType.APPLICATION_JSON_TYPE);
        try {
            final Response res = builder.post(entity);
            try {
                // 201 Created and 409 Conflict both count as delivered, so a repeated event
                // already stored is not retried.
                if (res.getStatus() == Response.Status.CREATED.getStatusCode()
                    || res.getStatus() == Response.Status.CONFLICT.getStatusCode()) {
                    logger.trace("{} POST to URI {} responded with status {}.",
                                 new Object[]{event,
                                              uri,
                                              res.getStatus()
                                 });
                } else {
                    logger.error("{} POST to URI {} failed with status {}.",
                                 new Object[]{event,
                                              uri,
                                              res.getStatus()
                                 });
                    result = false;
                }
            } finally {
                // The response is closed in every path so the connection is released.
                res.close();
            }
        } catch (Exception ex) {
            logger.error("Event POST to URI: " + uri + " failed.", ex);
            result = false;
        }

        return result;
    }

    private static HttpAuthenticationFeature getAuthenticationFeature() {
        return HttpAuthenticationFeature.basicBuilder().build();
    }

    /**
     * Creates JSON invocation builders carrying the basic authentication
     * credentials of the API-key as request properties.
     */
    private class ClientInvocationBuilderFactory implements InvocationBuilderFactory {

        private final Client client;

        ClientInvocationBuilderFactory(Client client) {
            this.client = client;
        }

        @Override
        public Invocation.Builder createInvocationBuilder(String path) {

            final Invocation.Builder builder = client.target(path)
                    .request(MediaType.APPLICATION_JSON_TYPE);

            final Map<String, Object> properties = getRequestProperties();
            // The properties hold the key's id and secret as per-request basic credentials read by
            // the authentication feature.
            properties.entrySet().stream().forEach(property -> builder.property(property.getKey(), property.getValue())
            );

            return builder;
        }

        private Map<String, Object> getRequestProperties() {

            // A fresh map each call; without a key it is empty and the request is sent without
            // credentials.
            final Map<String, Object> props = new HashMap<>();
            if (key != null) {
                props.put(HttpAuthenticationFeature.HTTP_AUTHENTICATION_BASIC_USERNAME,
                          key.getId());
                props.put(HttpAuthenticationFeature.HTTP_AUTHENTICATION_BASIC_PASSWORD,
                          key.getSecret());
            }
            return props;
        }

    }

}
