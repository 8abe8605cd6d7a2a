/*
 * Extends Shiro's HTTP Basic filter so that a JSON ServiceError body is written alongside the 401
 * challenge. The parent first sets the status and WWW-Authenticate header, and that status then
 * picks the message. For 401 it separates a request that carried an Authorization header (bad
 * credentials) from one that carried none, while 403 and other codes get their own fixed texts.
 * The shared ObjectMapper serialises the error straight to the response output stream.
 */
package com.landetia.platform.security.shiro;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.DefaultJsonFactory;
import com.landetia.platform.dto.ServiceError;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;

/**
 * Provides means to induce sending a response body to the challenge response (authentication
 * required) in addition to the ones needed for the actual HTTP 401 authentication challenge.
 */
public class ServiceErrorAwareHttpBasicAuthenticationFilter
	extends BasicHttpAuthenticationFilter {

	public static final String ERROR_MSG_DEFAULT = "The service denied the request";

	public static final String ERROR_MSG_NOT_AUTHENTICATED =
		"The service requires authentication";

	public static final String ERROR_MSG_INVALID_AUTHENTICATION =
		"Invalid authentication credentials";

	public static final String ERROR_MSG_NOT_AUTHORIZED =
		"The client is not permitted to perform the request";

	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";

	private static final String MEDIA_TYPE_APPLICATION_JSON = "application/json";

	private final ObjectMapper objectMapper =
		DefaultJsonFactory.getInstance().getJsonMapper();

	@Override
	protected boolean sendChallenge(ServletRequest request, ServletResponse response) {

		// The parent must run first because it sets the status that createServiceError reads.
		boolean ret = super.sendChallenge(request, response);

		// For non-HTTP servlet types no body is written, and only the parent's result is returned.
		if ((response instanceof HttpServletResponse) && (request instanceof HttpServletRequest)) {

			final HttpServletResponse httpServletResponse =
				(HttpServletResponse) response;

			final HttpServletRequest httpServletRequest =
				(HttpServletRequest) request;

			final ServiceError serviceError =
				createServiceError(httpServletRequest, httpServletResponse);

			// The header is set before the body is written, because once the written body commits
			// the response, later header changes have no effect.
			httpServletResponse.setHeader(HTTP_HEADER_CONTENT_TYPE, MEDIA_TYPE_APPLICATION_JSON);

			try {

				objectMapper
					.writer()
					.writeValue(httpServletResponse.getOutputStream(), serviceError);

			} catch (IOException e) {

				// A write failure is rethrown unchecked because sendChallenge cannot declare
				// IOException.
				throw new RuntimeException("Internal server error", e);
			}
		}

		return ret;
	}

	private ServiceError createServiceError(
		HttpServletRequest request,
		HttpServletResponse response) {

		// For example, after the parent's challenge the status is 401. With an "Authorization:
		// Basic ..." header present the message is the invalid-credentials text, and without one
		// it is the not-authenticated text.
		final int status = response.getStatus();

		final String errorMessage;

		switch (status) {
			case HttpServletResponse.SC_UNAUTHORIZED:

				// Any non-null Authorization header value, even a malformed one, counts as an
				// attempt to authenticate.
				if (getAuthzHeader(request) != null) {

					errorMessage = ERROR_MSG_INVALID_AUTHENTICATION;

				} else {

					errorMessage = ERROR_MSG_NOT_AUTHENTICATED;
				}

				break;

			case HttpServletResponse.SC_FORBIDDEN:

				errorMessage = ERROR_MSG_NOT_AUTHORIZED;
				break;

			default:

				errorMessage = ERROR_MSG_DEFAULT;
				break;
		}

		return new ServiceError.ServiceErrorBuilder()

			.message(errorMessage)

			.status(status)
			.build();
	}
}
