package com.landetia.platform.sdk.internal.retrofit;

import com.landetia.platform.sdk.http.HttpMethod;
import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.security.AuthenticationProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercept an OkHttp request and configure it with a {@link AuthenticationProvider}.
 */
public final class AuthenticationProviderInterceptor implements Interceptor {

    private final AuthenticationProvider provider;

    /**
     * Construct an OkHttp {@link Interceptor} which configures an existing {@link okhttp3.Request} with a
     * {@link AuthenticationProvider}.
     *
     * @param provider A {@link AuthenticationProvider}, it must not be {@code null}
     */
    public AuthenticationProviderInterceptor(final AuthenticationProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        // Only the HTTP method is copied into the builder, so the provider sees the verb but not
        // the URL, headers or body of the original request.
        final HttpRequestBuilder builder = new HttpRequestBuilder();

        // Copy the request method from the OkHttp request to a HttpRequest to be consumed by the
        // AuthenticationProvider.
        builder.method(HttpMethod.from(request.method()));

        // Let the provider do its own.
        provider.process(builder);

        // Modify the OkHttp request and proceed.
        return chain.proceed(Requests.toOkHttpRequest(request.newBuilder(), builder.build()));
    }
}
