/*
 * Immutable source metadata value whose getId is a plain, non-abstract method that returns null
 * for every instance.
 */
package com.landetia.platform.sdk.source.metadata;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
abstract class AbstractSourceMetadata implements SourceMetadata {

    public String getId() {
        return null;
    }

}
