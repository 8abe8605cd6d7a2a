/*
 * Builds an OkHttp Request by copying only the SDK request's headers onto a caller-supplied
 * builder, which must already hold the URL, method and body.
 */
package com.landetia.platform.sdk.internal.retrofit;

import com.landetia.platform.sdk.http.HttpRequest;

import java.util.Map;

import okhttp3.Request;

public final class Requests {

	/**
	 * Map SDK HttpRequest -> OkHttp Request
	 */
	public static Request toOkHttpRequest(Request.Builder okHttpReqBuilder, HttpRequest sdkRequest) {
		final Map<String, String> headers = sdkRequest.getHeaders();
		for(Map.Entry<String,String> header : headers.entrySet()) {
			// addHeader appends rather than replaces, so any same-named header already on the
			// builder is kept alongside this one.
			okHttpReqBuilder.addHeader(header.getKey(), header.getValue());
		}
		return okHttpReqBuilder.build();
	}

	private Requests() {
		// NOP
	}
	
}
