package com.landetia.platform.event.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * Logical representation of the 'event' table.
 */
@Entity
@Table(schema = "platform", name = "event", indexes = {
        @Index(name = "event_idx1", columnList = "occurred"),
        @Index(name = "event_idx2", columnList = "event_type"),
        @Index(name = "event_idx3", columnList = "severity"),
        @Index(name = "event_idx4", columnList = "source")
})
public class EventEntity extends AbstractJsonSerialisedEntity {
    private static final long serialVersionUID = 1L;

    // Marked non-optional and non-nullable, so persisting with a null occurred time fails rather
    // than storing a row without one.
    @Basic(optional = false)
    @Column(name = "occurred", nullable = false)
    private LocalDateTime occurred;

    // Values longer than 32 characters do not fit the column and fail on write.
    @Basic(optional = false)
    @Column(name = "event_type", length = 32, nullable = false)
    private String eventType;

    // The range 0 to 99 is enforced only by Bean Validation; the column itself has no check, so
    // setSeverity accepts any int until the entity is validated.
    @Basic(optional = false)
    @Min(value = 0)
    @Max(value = 99)
    @Column(name = "severity")
    private int severity;

    @Basic
    @Column(name = "source", length = 255)
    private String source;

    /**
     * Returns the value of the field {@code occurred}.
     *
     * @return the value of the field {@code occurred}.
     */
    public LocalDateTime getOccurred() {
        return occurred;
    }

    /**
     * Sets the value of the field {@code occurred}.
     *
     * @param occurred The new value for the field {@code occurred}.
     */
    public void setOccurred(LocalDateTime occurred) {
        this.occurred = occurred;
    }

    /**
     * Returns the value of the field {@code eventType}.
     *
     * @return the value of the field {@code eventType}.
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the value of the field {@code eventType}.
     *
     * @param eventType The new value for the field {@code eventType}.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the value of the field {@code severity}.
     *
     * @return the value of the field {@code severity}.
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * Sets the value of the field {@code severity}.
     *
     * @param severity The new value for the field {@code severity}.
     */
    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /**
     * Returns the value of the field {@code source}.
     *
     * @return the value of the field {@code source}.
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the field {@code source}.
     *
     * @param source The new value for the field {@code source}.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with all four columns, so changing any of them after the
        // entity is placed in a hash set or map leaves it unreachable there.
        return Objects.hash(super.hashCode(), eventType, occurred, severity, source);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof EventEntity) {
            final EventEntity that = (EventEntity) o;
            // Calling canEqual on the other object keeps equality symmetric if a subclass
            // overrides canEqual; the superclass comparison runs last, after the cheaper field
            // checks.
            return that.canEqual(this) && Objects.equals(eventType, that.eventType) &&
                    Objects.equals(occurred, that.occurred) &&
                    Objects.equals(severity, that.severity) && Objects.equals(source, that.source) && super.equals(that);
        }

        return false;
    }

    // Subclasses that add fields should override this to accept only their own type, so a plain
    // EventEntity never equals one of them.
    protected boolean canEqual(final Object other) {
        return other instanceof EventEntity;
    }
}
