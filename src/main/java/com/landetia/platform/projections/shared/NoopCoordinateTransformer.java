package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;

/**
 * A transformer that leaves points intact.
 * <b>Use with care!</b>
 */
public final class NoopCoordinateTransformer implements GeoCoordinateTransformer {
    
    @Override
    public GeoPoint transform(GeoPoint point) {
        // The same instance is returned, not a copy, so callers share the input point.
        return point;
    }

    @Override
    public GeoPoint inverseTransform(GeoPoint point) {
        return point;
    }

}
