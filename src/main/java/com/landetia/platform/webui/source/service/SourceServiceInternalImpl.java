package com.landetia.platform.webui.source.service;

import com.landetia.platform.webui.source.dao.SourceDao;
import com.landetia.platform.webui.source.shared.resource.SourceServiceException;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This service interacts directly with the DAO layer to provide access to 
 * persistence.  It provides invocation of storing values to the database.
 *
 */
@Component
@SourceTx(readOnly=true)
public class SourceServiceInternalImpl implements SourceServiceInternal  {  
  /**
   * Source persistence access. Provides units of work on the 
   * database 
   */
	private final SourceDao sourceDao;

	/**
	 * 
	 * @param sourceDao Source persistence access. Provides units of work on the 
	 *                  database 
	 */
	@Autowired
	public SourceServiceInternalImpl(SourceDao sourceDao) {
		this.sourceDao = sourceDao;
	}

	/**
	 * The method delegates processing to its DAO
	 * <code>SourceDao</code>'s {@link SourceDao#findAllSources()} method. 
	 */
	@Override
  public List<SourceType> getAllSources() throws SourceServiceException {
    
	return sourceDao.findAllSources();
  }
  
  /**
   * The method delegates processing to its DAO
   * <code>SourceDao</code>'s {@link SourceDao#findSource(String)} method. 
   */
	@Override
  public SourceType getSource(String sourceName) throws SourceServiceException {
	  
	 return sourceDao.findSource(sourceName); 
  }
  
  /**
   * The method delegates processing to its DAO
   * <code>SourceDao</code>'s {@link SourceDao#findCapabilitiesBySource(String)}
   *  method. 
   */
	@Override
 public CapabilitiesType getCapabilitiesBySource(String sourceName)
     throws SourceServiceException {
    return sourceDao.findCapabilitiesBySource(sourceName);
  }
  
  /**
   * The method delegates processing to its DAO
   * <code>SourceDao</code>'s 
   * {@link SourceDao#findUnionOfCapabilitiesForSources(List)}
   * method. 
   */
	@Override
  public CapabilitiesType getUnionOfCapabilitiesForSources(List<String> sourceNames)
      throws SourceServiceException {
    return sourceDao.findUnionOfCapabilitiesForSources(sourceNames);
  }
  
  /**
   * The method delegates processing to its DAO
   * <code>SourceDao</code>'s {@link SourceDao#saveSourceNameMaps(Map)}
   * method. 
   */
	@SourceTx
  @Override
  public void saveSourceNameMaps(Map<String, Map<String, String>> sourceNameMaps) {
    sourceDao.saveSourceNameMaps(sourceNameMaps);
  }
	 /**
   * The method delegates processing to its DAO
   * <code>SourceDao</code>'s {@link SourceDao#findSourceNameMap(String)}
   * method. 
   */
	@Override
    public Map<String, String> getSourceNameMap(String locale) {
     
	    return sourceDao.findSourceNameMap(locale);
    }
	
	/**
	 * The method delegates processing to its DAO
	 * <code>SourceDao</code>'s {@link SourceDao#saveOrUpdateSource(SourceType)} 
	 * method. 
	 */
	@SourceTx
	@Override
	public void saveOrUpdateSource(SourceType source) {
	  sourceDao.saveOrUpdateSource(source);		
	}
	
	/**
	 * The method implementation saves or updates all the sources
	 * in <code>sources</code> by calling the 
	 * {@link #saveOrUpdateSource(SourceType)} method for each 
	 * source in the list.
	 * 
	 * @param sources The list of <code>SourceType</code> objects to be 
   *                persisted
	 */
	@SourceTx
  @Override
  public void saveOrUpdateSources(List<SourceType> sources) {
    // Each call is a self-invocation, so it runs inside this method's single transaction; one
    // failure rolls back the whole list. A null list throws NullPointerException.
    for(SourceType source: sources) {
      saveOrUpdateSource(source);
    } 
  }

	/**
   * The method persists a map of station names and list of 
   * <code>DataValuesType</code> through the DAO.
   * 
   * @param dataValueTypesMap The map of station names and list of 
   *                          <code>DataValuesType</code>.  
   */
  @SourceTx
  @Override
  public void saveOrUpdateCapabilities(Map<String, List<DataValuesType>> dataValueTypesMap) {
    sourceDao.saveOrUpdateCapabilities(dataValueTypesMap); 
  }

  @Override
  public Map<String, Map<String, String>> getSourceNameMaps() throws SourceServiceException {
    return sourceDao.findSourceNameMaps();
  }


}
