package com.landetia.platform.event.service.channels;

import com.landetia.platform.event.service.api.AbstractChannel;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.DtoEventBuilder;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.InvocationBuilderFactory;
import com.landetia.platform.security.ApiKey;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

/**
 * <p>
 * The implementation of the Channel using POST to send Events to subscription URIs.
 * <p>
 * An SSL context supplied by a subclass (see <code>getSSLContext()</code>) is used for HTTPS.
 * The primary purpose of this channel is sending events to the subscription URIs.
 * </p>
 *
 */
public abstract class AbstractPlatformRestChannel extends AbstractChannel<DtoEvent> {
	private static final Logger logger = LoggerFactory.getLogger(AbstractPlatformRestChannel.class.getName());

	private final InvocationBuilderFactory invocationBuilderFactory;

	private final ReentrantLock sending = new ReentrantLock();

	/**
	 * Constructor
	 *
	 * @param data Channel data representing the channel
	 */
	public AbstractPlatformRestChannel(final ChannelData data) {
		super(data);
		// A fresh ClientConfig is used here, so the only provider registered is the event object
		// mapper.
		ClientConfig clientConfig = new ClientConfig();
		// Registers feature that enables the usage of Jackson mapper for Jax-RS entity providers
		clientConfig.register(EventObjectMapperProvider.class);
		//Create client
		invocationBuilderFactory = new ClientInvocationBuilderFactory(createClient(clientConfig));

	}
	/**
	 * Constructor
	 *
	 * @param data Channel data representing the channel
	 * @param clientConfig client configuration
	 */
	public AbstractPlatformRestChannel(final ChannelData data, ClientConfig clientConfig) {
		super(data);
		// Registers feature that enables the usage of Jackson mapper for Jax-RS entity providers
		if (!clientConfig.isRegistered(EventObjectMapperProvider.class))
			clientConfig.register(EventObjectMapperProvider.class);
		//Create client
		invocationBuilderFactory = new ClientInvocationBuilderFactory(createClient(clientConfig));

	}

	/**
	 * Constructor
	 *
	 * @param data Channel data representing the channel
	 * @param invocationBuilderFactory - invocation builder factory used to create invocation builder to call target
	 */
	public AbstractPlatformRestChannel(final ChannelData data, final InvocationBuilderFactory invocationBuilderFactory) {
		super(data);
		// With an injected factory no client is built, so getAuthenticationFeature and
		// getSSLContext are never called on this path.
		this.invocationBuilderFactory = invocationBuilderFactory;
	}

	/**
	 * helper method that returns a new client builder.
	 * Package private for testing
	 * @return client builder
	 */
	ClientBuilder createClientBuilder() {
		return ClientBuilder.newBuilder();
	}

	/**
	 * helper method that creates a new {@code javax.ws.rs.client.Client} instance.
	 * The client instance is used internally by {@link AbstractPlatformRestChannel} to send
	 * events to the subscription URIs using HTTP POST method.
	 * If an SSL context is available, it is configured on the client.
	 *
	 * @param clientConfig client configurations
	 * @return a reference to the instance of {@code javax.ws.rs.client.Client} type
	 */
	private Client createClient(final ClientConfig clientConfig) {

		// The builder comes from an overridable package-private method, so tests can supply their
		// own builder.
		final ClientBuilder clientBuilder = createClientBuilder();

		//In case the HTTP Authentication parameters are present,register HttpAuthenticationFeature
		final HttpAuthenticationFeature authenticationFeature = getAuthenticationFeature();
		// The default getAuthenticationFeature always returns a feature, so this check matters
		// only for subclasses that override it to return null.
		if (authenticationFeature != null) {
			clientConfig.register(authenticationFeature);
		}

		//If SSL context is present configure a client to use HTTPS authentication
		final SSLContext sslCtx = getSSLContext();
		if (sslCtx != null) {
			// Without an SSL context the builder keeps its default SSL setup.
			clientBuilder.sslContext(sslCtx);
		}

		//return newly created client
		return clientBuilder
				.withConfig(clientConfig)
				.build();
	}
	
