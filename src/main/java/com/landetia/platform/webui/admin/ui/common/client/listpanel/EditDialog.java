package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.landetia.wx.dialog.client.WxDialogBox;

/**
 * Administrative WxDialogBox.
 * A helper class to show the dialog if the Dialogs panel is good to be using as it is. (No custom tabs etc...). 
 *  
 */
public class EditDialog extends WxDialogBox {

	/**
	 * Constructor.
	 *
	 * @param controller The controller of this dialog
	 */
	public EditDialog(EditDialogController controller) {
		// The controller is wired both ways so it can reach this box, for example to close it
		// after saving.
		super(true);
		setDialogController(controller);
		controller.setDialogBox(this);
	}

}
