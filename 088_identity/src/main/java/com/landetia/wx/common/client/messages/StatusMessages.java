package com.landetia.wx.common.client.messages;

import com.landetia.wx.localization.StringBundle;

/**
 * Texts of the status messages.
 */
public interface StatusMessages extends StringBundle {

    @Default("Saved successfully")
    String saveSucceed();
}
