package com.landetia.platform.core.shared.dto;

/**
 * A geographic spatial reference system (SRS).
 *
 * <p>SRS is identified by authority and code, separated by ":".
 *
 */
public class Srs extends StringType {

  /**
   * The WGS84 longitude-latitude geographic system.
   */
  public static final Srs WGS84 = new Srs("EPSG:4326");

  /**
   * The Web Mercator projected coordinate system.
   */
  public static final Srs WEB_MERCATOR = new Srs("EPSG:3857");

  /**
   * Private constructor for serialization.
   */
  private Srs() {
  }

  /**
   * Creates a new object from SRS code.
   *
   * <p>The format of the input code is "AUTHORITY:SRS-CODE".
   *
   * @param code the SRS code
   * @throws IllegalArgumentException in case of invalid SRS code
   */
  public Srs(String code) {
    // A null code fails on contains unless the superclass rejects it first.
    super(code);
    // Only the presence of a colon is checked, so ":" or "EPSG:" passes and gives an empty
    // authority or data part.
    if (!code.contains(":")) {
      throw new IllegalArgumentException("Invalid SRS code: " + code);
    }
  }

  /**
   * Gets the authority part of SRS.
   *
   * @return the part before the first ":", e.g. "EPSG".
   */
  public String getAuthority() {
    // The limit of 2 keeps any further colons in the data part, e.g. "A:B:C" gives authority "A"
    // and data "B:C".
    return getValue().split(":", 2)[0];
  }

  /**
   * Gets the actual SRS data code part.
   *
   * @return the part after the first ":", e.g. "4326".
   */
  public String getData() {
    return getValue().split(":", 2)[1];
  }
}