	/**
	 * Call back for sending a <code>DtoEvent</code> event to the specified subscription.
	 *
	 * @param event        The implementation object for the <code>Event</code> interface.
	 * @param subscription The subscription instance for the event.
	 * @return True if the event is successfully sent; false otherwise.
	 * @see com.landetia.platform.event.service.api.Channel#send(Object,Subscription)
	 */
	public boolean send(final DtoEvent event, final Subscription subscription) {

		boolean result = true;

		final DtoEvent message = format(event, subscription);

		// When format returns null nothing is posted and the result stays true, so a dropped
		// message counts as success.
		if (message != null) {
			// The lock is only tried, never waited on, so a send that overlaps another send on
			// this channel returns false at once instead of blocking. Callers must treat false as
			// "not delivered" and retry if needed.
			if (this.sending.tryLock()) {
				try { // Try to lock the channel
					// Try to send the event
					result = sendInternal(subscription, message);
				} finally {
					// Unlock the channel
					this.sending.unlock();
				}
			} else {
				// Cannot lock the channel -> cannot send events
				result = false;
			}
		}

		return result;
	}

	/**
	 * The caller must hold the sending lock. The message must already be formatted.
	 */
	private boolean sendInternal(final Subscription subscription, final DtoEvent message) {

		boolean result = true;
		final List<String> uris = subscription.getURIs();
		// Every URI gets a POST even after an earlier one fails, so one bad endpoint does not stop
		// delivery to the rest. The result is true only if all URIs succeed. An empty URI list
		// posts nothing and returns true.
		for (String uri : uris) {

			final Invocation.Builder builder = invocationBuilderFactory.createInvocationBuilder(uri);
			Entity<DtoEvent> entity = Entity.entity(message, MediaType.APPLICATION_JSON_TYPE);
			try {
				Response res = builder.post(entity);
				try {
					switch (res.getStatus()) {
					// A 409 Conflict counts as delivered along with 201 Created. Every other
					// status, 200 and 204 included, marks the send as failed.
					case 201: // Created
					case 409: // Conflict
						//Successful
						break;
					default:
						//Return false in all other cases
						logger.error("Event POST to URI: " + uri + " failed with status: " + res.getStatus() +
								". " + " Subscription id = " + subscription.getId() + ".");
						result = false;
					}
				} finally {
					// The response is closed in finally whatever the status, so the client
					// connection is released even when the status is logged as an error.
					res.close();
				}
			} catch (Exception ex) {
				//Return false in case exception occurs
				logger.error("Event POST to URI: " + uri + " failed." +
						" Subscription id = " + subscription.getId() + ".");
				// Any exception from the POST, including a bad URI, fails only this URI. The loop
				// goes on with the next one.
				result = false;
			}
		}
		return result;
	}

	/**
	 * A URI passes only if java.net.URL accepts it and it also converts with toURI. A string that
	 * parses as a URL but is not a legal URI is rejected.
	 */
	public void validateURI(String uri) throws IllegalArgumentException {
		if (uri == null) {
			throw new IllegalArgumentException("URI is null.");
		}

		if (!isValidUrl(uri)) {
			throw new IllegalArgumentException("URI is is not valid URL specified in RFC2396 standard.");
		}
	}

	/**
	 * Method that returns the basic authentication request properties to the caller for a given subscription URI.
	 * The credentials are taken from the API key returned by {@link #getApiKey(String)}.
	 *
	 * @param uri subscription uri
	 * @return a map of request properties, empty if no API key is available
	 */
	protected Map<String, Object> getRequestProperties(final String uri) {

		// A new map is built on every call, so callers may change it freely. With no API key it
		// stays empty and the request carries no basic credentials.
		final Map<String, Object> props = new HashMap<String, Object>();

		//Fetch the API key for the URI
		final ApiKey key = getApiKey(uri);
		//If a key was found, use it as basic authentication credentials for the request
		if (key != null) {

			// These per-request properties give the credentials to the basic authentication
			// feature registered on the client. Without that feature they have no effect.
			props.put(HttpAuthenticationFeature.HTTP_AUTHENTICATION_BASIC_USERNAME, key.getId());
			props.put(HttpAuthenticationFeature.HTTP_AUTHENTICATION_BASIC_PASSWORD, key.getSecret());
		}

		return props;
	}

