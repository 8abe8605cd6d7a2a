package com.landetia.platform.webui.source.service;

import com.landetia.platform.webui.source.shared.resource.SourceServiceException;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;
import java.util.Map;

/**
 * Interface for source services.
 * 
 */
public interface SourceService {
    /**
     * Gets all available sources.
     * <p>
     * CapabilityDescriptors are not included in response. Should be used mostly for building dropdown
     * lists.
     * 
     * @return List of source descriptors
     * @throws SourceServiceException Exception occurred in getting data sources.
     */
    List<SourceType> getAllSources() throws SourceServiceException;

    /**
     * Gets source descriptor for given source name.
     * 
     * SourceType include CapabilityDescriptors.
     * 
     * @param sourceName name of the source
     * @return {@link SourceType} for source name
     * @throws SourceServiceException if source not found
     */
    SourceType getSource(String sourceName) throws SourceServiceException;

    /**
     * Gets the capabilities available for the given data source.
     * 
     * @param sourceName Name of the source.
     * @return Descriptors of capabilities available on the data source.
     * @throws SourceServiceException Exception occurred in getting capabilities from the data source.
     */
    CapabilitiesType getCapabilitiesBySource(String sourceName) throws SourceServiceException;

    /**
     * Gets union of capabilities for all given sources.
     * 
     * @param sourceNames List of sourceNames to be checked.
     * @return the capabilities available on the data source.
     * @throws SourceServiceException Exception occurred in getting capabilities from the data source.
     */
    CapabilitiesType getUnionOfCapabilitiesForSources(List<String> sourceNames) throws SourceServiceException;

    /**
     * Saves the given source name maps.<br>
     * NOTE: Existing name maps will be overridden.<br>
     * 
     * @param sourceNameMaps name maps to save. Key value is source name in original format, value is name map for that
     *        source.
     * @throws SourceServiceException In case of access right issues.
     */
    void saveSourceNameMaps(Map<String, Map<String, String>> sourceNameMaps) throws SourceServiceException;

    /**
     * Gets name map for given source name.
     * 
     * @param sourceName For which source name map is requested.
     * @return name map of given source.
     * @throws SourceServiceException In case of access right issues or source does not exist.
     */
    Map<String, String> getSourceNameMap(String sourceName) throws SourceServiceException;

    /**
     * Gets the name maps of all sources.
     * 
     * @return key value is source name in original format, value is name map for that source.
     * @throws SourceServiceException In case of access right issues.
     */
    Map<String, Map<String, String>> getSourceNameMaps() throws SourceServiceException;
}
