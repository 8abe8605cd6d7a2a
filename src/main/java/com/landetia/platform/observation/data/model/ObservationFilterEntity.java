package com.landetia.platform.observation.data.model;

import com.landetia.platform.data.jpa.model.AbstractFilterEntity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A mapping entity between the JPA entity and the database table
 * {@literal observation_filter}.
 */
@Entity
@Table(name = "observation_filter", schema = "platform")
public class ObservationFilterEntity extends AbstractFilterEntity {

  private static final long serialVersionUID = 1L;

  /** Constructs a new empty instance. */
  public ObservationFilterEntity() {}

  /**
   * Constructs a new instance with the provided values.
   *
   * @param created The creation timestamp attribute value.
   * @param id The resource identifier attribute value.
   * @param content The content attribute value.
   */
  public ObservationFilterEntity(LocalDateTime created, String id, String content) {
    super(created, id, content);
  }

  /**
   * Only instances of this type or its subclasses pass canEqual, so equality checks can reject
   * other filter entity types.
   */
  protected boolean canEqual(Object other) {
    return other instanceof ObservationFilterEntity;
  }
}
