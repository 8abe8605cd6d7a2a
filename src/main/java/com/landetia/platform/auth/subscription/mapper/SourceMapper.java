/*
 * Converts source entities into API Source objects and display-name entities into LocaleName
 * objects. Display-name rows hold only a source id, so the service passes in an id-to-code map
 * built from all sources.
 */
package com.landetia.platform.auth.subscription.mapper;

import com.landetia.platform.auth.subscription.api.resource.LocaleName;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.auth.subscription.entity.SourceDb;
import com.landetia.platform.auth.subscription.entity.SourceDisplayNameDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SourceMapper {

    /**
     * A null iterable yields an empty list rather than null. A null element becomes a null entry,
     * because mapSourceDb returns null for it.
     */
    public List<Source> mapSourceDbs(Iterable<SourceDb> sourceDbs) {
        List<Source> sources = new ArrayList<>();

        if (sourceDbs != null) {
            for (SourceDb sourceDb : sourceDbs) {
                sources.add(mapSourceDb(sourceDb));
            }
        }

        return sources;
    }

    public Source mapSourceDb(SourceDb sourceDb) {
        if (sourceDb == null) {
            return null;
        }

        Source source = new Source();

        source.setCode(sourceDb.getCode());
        source.setId(sourceDb.getId());
        source.setType(sourceDb.getTypeName());

        return source;
    }

    public List<LocaleName> mapSourceDisplayNameDbs(Iterable<SourceDisplayNameDb> sourceDisplayNameDbs,
            Map<Long, String> sourceLookup) {
        List<LocaleName> result = new ArrayList<LocaleName>();
        // Rows whose source id has no code, or a blank one, in the lookup are dropped: with lookup
        // {1: web}, rows for sources 1 and 2 give one LocaleName with code web.
        for (SourceDisplayNameDb sourceDisplayNameDb : sourceDisplayNameDbs) {
            String sourceCode = sourceLookup.get(sourceDisplayNameDb.getSourceId());
            if (StringUtils.isNotBlank(sourceCode)) {
                LocaleName localeName = new LocaleName();
                localeName.setLocale(sourceDisplayNameDb.getLocale());
                localeName.setCode(sourceCode);
                localeName.setName(sourceDisplayNameDb.getDisplayName());
                result.add(localeName);
            }
        }
        return result;
    }
}
