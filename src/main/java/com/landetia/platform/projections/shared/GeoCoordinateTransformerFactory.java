package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.Srs;

/**
 * Interface model for a factory capable of creating {@link GeoCoordinateTransformer}s
 */
public interface GeoCoordinateTransformerFactory {

    /**
     * Creates a transformer between two SRSs.
     */
    GeoCoordinateTransformer getCoordinateTransformer(Srs s1, Srs s2);

}
