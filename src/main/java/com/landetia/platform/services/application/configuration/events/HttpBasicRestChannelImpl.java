/*
 * REST channel whose credentials come from Spring properties keyed by the target URI and whose TLS
 * context is the JVM default SSLContext. Its metadata is one static ChannelData shared by every
 * instance and passed to AbstractPlatformRestChannel in the constructor.
 */
package com.landetia.platform.services.application.configuration.events;

import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.channels.AbstractPlatformRestChannel;
import com.landetia.platform.security.ApiKey;
import com.landetia.platform.security.ApiKeyImpl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.springframework.context.annotation.Profile;
import org.springframework.core.env.Environment;

@Profile({ "default", "events" })
public class HttpBasicRestChannelImpl extends AbstractPlatformRestChannel {

    private final Environment env;

    private static final String ID = "332930a0-7ae6-11e4-82f8-0800200c9a01";

    private static final String NAME = "REST channel with HTTP basic authentication ";

    private static final String DESCRIPTION = "REST channel that supports authentication.";

    // Built once when the class loads, so every instance reports the same id, name and
    // description.
    private static final ChannelData data = Events.channelDataBuilder()
            .id(ID)
            .name(NAME)
            .description(DESCRIPTION)
            .build();

    public HttpBasicRestChannelImpl(Environment env) {
        super(data);
        this.env = env;
    }

    @Override
    protected ApiKey getApiKey(String uri) {
        // The keys are the URI plus a suffix: for uri "svc" the lookups are "svc.id" and
        // "svc.secret".
        String id = env.getProperty(uri + ".id");
        String secret = env.getProperty(uri + ".secret");

        // Both values must be present; if either is missing the method returns null rather than a
        // partial key.
        if (id != null && secret != null) {
            return new ApiKeyImpl(id, secret, null, null);
        }
        return null;
    }

    @Override
    protected SSLContext getSSLContext() {
        try {
            // Returns the JVM-wide default context rather than building one for this channel.
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
        }

        return null;
    }

}
