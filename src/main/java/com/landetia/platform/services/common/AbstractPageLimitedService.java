package com.landetia.platform.services.common;

/**
 * Base of the services that serve pages: holds the largest page size the service returns.
 */
public abstract class AbstractPageLimitedService {

    /**
     * Page limit used until one is set.
     */
    public static final int DEFAULT_PAGE_LIMIT = 200;

    private int pageLimit = DEFAULT_PAGE_LIMIT;

    /**
     * @return the largest number of items of a page.
     */
    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * @param pageLimit the largest number of items of a page, at least 1.
     */
    protected void setPageLimit(final int pageLimit) {
        // A limit below 1 is rejected and the previous limit stays in place, 200 by default.
        if (pageLimit < 1) {
            throw new IllegalArgumentException("Page limit should be >= 1, was " + pageLimit + ".");
        }
        this.pageLimit = pageLimit;
    }
}
