package com.landetia.platform.source.service.api;

import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.source.data.SourceQueryFilter;

import rx.Single;

/**
 * SourceService API defines the business operations of Source module. These operations can be called
 * from other service and components to configure a source.
 * 
 */
public interface SourceService {
	Source registerSource(Source source);
	Source updateSource(Source source);
	Source getSource(String id);
	/**
	 * The filter is delivered asynchronously through a Single rather than returned directly like
	 * getSource.
	 */
	Single<SourceFilter> getSourceFilter(String id);
	Single<OffsetPaginationResponse<Source>> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest);
	@Deprecated
	OffsetPaginationResponse<Source> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest, SourceQueryFilter filter); // TODO: To be removed
	Single<OffsetPaginationResponse<Source>> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest, SourceFilter filter);

	/**
	 * Returns the registered filter as a Single, so the result is only available once a subscriber
	 * receives it.
	 */
	Single<SourceFilter> registerFilter(SourceFilter filter); 
}
