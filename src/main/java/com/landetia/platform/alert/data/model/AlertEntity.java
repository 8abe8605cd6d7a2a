/*
 * Maps the alert values that the repository queries into columns of the platform.alert table, next
 * to the serialised payload and other state inherited from the base entity. The column-name
 * constants feed the mapping and index annotations. The field-name constants are the attribute
 * paths that criteria queries pass to root.get. The two spellings differ for the flag and source
 * columns. Each column the repository filters on has its own index, and the two state flags share
 * a combined index. Equality and hashing cover every mapped field and the base class state.
 */
package com.landetia.platform.alert.data.model;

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
 * The database entity for alert meta data.
 */
@Entity
@Table(schema = "platform", name = "alert",
        indexes = {
                @Index(name = "alert_idx1", columnList = AlertEntity.ALERT_COLUMN_OCCURRED),
                @Index(name = "alert_idx2", columnList = AlertEntity.ALERT_COLUMN_IS_ACTIVE + ", " + AlertEntity.ALERT_COLUMN_IS_ACKNOWLEDGED),
                @Index(name = "alert_idx3", columnList = AlertEntity.ALERT_COLUMN_CODE),
                @Index(name = "alert_idx4", columnList = AlertEntity.ALERT_COLUMN_SEVERITY),
                @Index(name = "alert_idx5", columnList = AlertEntity.ALERT_COLUMN_SOURCE_ID)
        })
public class AlertEntity extends AbstractJsonSerialisedEntity
{

    // Package-private database column names, referenced by the @Column and @Index annotations.
    // Changing one renames the column and the index column list together.
    static final String ALERT_COLUMN_OCCURRED = "occurred";
    static final String ALERT_COLUMN_IS_ACTIVE = "is_active";
    static final String ALERT_COLUMN_IS_ACKNOWLEDGED = "is_acknowledged";
    static final String ALERT_COLUMN_CODE = "code";
    static final String ALERT_COLUMN_SEVERITY = "severity";
    static final String ALERT_COLUMN_SOURCE_ID = "source_id";


    // Java field names used as criteria attribute paths. Each value must equal the matching field
    // name below, so renaming a field means updating its constant, or queries fail to resolve the
    // attribute.
    public static final String ALERTENTITY_FIELD_OCCURRED = "occurred";
    public static final String ALERTENTITY_FIELD_IS_ACTIVE = "isActive";
    public static final String ALERTENTITY_FIELD_IS_ACKNOWLEDGED = "isAcknowledged";
    public static final String ALERTENTITY_FIELD_CODE = "code";
    public static final String ALERTENTITY_FIELD_SEVERITY = "severity";
    public static final String ALERTENTITY_FIELD_SOURCE_ID = "sourceId";

    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_OCCURRED, nullable = false)
    private LocalDateTime occurred;

    // Primitive booleans can never be null and default to false until they are set.
    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_IS_ACTIVE)
    private boolean isActive;

    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_IS_ACKNOWLEDGED)
    private boolean isAcknowledged;

    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_CODE)
    private String code;

    // Bean Validation limits severity to 0 through 99. The repository's minimum and maximum
    // severity filters compare against this column.
    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_SEVERITY)
    @Min(0)
    @Max(99)
    private int severity;

    // Source ids are limited to 64 characters in the column definition.
    @Basic(optional = false)
    @Column(name = AlertEntity.ALERT_COLUMN_SOURCE_ID, length = 64)
    private String sourceId;


    public LocalDateTime getOccurred()
    {
        return occurred;
    }


    public void setOccurred(LocalDateTime occurred)
    {
        this.occurred = occurred;
    }


    public boolean isActive()
    {
        return isActive;
    }


    public void setActive(boolean isActive)
    {
        this.isActive = isActive;
    }


    public boolean isAcknowledged()
    {
        return isAcknowledged;
    }


    public void setAcknowledged(boolean isAcknowledged)
    {
        this.isAcknowledged = isAcknowledged;
    }


    public String getCode()
    {
        return code;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public int getSeverity()
    {
        return severity;
    }


    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o instanceof AlertEntity)
        {
            AlertEntity that = (AlertEntity) o;
            // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
            // canEqual to reject plain AlertEntity instances.
            return that.canEqual(this)
                    && Objects.equals(sourceId, that.sourceId)
                    && isActive == that.isActive && isAcknowledged == that.isAcknowledged && severity == that.severity
                    && Objects.equals(occurred, that.occurred) && Objects.equals(code, that.code) && super.equals(that);

        }
        else
        {
            return false;
        }
    }


    // Subclasses that add state can override this so that their instances never equal a plain
    // AlertEntity.
    protected boolean canEqual(Object other)
    {
        return other instanceof AlertEntity;
    }


    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, including the base class hash, so equal
        // entities always produce equal hash codes.
        return Objects.hash(super.hashCode(), sourceId, occurred, isActive, isAcknowledged, code, severity);
    }


    @Override
    public String toString()
    {
        // Lists only the fields declared here and leaves out the base class state.
        return "AlertEntity{sourceId="
                + sourceId
                + ", occurred=" + occurred + ", isActive=" + isActive + ", isAcknowledged=" + isAcknowledged
                + ", code=" + code + ", severity=" + severity + '}';
    }

}
