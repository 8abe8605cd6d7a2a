/*
 * Glue between the projection scripts and the GWT client: injected by ClientProjections after
 * proj4 and the LatLon (Vincenty) scripts, into the top window.
 */

/**
 * Datum handed to every LatLon made by ClientGeodeticCalculator, so its Vincenty distances,
 * bearings and destinations are on the WGS84 ellipsoid, the datum of LonLat.
 */
var vincenty = LatLon.datum.WGS84;
