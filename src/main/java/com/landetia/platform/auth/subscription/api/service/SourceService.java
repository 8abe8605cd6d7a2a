package com.landetia.platform.auth.subscription.api.service;

import com.landetia.platform.auth.subscription.api.resource.LocaleName;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * The Interface SourceService.
 */
public interface SourceService {

	/**
	 * Find all sources.
	 *
	 * @return the generic response
	 */
	GenericResponse<List<Source>> findAllSources();

	/**
	 * Find source.
	 *
	 * @param code the code
	 * @return the generic response
	 */
	GenericResponse<Source> findSource(String code);

	/**
	 * Creates the source.
	 *
	 * @param code the code
	 * @return the generic response
	 */
	GenericResponse<Long> createSource(String code);

	/**
	 * Delete source.
	 *
	 * @param id the id
	 * @return the generic response
	 */
	GenericResponse<Void> deleteSource(Long id);

	/*
	LocaleName
	 */

	/**
	 * Persist source locale names.
	 *
	 * @param sourceLocaleName the source locale name
	 * @return the generic response
	 */
	GenericResponse<Void> persistSourceLocaleNames(List<LocaleName> sourceLocaleName);

	/**
	 * Delete source locale name.
	 *
	 * @param id the id
	 * @return the generic response
	 */
	GenericResponse<Void> deleteSourceLocaleName(LocaleName id);

	/**
	 * Find all source locales.
	 *
	 * @return the generic response
	 */
	GenericResponse<List<LocaleName>> findAllSourceLocales();

	/**
	 * Find source locale.
	 *
	 * @param sourceCode the source code
	 * @return the generic response
	 */
	GenericResponse<List<LocaleName>> findSourceLocale(String sourceCode);

}
