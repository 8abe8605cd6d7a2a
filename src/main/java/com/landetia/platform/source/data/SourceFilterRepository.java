/*
 * Declares persistence for SourceFilter objects: save, and lookup by matching content or by id.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.source.service.api.SourceFilter;

public interface SourceFilterRepository {

    SourceFilter save(SourceFilter sourceFilter);

    SourceFilter findByContent(SourceFilter sourceFilter);

    SourceFilter findById(String id);
}
