package com.landetia.platform.data.jpa;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;

/**
 * Spring Data JPA repository whose paged queries run no count query. A page is read with one extra row, which only
 * tells whether a next page exists; the total of the returned page is therefore a lower bound, so use it as a
 * {@link org.springframework.data.domain.Slice}.
 *
 * @param <T>  the entity type
 * @param <ID> the id type
 */
public class SimpleJpaNoCountRepository<T, ID> extends SimpleJpaRepository<T, ID> {

    public SimpleJpaNoCountRepository(final Class<T> domainClass, final EntityManager entityManager) {
        super(domainClass, entityManager);
    }

    /**
     * Replaces the parent's paged read so that no count query runs. The spec argument is not used
     * here.
     */
    @Override
    protected <S extends T> Page<S> readPage(final TypedQuery<S> query, final Class<S> domainClass,
                                             final Pageable pageable, final Specification<S> spec) {
        final int pageSize = pageable.getPageSize();
        query.setFirstResult((int) pageable.getOffset());
        // One row past the page size is fetched only to learn whether a next page exists.
        query.setMaxResults(pageSize + 1);
        final List<S> rows = query.getResultList();
        final boolean hasNext = rows.size() > pageSize;
        // subList returns a view backed by rows, not a copy.
        final List<S> content = hasNext ? rows.subList(0, pageSize) : rows;
        // The total is the offset plus the rows fetched, extra row included. With offset 40 and
        // page size 20, 21 rows give a total of 61, one past this page, so the page reports a next
        // one. 7 rows give 47, the exact total.
        return new PageImpl<>(content, pageable, pageable.getOffset() + rows.size());
    }
}
