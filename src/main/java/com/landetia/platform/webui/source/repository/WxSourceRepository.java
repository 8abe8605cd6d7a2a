/*
 * Spring Data station repository; findByStationName is a derived query that returns null when no
 * station has that name.
 */
package com.landetia.platform.webui.source.repository;

import com.landetia.platform.webui.source.entity.WxSourceDb;

import org.springframework.data.domain.Sort;
import org.springframework.data.repository.CrudRepository;

public interface WxSourceRepository extends CrudRepository<WxSourceDb, Long>  {
	WxSourceDb findByStationName(String name);

	Iterable<WxSourceDb> findAll(Sort sort);
}
