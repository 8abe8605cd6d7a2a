/*
 * Bundles the proj4 and geodesy scripts as text resources, which ClientProjections.initialize
 * reads through INSTANCE and injects into the page.
 */
package com.landetia.platform.projections.client;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;

/**
 * Javascript resources for GWT client.
 */
public interface ProjectionResources
    extends ClientBundle
{

    /**
     * GWT.create supplies the bundle implementation, and all callers share this one instance.
     */
    public static final ProjectionResources INSTANCE =
        GWT.create(ProjectionResources.class);


    @Source("proj4-2.3.3.js")
    TextResource proj4();


    @Source("vector3d.js")
    TextResource vincenty1();


    @Source("latlon-ellipsoidal.js")
    TextResource vincenty2();


    @Source("latlon-vincenty.js")
    TextResource vincenty3();


    @Source("wxProjector.js")
    TextResource projector();

}
