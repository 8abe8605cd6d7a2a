/*
 * Declares a fluent builder contract for a service client of type T: each configuration method
 * returns B so calls can be chained, and build() ends the chain by producing a T.
 */
package com.landetia.platform.sdk;

import com.landetia.platform.sdk.security.AuthenticationProvider;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * B is the implementing builder's own type, so chained calls keep its concrete type without casts.
 */
public interface ServiceBuilder<T, B extends ServiceBuilder<T, B>> {
    String DEFAULT_HTTP_LOGGER_NAME = "com.landetia.platform.sdk.PlatformSdkHttpLogger";

    B baseUrl(String baseUrl);

    B baseUrl(URL baseUrl);

    B overrideTlsConfiguration(SSLContext sslContext, X509TrustManager trustManager);

    B overrideHostnameVerifier(HostnameVerifier hostnameVerifier);

    B authenticationProvider(AuthenticationProvider authenticationProvider);

    B basicAuth(String username, String password);

    B connectionTimeout(long timeout, TimeUnit timeunit);

    B readTimeout(long timeout, TimeUnit timeunit);

    B writeTimeout(long timeout, TimeUnit timeunit);

    B log();

    T build();
}
