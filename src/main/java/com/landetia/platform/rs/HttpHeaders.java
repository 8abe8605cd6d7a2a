/*
 * Extends the JAX-RS header constants with a total-count header, X-Forwarded-* proxy headers and
 * link relation names.
 */
package com.landetia.platform.rs;

/**
 * Interface that defines various HTTP headers.
 */
public interface HttpHeaders extends javax.ws.rs.core.HttpHeaders {

	String TOTAL_COUNT = "X-Total-Count";
	/**
	 * LinkUtils writes these same rel values as literals.
	 */
	String LINK_REL_NEXT = "next";
	String LINK_REL_PREV = "previous";
    String X_FORWARDED_PORT = "X-Forwarded-Port";
    String X_FORWARDED_HOST = "X-Forwarded-Host";
    String X_FORWARDED_PROTO = "X-Forwarded-Proto";
    String X_FORWARDED_PREFIX = "X-Forwarded-Prefix";
    String X_FORWARDED_FOR = "X-Forwarded-For";
}
