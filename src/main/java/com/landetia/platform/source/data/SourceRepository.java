/*
 * Declares source storage on top of the generic string-keyed repository and offset-pagination
 * contracts, adding lookup by system name, filtered paging and creation.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.data.Repository;
import com.landetia.platform.data.pagination.paginator.OffsetPaginator;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceFilter;

import java.util.Optional;

public interface SourceRepository extends Repository<String, Source>, OffsetPaginator<Source> {

    /**
     * Returns an empty Optional when no source has that system name.
     */
    Optional<Source> findBySystemName(String systemName);

    OffsetPaginationResponse<Source> find(OffsetPaginationRequest<Source> paginationRequest, SourceQueryFilter queryFilter);

    /**
     * Passing a literal null as the second argument matches both find overloads, so it will not
     * compile without a cast.
     */
    OffsetPaginationResponse<Source> find(OffsetPaginationRequest<Source> paginationRequest, SourceFilter sourceFilter);

    Source create(Source source);
}
