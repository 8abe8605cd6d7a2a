package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;

/**
 * Interface model for transformer between geographical coordinates
 */
public interface GeoCoordinateTransformer extends CoordinateTransformer<GeoPoint, GeoPoint> { 

}
