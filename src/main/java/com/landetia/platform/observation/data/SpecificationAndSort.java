package com.landetia.platform.observation.data;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Specification and sort definition value object.
 *
 * @param <T> the object type the specification is related to
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SpecificationAndSort<T> {
    /**
     * Returns specification.
     *
     * @return specification
     */
    Specification<T> getSpecification();

    /**
     * Returns sort.
     *
     * @return sort
     */
    Sort getSort();
}
