package com.landetia.platform.sdk.security;

import com.landetia.platform.sdk.http.HttpAuthorizationScheme;
import com.landetia.platform.sdk.http.HttpRequestBuilder;
import com.landetia.platform.sdk.http.HttpRequestHeader;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

/**
 * An authentication provider for HTTP basic authentication.
 *
 */
public final class HttpBasicAuthenticationProvider implements AuthenticationProvider {

    private final String authHeader;

    /**
     * Constructs an authentication provider that uses HTTP basic authentication using the provided credentials.
     * @param apiKey The API key associated with the saved API login.
     * @param apiSecret The API secret associated with the saved API login.
     */
    public HttpBasicAuthenticationProvider(final String apiKey, final String apiSecret) {
        // Credentials are joined as key:secret and Base64 encoded in UTF-8. A null key or secret
        // becomes the text "null" here rather than failing.
        final String auth = apiKey + ':' + apiSecret;
        final byte[] encodedAuth = Base64.getEncoder().encode(auth.getBytes(StandardCharsets.UTF_8));

        final StringBuilder builder = new StringBuilder();
        // Builds the header value as the scheme, a single space, then the encoded credentials. The
        // value is computed once and reused on every request.
        builder.append(HttpAuthorizationScheme.BASIC).append(' ').append(new String(encodedAuth, StandardCharsets.UTF_8));
        authHeader = builder.toString();
    }

    @Override
    public void process(final HttpRequestBuilder httpRequestBuilder) {
        // Puts the Authorization header, which replaces any existing one according to the
        // builder's semantics.
        httpRequestBuilder.putHeader(HttpRequestHeader.AUTHORIZATION.toString(), authHeader);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final HttpBasicAuthenticationProvider that = (HttpBasicAuthenticationProvider) o;
        // Two providers are equal exactly when they produce the same header, which means the same
        // credentials.
        return Objects.equals(authHeader, that.authHeader);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authHeader);
    }
}
