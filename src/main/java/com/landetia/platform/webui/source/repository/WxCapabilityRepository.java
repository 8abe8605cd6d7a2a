/*
 * Spring Data CRUD access to WxCapabilityDb rows keyed by Long id, with no custom queries.
 */
package com.landetia.platform.webui.source.repository;

import com.landetia.platform.webui.source.entity.WxCapabilityDb;

import org.springframework.data.repository.CrudRepository;

public interface WxCapabilityRepository extends CrudRepository<WxCapabilityDb, Long>  {

}
