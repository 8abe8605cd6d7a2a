/*
 * Keeps one WxBrowserSourceGroupService, created on the first getInstance call; every later call
 * returns that same instance.
 */
package com.landetia.wx.sourcegroup.client;

/**
 * Gives the browser's source group service.
 */
public final class WxBrowserSourceGroupServiceFactory {

    private static WxBrowserSourceGroupService instance;

    private WxBrowserSourceGroupServiceFactory() {
    }

    public static WxBrowserSourceGroupService getInstance() {
        if (instance == null) {
            instance = new WxBrowserSourceGroupService();
        }
        return instance;
    }
}
