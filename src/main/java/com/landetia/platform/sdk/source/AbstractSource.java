/*
 * Source value whose JSON reading and writing both go through the generated ImmutableSource in
 * SourceBuilder.
 */
package com.landetia.platform.sdk.source;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.extension.CustomData;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonSerialize(as = SourceBuilder.ImmutableSource.class)
@JsonDeserialize(as = SourceBuilder.ImmutableSource.class)
@DefaultImmutableStyle
@Serial.Version(1L)
abstract class AbstractSource extends Source {

    @Override
    @Value.Default
    public CustomData getCustomData() {
        // This default applies when no custom data is given, so the accessor yields an empty
        // CustomData instead of null.
        return new CustomData();
    }

}
