package com.landetia.platform.rs;

import javax.ws.rs.client.Invocation;

/**
 * Creates Jersey Invocation Builder objects that can be used to perform HTTP operations.
 */
public interface InvocationBuilderFactory {

    /**
     * @param baseUri base URI of the invocation
     * @return Invocation builder with specified base URI
     */
    Invocation.Builder createInvocationBuilder(String baseUri);

}
