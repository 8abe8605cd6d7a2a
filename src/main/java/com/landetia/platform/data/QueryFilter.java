package com.landetia.platform.data;

/**
 * Marker of the criteria a repository query is filtered by.
 */
public interface QueryFilter {
}