	/**
	 * The builder is built with no credentials, so the username and password come only from the
	 * per-request properties set in getRequestProperties.
	 */
	protected HttpAuthenticationFeature getAuthenticationFeature() {
		return HttpAuthenticationFeature.basicBuilder().build();
	}

	/**
	 * Abstract getter method that returns an API key from channel configuration (channel data). 
	 * The implementation of this method must be done by a concrete implementation class of AbstractPlatformRestChannel class.
	 *
	 * @param uri subscription uri
	 * @return a reference to the instance of key-secret pair or null
	 */
	protected abstract ApiKey getApiKey(final String uri);


	/**
	 * Abstract getter method that returns a reference to the instance of {@code javax.net.ssl.SSLContext} type from the channel configuration (channel data).
	 * If an SSL context was not specified in the channel configuration data, a null is returned.
	 * The implementation of this method must be done by a concrete implementation class of AbstractPlatformRestChannel class.
	 *
	 * @return a reference to the instance of {@code javax.net.ssl.SSLContext} type or null
	 */
	protected abstract SSLContext getSSLContext();

	/**
	 * For REST trigger data must be removed from event
	 *
	 * @param evt          The <code>Event</code> interface to be formatted to the specific
	 *                     data representation.
	 * @param s            The object for the <code>Subscription</code> interface.
	 * @return Returns formatted data representation for the given specific subscription.
	 */
	@Override
	protected DtoEvent format(DtoEvent evt, Subscription s) {
		DtoEvent e = evt;
		TriggerData td = evt.getTrigger();
		// An event with no trigger is sent as the same instance. One with a trigger is rebuilt as
		// a copy with the trigger cleared, so the caller's event is left unchanged.
		if (td != null) {
			DtoEventBuilder builder = Events.eventBuilder(evt).dtoEvent(evt);
			builder.trigger((TriggerData) null);
			e = builder.build();
		}
		return e;
	}

	/**
	 * Checks that the string is a valid URL that can also be converted to a URI.
	 *
	 * @param url the URL to check
	 * @return true if the URL is valid; false otherwise
	 */
	private static boolean isValidUrl(String url) {
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}
		try {
			u.toURI();
		} catch (URISyntaxException e) {
			return false;
		}
		return true;
	}
	/**
	 * This class manages javax.ws.rs.client.Invocation.Builder creation.
	 */
	public class ClientInvocationBuilderFactory implements InvocationBuilderFactory{

		/**
		 * One client is shared by all URIs and all sends of this channel.
		 */
		private final Client client;
		/**
		 * Constructor
		 * @param client - instance of {@code javax.ws.rs.client.Client}
		 */
		public ClientInvocationBuilderFactory(final Client client) {
			this.client = client;
		}

		/**
		 *  Creates javax.ws.rs.client.Invocation.Builder
		 *  @param uri target URI
		 *  @return instance of {@code javax.ws.rs.client.Invocation.Builder}
		 */
		@Override
		public Invocation.Builder createInvocationBuilder(final String uri) {
			// getRequestProperties is called on the outer channel, so a subclass override changes
			// the properties for every URI.
			Invocation.Builder builder = client.target(uri).
					request(MediaType.APPLICATION_JSON_TYPE);
			final Map<String, Object> properties = getRequestProperties(uri);
			// The null check lets an overriding getRequestProperties return null and mean "no
			// properties".
			if (properties != null)
				for (Map.Entry<String, Object> p : properties.entrySet())
				{
					builder.property(p.getKey(), p.getValue());
				}
			return builder;
		}

	}
}
