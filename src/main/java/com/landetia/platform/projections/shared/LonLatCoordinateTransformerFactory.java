package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.Srs;

/**
 * Factory model for producing coordinate transformers
 */
public interface LonLatCoordinateTransformerFactory {
        
    /**
     * Check if the factory is capable of handling the given SRS
     */
    boolean canHandle(Srs srs);
    
    /**
     * Creates a transfomer from given SRS to WSG84.
     */
    LonLatCoordinateTransformer makeTransformer(Srs source);

}
