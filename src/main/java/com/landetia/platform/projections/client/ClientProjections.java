/*
 * Injects the projection and geodesy scripts into the top browser window once, and keeps a
 * client-side registry of SRS definitions and azimuthal-equidistant centers. The static block
 * seeds the list with WGS84 and Web Mercator. addAzEqProjection adds a proj4 definition, a center
 * and a list entry for each projection. Lookups go by SRS or, for centers, by proximity. Every
 * $wnd.proj4 call depends on initialize having run.
 */
package com.landetia.platform.projections.client;

import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.resources.client.TextResource;
import com.landetia.platform.core.shared.dto.LonLat;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.shared.SrsDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Projections are like JavaScript. Don't care and just propagate JS to client.
 */
public final class ClientProjections
{
    /**
     * This is declared before the static block so its false initializer runs first. Placed after
     * the block, it would reset the flag and cause a second injection.
     */
    private static boolean initialized = false;


    private ClientProjections()
    {
        throw new AssertionError("Utility");
    }

    private static final List<SrsDefinition> srsDefinitions = new ArrayList<>();
    private static final Map<Srs, LonLat> azEqProjections = new HashMap<>();

    static
    {
        ClientProjections.initialize();
        srsDefinitions.add(SrsDefinition.WGS84);
        srsDefinitions.add(SrsDefinition.WEB_MERCATOR);
    }


    public static void initialize()
    {
        if (!initialized) {
            initialized = true;
            final ProjectionResources res = ProjectionResources.INSTANCE;
            inject(res.proj4());
            inject(res.vincenty1());
            inject(res.vincenty2());
            inject(res.vincenty3());
            inject(res.projector());
        }
    }


    private static void inject(final TextResource textResource)
    {
        // Injecting into the top window puts the libraries where the $wnd references in the native
        // methods look for them.
        ScriptInjector.fromString(textResource.getText())
                      .setWindow(ScriptInjector.TOP_WINDOW)
                      .inject();
    }


    public static void addProj4Projection(final Srs srs, final String proj4def)
    {
        // Only proj4 learns this definition; no SrsDefinition or center is recorded here.
        addProj4ProjectionImpl(srs.getValue(), proj4def);
    }


    private static native void addProj4ProjectionImpl(final String srsValue,
                                                      final String proj4def)
    /*-{
        $wnd.proj4.defs(srsValue, proj4def);
    }-*/;


    public static void addAzEqProjection(final Srs srs, final LonLat center)
    {
        // A repeated srs replaces its center in the map but appends a second list entry, and
        // getSrsDefinition returns the earlier one.
        azEqProjections.put(srs, center);
        addAzEqProjectionImpl(srs.getValue(),
                              center.getLongitude(),
                              center.getLatitude());
        final double azEqResolution = 9783.939619140625;

        srsDefinitions.add(SrsDefinition.builder(srs)
                                        .azimuthalEquidistant(true)
                                        .maxResolution(azEqResolution)
                                        .build());
    }


    /**
     * For center lon 13.4, lat 52.5 this builds +proj=aeqd +lat_0=52.5 +lon_0=13.4 in meters on
     * the WGS84 datum.
     */
    private static native void addAzEqProjectionImpl(final String srsValue,
                                                     final double longitude,
                                                     final double latitude)
    /*-{
        var proj4String = "+proj=aeqd +lat_0=" + latitude + " +lon_0="
            + longitude + " +x_0=0 +y_0=0 +datum=WGS84 +units=m +no_defs";
        $wnd.proj4.defs(srsValue, proj4String);
    }-*/;


    public static List<SrsDefinition> getSrsDefinitions()
    {
        return srsDefinitions;
    }


    public static SrsDefinition getSrsDefinition(final Srs srs)
    {
        // This is a linear scan by Srs.equals; an unknown srs raises IllegalStateException instead
        // of returning null.
        for (final SrsDefinition srsDefinition : srsDefinitions) {
            if (srsDefinition.getSrs().equals(srs)) {
                return srsDefinition;
            }
        }
        throw new IllegalStateException("Unknown srs: " + srs);
    }


    public static LonLat getAzEqProjectionCenter(final Srs srs)
    {
        return azEqProjections.get(srs);
    }


    public static Srs findMatchingAEQSrs(LonLat location, double threshold)
    {
        // HashMap order decides which srs wins when several centers are near the location; null
        // means none matched.
        for (Map.Entry<Srs, LonLat> e : azEqProjections.entrySet()) {
            final LonLat projectionCenter = e.getValue();
            if (location.isNear(projectionCenter, threshold)) {
                return e.getKey();
            }
        }

        return null;
    }

}
