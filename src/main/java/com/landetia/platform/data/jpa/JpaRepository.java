/*
 * Extends the generic repository with the hooks a JPA implementation needs: id extraction,
 * conversion between business objects and entities in both directions, entity manager injection
 * and a count query.
 */
package com.landetia.platform.data.jpa;

import com.landetia.platform.data.Repository;
import com.landetia.platform.data.jpa.model.AbstractEntity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;

public interface JpaRepository<K extends Serializable, B, E extends AbstractEntity> extends Repository<K, B> {
    
    K getId(B value);

    B convertToBusinessObject(E entity);

    List<B> convertToBusinessObject(List<E> entityList);
    
    E convertToEntity(B value);

    void setEntityManager(EntityManager entityManager);

    EntityManager getEntityManager();

    CriteriaQueryAndRoot<Long> countCriteriaQueryAndRoot();
}
