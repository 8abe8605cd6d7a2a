package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.annotation.Nullable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A null namespace means no namespace filter; Jackson deserializes through
 * SourceGroupV2CriteriaBuilder.
 */
@JsonDeserialize(builder = SourceGroupV2CriteriaBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SourceGroupV2Criteria {

  /**
   * Returns a SourceGroupV2Criteria for retrieval of all groups.
   *
   * @return a SourceGroupV2Criteria
   */
  static SourceGroupV2Criteria allGroups() {
    return new SourceGroupV2CriteriaBuilder().build();
  }

  /**
   * Returns a SourceGroupV2Criteria for retrieval from a specific namespace.
   *
   * @param namespace the namespace to target
   * @return a SourceGroupV2Criteria
   */
  static SourceGroupV2Criteria forNamespace(final String namespace) {
    // Passing null here gives the same criteria as allGroups().
    return new SourceGroupV2CriteriaBuilder().namespace(namespace).build();
  }

  /**
   * Null when the criteria is not limited to one namespace.
   */
  @Nullable
  String getNamespace();
}
