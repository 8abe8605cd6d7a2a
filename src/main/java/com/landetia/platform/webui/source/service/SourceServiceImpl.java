package com.landetia.platform.webui.source.service;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.source.shared.resource.SourceServiceException;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Provides authentication of the user whose session has requested 
 * access to a SourceService method, then delegates the processing
 * of the method to a SourceServiceInternal instance.
 *
 */
@Component
@Primary
public class SourceServiceImpl implements SourceService {

  
  /**
   * Default Logger 
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(SourceServiceImpl.class);
  
  /**
   * The service where the user of the session is validated.
   */
  private final SessionUserDataService sessionUserDataService;
  /**
   * The service which retrieves the beans from the database 
   */
  private final SourceServiceInternal sourceServiceInternal;
  
  /**
   * @param sessionUserDataService The service where the user of the session 
   *                               is validated.
   * @param sourceServiceInternal The service which retrieves the beans from the 
   *                              database 
   */
  @Autowired
  public SourceServiceImpl(  
      SessionUserDataService sessionUserDataService,
      SourceServiceInternal sourceServiceInternal) {
    
    this.sessionUserDataService = sessionUserDataService;
    this.sourceServiceInternal = sourceServiceInternal;
  }

  /**
   * Turns an unknown-account failure into SourceServiceException so GWT callers get the declared
   * exception type.
   */
  protected void assertUserAssociatedWithSession()
      throws SourceServiceException {

    try {
      sessionUserDataService.validateUserAssociatedWithSession();
    } catch (VaiUnknownAccountException e) {
      LOG.warn("User is not associated with a session", e);
      throw new SourceServiceException(e);
    }
  }

  @Override
  public List<SourceType> getAllSources() throws SourceServiceException {
    // Every public method validates the session first; the internal service does no user check of
    // its own.
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getAllSources();
  }
  
  
  @Override
  public SourceType getSource(String sourceName) throws SourceServiceException {
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getSource(sourceName);
  }

  @Override
  public CapabilitiesType getCapabilitiesBySource(String sourceName) throws SourceServiceException {
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getCapabilitiesBySource(sourceName);
  }

  @Override
  public CapabilitiesType getUnionOfCapabilitiesForSources(List<String> sourceNames) throws SourceServiceException {
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getUnionOfCapabilitiesForSources(sourceNames);
  }

  @Override
  public void saveSourceNameMaps(Map<String, Map<String, String>> sourceNameMaps) throws SourceServiceException {
    assertUserAssociatedWithSession();
    sourceServiceInternal.saveSourceNameMaps(sourceNameMaps);
  }

  @Override
  public Map<String, String> getSourceNameMap(String locale) throws SourceServiceException {
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getSourceNameMap(locale);
  }

  @Override
  public Map<String, Map<String, String>> getSourceNameMaps() throws SourceServiceException {
    assertUserAssociatedWithSession();
    return sourceServiceInternal.getSourceNameMaps();
  }

}
