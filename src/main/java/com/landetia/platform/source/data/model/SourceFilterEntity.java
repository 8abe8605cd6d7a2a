/*
 * JPA entity mapped to platform.source_filter, with all of its state and behaviour inherited from
 * AbstractFilterEntity.
 */
package com.landetia.platform.source.data.model;

import com.landetia.platform.data.jpa.model.AbstractFilterEntity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "source_filter", schema = "platform")
@SuppressWarnings("unused")
public class SourceFilterEntity extends AbstractFilterEntity {

    private static final long serialVersionUID = 1L;

    /**
     * JPA needs a no-argument constructor to build instances when loading rows.
     */
    public SourceFilterEntity() {
    }

    public SourceFilterEntity(LocalDateTime created, String id, String content) {
        super(created, id, content);
    }

    /**
     * Accepts SourceFilterEntity or any subclass of it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SourceFilterEntity;
    }
}
