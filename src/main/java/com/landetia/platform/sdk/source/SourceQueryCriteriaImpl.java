/*
 * Builds the query parameters for source listing calls: each with method records a field expansion
 * or a filterId equality criterion in the state held by the parent class and returns this same
 * instance, so calls chain.
 */
package com.landetia.platform.sdk.source;

import com.landetia.platform.sdk.internal.query.AbstractQueryOffsetCriteria;
import com.landetia.platform.sdk.query.StringCriterionFactory;
import com.landetia.platform.sdk.source.query.SourceQueryCriteria;

class SourceQueryCriteriaImpl extends AbstractQueryOffsetCriteria<SourceQueryCriteria> implements SourceQueryCriteria {

    @Override
    public SourceQueryCriteria withCustomData() {
        expand(Sources.CUSTOM_DATA_FIELD);
        return this;
    }

    @Override
    public SourceQueryCriteria withMetadata() {
        expand(Sources.METADATA_FIELD);
        return this;
    }

    @Override
    public SourceQueryCriteria withAll() {
        expand("all");
        return this;
    }

    @Override
    public SourceQueryCriteria withFilterId(String filterId) {
        add(new StringCriterionFactory("filterId").equalTo(filterId));
        return this;
    }

    /**
     * Returning this lets the parent's fluent methods keep the SourceQueryCriteria type.
     */
    @Override
    protected SourceQueryCriteria self() {
        return this;
    }
}
