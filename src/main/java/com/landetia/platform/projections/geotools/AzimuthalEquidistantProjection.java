/*
 * Computes azimuthal equidistant coordinates on an ellipsoid with a GeodeticCalculator whose
 * starting point stays fixed at the projection origin. transform turns the geodesic azimuth and
 * distance from the origin into east and north metres, and inverseTransform walks that azimuth and
 * distance back to a geographic point. Both methods change the shared calculator, so they are
 * synchronized.
 */
package com.landetia.platform.projections.geotools;

import java.awt.geom.Point2D;

import org.geotools.referencing.GeodeticCalculator;
import org.opengis.referencing.datum.Ellipsoid;

public class AzimuthalEquidistantProjection {

	private final GeodeticCalculator gc;
	
	public AzimuthalEquidistantProjection(Ellipsoid ellipsoid, double longitude, double latitude) {
		gc = new GeodeticCalculator(ellipsoid);
		gc.setStartingGeographicPoint(longitude, latitude);
	}
	
	public synchronized Point2D transform(double longitude, double latitude) {
		
		/* Reject latitudes outside [-90, 90] */
		double lonr=rollX(longitude,360.0), latr=latitude;
		if (latr > 90.f || latr < - 90.0f) {
			throw new RuntimeException("Invalid latitude: " + latitude);
		}
		
		gc.setDestinationGeographicPoint(lonr, latr);
		// Azimuth is clockwise from north, so sin gives easting and cos gives northing. A point
		// due east 100 km away has azimuth 90 and maps to (100000, 0).
		double theta = Math.toRadians(gc.getAzimuth());
		double r = gc.getOrthodromicDistance(); 
	    return new Point2D.Double(r * Math.sin(theta), r * Math.cos(theta));
	    
	}
		
	public synchronized Point2D inverseTransform(double x, double y) {
			    
	    double az = Math.atan2(x, y);
	    double dist = Math.sqrt(x*x+y*y);
	    double azDegree = Math.toDegrees(az);
	    
	    // atan2 yields a value in (-180, 180]. An exact 180, as for x = 0 and y = -5, becomes
	    // -180.
	    if (azDegree >= 180) {
	    	azDegree -= 360;
	    }
	    
	    // Failures are rethrown with the azimuth and distance in the message and the original
	    // exception as cause.
	    try {
	    	gc.setDirection(azDegree, dist);
	    } catch (RuntimeException e) {
	    	throw new RuntimeException("Could not project (azimuth=" + azDegree + ", distance=" + dist + ")",e);
	    }
	    
	    return gc.getDestinationGeographicPoint();
	}

	/**
	 * Wraps a value into roughly ±mapWidth/2. With mapWidth 360, 190 gives -170 and -200 gives
	 * 160. A value beyond one full width, such as 700, gives 700 - 360 × round(1.94) = -20.
	 */
	static public double rollX(double longitude, double mapWidth) {
		double mapMax = mapWidth * 0.5;
		
		if ( longitude > mapWidth || longitude < -mapWidth) {
			return longitude - mapWidth * Math.round(longitude / mapWidth);
		} else if (longitude > mapMax) {
			return longitude - mapWidth;
		} else if (longitude < -mapMax) {
			return longitude + mapWidth;
		} else {
			return longitude;
		}
	}
	
}
