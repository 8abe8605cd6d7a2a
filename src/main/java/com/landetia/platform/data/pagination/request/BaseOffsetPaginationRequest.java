package com.landetia.platform.data.pagination.request;

import java.util.List;

/**
 * Request of the page that starts at an offset of the whole item list.
 */
public interface BaseOffsetPaginationRequest extends PaginationRequest {

    /**
     * @return index of the first item of the page.
     */
    int getOffset();

    /**
     * @return the names of the item fields to expand.
     */
    List<String> getExpansionParameters();
}
