/*
 * Plugs an azimuthal equidistant projection into the GeoTools projection framework by handing each
 * point to a geodesic-based helper. The base class passes angles in radians relative to the
 * central meridian. The two transform methods turn these into absolute degrees, call the helper,
 * and rescale its metres by globalScale. The helper is built from the ellipsoid axes and origin,
 * and rebuilt after deserialization. The nested Provider declares the parameter names and creates
 * instances from a parameter group.
 */
package com.landetia.platform.projections.geotools;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.geotools.metadata.iso.citation.Citations;
import org.geotools.referencing.NamedIdentifier;
import org.geotools.referencing.operation.projection.PointOutsideEnvelopeException;
import org.geotools.referencing.operation.projection.ProjectionException;
import org.opengis.parameter.ParameterDescriptor;
import org.opengis.parameter.ParameterDescriptorGroup;
import org.opengis.parameter.ParameterNotFoundException;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.operation.Projection;

public class AzimuthalEquidistant extends org.geotools.referencing.operation.projection.MapProjection {
	  
	/**
	 * Transient, so readObject has to recreate it. Calls to it go through synchronized methods
	 * because the helper changes its calculator's state on every call.
	 */
	private transient AzimuthalEquidistantProjection proj; 
	
	protected AzimuthalEquidistant(final ParameterValueGroup parameters) throws ParameterNotFoundException {
		super(parameters); 
		// Must run after super, which fills semiMajor, semiMinor, centralMeridian and
		// latitudeOfOrigin from the parameters.
		assignProjFromParameters();
	}  
	
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject(); 
		assignProjFromParameters();
	}
	
	private synchronized void assignProjFromParameters() {
		// The ellipsoid is built from the projection's own axes so geodesic distances match the
		// parameters. The helper expects its origin in degrees, while the base class keeps it in
		// radians.
		final org.geotools.referencing.datum.DefaultEllipsoid ellipsoid = org.geotools.referencing.datum.DefaultEllipsoid.createEllipsoid("ellipsoid", semiMajor,
			    semiMinor, si.uom.SI.METRE);
		
		proj = new AzimuthalEquidistantProjection(ellipsoid, Math.toDegrees(centralMeridian),
		    Math.toDegrees(latitudeOfOrigin));
	}
	
	@Override
	protected synchronized Point2D transformNormalized(final double x, final double y, Point2D ptDst)
	    throws ProjectionException {
		
		final Point2D out;
		try {
			// x is relative to the central meridian, so adding it back gives the absolute
			// longitude, which is rolled into range before it goes to degrees. Any runtime
			// failure, such as a latitude beyond ±90°, is reported as a
			// PointOutsideEnvelopeException.
			out = proj.transform(Math.toDegrees(rollLongitude(x + centralMeridian)), Math.toDegrees(y));
		} catch (RuntimeException e) {
			throw new PointOutsideEnvelopeException("Pt:" + x + "," + y);
		}
		
		if (ptDst == null) {
			ptDst = new Point2D.Double();
		}
		
		// The base class multiplies normalized output by globalScale, so dividing here leaves the
		// helper's metres unchanged in the final result.
		ptDst.setLocation(out.getX() / globalScale, out.getY() / globalScale);
		return ptDst;
	}
	
	@Override
	protected synchronized Point2D inverseTransformNormalized(final double x, final double y, Point2D ptDst)
	    throws ProjectionException {
		
		// Undoes the base class's division by globalScale, so the helper receives metres from the
		// origin.
		final double scaledX = x * globalScale;
		final double scaledY = y * globalScale;
		
		final Point2D out;
		try {
			out = proj.inverseTransform(scaledX, scaledY);
			if (ptDst == null) {
				ptDst = new Point2D.Double();
			}
			// The returned degrees become radians. The central meridian is subtracted because the
			// base class adds it back.
			ptDst.setLocation(Math.toRadians(out.getX()) - centralMeridian, Math.toRadians(out.getY()));
		} catch (RuntimeException e) {
			throw new PointOutsideEnvelopeException("Pt:" + x + "," + y);
		}
		
		return ptDst;
	}
	
	@Override
	public org.opengis.parameter.ParameterDescriptorGroup getParameterDescriptors() {
		return Provider.PARAMETERS;
	}
	
	public static class Provider extends AbstractProvider {
		/**
		 * These names must match the classification string that LandetiaCRSFactory looks up.
		 */
		static final ParameterDescriptorGroup PARAMETERS = createDescriptorGroup(new NamedIdentifier[] {
		    new NamedIdentifier(Citations.OGC, "VAI_Azimuthal_Equidistant"),
		    new NamedIdentifier(Citations.EPSG, "VAI_Azimuthal Equidistant"),}, new ParameterDescriptor<?>[] {
		    SEMI_MAJOR, SEMI_MINOR, LATITUDE_OF_ORIGIN, CENTRAL_MERIDIAN, SCALE_FACTOR, FALSE_EASTING,
		    FALSE_NORTHING,});
		
		public Provider() {
			super(PARAMETERS);
		}
		
		@Override
		public Class<Projection> getOperationType() {
			return Projection.class;
		}
		
		@Override
		protected org.opengis.referencing.operation.MathTransform createMathTransform(ParameterValueGroup parameters)
		    throws ParameterNotFoundException {
			return new AzimuthalEquidistant(parameters);
		}
		
	}
	
}
