/*
 * Stores API keys through JPA by mapping ApiKey business objects to ApiKeyEntity records and back,
 * with the generic persistence logic inherited from AbstractJpaRepository. The entity manager is
 * injected through the ApiKeyPersistenceContext qualifier, and persist, update and delete each run
 * in a transaction on the named API key transaction manager. Converting to an entity stamps a
 * fresh UTC creation time, which the reverse conversion does not carry back.
 */
package com.landetia.platform.security.data;

import com.landetia.platform.data.jpa.AbstractJpaRepository;
import com.landetia.platform.security.ApiKey;
import com.landetia.platform.security.ApiKeyImpl;
import com.landetia.platform.security.data.annotation.ApiKeyPersistenceContext;
import com.landetia.platform.security.data.model.ApiKeyEntity;
import com.landetia.platform.util.DateTimeUtils;

import javax.inject.Inject;
import javax.persistence.EntityManager;

import org.springframework.transaction.annotation.Transactional;

/**
 * An {@link ApiKeyRepository} implementation based on JPA.
 * API keys can be persisted and deleted but never updated.
 */
public class ApiKeyJpaRepositoryImpl
        extends AbstractJpaRepository<String, ApiKey, ApiKeyEntity>
        implements ApiKeyRepository {
    
    public ApiKeyJpaRepositoryImpl() {
        super(ApiKey.class, ApiKeyEntity.class);
    }

    /**
     * Overridden to add injection with the API key persistence-context qualifier, which selects
     * the entity manager this repository uses.
     */
    @Inject
    @Override
    public void setEntityManager(@ApiKeyPersistenceContext EntityManager entityManager) {
        super.setEntityManager(entityManager);
    }

    
    @Override
    public String getId(ApiKey businessObject) {
        return businessObject.getId();
    }

    @Override
    public ApiKey convertToBusinessObject(ApiKeyEntity entity) {
        // The entity's creation timestamp is not passed to the business object.
        return new ApiKeyImpl(entity.getId(), entity.getSecret(), entity.getOwner(), entity.getStatus());
    }

    @Override
    public ApiKeyEntity convertToEntity(ApiKey businessObject) {
        ApiKeyEntity retVal = new ApiKeyEntity();
        // The creation time is taken at the moment of conversion, in UTC, not from the business
        // object.
        retVal.setCreated(DateTimeUtils.localDateTimeNowUtc());
        retVal.setId(businessObject.getId());
        retVal.setSecret(businessObject.getSecret());
        retVal.setOwner(businessObject.getOwner());
        retVal.setStatus(businessObject.getStatus());
        return retVal;
    }

    @Override
    @Transactional(transactionManager = "vsp-apiKeyTransactionManager")
    public ApiKey persist(ApiKey value) {
        return super.persist(value);
    }

    @Override
    @Transactional(transactionManager = "vsp-apiKeyTransactionManager")
    public ApiKey update(ApiKey value) {
        return super.update(value);
    }

    @Override
    @Transactional(transactionManager = "vsp-apiKeyTransactionManager")
    public void delete(String s) {
        super.delete(s);
    }

    @Override
    protected ApiKeyEntity updateEntity(ApiKeyEntity entity, ApiKey businessObject) {
        // Any call that reaches the entity update fails here, so stored key fields are never
        // changed through this path.
        throw new UnsupportedOperationException("Not supported - ApiKeys must not be updated.");
    }
}
