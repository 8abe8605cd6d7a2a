package com.landetia.platform.observation.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * A mapping entity between the JPA entity and the database table
 * {@literal observation}.
 */
@Entity
@Table(name = "observation", schema = "platform", indexes = {
  @Index(name = "observation_uq1", columnList = "source_id,observed", unique = true),
  @Index(name = "observation_idx2", columnList = "latitude"),
  @Index(name = "observation_idx3", columnList = "longitude"),
  @Index(name = "observation_idx4", columnList = "altitude")})
public class ObservationEntity extends AbstractJsonSerialisedEntity {

  private static final long serialVersionUID = 1L;

  public static final String FIELD_NAME_SOURCE_ID = "sourceId";
  public static final String COLUMN_NAME_SOURCE_ID = "source_id";
  public static final String FIELD_NAME_OBSERVED = "observed";
  public static final String FIELD_NAME_LATITUDE = "latitude";
  public static final String FIELD_NAME_LONGITUDE = "longitude";
  public static final String FIELD_NAME_ALTITUDE = "altitude";

  // The observed timestamp is required at the JPA level, and with sourceId it forms the unique key
  // observation_uq1.
  @Basic(optional = false)
  private LocalDateTime observed;
  // Source identifiers longer than 64 characters do not fit the column.
  @Column(length = 64, name = COLUMN_NAME_SOURCE_ID, nullable = false)
  private String sourceId;
  // Coordinates are boxed so they may be null; each has its own single-column index.
  private Double latitude;
  private Double longitude;
  private Double altitude;

  /**
   * A mapping field between the entity field {@literal observed} and the
   * database column {@literal observed}.
   */
  public LocalDateTime getObserved() {
    return observed;
  }

  public void setObserved(LocalDateTime observed) {
    this.observed = observed;
  }

  /**
   * A mapping field between the entity field {@literal sourceId} and the
   * database column {@literal source_id}.
   */
  public String getSourceId() {
    return sourceId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * A mapping field between the entity field {@literal latitude} and the
   * database column {@literal latitude}.
   */
  public Double getLatitude() {
    return latitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  /**
   * A mapping field between the entity field {@literal longitude} and the
   * database column {@literal longitude}.
   */
  public Double getLongitude() {
    return longitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  /**
   * A mapping field between the entity field {@literal altitude} and the
   * database column {@literal altitude}.
   */
  public Double getAltitude() {
    return altitude;
  }

  public void setAltitude(Double altitude) {
    this.altitude = altitude;
  }

  // Uses only this class's fields; fields from AbstractJsonSerialisedEntity do not affect the
  // hash.
  @Override
  public int hashCode() {
    int hash = 7;
    hash = 59 * hash + Objects.hashCode(this.observed);
    hash = 59 * hash + Objects.hashCode(this.sourceId);
    hash = 59 * hash + Objects.hashCode(this.latitude);
    hash = 59 * hash + Objects.hashCode(this.longitude);
    hash = 59 * hash + Objects.hashCode(this.altitude);
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    // Compares exact runtime classes, so an instance of a subclass is never equal to an
    // ObservationEntity.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    ObservationEntity other = (ObservationEntity)obj;
    // Two rows with the same observation values but different inherited fields compare equal;
    // equals and hashCode use the same five fields.
    return Objects.equals(this.observed, other.observed)
      && Objects.equals(this.sourceId, other.sourceId)
      && Objects.equals(this.latitude, other.latitude)
      && Objects.equals(this.longitude, other.longitude)
      && Objects.equals(this.altitude, other.altitude);
  }

  @Override
  public String toString() {
    return "ObservationEntity{"
      + "observed=" + observed
      + ", sourceId=" + sourceId
      + ", latitude=" + latitude
      + ", longitude=" + longitude
      + ", altitude=" + altitude
      + ", " + super.toString() + '}';
  }
}
