/*
 * Handles SourceGWTService remote calls by passing each argument unchanged to the injected
 * SourceService. It returns that service's result or lets its SourceServiceException propagate.
 * This class adds no checks of its own, so session validation and persistence both happen in the
 * injected service.
 */
package com.landetia.platform.webui.source.service;

import com.landetia.platform.webui.source.shared.resource.SourceServiceException;
import com.landetia.platform.webui.source.shared.service.SourceGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/*Provides the request handler for SourceGWTService requests.*/
public class SourceGWTServiceImpl extends XsrfProtectedBaseGWTService implements SourceGWTService {
    private static final long serialVersionUID = 5359447090980771917L;
    @Autowired
    transient SourceService sourceService;



    @Override
    public List<SourceType> getAllSources() throws SourceServiceException {
          return sourceService.getAllSources();
    }

    @Override
    public SourceType getSource(String sourceName) throws SourceServiceException {
          return sourceService.getSource(sourceName);
    }

    @Override
    public CapabilitiesType getCapabilitiesBySource(String sourceName) throws SourceServiceException {
          return sourceService.getCapabilitiesBySource(sourceName);
    }

    @Override
    public CapabilitiesType getUnionOfCapabilitiesForSources(List<String> sourceNames) throws SourceServiceException {
          return sourceService.getUnionOfCapabilitiesForSources(sourceNames);
    }

    @Override
    public void saveSourceNameMaps(Map<String, Map<String,String>> sourceNameMaps) throws SourceServiceException {
          sourceService.saveSourceNameMaps(sourceNameMaps);
    }

    @Override
    public Map<String,String> getSourceNameMap(String locale) throws SourceServiceException {
          return sourceService.getSourceNameMap(locale);
    }

    @Override
    public Map<String, Map<String, String>> getSourceNameMaps() throws SourceServiceException {
    	return sourceService.getSourceNameMaps();
    }
    
}
