/*
 * Holds an immutable description of an SRS: its maximum resolution, extent, units and an
 * azimuthal-equidistant flag. Instances are made through the nested Builder, whose fields start at
 * the web mercator values. The WGS84 constant overrides resolution, extent and units, while
 * WEB_MERCATOR uses the builder defaults for all of them. WrappingUtils reads the extents of these
 * two constants to get map widths.
 */
package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.BoundingBox;
import com.landetia.platform.core.shared.dto.Srs;

public class SrsDefinition {

    private final Srs srs;
    private final double maxResolution;
    private final BoundingBox extent;
    private final String units;
    private final boolean azimuthalEquidistant;

    /**
     * The extent is 360 units wide, and getMapWidth returns that width for WGS84.
     */
    public static final SrsDefinition WGS84 = SrsDefinition.builder(Srs.WGS84)
            .maxResolution(0.17578125)
            .extent(new BoundingBox(-180.0, -90.0, 180.0, 90.0))
            .units("degrees").build();

    /**
     * Every value here comes from the Builder defaults, so the extent width is 2 × 20037508.34 =
     * 40075016.68 meters.
     */
    public static final SrsDefinition WEB_MERCATOR = SrsDefinition.builder(Srs.WEB_MERCATOR).build();

    /**
     * The builder's values are copied into final fields, so builder calls made after build don't
     * change instances already built.
     */
    private SrsDefinition(Builder builder) {
        this.srs = builder.srs;
        this.maxResolution = builder.maxResolution;
        this.extent = builder.extent;
        this.units = builder.units;
        this.azimuthalEquidistant = builder.azimuthalEquidistant;
    }

    public Srs getSrs() {
        return srs;
    }

    public double getMaxResolution() {
        return maxResolution;
    }

    public BoundingBox getExtent() {
        return extent;
    }

    public String getUnits() {
        return units;
    }

    public boolean isAzimuthalEquidistant() {
        return azimuthalEquidistant;
    }

    @Override
    public String toString() {
        // Only the SRS value is printed, so two definitions of the same SRS with different
        // settings print the same text.
        return srs.getValue();
    }

    public static Builder builder(Srs srs) {
        return new Builder(srs);
    }

    public static final class Builder {

        private final Srs srs;
        // Defaults are the web mercator (EPSG:3857) values
        private double maxResolution = 156543.03390625 * 0.125;
        private BoundingBox extent = new BoundingBox(-20037508.34, -20037508.34, 20037508.34, 20037508.34);
        private String units = "meters";
        /**
         * This flag stays false unless azimuthalEquidistant(true) is called; none of the constants
         * above set it.
         */
        private boolean azimuthalEquidistant = false;

        public Builder(final Srs srs) {
            this.srs = srs;
        }

        public Builder maxResolution(double maxResolution) {
            this.maxResolution = maxResolution;
            return this;
        }

        public Builder extent(BoundingBox extent) {
            this.extent = extent;
            return this;
        }

        public Builder units(String units) {
            this.units = units;
            return this;
        }

        public Builder azimuthalEquidistant(boolean azimuthalEquidistant) {
            this.azimuthalEquidistant = azimuthalEquidistant;
            return this;
        }

        public SrsDefinition build() {
            // build may be called more than once; each call returns a new instance from the
            // builder's current values.
            return new SrsDefinition(this);
        }
    }

}
