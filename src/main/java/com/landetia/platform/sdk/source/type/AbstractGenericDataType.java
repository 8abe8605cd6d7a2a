/*
 * Declares the immutable generic data type. Its check hook validates the metadata each time the
 * builder's validate step builds, copies or deserializes an instance.
 */
package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
interface AbstractGenericDataType extends GenericDataType {

    @Value.Check
    default void check() {
        MetadataValidationTools.validateMetadata(getMetadata());
    }
}
