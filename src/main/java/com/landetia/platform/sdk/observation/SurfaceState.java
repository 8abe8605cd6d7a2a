/*
 * Wraps a road surface state name in a value type with predefined constants for common states,
 * while of() also admits arbitrary names. Equality and hashing depend only on the wrapped string,
 * so of("WET") equals WET although it is a separate object; compare with equals, not ==.
 */
package com.landetia.platform.sdk.observation;

import java.util.Objects;

public final class SurfaceState {

    public static final SurfaceState DRY = new SurfaceState("DRY");
    public static final SurfaceState MOIST = new SurfaceState("MOIST");
    public static final SurfaceState WET = new SurfaceState("WET");
    public static final SurfaceState FROSTY = new SurfaceState("FROSTY");
    public static final SurfaceState SNOWY = new SurfaceState("SNOWY");
    public static final SurfaceState ICY = new SurfaceState("ICY");
    public static final SurfaceState SLUSHY = new SurfaceState("SLUSHY");
    public static final SurfaceState SLIPPERY = new SurfaceState("SLIPPERY");
    public static final SurfaceState STREAMING_WATER = new SurfaceState("STREAMING_WATER");
    public static final SurfaceState MOIST_WITH_CHEMICAL = new SurfaceState("MOIST_WITH_CHEMICAL");
    public static final SurfaceState WET_WITH_CHEMICAL = new SurfaceState("WET_WITH_CHEMICAL");
    public static final SurfaceState ICE_WATCH = new SurfaceState("ICE_WATCH");

    private final String state;

    /**
     * Always allocates a new instance, even for a name matching a constant, and accepts any
     * non-null string.
     */
    public static SurfaceState of(String surfaceState) {
        return new SurfaceState(surfaceState);
    }

    private SurfaceState(String state) {
        // Null is rejected with IllegalArgumentException, so state is never null and equals and
        // hashCode need no null handling.
        if (state == null) {
            throw new IllegalArgumentException("State cannot be null");
        } else {
            this.state = state;
        }
    }

    public String getState() {
        return state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        SurfaceState that = (SurfaceState) object;

        return Objects.equals(state, that.state);
    }
}
