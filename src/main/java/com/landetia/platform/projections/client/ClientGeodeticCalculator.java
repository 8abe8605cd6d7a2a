package com.landetia.platform.projections.client;

import com.google.gwt.core.client.JsArrayNumber;
import com.landetia.platform.core.shared.dto.LonLat;
import com.landetia.platform.core.shared.util.ValidatorUtils;

/**
 * Client side geodetic calculator implementation.
 */
public final class ClientGeodeticCalculator
{

    static {
        // The LatLon class and the Vincenty scripts exist on the window only after injection, so
        // they are loaded before any static method runs.
        ClientProjections.initialize();
    }


    private ClientGeodeticCalculator()
    {
        throw new AssertionError("Utility");
    }


    /**
     * Azimuth is in degrees clockwise from north and distance is in meters; the result follows the
     * ellipsoidal (Vincenty) model, not a sphere.
     */
    public static LonLat destination(final LonLat from,
                                     final double azimuthDegrees,
                                     final double distanceMeters)
    {
        final JsArrayNumber result = destinationImpl(from.getLongitude(),
                                                     from.getLatitude(),
                                                     azimuthDegrees,
                                                     distanceMeters);
        // The native code returns longitude first, which matches the LonLat constructor order.
        return new LonLat(result.get(0), result.get(1));
    }


    /**
     * LatLon takes latitude before longitude, the reverse of this method's parameters; swapping
     * them silently gives wrong points.
     */
    private static native JsArrayNumber destinationImpl(final double longitude,
                                                        final double latitude,
                                                        final double angle,
                                                        final double distance)
    /*-{
        var start = new $wnd.LatLon(latitude, longitude, $wnd.vincenty);
        var end = start.destinationPoint(distance, angle);

        return [end.lon, end.lat];
    }-*/;


    /**
     * The shortest distance between two points (that is, the geodesic greater)
     * route direct distance betwee<code>start</code> and <code>end</code>.
     *
     * @param start start point
     * @param end   end point
     *
     * @return distance between start and end in meters.
     * @throws IllegalArgumentException if either start or end is undefined/null
     */
    public static double distance(final LonLat start, final LonLat end)
    {
        ValidatorUtils.validateNotNull(start,
                                       "Start lon-lat point not defined. "
                                       + "Can not calculate distance.");
        ValidatorUtils.validateNotNull(end,
                                       "End lon-lat point not defined. Can not "
                                       + "calculate distance.");
        // getX and getY are passed as longitude and latitude, in that order.
        return distanceImpl(start.getX(), start.getY(), end.getX(), end.getY());
    }


    private static native double distanceImpl(final double startLon,
                                              final double startLat,
                                              final double endLon,
                                              final double endLat)
    /*-{
        var start = new $wnd.LatLon(startLat, startLon, $wnd.vincenty);
        var end = new $wnd.LatLon(endLat, endLon, $wnd.vincenty);

        var distance = start.distanceTo(end);

        return distance;
    }-*/;


    /**
     * <p>How much to turn into the great-circle route.</p><p>Initial bearing is
     * the bearing at <code>start</code> when travelling to
     * <code>end</code> on the great-circle route (&ge; 0).</p> Bearings are to
     * be measured from north (0&#xb0;) through east (90&#xb0;), south
     * (180&#xb0;), and west (270&#xb0;).</p>
     *
     * @param start start point
     * @param end   end point
     *
     * @return turn angle in degrees. Result is in range [0...360].
     * @throws IllegalArgumentException if either start or end is undefined/null
     */
    public static double initialBearing(final LonLat start, final LonLat end)
    {
        ValidatorUtils.validateNotNull(start,
                                       "Start lon-lat point not defined. "
                                       + "Can not calculate bearing.");
        ValidatorUtils.validateNotNull(end,
                                       "End lon-lat point not defined. "
                                       + "Can not calculate bearing.");
        // getX is longitude and getY is latitude, in that order, as the native parameters expect.
        return initialBearingImpl(start.getX(),
                                  start.getY(),
                                  end.getX(),
                                  end.getY());
    }


    private static native double initialBearingImpl(final double startLon,
                                                    final double startLat,
                                                    final double endLon,
                                                    final double endLat)
    /*-{
        var start = new $wnd.LatLon(startLat, startLon, $wnd.vincenty);
        var end = new $wnd.LatLon(endLat, endLon, $wnd.vincenty);

        return start.initialBearingTo(end);
    }-*/;


    /**
     * <p>How much to turn into the great-circle route from the destination
     * point.</p> <p>
     * <p>Final bearing is the bearing when arriving at <code>end</code> from
     * <code>start</code> on the great-circle route (&ge; 0).</p> <p>
     * <p>Bearings are to be measured from north (0&#xb0;) through east
     * (90&#xb0;), south (180&#xb0;), and west (270&#xb0;).</p>
     *
     * @param source source point
     * @param target target point
     *
     * @return turn angle in degrees. Result is in range [0...360].
     * @throws IllegalArgumentException if either start or end is undefined/null
     */
    public static double finalBearing(final LonLat source, final LonLat target)
    {
        ValidatorUtils.validateNotNull(source,
                                       "Start lon-lat point not defined. "
                                       + "Can not calculate bearing.");
        ValidatorUtils.validateNotNull(target,
                                       "End lon-lat point not defined. "
                                       + "Can not calculate bearing.");

        // Source is the start and target the end; swapping them gives the bearing of the reverse
        // route, not this one.
        return finalBearingImpl(source.getX(),
                                source.getY(),
                                target.getX(),
                                target.getY());
    }


    private static native double finalBearingImpl(final double startLon,
                                                  final double startLat,
                                                  final double endLon,
                                                  final double endLat)
    /*-{
        var start = new $wnd.LatLon(startLat, startLon, $wnd.vincenty);
        var end = new $wnd.LatLon(endLat, endLon, $wnd.vincenty);

        return start.finalBearingTo(end);
    }-*/;

}
