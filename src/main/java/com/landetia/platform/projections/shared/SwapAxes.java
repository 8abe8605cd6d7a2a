/*
 * Wraps a geographic transformer so that callers use Y/X order while the wrapped transformer sees
 * X/Y. In both directions the point is swapped before delegating, and the result is swapped back.
 */
package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;

/**
 * Wrapper that swaps X and Y axes around the wrapped transformer
 */
public final class SwapAxes implements GeoCoordinateTransformer {

    private final GeoCoordinateTransformer transformer;

    public SwapAxes(GeoCoordinateTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public GeoPoint transform(GeoPoint point) {
        return swap(transformer.transform(swap(point)));
    }

    @Override
    public GeoPoint inverseTransform(GeoPoint point) {
        return swap(transformer.inverseTransform(swap(point)));
    }

    private GeoPoint swap(GeoPoint p) {
        // This builds a new point instead of changing p, so the caller's input point is left as it
        // was.
        return new GeoPoint(p.getY(), p.getX());
    }

}
