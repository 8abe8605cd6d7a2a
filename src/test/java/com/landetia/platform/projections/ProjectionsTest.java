/*
 * Checks coordinate transforms against known numbers: a WGS84 to Web Mercator transform, an
 * azimuthal equidistant code and a raster transformer. The factory gets an
 * AzimuthalEquidistantFactory, which the test relies on to resolve the AZEQ code beside the
 * standard systems. Each geographic test converts a point and converts it back to check the round
 * trip.
 */
package com.landetia.platform.projections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.landetia.platform.core.shared.dto.BoundingBox;
import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Pixel;
import com.landetia.platform.core.shared.dto.RasterSize;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.server.AzimuthalEquidistantFactory;
import com.landetia.platform.projections.server.GeoCoordinateTransformerFactoryImpl;
import com.landetia.platform.projections.shared.GeoCoordinateTransformer;
import com.landetia.platform.projections.shared.RasterCoordinateTransformer;

class ProjectionsTest {

    private final GeoCoordinateTransformerFactoryImpl factory =
            new GeoCoordinateTransformerFactoryImpl(Collections.singletonList(new AzimuthalEquidistantFactory()));

    @Test
    void epsgTransformGivesWebMercatorMetres() {
        // Source WGS84 in degrees, target Web Mercator in metres; transform goes source to target.
        GeoCoordinateTransformer ct = factory.getCoordinateTransformer(Srs.WGS84, Srs.WEB_MERCATOR);
        // Helsinki: x = 6378137 * lon in radians, y = 6378137 * ln(tan(pi/4 + lat/2))
        GeoPoint p = ct.transform(new GeoPoint(24.9384, 60.1699));
        assertEquals(2776129.99, p.getX(), 0.01);
        assertEquals(8437661.78, p.getY(), 0.01);
        // Only latitude is checked on the way back, to 1e-9 degrees.
        GeoPoint back = ct.inverseTransform(p);
        assertEquals(60.1699, back.getY(), 1e-9);
    }

    @Test
    void azimuthalEquidistantCodeMeasuresGeodesicsFromItsCentre() {
        // The source is the AZEQ system centred at 25E 60N and the target WGS84, so
        // inverseTransform takes a geographic point into metres from the centre.
        GeoCoordinateTransformer ct = factory.getCoordinateTransformer(new Srs("AZEQ:25,60"), Srs.WGS84);
        // One degree of WGS84 meridian from 60N to 61N is 111420.73 m, due north of the centre.
        GeoPoint p = ct.inverseTransform(new GeoPoint(25, 61));
        // A point due north of the centre lies on the projected y axis, hence x = 0.
        assertEquals(0, p.getX(), 1e-6);
        assertEquals(111420.73, p.getY(), 0.01);
        GeoPoint back = ct.transform(p);
        assertEquals(25, back.getX(), 1e-9);
        assertEquals(61, back.getY(), 1e-9);
    }

    @Test
    void rasterPixelsMapToCellCentresFromTheUpperLeft() {
        // A 100 by 50 box over 50 by 25 pixels gives 2 by 2 cells. Pixel (0, 0) is the upper-left
        // cell, whose centre is x = 0 + 1 = 1 and y = 50 - 1 = 49.
        RasterCoordinateTransformer ct = new RasterCoordinateTransformer(new BoundingBox(0, 0, 100, 50), new RasterSize(50, 25));
        GeoPoint p = ct.transform(new Pixel(0, 0));
        assertEquals(1, p.getX(), 1e-12);
        assertEquals(49, p.getY(), 1e-12);
        // y = 1 lies in the bottom cell row, (50 - 1) / 2 = 24.5, which maps to row 24.
        assertEquals(24, ct.inverseTransform(new GeoPoint(1, 1)).getY(), 1e-12);
    }
}
