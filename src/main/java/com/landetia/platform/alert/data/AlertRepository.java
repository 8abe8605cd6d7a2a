/*
 * Alert storage keyed by String ids, with offset-paginated reads that take an optional
 * AlertQueryFilter and deletion of matching alerts.
 */
package com.landetia.platform.alert.data;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.data.Repository;
import com.landetia.platform.data.pagination.paginator.OffsetPaginator;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;

public interface AlertRepository extends Repository<String, Alert>, OffsetPaginator<Alert>
{
    @Override
    OffsetPaginationResponse<Alert> find(OffsetPaginationRequest<Alert> pageRequest);

    /**
     * Offset paging applied to only the alerts that match the filter.
     */
    OffsetPaginationResponse<Alert> find(OffsetPaginationRequest<Alert> pageRequest, AlertQueryFilter filter);

    int delete(AlertQueryFilter filter);
}
