/*
 * Declares source query options on top of QueryOffsetCriteria; each option returns a
 * SourceQueryCriteria, so calls can be chained.
 */
package com.landetia.platform.sdk.source.query;

import com.landetia.platform.sdk.query.QueryOffsetCriteria;

public interface SourceQueryCriteria extends QueryOffsetCriteria<SourceQueryCriteria> {

    SourceQueryCriteria withCustomData();

    SourceQueryCriteria withMetadata();

    SourceQueryCriteria withAll();

    SourceQueryCriteria withFilterId(String filterId);

}
