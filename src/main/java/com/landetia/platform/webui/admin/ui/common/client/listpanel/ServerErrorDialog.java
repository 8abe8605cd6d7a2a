package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.landetia.wx.dialog.client.WxMessageDialog;

/**
 * Component to display failure dialog in case of server errors  
 */
public class ServerErrorDialog extends WxMessageDialog {

	/**
	 * Title and message are both replaced, so one dialog can be filled again before each show.
	 */
	public void setContent( String title, String message ) {
		setTitle(title);
		setMessage(message);
	}
}
