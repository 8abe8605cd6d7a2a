/*
 * Defines an immutable log entry: when a state change occurred, which change it was, the id of the
 * source unit, an optional message and optional custom data. Validation annotations limit the
 * source id to 64 characters and the message to 1024.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.annotation.Version;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.time.Instant;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Version("1.0")
@JsonRootName("alertLogEntry")
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface AlertLogEntry {
    /**
     * These limits are repeated literally in the Size annotations of AlertLogEntryBuilder, so
     * changing them here does not update that builder.
     */
    int SOURCE_MAX_LENGTH = 64;
    int MESSAGE_MAX_LENGTH = 1024;

    @NotNull
    Instant getOccurred();

    @NotNull
    AlertStateChange getChange();

    /**
     * @return the identifier of the source unit that produced the alert log entry
     */
    @NotEmpty
    @Size(max = SOURCE_MAX_LENGTH)
    String getSourceId();

    /**
     * The message is optional; when present it is limited to MESSAGE_MAX_LENGTH characters.
     */
    @NotEmpty(allowNull = true)
    @Nullable
    @Size(max = MESSAGE_MAX_LENGTH)
    String getMessage();

    @Nullable
    CustomData getCustomData();
}
