package com.landetia.platform.sourcegroup.data;

import com.landetia.platform.sourcegroup.data.model.SourceGroupEntity;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;

import org.jooq.Query;

/**
 * Custom part of {@link SourceGroupRepository}: runs the SQL rendered by jOOQ as a native query
 * whose rows are mapped to {@link SourceGroupEntity} instances.
 */
public class SourceGroupRepositoryImpl implements SourceGroupRepositoryCustom {

    private final EntityManager entityManager;

    @Inject
    public SourceGroupRepositoryImpl(@SourceGroupPersistenceContext EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * The values of the query are passed as positional parameters, in the order jOOQ rendered
     * their placeholders.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<SourceGroupEntity> findAllNative(Query query) {
        // The result class given here means each row must carry the columns that SourceGroupEntity
        // maps.
        final javax.persistence.Query nativeQuery =
            entityManager.createNativeQuery(query.getSQL(), SourceGroupEntity.class);
        final List<Object> bindValues = query.getBindValues();
        for (int i = 0; i < bindValues.size(); i++) {
            // JPA positional parameters count from 1, so bind value i fills placeholder i + 1. For
            // example, the first value fills ?1.
            nativeQuery.setParameter(i + 1, bindValues.get(i));
        }
        return nativeQuery.getResultList();
    }
}
