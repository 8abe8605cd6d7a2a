/*
 * Collects configuration for an OkHttp client and a Retrofit builder through fluent setters, each
 * returning the concrete subclass builder obtained from builder(). Subclasses call create or
 * createFragment. These finish the OkHttp client, attach it to the shared Retrofit builder
 * together with the RxJava call adapter and the Jackson converter, and build a proxy for the given
 * endpoint interface. A base URL must be set before create, because Retrofit cannot build without
 * one. Both builders live as long as this object, so settings made after one create call still
 * apply to the next.
 */
package com.landetia.platform.sdk.internal;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.sdk.ServiceBuilder;
import com.landetia.platform.sdk.internal.retrofit.AuthenticationProviderInterceptor;
import com.landetia.platform.sdk.internal.retrofit.JacksonConverterFactoryDecorator;
import com.landetia.platform.sdk.internal.retrofit.RxJavaCallAdapterFactoryDecorator;
import com.landetia.platform.sdk.security.AuthenticationProvider;
import com.landetia.platform.sdk.security.HttpBasicAuthenticationProvider;
import com.landetia.platform.sdk.util.Assert;
import com.landetia.platform.sdk.util.StringUtils;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;

/**
 * Basis for all the endpoint specific implementations of {@link ServiceBuilder}. This not only
 * implements the functionality of this interface but also provides general utility methods for
 * all the services.
 *
 * @param <T>	The type of the service to be created.
 * @param <B>	The type of the builder on which the service is built. Making this parametric
 *				allows providing generic implementation of some of the methods declared in
 *				the {@link ServiceBuilder} interface.
 *
 * @see ServiceBuilder
 */
