/*
 * Localized texts saying that a layer is still in use, in variants for one, a few, or many maps.
 */
package com.landetia.platform.webui.mapviewcontext.service;

import com.landetia.wx.localization.StringBundle;

public interface MapViewContextMessages extends StringBundle{

    String layerStillInUseInSingle( String mapName );

    String layerStillInUseInFew( String mapName );

    String layerStillInUseInMany( String mapNames,
                                  int otherNamesCount);
}
