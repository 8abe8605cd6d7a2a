/*
 * Maps pixel coordinates to the centres of raster cells inside a bounding box, and back again. The
 * constructor computes one scale and one offset per axis, and both directions use them. Pixel row
 * 0 lies at the box's upper edge.
 */
package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.BoundingBox;
import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Pixel;
import com.landetia.platform.core.shared.dto.RasterSize;

/**
 * Pixel SRS based raster to local coordinate space transformer.
 */
public final class RasterCoordinateTransformer implements PixelCoordinateTransformer {
        
    private final double xStart;
    private final double yStart;
    private final double xMul;
    private final double yMul;
    
    public RasterCoordinateTransformer(BoundingBox bbox, RasterSize size) {
        
        double x1 = bbox.getLowerLeft().getX();
        double y1 = bbox.getUpperRight().getY();
        
        xMul = (bbox.getUpperRight().getX() - x1) / size.getWidth();
        // This is negative when the upper right Y is greater than the lower left Y, so higher
        // pixel rows move down the map.
        yMul = (bbox.getLowerLeft().getY() - y1) / size.getHeight();
        // The half-cell offset puts pixel (0,0) at the centre of the top-left cell. For example, a
        // box from x 0 to 100 over 10 columns gives xMul 10 and xStart 5, so pixel x 2 maps to 25.
        xStart = x1 + (xMul * 0.5);
        yStart = y1 + (yMul * 0.5);
        
    }

    @Override
    public GeoPoint transform(Pixel point) {
        return new GeoPoint(xStart + xMul * point.getX(), yStart + yMul * point.getY());
    }

    @Override
    public Pixel inverseTransform(GeoPoint point) {
        // This solves transform's linear equation on each axis, so a point between cell centres
        // gives fractional pixel values.
        return new Pixel((point.getX() - xStart) / xMul, (point.getY() - yStart) / yMul);
    }

}
