/*
 * Serves offset-based pages of business objects from a JPA repository. find checks the request,
 * fetches one page of entities with a JPQL query ordered by id descending, converts them through
 * the repository and pairs that list with the repository's total count. The page and the total are
 * computed by separate queries, so rows added between them can make the two disagree. toTypedQuery
 * applies the same offset and limit to a caller-built criteria query instead of the fixed JPQL.
 */
package com.landetia.platform.data.jpa.pagination.paginator;

import com.landetia.platform.data.jpa.JpaRepository;
import com.landetia.platform.data.jpa.model.AbstractEntity;
import com.landetia.platform.data.pagination.paginator.OffsetPaginator;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.util.Assert;

import java.io.Serializable;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

public class OffsetPaginatorImpl<ID extends Serializable, BO, ENTITY extends AbstractEntity>
implements OffsetPaginator<BO>
{
    private final Class<ENTITY>                    entityClass;
    private final JpaRepository<ID, BO, ENTITY>    repository;
        
    public OffsetPaginatorImpl
    (
            Class<ENTITY> entityClass,
            JpaRepository<ID, BO, ENTITY> repo
    )
    {
        this.entityClass = entityClass;
        this.repository = repo;
    }

    
    /**
     * Only rejects a null request; offset and limit values are passed to the query without range
     * checks.
     */
    public void validateRequest(OffsetPaginationRequest<BO> request)
    {
        Assert.notNull(request, "Pagination request must not be null");
    }
    
    @Override
    public OffsetPaginationResponse<BO> find(OffsetPaginationRequest<BO> request)
    {
        validateRequest(request);
        
        // The total comes from repository.count(), so it covers every row of the entity, not only
        // the current page.
        return request.createResponse
        (
                findAllWithOffsetRequest(request),
                repository.count()
        );
    }
    
    /**
     * Lets a caller supply its own criteria query, for example a filtered one, while keeping this
     * class's offset and limit handling.
     */
    public TypedQuery<ENTITY> toTypedQuery(CriteriaQuery<ENTITY> query, OffsetPaginationRequest<BO> request) 
    {
        final TypedQuery<ENTITY> typedQuery = repository.getEntityManager().createQuery(query);
        return typedQuery.setFirstResult(request.getOffset()).setMaxResults(request.getLimit());
    }
    

    protected List<BO> findAllWithOffsetRequest
    (
            OffsetPaginationRequest<BO> offsetReq
    )
    {
        return repository.convertToBusinessObject
        (
                findAllEntities(offsetReq)
        );
    }
    
    protected List<ENTITY> findAllEntities(OffsetPaginationRequest<BO> request) 
    {
        try 
        {
            // JPQL needs the entity name, and here the unqualified class name, which is the JPA
            // default entity name, is used for it.
            String template = "Select x from %s x order by x.id desc";            
            String jpql = String.format(template,  entityClass.getSimpleName());
            TypedQuery<ENTITY> typedQuery = repository.getEntityManager().createQuery(jpql, entityClass);
            // With offset 20 and limit 10, the query skips the first 20 rows in descending-id
            // order and returns at most the next 10.
            typedQuery.setFirstResult(request.getOffset());
            typedQuery.setMaxResults(request.getLimit());            
            return typedQuery.getResultList();
        } 
        catch (Exception ex) { throw new DataAccessException("Database problem", ex); }
    }
    
}
