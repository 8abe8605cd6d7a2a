package com.landetia.platform.data.jpa;

import com.landetia.platform.data.PagingRepository;
import com.landetia.platform.data.PagingRequest;
import com.landetia.platform.data.PagingResponse;
import com.landetia.platform.data.jpa.model.RepositoryConstants;
import com.landetia.platform.util.Assert;

import java.io.Serializable;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Used as base for JPA repositories, implementing the {@link PagingRepository} interface.
 *
 * This class extends {@link AbstractJpaRepository} to add paging functionality.
 *
 * @param <ID> id type
 * @param <BO> business object type
 * @param <ENTITY> JPA entity type
 */
public abstract class AbstractPagingJpaRepository<ID extends Serializable, BO, ENTITY>
    extends AbstractJpaRepository<ID, BO, ENTITY>
    implements PagingRepository<ID, BO>
{
    /**
     * Constructor.
     *
     * @param boClass class of business object
     * @param entityClazz class of entity
     */
    public AbstractPagingJpaRepository(Class<BO> boClass, Class<ENTITY> entityClazz)
    {
        super(boClass, entityClazz);
    }

    /**
     * Constructor.
     *
     * @param boClass class of business object
     * @param entityClazz class of entity
     * @param serialisation serialisation scheme
     */
    public AbstractPagingJpaRepository(Class<BO> boClass, Class<ENTITY> entityClazz,
                                       RepositoryConstants.Serialisation serialisation)
    {
        super(boClass, entityClazz, serialisation);
    }

    @Override
    public PagingResponse<BO> find(PagingRequest request)
    {
        // Validation runs before count() and findAll() so a null request or an out-of-range offset
        // or limit fails fast, before any query is issued.
        validateRequest(request);
        // We checked that paging request offset and limit values do not exceed
        // Integer.MAX_VALUE in #validateRequest so it is safe to cast those to int
        return new PagingResponse(request, count(), findAll((int)request.getOffset(),
                                                            (int)request.getLimit()));
    }

    /**
     * Ensure {@link PagingRequest} is well-formed.
     *
     * @param request paging request to be validated
     *
     * @throws IllegalArgumentException if request is not well-formed
     */
    protected void validateRequest(PagingRequest request)
    {
        Assert.notNull(request, "Paging request must not be null");

        // Limit and offset are longs, but JPA paging takes int. A value above Integer.MAX_VALUE
        // would wrap to a negative or a wrong int on the cast, so such values are rejected here
        // instead.
        if (request.getLimit() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Provided paging limit is too big. Maximum value is "
                                               + Integer.MAX_VALUE);
        }
        // The same int bound applies to the offset, for example 2147483648 would become
        // -2147483648 when cast.
        if (request.getOffset() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Provided paging offset is too big. Maximum value is "
                                               + Integer.MAX_VALUE);
        }
    }

    /**
     * Creates a new {@link TypedQuery} using the provided {@code criteriaQuery}
     * specification and {@code request} for paging.
     *
     * @param criteriaQuery Criteria Query
     * @param request paged request
     *
     * @return typed query instance
     */
    protected TypedQuery<ENTITY> toTypedQuery(CriteriaQuery<ENTITY> criteriaQuery, PagingRequest request)
    {
        // The casts below assume the request already passed validateRequest. Callers must validate
        // first, or a large long value silently wraps.
        final TypedQuery<ENTITY> query = getEntityManager().createQuery(criteriaQuery);
        return query.setFirstResult((int)request.getOffset())
                    .setMaxResults((int)request.getLimit());
    }
}
