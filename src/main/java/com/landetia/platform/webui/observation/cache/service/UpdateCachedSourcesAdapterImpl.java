/*
 * Refreshes the set of source ids that the observation cache is keyed by. updateCachedSources
 * fetches every source from the source service and reduces them to their non-blank ids with
 * exctractSourceNames. It then hands that list to the cache's updateCacheLocationsWith. A
 * SourceServiceException is logged and swallowed, so the caller sees no error and the cache is not
 * called on that run.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesObsCache;
import com.landetia.platform.webui.source.service.SourceServiceInternal;
import com.landetia.platform.webui.source.shared.resource.SourceServiceException;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Updates cached list of sources using source service.
 */
@Component
public class UpdateCachedSourcesAdapterImpl implements UpdateCachedSourcesAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(UpdateCachedSourcesAdapterImpl.class);

    private final SourceServiceInternal sourceService;

    /**
     * Observation cache that receives the extracted id list on each successful update.
     */
    private final TimeSeriesObsCache<DataValuesTypeCacheValue> cache;

    /**
     * Constructs.
     * 
     * @param sourceService
     * @param cache cache of observations keyed by source
     */
    @Autowired
    public UpdateCachedSourcesAdapterImpl(SourceServiceInternal sourceService,
            TimeSeriesObsCache<DataValuesTypeCacheValue> cache) {

        this.sourceService = sourceService;
        this.cache = cache;
    }

    /**
     * Updates the source caches keys.
     */
    @Override
    public void updateCachedSources() {

        try {
            List<SourceType> sourceTypes = this.sourceService.getAllSources();
            List<String> sourceNames = exctractSourceNames(sourceTypes);
            this.cache.updateCacheLocationsWith(sourceNames);
        }
        catch (SourceServiceException ex) {
            // On failure nothing is passed to the cache, so a source service outage leaves its
            // existing keys untouched through this path.
            LOG.error("Failed getting the sources: " + ex.getMessage(), ex);
        }
    }

    /**
     * Exctracts the source names from the source types, skipping blank ids.
     * 
     * @param sourceTypes
     * @return
     */
    protected List<String> exctractSourceNames(List<SourceType> sourceTypes) {

        // Ids keep the order of the source list, and duplicates are not removed. An empty source
        // list yields an empty id list, which is still handed to the cache.
        List<String> sourceNames = new ArrayList<String>();

        for (SourceType source : sourceTypes) {
            // Protection for null input.
            if (StringUtils.isNotBlank(source.getId())) {
                sourceNames.add(source.getId());
            }
        }

        return sourceNames;
    }
}
