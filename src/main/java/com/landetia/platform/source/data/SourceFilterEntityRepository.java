/*
 * Spring Data repository for stored source filter entities keyed by a String id, adding the shared
 * content lookup contract to CRUD and specification-based queries.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.data.jpa.FilterEntityRepository;
import com.landetia.platform.source.data.model.SourceFilterEntity;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SourceFilterEntityRepository
        extends FilterEntityRepository<SourceFilterEntity>, CrudRepository<SourceFilterEntity, String>,
                JpaSpecificationExecutor {
}
