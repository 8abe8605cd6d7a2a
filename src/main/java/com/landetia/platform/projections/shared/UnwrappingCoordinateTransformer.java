package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;

/**
 * Wrapper that shifts negative x values of the wrapped transformer's output by the wrap width
 */
public class UnwrappingCoordinateTransformer implements GeoCoordinateTransformer {

    private final GeoCoordinateTransformer ct;
    private final double wrapX;

    public UnwrappingCoordinateTransformer(GeoCoordinateTransformer ct, double wrapX) {
        this.ct = ct;
        this.wrapX = wrapX;
    }

    @Override
    public GeoPoint transform(GeoPoint point) {
        GeoPoint out = ct.transform(point);
        // A wrapX of zero turns unwrapping off; only negative x is shifted, so output lies in
        // 0..wrapX when input spans the map.
        if (wrapX != 0 && out.getX() < 0) {
            // Move negative values into positive coordinate range
            return new GeoPoint(out.getX() + wrapX, out.getY());
        } else {
            return out;
        }
    }

    @Override
    public GeoPoint inverseTransform(GeoPoint point) {
        if (wrapX != 0) {
            // This rolls x back into -wrapX/2..wrapX/2, undoing the shift from transform.
            point = WrappingUtils.rollX(point, wrapX);
        }
        // We can't differentiate between values that are negative vs positive due to wrapping, so don't bother
        // testing, just roll and let the transformer handle the coordinate
        return ct.inverseTransform(point);
    }

}
