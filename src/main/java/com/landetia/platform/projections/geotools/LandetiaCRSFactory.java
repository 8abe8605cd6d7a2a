/*
 * Serves projected CRSs for a custom authority whose codes carry the projection origin inline.
 * createObject reads the part after the first colon as four comma-separated values. It checks the
 * first two against fixed values and uses the last two as the longitude and latitude of an
 * azimuthal equidistant projection on WGS84. The projection has zero false easting and northing
 * and unit scale. The projection is looked up through the math transform factory by the name its
 * provider registers.
 */
package com.landetia.platform.projections.geotools;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.geotools.factory.Hints;
import org.geotools.metadata.iso.IdentifierImpl;
import org.geotools.metadata.iso.citation.CitationImpl;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.cs.DefaultCartesianCS;
import org.geotools.referencing.factory.DirectAuthorityFactory;
import org.geotools.referencing.operation.DefiningConversion;
import org.geotools.util.SimpleInternationalString;
import org.opengis.metadata.citation.Citation;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.util.InternationalString;

public class LandetiaCRSFactory extends DirectAuthorityFactory implements CRSAuthorityFactory {
	/**
	 * Unique VAI naming for Authority working with Auto Landetia projections.
	 *
	 */

	/**
	 * "VAI" authority.
	 */
	final static private Citation AUTHORITY;

	static {
	    // The citation carries the authority identifier and is frozen, so it cannot be modified
	    // once getAuthority hands it out.
	    CitationImpl citation = new CitationImpl("Landetia Projections");
	
	    citation.getIdentifiers().add(new IdentifierImpl("VAI"));
	
	    citation.freeze();
	    AUTHORITY = citation;
	}

	public LandetiaCRSFactory() {
		// No hints; priority 50 places this factory among other registered authority factories.
		super((Hints) null, 50);
	}
	  
	public Citation getAuthority() {
	    return AUTHORITY;
	}

	public Set<String> getAuthorityCodes(Class <? extends IdentifiedObject> type) throws FactoryException { 
	    // Always reports the single code "1" whatever type is requested, matching the only code
	    // number createObject accepts.
	    final HashSet<String> codes = new HashSet<String>();
	    codes.add("1");
	    return codes;
	}

	public InternationalString getDescriptionText(String code) throws FactoryException {
	    return new SimpleInternationalString("Landetia Projections: " + code);
	}

	public IdentifiedObject createObject(String code) throws FactoryException {
		// For "VAI:1,9001,-75,40", data is "1,9001,-75,40", which splits into four values. A code
		// with no colon makes index 1 throw. Non-numeric fields throw NumberFormatException rather
		// than noSuchAuthorityCode.
		final String data = code.split(":", 2)[1];
		final String[] values = data.split(",");
		if (values.length != 4) {
			throw noSuchAuthorityCode(IdentifiedObject.class, code);
		}
		
		int num = Integer.parseInt(values[0]);
	    if (num != 1)
	    	throw noSuchAuthorityCode(IdentifiedObject.class, code);
	    
	    int units = Integer.parseInt(values[1]);
		if (units != 9001)
			throw noSuchAuthorityCode(IdentifiedObject.class, code);
		
	    // With the example code, lon is -75 and lat is 40, passed as plain numbers in the
	    // parameters' default units.
	    double lon = Double.parseDouble(values[2]);
	    double lat = Double.parseDouble(values[3]);
		
	    /* Match AzimuthalEquidistant's name */
	    String classification = "VAI_Azimuthal_Equidistant";
	    
	    // Throws a FactoryException subtype if no provider is registered under this name.
	    final ParameterValueGroup parameters = factories.getMathTransformFactory().getDefaultParameters(classification);
	    parameters.parameter("latitude_of_origin").setValue(lat);
	    parameters.parameter("longitude_of_origin").setValue(lon);
	    parameters.parameter("false_easting").setValue(0);
	    parameters.parameter("false_northing").setValue(0);
	    parameters.parameter("scale_factor").setValue(1.0);
	    
	    String name = "Landetia / Auto Azimuthal Equidistant";
	    org.opengis.referencing.operation.Conversion conversion = new DefiningConversion(name, parameters);
	    // Wraps the conversion in a projected CRS based on WGS84 with the standard projected
	    // Cartesian axes. The factory builds the projection transform from the parameters.
	    CoordinateReferenceSystem projCRS = factories.getCRSFactory().createProjectedCRS(
	            Collections.singletonMap("name", name), DefaultGeographicCRS.WGS84, conversion,
	            DefaultCartesianCS.PROJECTED);
	   
	    return (IdentifiedObject)projCRS;
	}
}
