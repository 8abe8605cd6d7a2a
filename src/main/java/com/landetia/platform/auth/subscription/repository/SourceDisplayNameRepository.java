/*
 * Spring Data repository for per-locale display names of sources. The service uses the source-id
 * queries when deleting a source and when updating one name per source and locale.
 */
package com.landetia.platform.auth.subscription.repository;

import com.landetia.platform.auth.subscription.entity.SourceDisplayNameDb;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface SourceDisplayNameRepository extends CrudRepository<SourceDisplayNameDb, Long> {
    List<SourceDisplayNameDb> findBySourceId(Long sourceId);

    Collection<SourceDisplayNameDb> findByLocale(String locale);

    SourceDisplayNameDb findBySourceIdAndLocale(Long sourceId, String locale);
}
