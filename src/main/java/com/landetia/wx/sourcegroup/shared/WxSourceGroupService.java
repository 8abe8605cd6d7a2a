package com.landetia.wx.sourcegroup.shared;

import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;

import java.time.Instant;

import rx.Observable;
import rx.Single;

/**
 * The application's root source group: its version valid now (the active root group), at a time, or all its
 * versions. Nothing is fetched until a caller subscribes.
 */
public interface WxSourceGroupService {

    /**
     * Gets the version of the application's root group valid now.
     */
    Single<RootGroup> getActiveRootGroup();

    /**
     * Gets the version of the application's root group valid at the given time.
     */
    Single<RootGroup> getActiveRootGroupAt(Instant at);

    /**
     * Gets the ids of the sources of every version of the application's root group, each once.
     */
    Observable<String> getAllSourceIdsAcrossActiveRootGroupHistory();

    /**
     * Lets a source through only when it belongs to the active root group (to the group or to a group below
     * it); otherwise the single fails with {@link com.landetia.platform.auth.resource.VaiUnauthorizedException}.
     *
     * @param sourceId id of the source
     */
    Single.Transformer<Source, Source> applySourceIsPartOfActiveRootGroupToSingle(String sourceId);
}
