package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.time.Instant;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Represents a root group in the source group tree.
 * <p>
 * For JSON deserialization subgroups are read as {@link SubGroup}.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = RootGroupBuilder.class)
@Serial.Version(1L)
public interface RootGroup extends SourceGroup {

  /**
   * Used by getNamespace when no namespace is given; the value matches the namespace pattern, so
   * the default always passes validation.
   */
  String DEFAULT_NAMESPACE = "default";
  /**
   * Upper bound for the namespace length; the builder and immutable fields repeat it as the
   * literal 255, so both must change together.
   */
  int NAMESPACE_MAX_LENGTH = 255;

  /**
   * The time when the root group becomes valid.
   *
   * @return the time when the new root group becomes valid
   */
  @NotNull
  Instant getValidFrom();

  /**
   * Returns source group namespace
   *
   * @return the source group namespace
   */
  @NotNull
  @NotEmpty
  @Size(max = NAMESPACE_MAX_LENGTH)
  @Pattern(regexp = "^[A-Za-z0-9-_]+$", message = "SourceGroup namespace should only contain alphanumerical characters, - and _")
  @Value.Default
  default String getNamespace() {
    // The builder falls back to this only when its namespace field is null, so an explicit
    // namespace always wins.
    return DEFAULT_NAMESPACE;
  }


}
