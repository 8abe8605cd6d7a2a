package com.landetia.platform.event.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * Logical representation of the 'subscription' table.
 */
@Entity
@Table(schema = "platform", name = "subscription",
    indexes = { @Index(name = "subscription_idx1", columnList = "created") })
public class SubscriptionEntity extends AbstractJsonSerialisedEntity {
}