public abstract class AbstractServiceBuilder<T, B extends ServiceBuilder<T, B>>
		implements ServiceBuilder<T, B> {
		
	// Shared by all service builders for HTTP traffic logging.
	private static final Logger httpLogger =
			LoggerFactory.getLogger("com.landetia.platform.sdk.PlatformSdkHttpLogger");

	/**
	 * Retrofit rejects a base URL whose path does not end with this separator, and relative
	 * endpoint paths resolve beneath it.
	 */
	private static final String URL_PATH_SEPARATOR = "/";

	/**
	 * Every setter writes straight into these two builders, and they are reused by each create
	 * call.
	 */
	private final Retrofit.Builder retrofitBuilder;
	private final OkHttpClient.Builder okHttpClientBuilder;

	/**
	 * Given to the Jackson converter in makeEndpointFactory and exposed to subclasses through
	 * getObjectMapper.
	 */
	private ObjectMapper objectMapper;

	protected AbstractServiceBuilder() {
		this(ObjectMappers.createDefaultObjectMapper());
	}

	protected AbstractServiceBuilder(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
		this.retrofitBuilder = new Retrofit.Builder();
		this.okHttpClientBuilder = new OkHttpClient.Builder();
	}

	@Override
	public B baseUrl(final String baseUrl) {
		Assert.isFalse(StringUtils.isBlank(baseUrl), "Base URL must not be null");
		this.retrofitBuilder.baseUrl(ensureEndsWithSeparator(baseUrl));
		return builder();
	}

	@Override
	public B baseUrl(final URL baseUrl) {
		Assert.notNull(baseUrl, "Base URL must not be null");
		// Delegates to the string overload, so the blank check and the separator rule also apply
		// here.
		return baseUrl(baseUrl.toString());
	}

	@Override
	public B overrideTlsConfiguration(SSLContext sslContext, X509TrustManager x509TrustManager) {
		Assert.notNull(sslContext);
		Assert.notNull(x509TrustManager);
		// OkHttp uses the caller's socket factory and trust manager for every TLS connection made
		// by clients built afterwards.
		this.okHttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
		return builder();
	}

	@Override
	public B overrideHostnameVerifier(HostnameVerifier hostnameVerifier) {
		Assert.notNull(hostnameVerifier);
		this.okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
		return builder();
	}

	@Override
	public B authenticationProvider(AuthenticationProvider authenticationProvider) {
		// OkHttp returns its live mutable interceptor list, so removing and adding here changes
		// the client configuration directly.
		List<Interceptor> interceptors = this.okHttpClientBuilder.interceptors();
		// Replace any previously configured authentication interceptor:
		Interceptor oldInterceptor = null;
		// Finds the existing authentication interceptor to replace. With a null provider the
		// method only removes it, which turns authentication off.
		for (Interceptor interceptor : interceptors) {
			if (interceptor instanceof AuthenticationProviderInterceptor) {
				oldInterceptor = interceptor;
				break;
			}
		}
		if (oldInterceptor != null) {
			interceptors.remove(oldInterceptor);
		}
		if (authenticationProvider != null) {
			final AuthenticationProviderInterceptor newInterceptor =
					new AuthenticationProviderInterceptor(authenticationProvider);
			interceptors.add(newInterceptor);
		}
		return builder();
	}

	@Override
	public B basicAuth(String apiKey, String apiSecret) {
		// Goes through authenticationProvider, so it also replaces any provider set earlier.
		AuthenticationProvider provider = new HttpBasicAuthenticationProvider(apiKey, apiSecret);
		return authenticationProvider(provider);
	}

	@Override
	public B connectionTimeout(long timeout, TimeUnit unit) {
		// The values go straight to OkHttp, which validates them; there, zero means no timeout.
		this.okHttpClientBuilder.connectTimeout(timeout, unit);
		return builder();
	}

	@Override
	public B readTimeout(long timeout, TimeUnit unit) {
		this.okHttpClientBuilder.readTimeout(timeout, unit);
		return builder();
	}

	@Override
	public B writeTimeout(long timeout, TimeUnit unit) {
		this.okHttpClientBuilder.writeTimeout(timeout, unit);
		return builder();
	}

	@Override
	public B log() {
		// The level follows the logger's own setting: TRACE logs bodies, DEBUG logs headers, INFO
		// logs request lines, and otherwise the level is NONE. In that last case the interceptor
		// is still added but records nothing.
		HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
		if (httpLogger.isTraceEnabled()) {
			level = HttpLoggingInterceptor.Level.BODY;
		} else if (httpLogger.isDebugEnabled()) {
			level = HttpLoggingInterceptor.Level.HEADERS;
		} else if (httpLogger.isInfoEnabled()) {
			level = HttpLoggingInterceptor.Level.BASIC;
		}
		final HttpLoggingInterceptor loggingInterceptor =
				new HttpLoggingInterceptor(httpLogger::info);
		loggingInterceptor.setLevel(level);
		// Keeps the credentials added by the authentication interceptor out of the log output.
		loggingInterceptor.redactHeader("Authorization");
		// As a network interceptor it runs after the application interceptors, so the requests it
		// logs already carry the Authorization header.
		this.okHttpClientBuilder.addNetworkInterceptor(loggingInterceptor);
		return builder();
	}

	/**
	 * Subclasses return themselves, typed as B, so chained calls keep the concrete builder type.
	 */
	protected abstract B builder();

	protected <T> T create(Class<T> endpoint) {
		final Retrofit endpointFactory = makeEndpointFactory();
		return endpointFactory.create(endpoint);
	}

	protected <T> T createFragment(Class<T> endpoint, String fragmentPath) {
		final Retrofit parentFactory = makeEndpointFactory();
		final HttpUrl fragmentUrl = parentFactory.baseUrl().resolve(fragmentPath);
		final Retrofit fragmentFactory = parentFactory.newBuilder()
				.baseUrl(ensureEndsWithSeparator(fragmentUrl.toString()))
				.build();
		return fragmentFactory.create(endpoint);
	}

	private Retrofit makeEndpointFactory() {
		// Builds a new OkHttpClient from the shared builder on each call, and forces retry on
		// connection failure on whatever was set before.
		OkHttpClient httpClient = this.okHttpClientBuilder
				.retryOnConnectionFailure(true)
				.build();
		this.retrofitBuilder
				.client(httpClient)
				.addCallAdapterFactory(new RxJavaCallAdapterFactoryDecorator())
				.addConverterFactory(new JacksonConverterFactoryDecorator(this.objectMapper));
		return this.retrofitBuilder.build();
	}

	/**
	 * Lets subclasses add client settings before calling create.
	 */
	protected OkHttpClient.Builder getOkHttpClientBuilder() {
		return this.okHttpClientBuilder;
	}

	protected ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	private String ensureEndsWithSeparator(String url) {
		if (!url.endsWith(URL_PATH_SEPARATOR)) {
			return url.concat(URL_PATH_SEPARATOR);
		}
		return url;
	}
}
