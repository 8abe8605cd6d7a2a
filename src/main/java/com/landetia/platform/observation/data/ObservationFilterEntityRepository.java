package com.landetia.platform.observation.data;

import com.landetia.platform.data.jpa.FilterEntityRepository;
import com.landetia.platform.observation.data.model.ObservationFilterEntity;

import java.time.LocalDateTime;

import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * This repository is used for saving and retrieving <code>ObservationFilter</code>
 * entities.
 * <p>
 * In addition to regular save, delete and find functionality of <code>CrudRepository</code>,
 * this repository is capable of executing <code>JpaSpecification</code> objects
 * without parameter binding or result transformation. Use the latter with caution.
 *
 */
@Repository
@ParametersAreNonnullByDefault
public interface ObservationFilterEntityRepository extends FilterEntityRepository<ObservationFilterEntity>,
                             CrudRepository<ObservationFilterEntity, String>, JpaSpecificationExecutor {

    /**
     * Callback method for JPA to delete obsolete filters.
     *
     * @param deleteBefore time limit. The Filters older than this will be deleted.
     */
    public void deleteByCreatedBefore(LocalDateTime deleteBefore);
}
