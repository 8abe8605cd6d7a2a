/*
 * Builds azimuthal-equidistant transformers for spatial reference systems, taking the projection
 * center either from a registry filled by addProjection or from the data of an Srs whose authority
 * is "AZEQ". canHandle and makeTransformer check the same two sources, so callers should ask
 * canHandle before makeTransformer.
 */
package com.landetia.platform.projections.server;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.LonLat;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.shared.LonLatCoordinateTransformer;
import com.landetia.platform.projections.shared.LonLatCoordinateTransformerFactory;

import java.util.HashMap;
import java.util.Map;

public class AzimuthalEquidistantFactory implements LonLatCoordinateTransformerFactory {
    public static final String AUTHORITY = "AZEQ";

    /**
     * Keyed by Srs equality, so registering an equal Srs again replaces its earlier center.
     */
    private final Map<Srs, LonLat> projections = new HashMap<>();

    public void addProjection(Srs srs, LonLat center) {
        projections.put(srs, center);
    }

    @Override
    public boolean canHandle(Srs srs) {
        return projections.containsKey(srs) 
                || srs.getAuthority().equals(AUTHORITY);
    }

    @Override
    public LonLatCoordinateTransformer makeTransformer(Srs srs) {
        // The authority is checked before the registry, so an "AZEQ" Srs is always parsed from its
        // data even if it was also registered.
        if (srs.getAuthority().equals(AUTHORITY)) {
            // Data holds the projection center as "lon,lat"
            String[] lonlat = srs.getData().split(",");
            // For data "10.5,59.9" the split gives lon 10.5 and lat 59.9; extra fields after the
            // second are ignored.
            double lon = Double.parseDouble(lonlat[0]);
            double lat = Double.parseDouble(lonlat[1]);
            final GeoPoint center = new GeoPoint(lon, lat);

            return new AzimuthalEquidistantTransformer(center);
        } else {
            return new AzimuthalEquidistantTransformer(projections.get(srs));
        }
    }

}
