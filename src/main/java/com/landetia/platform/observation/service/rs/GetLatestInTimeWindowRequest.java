/*
 * Binds the start and end query parameters of the latest-in-window request as strings and exposes
 * them as Instants converted by the inherited asDate.
 */
package com.landetia.platform.observation.service.rs;

import com.landetia.platform.rs.WebRequest;

import java.time.Instant;

import javax.ws.rs.QueryParam;

public class GetLatestInTimeWindowRequest extends WebRequest {

	public static final String QUERY_PARAM_START = "start";
	public static final String QUERY_PARAM_END = "end";

	@QueryParam(QUERY_PARAM_START)
	private String startQueryParamValue;

	@QueryParam(QUERY_PARAM_END)
    private String endQueryParamValue;

	private Instant start;

	private Instant end;

	public Instant getStart() {
		normalize();
		return start;
	}

	public void setStart(Instant start) {
		this.start = start;
	}

	public Instant getEnd() {
		normalize();
		return end;
	}

	public void setEnd(Instant end) {
		this.end = end;
	}

	/**
	 * Each getter call reparses both strings, so a value stored through setStart or setEnd is
	 * overwritten by the query parameter on the next get.
	 */
	protected void normalize() {
		start = asDate(startQueryParamValue);
		end = asDate(endQueryParamValue);
	}
}
