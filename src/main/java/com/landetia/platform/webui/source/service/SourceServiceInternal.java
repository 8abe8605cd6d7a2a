package com.landetia.platform.webui.source.service;

import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;

import java.util.List;
import java.util.Map;

/**
 * Defines methods for persisting sources and capabilities.
 *
 */
public interface SourceServiceInternal extends SourceService {
  /**
   * The method implementation saves or updates the given source.
   */
  void saveOrUpdateSource(SourceType source);
  
  /**
   * The method implementation saves or updates all the sources
   * in <code>sources</code>.
   * 
   * @param sources The list of <code>SourceType</code> objects to be 
   *                persisted
   */
  void saveOrUpdateSources(List<SourceType> sources);
  
  /**
   * The method persists a map of station names and list of 
   * <code>DataValuesType</code>.
   * 
   * @param dataValueTypesMap The map of station names and list of 
   *                          <code>DataValuesType</code>.  
   */
  void saveOrUpdateCapabilities(Map<String, List<DataValuesType>> dataValueTypesMap);
  
}
