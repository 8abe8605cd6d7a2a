/*
 * Converts weather station and capability rows between JPA entities and the XML schema types, and
 * writes station data, localized display names and capabilities back through the two repositories.
 * Read paths look stations up by name and map each entity through createSourceTypeFrom and
 * createCapabilityFrom, falling back to UNKNOWN or CUSTOM enum values when stored strings do not
 * parse, so one bad row does not fail a whole list. Write paths go the other way:
 * saveOrUpdateCapabilities collects the distinct value codes per station, reuses or creates one
 * capability entity per code through a shared name-keyed map, and attaches it to the station. The
 * session user's locale is consulted only when findSourceNameMap gets no locale.
 */
package com.landetia.platform.webui.source.dao;

import com.landetia.jx.core.time.JxPeriod;
import com.landetia.jx.core.time.JxPeriodBuilder;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.source.entity.WxCapabilityDb;
import com.landetia.platform.webui.source.entity.WxSourceDb;
import com.landetia.platform.webui.source.entity.WxSourceDisplayNameDb;
import com.landetia.platform.webui.source.repository.WxCapabilityRepository;
import com.landetia.platform.webui.source.repository.WxSourceRepository;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.CapabilityType;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.GeoPositionPointType;
import com.landetia.xml.schema.jx.common.v3.ParameterNameType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.common.v3.SourceTypeType;
import com.landetia.xml.schema.jx.common.v3.StatisticNameType;
import com.landetia.xml.schema.jx.common.v3.UnitNameType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class SourceDao {
    private static final Logger LOG = LoggerFactory.getLogger(SourceDao.class);
    
    /**
     * Compared in updateComponentModel with the stored unit or variable text; on a match, and when
     * the incoming value carries a custom name, the custom name is stored instead of the word
     * itself.
     */
    static final String CUSTOM_PARAM_NAME = "CUSTOM";
    static final String CUSTOM_UNIT_NAME = "CUSTOM";
    
    /**
     * Prepended to a value code to form the bundle key of a newly created capability, e.g. code TA
     * gives variable_TA.
     */
    static final String BUNDLE_KEY_PREFIX = "variable_";
    
    private final WxSourceRepository sourceRepository;
    private final WxCapabilityRepository capabilityRepository;
    private final SessionUserDataService sessionUserDataService;
    
    @Autowired
    public SourceDao(SessionUserDataService sessionUserDataService, WxSourceRepository sourceRepository,
            WxCapabilityRepository capabilityRepository) {
        this.sourceRepository = sourceRepository;
        this.capabilityRepository = capabilityRepository;
        this.sessionUserDataService = sessionUserDataService;
    }
    
    /**
     * Maps every row returned by findAll, in repository order, with no filtering; an empty table
     * gives an empty list.
     */
    public List<SourceType> findAllSources() {
        List<SourceType> sourceTypes = new ArrayList<>();
        
        Iterable<WxSourceDb> allSources = sourceRepository.findAll();
        
        for (WxSourceDb sourceDb : allSources) {
            SourceType sourceType = createSourceTypeFrom(sourceDb);
            sourceTypes.add(sourceType);
        }
        
        return sourceTypes;
    }
    
    /**
     * Returns null rather than throwing when no station has the given name.
     */
    public SourceType findSource(String sourceName) {
        WxSourceDb sourceDb = sourceRepository.findByStationName(sourceName);
        
        if (sourceDb == null) {
            return null;
        }
        
        return createSourceTypeFrom(sourceDb);
    }
    
    /**
     * Altitude goes to Z, latitude to Y and longitude to X. A null station type stays null, an
     * empty one becomes UNKNOWN, and any other is upper-cased before lookup, so lowercase stored
     * text resolves to the same constant as uppercase.
     */
    protected SourceType createSourceTypeFrom(WxSourceDb sourceDb) {
        
        GeoPositionPointType geoPositionPointType = new GeoPositionPointType();
        geoPositionPointType.setZ(sourceDb.getAltitude());
        geoPositionPointType.setY(sourceDb.getLat());
        geoPositionPointType.setX(sourceDb.getLon());
        
        SourceType sourceType = new SourceType();
        sourceType.setId(sourceDb.getStationName());
        
        String stationType = sourceDb.getStationType();
        if (stationType == null) {
        	sourceType.setSourceType(null);
        }
        else {
	        SourceTypeType sourceTypeType;
	        try {
	        	if (stationType.isEmpty()) {
	        		sourceTypeType = SourceTypeType.UNKNOWN;
	        	}
	        	else {
	        		sourceTypeType = SourceTypeType.fromValue(stationType.toUpperCase());
	        	}
	        }
	        catch (Exception ex) {
	        	// Invalid station type should not be fatal. Let's not give up on this whole list of stations because of one bad
	        	// station type.
	        	LOG.warn("Unable to parse station type \"" + stationType + "\": " + ex.getMessage(), ex);
	        	sourceTypeType = SourceTypeType.UNKNOWN;
	        }
	        sourceType.setSourceType(sourceTypeType);
        }
        
        sourceType.setGeoPositionPoint(geoPositionPointType);
        
        return sourceType;
    }
    
    /**
     * Returns an empty, non-null CapabilitiesType for an unknown station; capabilities whose name
     * is null, empty or whitespace are skipped before conversion.
     */
    public CapabilitiesType findCapabilitiesBySource(String sourceName) {
        CapabilitiesType capabilitiesType = new CapabilitiesType();
        List<CapabilityType> capabilityTypeList = new ArrayList<>();
        
        WxSourceDb sourceDb = sourceRepository.findByStationName(sourceName);
        
        if (sourceDb != null) {
            for (WxCapabilityDb capabilityDb : sourceDb.getParameters()) {
                if (StringUtils.isNotBlank(capabilityDb.getName())) {
                CapabilityType tempParam = createCapabilityFrom(capabilityDb);
                
                capabilityTypeList.add(tempParam);
                }
            }
            
            capabilitiesType.getCapability().addAll(capabilityTypeList);
        }
        
        return capabilitiesType;
    }
    
    /**
     * The entity name serves as both capability id and capability name. Each optional field is
     * converted only when non-null, so absent fields stay unset in the XML.
     */
    protected CapabilityType createCapabilityFrom(WxCapabilityDb componentModel) {
    	final String displayName = componentModel.getName();
    	final String obsUnit = componentModel.getObsUnit();

        CapabilityType capabilityType = new CapabilityType();
        capabilityType.setCapabilityId(componentModel.getName());
        // An empty unit gives UNKNOWN; otherwise the text is upper-cased and looked up, and a
        // stored unit such as knots that is not an enum value yields CUSTOM with customUnitName
        // knots, keeping its original case.
        if (obsUnit != null) {
        	UnitNameType unitName;
        	try {
        		if (obsUnit.isEmpty()) {
        			unitName = UnitNameType.UNKNOWN;
        		}
        		else {
        			unitName = UnitNameType.fromValue(obsUnit.toUpperCase());
        		}
        	}
        	catch (IllegalArgumentException ex) {
        		LOG.debug("Unable to parse unit name \"" + obsUnit + "\" for capability " + displayName + ": " + ex.getMessage(), ex);
        		unitName = UnitNameType.CUSTOM;
        		capabilityType.setCustomUnitName(obsUnit);
        	}
        	capabilityType.setUnitName(unitName);
        }
        capabilityType.setCapabilityName(displayName);
        // Statistic names are looked up as stored, without upper-casing, and an unparseable one
        // becomes UNKNOWN rather than CUSTOM, so its raw text is not kept; unlike the station
        // type, only IllegalArgumentException is caught here.
        if (componentModel.getStatisticName() != null) {
        	StatisticNameType statisticNameType;
        	try {
        		statisticNameType = StatisticNameType.fromValue(componentModel.getStatisticName());
        	}
        	catch (IllegalArgumentException ex) {
        		LOG.warn("Unable to parse statistic name \"" + componentModel.getStatisticName() + "\" for capability " + displayName + ": " + ex.getMessage(), ex);
        		statisticNameType = StatisticNameType.UNKNOWN;
        	}
        	capabilityType.setStatisticName(statisticNameType);
        }

        // Parameter names are not upper-cased; empty text gives UNKNOWN, and text that does not
        // parse is kept as the custom parameter name alongside the CUSTOM enum.
        if (componentModel.getObsVariable() != null) {
        	ParameterNameType parameterNameType;
        	try {
        		if (componentModel.getObsVariable().isEmpty()) {
        			parameterNameType = ParameterNameType.UNKNOWN;
        		}
        		else {
        			parameterNameType = ParameterNameType.fromValue(componentModel.getObsVariable());
        		}
        	}
        	catch (IllegalArgumentException ex) {
        		LOG.debug("Unable to parse parameter name \"" + componentModel.getObsVariable() + "\" for capability " + displayName + ": " + ex.getMessage(), ex);
        		parameterNameType = ParameterNameType.CUSTOM;
        		capabilityType.setCustomParameterName(componentModel.getObsVariable());
        	}
        	capabilityType.setParameterName(parameterNameType);
        }

        // The stored interval is in seconds, e.g. 600 becomes a ten-minute period;
        // updateComponentModel writes it back in seconds.
        if (componentModel.getObsInterval() != null) {
            JxPeriod period = JxPeriodBuilder.fromSeconds(componentModel.getObsInterval());
            capabilityType.setStatisticPeriod(period);
        }
        // Height is copied as is, including null.
        capabilityType.setHeightMetres(componentModel.getObsHeight());

        return capabilityType;
    }
    
    /**
     * Unknown names are skipped silently. Capabilities from all found stations are gathered first
     * and de-duplicated afterwards, so the same capability id with the same unit at two stations
     * appears once.
     */
    public CapabilitiesType findUnionOfCapabilitiesForSources(List<String> sourceNames) {
        Collection<CapabilityType> capabilities = new ArrayList<>();
        CapabilitiesType capabilitiesType = new CapabilitiesType();
        
        for (String sourceName : sourceNames) {
            WxSourceDb sourceDb = sourceRepository.findByStationName(sourceName);
            
            if (sourceDb != null) {
                for (WxCapabilityDb capabilityDb : sourceDb.getParameters()) {
                    if (StringUtils.isNotBlank(capabilityDb.getName())) {
                        CapabilityType capability = createCapabilityFrom(capabilityDb);
                        capabilities.add(capability);
                    }
                }
            }
        }
        
        capabilities = makeParametersUnique(capabilities);
        
        capabilitiesType.getCapability().addAll(capabilities);
        
        return capabilitiesType;
    }
    
    /**
     * For each capability in original order, its index in the working list is found and every
     * other matching capability is dropped, so the first occurrence survives. Example: [A(id T,
     * unit C), B(id T, unit C), D(id T, unit K)]; the pass for A removes B, while D differs in
     * unit and stays, giving [A, D]. An item already removed by an earlier pass gives -1 from
     * indexOf and is skipped.
     */
    protected Collection<CapabilityType> makeParametersUnique(Collection<CapabilityType> capabilities) {
        // This method is used to remove duplicate parameters (parameters with same capability id and unit name)
        // Current functionality is such that loop goes through every parameter either way even though only first is left with unique parameter
        
        List<CapabilityType> capabilitiesWithRedundants = new ArrayList<>(capabilities);
        
        if (!capabilities.isEmpty()) {
            for (CapabilityType capability : capabilities) {
                int i = capabilitiesWithRedundants.indexOf(capability);
                if (i != -1) {
                    capabilitiesWithRedundants = removeRedundantsFrom(capability, capabilitiesWithRedundants, i);
                }
            }
        }
        
        return new ArrayList<>(capabilitiesWithRedundants);
    }
    
    /**
     * Iterates the input list while removing from a copy, so the list being iterated is never
     * modified. The element at indexInList is spared by equals, so anything equal to it is spared
     * as well; List.remove drops the first equal occurrence.
     */
    protected List<CapabilityType> removeRedundantsFrom(CapabilityType capability, List<CapabilityType> capabilitiesWithRedundants, int indexInList) {
        List<CapabilityType> capabilities = new ArrayList<>(capabilitiesWithRedundants);
        
        //Remove all except for the one whose index in list is indexInList
        for (CapabilityType capabilityFromList : capabilitiesWithRedundants) {
            if (compareCapabilities(capability, capabilityFromList) && !capabilitiesWithRedundants.get(indexInList).equals(capabilityFromList)) {
                capabilities.remove(capabilityFromList);
            }
        }
        
        return capabilities;
    }
    
    /**
     * True only when both ids and both unit names are non-null and pairwise equal; a null anywhere
     * gives false, so capabilities lacking an id or unit are never merged.
     */
    protected boolean compareCapabilities(CapabilityType capability1, CapabilityType capability2) {
        return ((capability1.getCapabilityId() != null) && (capability2.getCapabilityId() != null)) && ((capability1.getUnitName() != null) && (capability2.getUnitName() != null)) && (capability2.getCapabilityId().equals(capability1.getCapabilityId())) && (capability2.getUnitName().equals(capability1.getUnitName()));
    }
    
    /**
     * Locale fallback order: a non-empty argument, then the session user's locale, then en when
     * the account is unknown or its locale is empty. The result is a HashMap keyed by station
     * name, so its order is unspecified, unlike findSourceNameMaps.
     */
    public Map<String, String> findSourceNameMap(String locale) {
        if (StringUtils.isEmpty(locale)) {
            try {
                locale = sessionUserDataService.getSessionUserData().getLocale();
            } catch (VaiUnknownAccountException e) {
                LOG.warn("Unknown account", e);
                locale = null;
            }
            if (StringUtils.isEmpty(locale)) {
                locale = "en";
            }
        }
        
        Map<String, String> sourceNameMap = new HashMap<>();
        
        Iterable<WxSourceDb> sourceDbs = sourceRepository.findAll();
        
        for (WxSourceDb sourceDb : sourceDbs) {
            sourceNameMap.put(sourceDb.getStationName(), sourceDb.getDisplayName(locale));
        }
        
        return sourceNameMap;
    }
    
    /**
     * Makes each station's localized names match the given locale map exactly: listed locales are
     * set, and every existing name whose locale is not listed is removed. Station names that are
     * not found are skipped without error.
     */
    public void saveSourceNameMaps(Map<String, Map<String, String>> sourceNameMaps) {
        
        for (Map.Entry<String, Map<String, String>> entry : sourceNameMaps.entrySet()) {
            
            WxSourceDb sourceDb = sourceRepository.findByStationName(entry.getKey());
            
            if (sourceDb != null) {
                
                // A copy is taken so that removing display names from the station below does not
                // modify the list being iterated; whatever remains after the loop belongs to
                // locales absent from the input.
                List<WxSourceDisplayNameDb> toRemove = new ArrayList<>(sourceDb.getSourceDisplayNames());
                
                for (Map.Entry<String, String> localeEntry : entry.getValue().entrySet()) {
                    WxSourceDisplayNameDb displayName = sourceDb.findOrCreateSourceDisplayName(localeEntry.getKey());
                    
                    displayName.setDisplayName(localeEntry.getValue());
                    
                    toRemove.remove(displayName);
                }
                
                for (WxSourceDisplayNameDb displayName : toRemove) {
                    sourceDb.removeSourceDisplayName(displayName);
                }
                
                sourceRepository.save(sourceDb);
            }
        }
    }
    
    /**
     * Stations are sorted by name ascending and case-insensitively, and the LinkedHashMap keeps
     * that order; each value maps locale to display name and is empty for a station without names.
     */
    public Map<String, Map<String, String>> findSourceNameMaps() {
        
        Map<String, Map<String, String>> sourceNameMaps = new LinkedHashMap<>();
        
        Sort.Order order = new Sort.Order(Sort.Direction.ASC, "stationName").ignoreCase();
        Sort sort = Sort.by(order);
        Iterable<WxSourceDb> sourceDbs = sourceRepository.findAll(sort);
        
        for (WxSourceDb sourceDb : sourceDbs) {
            Map<String, String> localizationMap = new HashMap<>();
            
            for (WxSourceDisplayNameDb displayName : sourceDb.getSourceDisplayNames()) {
                localizationMap.put(displayName.getLocale(), displayName.getDisplayName());
            }
            
            sourceNameMaps.put(sourceDb.getStationName(), localizationMap);
        }
        
        return sourceNameMaps;
    }
    
    /**
     * Matching is by station name: an existing row has its fields overwritten, otherwise a new row
     * is inserted.
     */
    public void saveOrUpdateSource(SourceType sourceType) {
        WxSourceDb stationData = createStationDataFrom(sourceType);
        saveOrUpdateStationData(stationData);
    }
    
    /**
     * An existing row with the same station name is updated in place from the new values;
     * otherwise the new entity itself is saved with the current time as its update stamp. The
     * returned entity is the one from save.
     */
    protected WxSourceDb saveOrUpdateStationData(WxSourceDb source) {
        WxSourceDb persistedSource = sourceRepository.findByStationName(source.getStationName());
        if (persistedSource != null) {
            updateSource(persistedSource, source);
        } else {
            persistedSource = source;
            persistedSource.setUpdated(new Date());
        }
        persistedSource = sourceRepository.save(persistedSource);

        return persistedSource;
    }
    
    /**
     * Only position, numbers and sensor height are copied, plus a fresh update time; the stored
     * row keeps its station type, display names and parameters.
     */
    protected void updateSource(WxSourceDb sourceToUpdate, WxSourceDb referenceSource) {
        sourceToUpdate.setStationNumber(referenceSource.getStationNumber());
        sourceToUpdate.setAltitude(referenceSource.getAltitude());
        sourceToUpdate.setLat(referenceSource.getLat());
        sourceToUpdate.setLon(referenceSource.getLon());
        sourceToUpdate.setSensorHeight(referenceSource.getSensorHeight());
        sourceToUpdate.setWmoNumber(referenceSource.getWmoNumber());
        sourceToUpdate.setUpdated(new Date());
    }
    
    /**
     * Observed values are keyed by station name, and only stations already in the repository with
     * a non-empty list are touched. The capability map is loaded once and shared by all stations,
     * so a code first seen at one station is created once and reused for later stations in the
     * same call.
     */
    public void saveOrUpdateCapabilities(Map<String, List<DataValuesType>> dataValueTypesMap) {
        Map<String, WxCapabilityDb> componentModelMap = getComponentsMap();
        Iterable<WxSourceDb> sources = sourceRepository.findAll();

        for (WxSourceDb source : sources) {
            List<DataValuesType> dataValuesTypes = dataValueTypesMap.get(source.getStationName());

            if ((dataValuesTypes!= null) && !dataValuesTypes.isEmpty()) {
                Map<String, DataValueType> dataValueTypeMap = getUniqueCapabilitiesFrom(dataValuesTypes);
                
                for (Map.Entry<String, DataValueType> entry : dataValueTypeMap.entrySet()) {
                    WxCapabilityDb componentModel = createOrRetrieveComponent(componentModelMap, entry.getKey(), entry.getValue());
                    LOG.debug("Station " + source.getStationName() + " param " + componentModel.getName() + " " + componentModel.getObsVariable() + " " + componentModel.getObsInterval() + " " + componentModel.getStatisticName());
                    source.addParameter(componentModel);
                }

                sourceRepository.save(source);
            }
        }
    }
    
    /**
     * Keyed by capability name; if two rows share a name, the later one in findAll order wins.
     */
    protected Map<String, WxCapabilityDb> getComponentsMap() {
        Map<String, WxCapabilityDb> componentMap = new HashMap<>();
        Iterable<WxCapabilityDb> components = capabilityRepository.findAll();

        for (WxCapabilityDb comp : components) {
            componentMap.put(comp.getName(), comp);
        }
        
        return componentMap;
    }
    
    /**
     * The first value seen per code wins across all lists in order, and later values with the same
     * code are ignored, e.g. two readings of code TA keep the unit and period of the first.
     */
    protected Map<String, DataValueType> getUniqueCapabilitiesFrom(List<DataValuesType> dataValuesTypes) {
        Map<String, DataValueType> uniqueCapabilitiesMap = new HashMap<>();
        
        for (DataValuesType dataValuesType : dataValuesTypes) {
            for (DataValueType dataValueType : dataValuesType.getDataValue()) {
                if (uniqueCapabilitiesMap.get(dataValueType.getCode()) == null) {
                    uniqueCapabilitiesMap.put(dataValueType.getCode(), dataValueType);
                }
            }
        }
        
        return uniqueCapabilitiesMap;
    }
    
    /**
     * An existing entity is only updated in memory here, while a new one is saved at once and put
     * into the shared map so later stations reuse it instead of creating a duplicate.
     */
    protected WxCapabilityDb createOrRetrieveComponent(Map<String, WxCapabilityDb> componentsMap, String parameterName, DataValueType dataValueType) {
        WxCapabilityDb componentModel = componentsMap.get(parameterName);
        
        if (componentModel == null) {
            componentModel = createComponentModel(dataValueType);
            componentModel = capabilityRepository.save(componentModel);
            componentsMap.put(parameterName, componentModel);
        } else {
            updateComponentModel(componentModel, dataValueType);
        }
        
        return componentModel;
    }
    
    /**
     * Position is copied only when present. sourceType.getSourceType() must be non-null, since
     * toString is called on it; the type is stored as that text, which the read path upper-cases
     * before lookup.
     */
    protected WxSourceDb createStationDataFrom(SourceType sourceType) {
        WxSourceDb stationData = new WxSourceDb();
        
        GeoPositionPointType geoPositionPointType = sourceType.getGeoPositionPoint();
        
        if (geoPositionPointType != null) {
            stationData.setAltitude(geoPositionPointType.getZ());
            stationData.setLat(geoPositionPointType.getY());
            stationData.setLon(geoPositionPointType.getX());
        }
        
        stationData.setStationName(sourceType.getId());
        stationData.setStationType(sourceType.getSourceType().toString());
        
        return stationData;
    }
    
    /**
     * Name and bundle key both come from the value code; all other fields are filled by
     * updateComponentModel.
     */
    protected WxCapabilityDb createComponentModel(DataValueType dataValueType) {
        WxCapabilityDb componentModel = new WxCapabilityDb();
        componentModel.setName(dataValueType.getCode());
        
        updateComponentModel(componentModel, dataValueType);
        
        componentModel.setBundleKey(BUNDLE_KEY_PREFIX + dataValueType.getCode());
        
        return componentModel;
    }
    
    /**
     * Each field is overwritten only when the incoming value has it, so a value without a
     * statistic period keeps the previously stored interval; height is the exception and is always
     * overwritten, even with null.
     */
    protected void updateComponentModel(WxCapabilityDb componentModel, DataValueType dataValueType) {
        if (dataValueType.getUnitName() != null) {
        	componentModel.setObsUnit(dataValueType.getUnitName().toString());
        	// The unit is stored as the enum's toString text; when that equals CUSTOM and a custom
        	// unit name is present, the custom text is stored instead, matching the CUSTOM
        	// fallback in createCapabilityFrom.
        	if (CUSTOM_UNIT_NAME.equals(componentModel.getObsUnit()) && (dataValueType.getCustomUnitName() != null)) {
        		componentModel.setObsUnit(dataValueType.getCustomUnitName());
        	}
        }

        if (dataValueType.getParameterName() != null) {
        	// Unlike the unit, the parameter name is stored by its schema value(), and it is
        	// likewise replaced by the custom name when it is CUSTOM.
        	componentModel.setObsVariable(dataValueType.getParameterName().value());
        	if (CUSTOM_PARAM_NAME.equals(componentModel.getObsVariable()) && (dataValueType.getCustomParameterName() != null)) {
        		componentModel.setObsVariable(dataValueType.getCustomParameterName());
        	}
        }

        if (dataValueType.getStatisticName() != null) {
            componentModel.setStatisticName(dataValueType.getStatisticName().value());
        }
        
        if (dataValueType.getStatisticPeriod() != null) {
            // The duration is divided by 1000 and truncated to whole seconds to match the seconds
            // read back in createCapabilityFrom, e.g. 90500 becomes 90.
            long duration = JxPeriodBuilder.toStandardDuration(dataValueType.getStatisticPeriod());
            int durationSecs = (int) (duration / 1000);
            componentModel.setObsInterval(durationSecs);
        }
        
        componentModel.setObsHeight(dataValueType.getHeightMetres());
    }
}
