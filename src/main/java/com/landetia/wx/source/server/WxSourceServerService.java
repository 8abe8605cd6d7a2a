package com.landetia.wx.source.server;

import com.landetia.wx.source.shared.WxSourceService;

import rx.Single;

/**
 * Server-side extension of the shared source service that adds name lookup by id.
 */
public interface WxSourceServerService extends WxSourceService {
    /**
     * @param sourceId id of a source
     * @return source's name or id if no name exists
     */
    Single<String> getSourceName(String sourceId);
}
