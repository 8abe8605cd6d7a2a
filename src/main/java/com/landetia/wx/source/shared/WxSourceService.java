package com.landetia.wx.source.shared;

import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.sourcegroup.SourceGroup;

import java.time.Instant;

import rx.Observable;
import rx.Single;

/**
 * Source lookups for the active root source group and its members, returned as RxJava 1 streams:
 * lists come back as Observable and a single source as Single, so nothing is fetched until a
 * caller subscribes.
 */
public interface WxSourceService {

    /**
     * Gets all sources of the active root source group.
     */
    Observable<Source> getSourcesOfActiveRootGroup();

    /**
     * Gets all sources of the active root source group, as effective at the specified time.
     */
    Observable<Source> getSourcesOfActiveRootGroup(Instant effectiveAt);

    /**
     * Gets the sources of the source group with the given ID.
     */
    Observable<Source> getSourcesOfSourceGroup(String sourceGroupId);

    /**
     * Gets the sources of the given source group.
     */
    Observable<Source> getSourcesOfSourceGroup(SourceGroup sourceGroup);

    /**
     * Gets a source by ID.
     */
    Single<Source> getSource(String sourceId);

    /**
     * Returns all sources that are part of the active root source group, both current and historical.
     */
    Observable<Source> getAllSourcesAcrossActiveRootGroupHistory();
}
