package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.landetia.wx.common.client.gwtservice.XsrfProtectedGwtService;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.table.client.data.DataProvider;
import com.landetia.wx.table.client.data.RowData;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DataService is the glue between domain classes and views. DataService handles the functionality for
 * * Loading data
 * * Saving data
 * * Removing data
 *
 * @param <T> Domain object class
 * @param <R> RowData class
 */
public abstract class DataService<T, R extends RowData<T>>{

    protected static final Logger logger = Logger.getLogger(DataService.class.getName());

    protected DataProvider<T, R> dataProvider;

    public void setDataProvider(DataProvider<T, R> dataProvider) {
        this.dataProvider = dataProvider;
    }

	public abstract void loadData();


    /**
     * The save only runs after the token check succeeds; on failure it is logged, the save is
     * dropped and an error dialog is shown to the user.
     */
    public void securedSaveData(final T subject, final R rowData) {
        // using security to prevent cross-site request forgery (CSRF) attack
        XsrfProtectedGwtService.get().checkToken(getDataGWTServiceAsync(), new Callback<Void, Throwable>() {
            @Override
            public void onSuccess(Void result) {
                saveData(subject, rowData);
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.SEVERE , "Check token failed on "
								+ DataService.this.getDataGWTServiceAsync().getClass().getName() ,caught);
                displayServerErrorDialogMessage("Save failed", "The data could not be saved. Please try again.");
            }
        });
    }

	protected abstract void saveData(T subject, R rowData);

    /**
     * Like saving, the delete only happens after the token check succeeds; a failed check is only
     * logged.
     */
    public void secureDeleteData(final R rowData) {
        // using security to prevent cross-site request forgery (CSRF) attack
        XsrfProtectedGwtService.get().checkToken(getDataGWTServiceAsync(), new Callback<Void, Throwable>() {
            @Override
            public void onSuccess(Void result) {
                deleteData(rowData);
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.SEVERE , "Check token failed on "
								+ DataService.this.getDataGWTServiceAsync().getClass().getName() ,caught);
            }
        });
    }

    protected abstract void deleteData(R rowData);

	/**
	 * Method to replace the updated data without reloading all data via Data Provider.
	 *
	 * @param oldRowData the previous rowData, or null if there is none
	 * @param updatedRowData the updated rowData
	 */
	protected void updateDataProviderOnSave(R oldRowData, R updatedRowData) {
		if ( oldRowData != null ) {
			dataProvider.removeData(oldRowData);
		}
		dataProvider.addData(updatedRowData);
	}

	/**
	 * Displays the server error messages inside the error dialog
	 * @param title of the dialog
	 * @param messages the messages to display
	 */
	public static void displayServerErrorDialogMessage( String title,  String... messages ) {		
		ServerErrorDialog serverErrorDialog = GWT.create(ServerErrorDialog.class);
		// A single message is shown as it is; several are joined as a list, so ["a","b"] becomes
		// "[a, b]".
		String allMessages =  messages.length  == 1?messages[0]:Arrays.toString(messages);
		serverErrorDialog.setContent(title, allMessages);
		serverErrorDialog.show();
	}

	/**
	 * Displays the server error messages inside the error dialog
	 * @param title of the dialog
	 * @param response the response with the server error messages
	 */
	public static void displayServerErrorDialog(String title, GenericResponse<?> response) {
		// When the server sends no messages, the response status is shown so the dialog is never
		// empty.
		if (response.getMessages().isEmpty()) {
			displayServerErrorDialogMessage(title, response.getResponseStatus().toString());			
		} else {
			displayServerErrorDialogMessage( title, response.getMessages().toArray(new String[response.getMessages().size()]) );
		}
	}

	/**
	 * Passed to the token check and used in failure logs; its type is left open so each subclass
	 * can return its own async service.
	 */
	protected abstract Object getDataGWTServiceAsync();
}
