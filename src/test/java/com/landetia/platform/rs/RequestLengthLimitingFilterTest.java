/*
 * Builds an in-memory Jersey application around one resource and sends requests to it directly
 * through ApplicationHandler, with no HTTP server, to check that a short query passes with 200 and
 * a long one is refused with 414. The status helper turns a URI into a ContainerRequest and waits
 * on the handler's future for the status.
 */
package com.landetia.platform.rs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The URI length limit that the auto-discovered platform web service feature installs in a Jersey application.
 */
class RequestLengthLimitingFilterTest
{
    /**
     * A minimal resource, so that a request that gets past the length limit has something to reach
     * and answers 200.
     */
    @Path("ping")
    public static class PingResource
    {
        @GET
        @Produces(MediaType.APPLICATION_JSON)
        public String ping()
        {
            return "pong";
        }
    }

    private static int status(ApplicationHandler handler, String uri) throws Exception
    {
        // The base URI is the application root and the request URI carries the path and query; the
        // security context is left null because none is needed for this GET.
        ContainerRequest request = new ContainerRequest(URI.create("http://localhost/"), URI.create(uri), "GET", null,
                new MapPropertiesDelegate(), null);
        // apply returns a future, and get blocks until the response is ready.
        return handler.apply(request).get().getStatus();
    }

    @Test
    void overLongUriIsRejectedWith414() throws Exception
    {
        // An empty Spring context keeps jersey-spring from looking for applicationContext.xml.
        AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext();
        // The context must be refreshed before use, even though it holds no beans.
        spring.refresh();
        ApplicationHandler handler = new ApplicationHandler(
                new ResourceConfig(PingResource.class).property("contextConfig", spring));
        assertEquals(200, status(handler, "http://localhost/ping?ids=a"));
        // The query value is 3 * 1024 = 3072 characters, so the URI is over 3 KiB; the 200 case
        // above shows the resource itself works.
        assertEquals(414, status(handler, "http://localhost/ping?ids=" + "x".repeat(3 * 1024)));
    }
}
