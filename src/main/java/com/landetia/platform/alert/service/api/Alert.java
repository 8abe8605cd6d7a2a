/*
 * Defines an immutable alert value: a code, a type, a severity, a priority, an acknowledgement
 * policy and an ordered log of state-change entries. The nested Builder extends the AlertBuilder
 * type and adds shorthand for appending log entries. Its build validates the finished alert and
 * throws instead of returning an invalid one. The alert's source id is not stored on its own; it
 * is read from the first log entry, so the log is expected to hold at least one entry.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.annotation.Version;
import com.landetia.platform.dto.AlertType;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.resource.Resource;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Representation of an alert. This class is immutable and therefore an alert must be changed by
 * creating a new instance from the previous via a builder.
 */
@Version("2.0")
@JsonRootName("alert")
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface Alert extends Resource {
    int CODE_MAX_LENGTH = 255;
    /**
     * The priority scale is inverted: 0 is the highest and 10 the lowest, so getPriority accepts 0
     * through 10 inclusive.
     */
    int LOWEST_PRIORITY = 10;
    int HIGHEST_PRIORITY = 0;
    int DEFAULT_PRIORITY = 5;
    AckPolicy DEFAULT_ACK_POLICY = AckPolicy.OPTIONAL;

    @Nullable
    Instant getCreated();

    /**
     * @return the code of the alert
     */
    @NotEmpty(allowNull = false)
    @NotNull
    @Size(max = CODE_MAX_LENGTH)
    String getCode();

    /**
     * @return the source identifier of the first log entry (the activation) of the alert
     */
    @JsonIgnore
    default String getSourceId() {
        // The first log entry, as returned by Alerts.getActivation, is taken as the activation, so
        // this reads log index 0.
        return Alerts.getActivation(this).getSourceId();
    }

    @NotNull
    AlertType getType();

    /**
     * @return severity from 0 to 99
     */
    @Min(0)
    @Max(99)
    @NotNull
    Integer getSeverity();

    @NotNull
    @Valid
    List<AlertLogEntry> getLog();

    /**
     * Max takes LOWEST_PRIORITY (10) and Min takes HIGHEST_PRIORITY (0) because lower numbers mean
     * higher priority.
     */
    @Max(LOWEST_PRIORITY)
    @Min(HIGHEST_PRIORITY)
    @NotNull
    Integer getPriority();

    @NotNull
    AckPolicy getAckPolicy();

    /**
     * @return HTTP URL pointing to this resource or null
     */
    @Nullable
    default String getHref() {
        return null;
    }

    /**
     * Collects a source id and a validator on top of the AlertBuilder state; the validator runs
     * after the immutable alert is built.
     */
    final class Builder extends AlertBuilder {
        private AlertValidator validator;
        /**
         * Applied only by the on(...) overloads. It must be set before on(...) is called, because
         * each entry captures the value current at that moment.
         */
        private String sourceId;

        public Builder sourceId(final String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder() {
            // A builder made with no arguments validates with the DefaultAlertValidator singleton,
            // so build can throw.
            this(DefaultAlertValidator.getInstance());
        }

        /**
         * @param validator to check immutable Alert built using this builder during build. no validation is done if validator is null
         */
        public Builder(final AlertValidator validator) {
            this.validator = validator;
        }

        public Builder on(final Instant occurred) {
            // Appends an ON entry with no message or custom data. Calling sourceId later does not
            // change entries that were already added.
            return addLog(AlertStateChange.ON, occurred, null, sourceId, null);
        }

        public Builder on(final Instant occurred, final String message, final CustomData customData) {
            return addLog(AlertStateChange.ON, occurred, message, sourceId, customData);
        }

        public Builder addLog(final AlertStateChange change, final Instant occurred, final String message, final String sourceId, final CustomData customData) {
            final AlertLogEntryBuilder logBuilder = Alerts.alertLogEntryBuilder();
            // A null occurred or sourceId makes the entry builder's requireNonNull throw
            // NullPointerException here, before anything is appended.
            logBuilder.change(change).occurred(occurred).sourceId(sourceId);
            // A message that StringUtils reports as blank is not set, so the entry's message stays
            // null rather than blank.
            if (!StringUtils.isBlank(message)) {
                logBuilder.message(message);
            }
            if(customData != null) {
                logBuilder.customData(customData);
            }
            return addLog(logBuilder.build());
        }

        public Builder clearLog() {
            // Replaces the whole log with a new empty list, so an alert built right after this has
            // no activation entry.
            return log(new ArrayList<>());
        }

        public AlertValidator getValidator() {
            return validator;
        }

        @Override
        public Alert build() {
            // The alert is built before validation, so a ValidationFailedException carrying the
            // full response signals invalid content; a null validator skips this step.
            final Alert alert = super.build();
            if (validator != null) {
                final ValidationResponse response = validator.validate(alert);
                if (!response.isValid()) {
                    throw new ValidationFailedException(response);
                }
            }
            return alert;
        }
    }
}
