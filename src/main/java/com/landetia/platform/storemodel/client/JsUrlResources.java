/*
 * Client bundle exposing the jsurl script text, which ClientJsonUtils injects into the page before
 * its native JSURL calls.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;

public interface JsUrlResources
        extends ClientBundle {

    JsUrlResources INSTANCE = GWT.create(JsUrlResources.class);

    /**
     * jsurl library script.
     */
    @Source("JsUrl-vai.js")
    TextResource script();
}
