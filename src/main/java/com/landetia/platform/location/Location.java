package com.landetia.platform.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Location information. Allows having several different
 * locations within the system.
 * 
 * The interface is inherently broad in meaning so that the
 * Platform will be able to have several different types of 
 * locations referred to from resources.
 *
 */
public interface Location {

    
    /**
     * Type of the location.
     */
    enum LocationType {
        POINT("Point");
        
        private final String type;

        LocationType(String type) {
            this.type = type;
        }
        
        /**
         * Serialized as "Point", not the enum constant name.
         */
        @JsonValue
        public String getType() {
            return this.type;
        }
        
        
        
        @JsonCreator
        public static LocationType forValue(String type) {
            // The check is exact and case-sensitive, so "point" is rejected.
            if (type == null) {
                throw new IllegalArgumentException("Type cannot be null");
            }
            LocationType ret = null;
            for (LocationType locationType : LocationType.values()) {
                if (locationType.getType().equals(type)) {
                    ret = locationType;
                    break;
                }
            }
            if (ret == null) {
                throw new IllegalArgumentException("No enum declaration found for location type " + type);
            }
            return ret;
        }
    }
    
    /**
     * Gets the type of the location information.
     * @return type will never be <code>null</code>
     */
    LocationType getType();
}
