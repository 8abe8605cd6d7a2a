package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Pixel;

/**
 * Interface model for a transformer between a pixelic raster coordinates and geographical coordinates. 
 */
public interface PixelCoordinateTransformer extends CoordinateTransformer<Pixel, GeoPoint> { }
