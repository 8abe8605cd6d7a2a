/*
 * Declares the single hook SourceGroupRepository uses to execute its jOOQ-built queries and get
 * SourceGroupEntity rows back.
 */
package com.landetia.platform.sourcegroup.data;

import com.landetia.platform.sourcegroup.data.model.SourceGroupEntity;

import java.util.List;

import org.jooq.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SourceGroupRepositoryCustom {
    List<SourceGroupEntity> findAllNative(Query query);
}
