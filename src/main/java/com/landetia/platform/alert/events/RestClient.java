/*
 * Contract for posting one payload to a URL string, where a false result makes EventRestBridge
 * retry until the event's time to live runs out.
 */
package com.landetia.platform.alert.events;

public interface RestClient<T> {
    /**
     * EventRestClient returns false for a null event, a post already in progress, or a status
     * other than 201 or 409.
     */
    boolean post(String baseUrl, T event);
}
