/*
 * Connects the organization admin list to the remote organization service. It loads all
 * organizations into the table's data provider, creates or updates one depending on whether an
 * existing row was passed, deletes a row by the organization's id, and checks whether a code is
 * unique. Every call is asynchronous, and the table changes only inside the success callbacks.
 * Each failure path logs the message, shows an error dialog and forwards the exception to GWT's
 * uncaught exception handler when one is set. Code uniqueness results go to the single registered
 * ServerValidationHandler rather than to the data provider.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * Uses the organization GWT service to perform
 * create, read, update, and delete operations for organizations
 * through the GUI, and maintains the DataProvider with this
 * data.
 */
public class OrganizationDataService extends DataService<Organization, OrganizationRowData>
{
  protected static final Logger logger = Logger.getLogger(OrganizationDataService.class.getName());
  
  protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

  /**
   * Created once per data service through GWT deferred binding; every request in this class goes
   * through this proxy.
   */
  protected OrganizationGWTServiceAsync organizationService = (OrganizationGWTServiceAsync) GWT
      .create(OrganizationGWTService.class);

  /**
   * Holds one handler only: registering another replaces it, and uniqueness results are dropped
   * while it is null.
   */
  protected ServerValidationHandler handler;

  /**
   * Loads all organizations into the data provider.
   */
  @Override
  public void loadData()
  {
    // The table is filled only when the response arrives, so it shows its previous contents until
    // then.
    organizationService.findAllOrganizations(new AsyncCallback<GenericResponse<List<Organization>>>()
    {
      public void onSuccess(GenericResponse<List<Organization>> response)
      {
        // An error response still falls through to the list update below, so the table is replaced
        // with whatever entity came back; a null entity yields an empty list.
        if (!response.isOk()) 
        {
          DataService.displayServerErrorDialog(MESSAGES.errorLoadingOrganizations(), response);
        }
        dataProvider.setListData(convertOrganizationListToRowData(response.getEntity()));
      }

      @Override
      public void onFailure(Throwable caught)
      {
        logger.finer("OrganizationDataService load organizations failure: " + caught.getMessage());
        DataService.displayServerErrorDialogMessage(MESSAGES.errorLoadingOrganizations(),
            new String[] { caught.getMessage() });
        if (GWT.getUncaughtExceptionHandler() != null)
        {
          GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
        }
        // Passing null empties the table instead of leaving rows from an earlier load.
        dataProvider.setListData(convertOrganizationListToRowData(null));
      }
    });
  }
  
  @Override
  protected void saveData(final Organization organization, final OrganizationRowData rowData)
  {
    // A null row means the subject has no row in the table yet, so it is created; otherwise the
    // existing row is updated.
    if (rowData == null)
    {
      organizationService.createOrganization(organization, new AsyncCallback<GenericResponse<Organization>>()
      {
        public void onSuccess(GenericResponse<Organization> response)
        {
          if (response.isOk()) 
          {
            // The new row wraps the entity the server returned rather than the submitted
            // organization, so any values set by the server appear in the table.
            updateDataProviderOnSave(null, new OrganizationRowData(response.getEntity()));
          }
          else
          {
            DataService.displayServerErrorDialog(MESSAGES.errorCreatingOrganization(), response);
          }
        }

        @Override
        public void onFailure(Throwable caught)
        {
          logger.finer("OrganizationDataService create organization failure: " + caught.getMessage());
          DataService.displayServerErrorDialogMessage(MESSAGES.errorCreatingOrganization(),
              new String[] { caught.getMessage() });
          if (GWT.getUncaughtExceptionHandler() != null)
          {
            GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
          }
        }
      });
    }
    else
    {
      organizationService.updateOrganization(organization, new AsyncCallback<GenericResponse<Organization>>()
      {
        public void onSuccess(GenericResponse<Organization> response)
        {
          if (response.isOk()) 
          {
            // The old row is passed so the provider can replace it with the row built from the
            // server's copy.
            updateDataProviderOnSave(rowData, new OrganizationRowData(response.getEntity()));
          }
          else
          {
            DataService.displayServerErrorDialog(MESSAGES.errorUpdatingOrganization(), response);
          }
        }

        @Override
        public void onFailure(Throwable caught)
        {
          logger.finer("OrganizationDataService update organization failure: " + caught.getMessage());
          DataService.displayServerErrorDialogMessage(MESSAGES.errorUpdatingOrganization(),
              new String[] { caught.getMessage() });
          if (GWT.getUncaughtExceptionHandler() != null)
          {
            GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
          }
        }
      });
    }
  }
  
  @Override
  protected void deleteData(final OrganizationRowData rowData)
  {
    // The organization is deleted by id, so the row's subject must carry one; the row is removed
    // only after the server reports success.
    organizationService.deleteOrganization(rowData.getSubject().getId(), new AsyncCallback<GenericResponse<Void>>()
    {
      public void onSuccess(GenericResponse<Void> response)
      {
        if (response.isOk()) 
        {
          dataProvider.removeData(rowData);
        }
        else
        {
          DataService.displayServerErrorDialog(MESSAGES.errorDeletingOrganization(), response);
        }
      }

      @Override
      public void onFailure(Throwable caught)
      {
        logger.finer("OrganizationDataService delete organization failure: " + caught.getMessage());
        DataService.displayServerErrorDialogMessage(MESSAGES.errorDeletingOrganization(),
            new String[] { caught.getMessage() });
        if (GWT.getUncaughtExceptionHandler() != null)
        {
          GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
        }
      }
    });
  }
  
  /**
   * Convenience method to convert list of organizations to list of organization table rows.
   * 
   * @param organizations
   *          the organization list response
   * @return list of row data
   */
  protected List<OrganizationRowData> convertOrganizationListToRowData(Collection<Organization> organizations)
  {
    List<OrganizationRowData> rowDataList = new ArrayList<OrganizationRowData>();
    // A null collection yields an empty list rather than null, which the failure path of loadData
    // relies on.
    if (organizations != null)
    {
      for (Organization organization : organizations)
      {
        rowDataList.add(new OrganizationRowData(organization));
      }
    }
    return rowDataList;
  }
  
  public void validateOrganizationCode(String organizationCode)
  {
    organizationService.isOrganizationCodeUnique(organizationCode, new AsyncCallback<GenericResponse<Boolean>>()
    {
      public void onSuccess(GenericResponse<Boolean> response)
      {
        // Both outcomes are forwarded: the response's ok flag becomes the validity flag and its
        // messages go along with it, while the source argument is always null.
        if (handler != null) 
        {
          handler.onServerValidation(response.isOk(), response.getMessages(), null);
        }
      }

      @Override
      public void onFailure(Throwable caught)
      {
        logger.finer("OrganizationDataService validate organization code failure: " + caught.getMessage());
        DataService.displayServerErrorDialogMessage(MESSAGES.errorValidatingOrganizationCode(),
            new String[] { caught.getMessage() });
        if (GWT.getUncaughtExceptionHandler() != null)
        {
          GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
        }
      }
    });
  }

  /**
   * Exposes the async proxy only as a plain Object, so a caller has to cast it before making
   * requests.
   */
  protected Object getDataGWTServiceAsync()
  {
    return organizationService;
  }

  public void addServerValidationHandler(ServerValidationHandler handler)
  {
    this.handler = handler;
  }

}
