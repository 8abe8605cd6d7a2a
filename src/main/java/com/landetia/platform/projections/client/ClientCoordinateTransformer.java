/*
 * Adapts proj4 in the browser to the shared GeoCoordinateTransformer interface. The constructor
 * asks $wnd.proj4 for a converter between the two SRS codes. transform and inverseTransform pass
 * an [x, y] array to its forward or inverse function and wrap the two returned numbers in a new
 * GeoPoint. The factory lets shared code obtain these transformers without referring to client
 * classes. The projection scripts must be injected before proj4 is called, which is why
 * initialization runs both on class load and in the constructor.
 */
package com.landetia.platform.projections.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayNumber;
import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.shared.GeoCoordinateTransformer;
import com.landetia.platform.projections.shared.GeoCoordinateTransformerFactory;

/**
 * Client side coordinate transformation implementation.
 */
public class ClientCoordinateTransformer
    implements GeoCoordinateTransformer
{

    static {
        // Loading the class injects the scripts, so the factory works even before any instance
        // exists.
        ClientProjections.initialize();
    }


    public static GeoCoordinateTransformerFactory getFactory()
    {
        return new GeoCoordinateTransformerFactory()
        {
            @Override
            public GeoCoordinateTransformer getCoordinateTransformer(
                final Srs sourceSrs,
                final Srs targetSrs)
            {
                return new ClientCoordinateTransformer(sourceSrs, targetSrs);
            }
        };
    }


    private final JavaScriptObject transformer;


    public ClientCoordinateTransformer(final Srs sourceSrs, final Srs targetSrs)
    {
        // Repeated calls cost little because initialize checks its flag before injecting anything.
        ClientProjections.initialize();
        this.transformer = getTransformer(sourceSrs.getValue(),
                                          targetSrs.getValue());

    }


    @Override
    public GeoPoint transform(final GeoPoint point)
    {
        final JsArrayNumber out = transformImpl(transformer,
                                                point.getX(),
                                                point.getY());
        // Index 0 is the first output axis and index 1 the second, in proj4's x, y order.
        return new GeoPoint(out.get(0), out.get(1));
    }


    @Override
    public GeoPoint inverseTransform(final GeoPoint point)
    {
        final JsArrayNumber out = inverseImpl(transformer,
                                              point.getX(),
                                              point.getY());
        return new GeoPoint(out.get(0), out.get(1));
    }


    private static native JavaScriptObject getTransformer(
        final String sourceSrs,
        final String targetSrs)
    /*-{
        return $wnd.proj4(sourceSrs, targetSrs);
    }-*/;


    private static native JsArrayNumber transformImpl(
        final JavaScriptObject transformer,
        final double lon,
        final double lat)
    /*-{
        return transformer.forward([lon,lat]);
    }-*/;


    private static native JsArrayNumber inverseImpl(
        final JavaScriptObject transformer,
        final double x,
        final double y)
    /*-{
        return transformer.inverse([x,y]);
    }-*/;

}
