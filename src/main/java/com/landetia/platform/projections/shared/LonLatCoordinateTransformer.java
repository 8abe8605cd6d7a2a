package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.LonLat;

/**
 * Interface model for {@link GeoCoordinateTransformer}s that are capable of transforming to and from
 * WGS84 lon/lat.
 */
public interface LonLatCoordinateTransformer extends GeoCoordinateTransformer {

    /**
     * Transforms WGS84 lon/lat coordinate pair into a GeoPoint
     */
    @Override
    GeoPoint transform(GeoPoint point);

    /**
     * Transforms from GeoPoint into WGS84 lon/lat coordinate pair
     */
    @Override
    LonLat inverseTransform(GeoPoint point);

}
