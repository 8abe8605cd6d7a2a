/*
 * Spring Data repository for sources. The code lookups back the service's uniqueness check on
 * create and its code-based delete path.
 */
package com.landetia.platform.auth.subscription.repository;

import com.landetia.platform.auth.subscription.entity.SourceDb;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface SourceRepository extends CrudRepository<SourceDb, Long> {
    @Query("SELECT s FROM SourceDb s WHERE s.code IN ?1")
    Set<SourceDb> findByCodeIn(List<String> sourceCodes);

    SourceDb findByCode(String sourceCode);
}
