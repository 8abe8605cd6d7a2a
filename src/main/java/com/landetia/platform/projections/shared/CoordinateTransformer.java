package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.Point2d;

/**
 * Generic interface for coordinate transformer
 * @param <A> First coordinate type
 * @param <B> Second coordinate type
 */
public interface CoordinateTransformer<A extends Point2d, B extends Point2d> {

    /**
     * Transforms point from A to B 
     * @param point Point to be transformed
     * @return Transformed point
     */
    B transform(A point);

    /**
     * Transforms point from B to A
     * @param point Point to be transformed
     * @return Transformed point
     */
    A inverseTransform(B point);

}
