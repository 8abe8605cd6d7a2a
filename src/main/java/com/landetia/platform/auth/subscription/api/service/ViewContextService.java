/*
 * Declares create, read, update, delete and lookup operations on view contexts, each wrapping its
 * result, or nothing for Void, in a GenericResponse.
 */
package com.landetia.platform.auth.subscription.api.service;

import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ViewContextService {

	GenericResponse<ViewContext> findViewContext(Long viewContextId);

	/**
	 * Overload that takes the identifier as a String instead of a Long.
	 */
	GenericResponse<ViewContext> findViewContext(String viewContextId);

	GenericResponse<List<String>> findCodesReferencingMapViewContext(Long viewContextId);

	GenericResponse<List<ViewContext>> findViewContexts();

	/**
	 * Overload of the listing that also takes an x and a y coordinate.
	 */
	GenericResponse<List<ViewContext>> findViewContexts(Double x, Double y);

	GenericResponse<Long> createViewContext(ViewContext viewContext);

	GenericResponse<Void> updateViewContext(ViewContext viewContext);

	GenericResponse<Void> deleteViewContext(Long viewContextId);

	/**
	 * Answers with a Boolean whether the given code is unique.
	 */
	GenericResponse<Boolean> isViewContextCodeUnique(String code);

}
