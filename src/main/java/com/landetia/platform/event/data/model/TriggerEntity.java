package com.landetia.platform.event.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * Logical representation of the 'trigger_data' table.
 */
@Entity
@Table(schema = "platform", name = "trigger_data",
    indexes = { @Index(name = "trigger_idx1", columnList = "created") })
public class TriggerEntity extends AbstractJsonSerialisedEntity {
}
