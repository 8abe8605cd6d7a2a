/*
 * Loads, creates, updates and deletes view context subscriptions for an admin list panel through
 * asynchronous GWT RPC services. loadData fetches every organization first and stores them in the
 * shared ViewContextSubscriptionData. It then starts two independent requests with their codes:
 * one fills the inherited dataProvider with subscription rows, the other stores the application
 * subscriptions. loadViewContexts is a separate call that fills the view context list. Saves and
 * deletes change the dataProvider only after an ok response. Every RPC failure is logged at FINER,
 * shown in an error dialog and passed to GWT's uncaught exception handler when one is installed.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationSubscriptionGWTService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationSubscriptionGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextGWTService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextSubscriptionGWTService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextSubscriptionGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ViewContextSubscriptionDataService extends
    DataService<ViewContextSubscription, ViewContextSubscriptionRowData> {

  private static final Logger logger =
      Logger.getLogger(ViewContextSubscriptionDataService.class.getName());

  private static final AdminViewContextMessages MESSAGES =
      GWT.create(AdminViewContextMessages.class);

  private OrganizationGWTServiceAsync organizationService =
      (OrganizationGWTServiceAsync) GWT.create(OrganizationGWTService.class);

  private ApplicationSubscriptionGWTServiceAsync applicationSubscriptionService =
      (ApplicationSubscriptionGWTServiceAsync) GWT.create(ApplicationSubscriptionGWTService.class);

  private ViewContextSubscriptionGWTServiceAsync viewContextSubscriptionService =
      (ViewContextSubscriptionGWTServiceAsync) GWT
          .create(ViewContextSubscriptionGWTService.class);

  private ViewContextGWTServiceAsync viewContextService =
      (ViewContextGWTServiceAsync) GWT.create(ViewContextGWTService.class);

  /**
   * Shared holder for the organization, application subscription and view context lists. The form
   * input reads these lists through getSubscriptionData when it is constructed, so entries that
   * arrive after a form is built do not appear in its selectors.
   */
  private ViewContextSubscriptionData subscriptionData;

  /**
   * Only one handler is kept. addServerValidationHandler overwrites it, so code-uniqueness results
   * go to the most recently registered form.
   */
  protected ServerValidationHandler handler;

  public ViewContextSubscriptionDataService(ViewContextSubscriptionData subscriptionData) {
    this.subscriptionData = subscriptionData;
  }

  public void loadData() {
    organizationService
        .findAllOrganizations(new AsyncCallback<GenericResponse<List<Organization>>>() {

          public void onSuccess(GenericResponse<List<Organization>> response) {
            // The entity is stored before the status is checked, so a not-ok response still
            // replaces the previous organization list with whatever entity it carries.
            subscriptionData.setOrganizationList(response.getEntity());
            if (!response.isOk()) {
              displayServerErrorDialog(MESSAGES.errorLoadingOrganizations(), response);
            } else {
              // The organization codes are collected in list order and scope both follow-up
              // queries. Those two requests run concurrently and may complete in either order.
              List<String> organizationCodeList = new ArrayList<String>();
              for (Organization organization : subscriptionData.getOrganizationList()) {
                organizationCodeList.add(organization.getCode());
              }
              loadViewContextSubscriptions(organizationCodeList);
              loadApplicationSubscriptions(organizationCodeList);
            }
          }

          public void onFailure(Throwable caught) {
            logger.finer("ViewContextSubscriptionDataService load organizations failure: "
                + caught.getMessage());
            displayServerErrorDialogMessage(MESSAGES.errorLoadingOrganizations(),
                new String[] {caught.getMessage()});
            if (GWT.getUncaughtExceptionHandler() != null) {
              GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          }
        });
  }

  /**
   * Fills the application subscription list that the form's selector is built from. The first
   * argument is passed through to the service unchanged.
   */
  protected void
      loadApplicationSubscriptions(List<String> organizationCodeList) {
    applicationSubscriptionService.findApplicationSubscriptions(false, organizationCodeList,
        new AsyncCallback<GenericResponse<List<ApplicationSubscription>>>() {

          public void onSuccess(GenericResponse<List<ApplicationSubscription>> response) {
            if (response.isOk()) {
              subscriptionData.setApplicationSubscriptionList(response.getEntity());
            } else {
              displayServerErrorDialog(MESSAGES.errorLoadingApplicationSubscriptions(), response);
              // An empty list is stored on error so that later code iterating the list finds a
              // list rather than the previous contents or null.
              subscriptionData.setApplicationSubscriptionList(new ArrayList<ApplicationSubscription>());
            }
          }

          public void onFailure(Throwable caught) {
            logger
                .finer("ViewContextSubscriptionDataService load application subscriptions failure: "
                    + caught.getMessage());
            displayServerErrorDialogMessage(MESSAGES.errorLoadingApplicationSubscriptions(),
                new String[] {caught.getMessage()});
            if (GWT.getUncaughtExceptionHandler() != null) {
              GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          }
        });
  }

  /**
   * Replaces the whole row set of the list panel with one row per subscription returned for the
   * given organizations.
   */
  protected void loadViewContextSubscriptions(List<String> organizationCodeList) {
    viewContextSubscriptionService.findViewContextSubscriptions(false, organizationCodeList,
        new AsyncCallback<GenericResponse<List<ViewContextSubscription>>>() {

          public void onSuccess(GenericResponse<List<ViewContextSubscription>> response) {
            if (!response.isOk()) {
              displayServerErrorDialog(MESSAGES.errorLoadingViewContextSubscriptions(), response);
            }
            // This runs even when the response is not ok. A null entity becomes an empty row list
            // through the converter, so the table is cleared rather than left stale.
            dataProvider
                .setListData(convertViewContextSubscriptionListToRowData(response.getEntity()));
          }

          public void onFailure(Throwable caught) {
            logger.finer("ViewContextSubscriptionDataService load view context subscriptions failure: "
                + caught.getMessage());
            displayServerErrorDialogMessage(MESSAGES.errorLoadingViewContextSubscriptions(),
                new String[] {caught.getMessage()});
            if (GWT.getUncaughtExceptionHandler() != null) {
              GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          }
        });
  }

  /**
   * A null rowData means the subject is new and is created; otherwise the existing row is updated.
   * In both cases the displayed row is built from the entity the server returns, not from the
   * submitted object.
   */
  @Override
  protected void saveData(ViewContextSubscription viewContextSubscription,
                          ViewContextSubscriptionRowData rowData) {

    if (rowData == null) {
      viewContextSubscriptionService.createViewContextSubscription(viewContextSubscription,
          new AsyncCallback<GenericResponse<ViewContextSubscription>>() {

            public void onSuccess(GenericResponse<ViewContextSubscription> response) {
              if (response.isOk()) {
                // Null as the old row tells the inherited update method that there is no existing
                // row to replace.
                updateDataProviderOnSave(null, new ViewContextSubscriptionRowData(response
                    .getEntity()));
              } else {
                displayServerErrorDialog(MESSAGES.errorCreatingViewContextSubscription(), response);
              }
            }

            public void onFailure(Throwable caught) {
              logger.finer("ViewContextSubscriptionDataService create view context subscription failure: "
                  + caught.getMessage());
              displayServerErrorDialogMessage(MESSAGES.errorCreatingViewContextSubscription(),
                  new String[] {caught.getMessage()});
              if (GWT.getUncaughtExceptionHandler() != null) {
                GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
              }
            }
          });
    } else {
      // rowData is the row being edited. After an ok response it is swapped for a row built from
      // the server's copy.
      viewContextSubscriptionService.updateViewContextSubscription(viewContextSubscription,
          new AsyncCallback<GenericResponse<ViewContextSubscription>>() {

            public void onSuccess(GenericResponse<ViewContextSubscription> response) {
              if (response.isOk()) {
                updateDataProviderOnSave(rowData, new ViewContextSubscriptionRowData(response
                    .getEntity()));
              } else {
                displayServerErrorDialog(MESSAGES.errorUpdatingViewContextSubscription(), response);
              }
            }

            public void onFailure(Throwable caught) {
              logger.finer("ViewContextSubscriptionDataService update view context subscription failure: "
                  + caught.getMessage());
              displayServerErrorDialogMessage(MESSAGES.errorUpdatingViewContextSubscription(),
                  new String[] {caught.getMessage()});
              if (GWT.getUncaughtExceptionHandler() != null) {
                GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
              }
            }
          });
    }
  }

  @Override
  protected void deleteData(final ViewContextSubscriptionRowData rowData) {
    // rowData and its subject must be non-null, because the id is read before the request is sent.
    viewContextSubscriptionService.deleteViewContextSubscription(rowData.getSubject().getId(),
        new AsyncCallback<GenericResponse<Void>>() {

          public void onSuccess(GenericResponse<Void> response) {
            if (response.isOk()) {
              // The row is removed only after the server confirms the delete. On an error response
              // it stays visible.
              dataProvider.removeData(rowData);
            } else {
              displayServerErrorDialog(MESSAGES.errorDeletingViewContextSubscription(), response);
            }
          }

          public void onFailure(Throwable caught) {
            logger.finer("ViewContextSubscriptionDataService delete view context subscription failure: "
                + caught.getMessage());
            displayServerErrorDialogMessage(MESSAGES.errorDeletingViewContextSubscription(),
                new String[] {caught.getMessage()});
            if (GWT.getUncaughtExceptionHandler() != null) {
              GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          }

        });
  }

  /**
   * Not triggered by loadData. It must be called on its own for the view context list to be
   * filled, and on error that list is set to empty.
   */
  public void loadViewContexts() {
    viewContextService.findViewContexts(new AsyncCallback<GenericResponse<List<ViewContext>>>() {

      public void onSuccess(GenericResponse<List<ViewContext>> response) {
        if (response.isOk()) {
          subscriptionData.setViewContextList(response.getEntity());
        } else {
          displayServerErrorDialog(MESSAGES.errorLoadingViewContexts(), response);
          subscriptionData.setViewContextList(new ArrayList<ViewContext>());
        }
      }

      public void onFailure(Throwable caught) {
        logger.finer("ViewContextSubscriptionDataService load view contexts failure: "
            + caught.getMessage());
        displayServerErrorDialogMessage(MESSAGES.errorLoadingViewContexts(), new String[] {caught
            .getMessage()});
        if (GWT.getUncaughtExceptionHandler() != null) {
          GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
        }
      }

    });
  }

  /**
   * A null input yields an empty list. Otherwise one row is made per subscription, in the same
   * order, so three subscriptions give three rows.
   */
  protected List<ViewContextSubscriptionRowData> convertViewContextSubscriptionListToRowData(List<ViewContextSubscription> viewContextSubscriptionList) {
    List<ViewContextSubscriptionRowData> rowDataList = new ArrayList<ViewContextSubscriptionRowData>();
    if (viewContextSubscriptionList != null) {
      for (ViewContextSubscription viewContextSubscription : viewContextSubscriptionList) {
        rowDataList.add(new ViewContextSubscriptionRowData(viewContextSubscription));
      }
    }
    return rowDataList;
  }

  /**
   * Asks the server whether the code is unused and reports the answer to the registered handler.
   */
  public void validateViewContextSubscriptionCode(String viewContextSubscriptionCode) {
    viewContextSubscriptionService.isViewContextSubscriptionCodeUnique(viewContextSubscriptionCode,
        new AsyncCallback<GenericResponse<Boolean>>() {
          public void onSuccess(GenericResponse<Boolean> response) {
            if (handler != null) {
              // Validity is taken from response.isOk(), not from the Boolean entity, and the
              // source argument is always null.
              handler.onServerValidation(response.isOk(), response.getMessages(), null);
            }
          }

          // On failure the handler is not called, so the form keeps the serverValid value it set
          // before sending the request.
          public void onFailure(Throwable caught) {
            logger
                .finer("ViewContextSubscriptionDataService validate view context subscription code failure: "
                    + caught.getMessage());
            displayServerErrorDialogMessage(MESSAGES.errorValidatingViewContextSubscriptionCode(),
                new String[] {caught.getMessage()});
            if (GWT.getUncaughtExceptionHandler() != null) {
              GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
            }
          }
        });
  }

  protected Object getDataGWTServiceAsync() {
    return applicationSubscriptionService;
  }

  public ViewContextSubscriptionData getSubscriptionData() {
    return subscriptionData;
  }

  /**
   * Replaces any earlier handler rather than adding another one.
   */
  public void addServerValidationHandler(ServerValidationHandler handler) {
    this.handler = handler;
  }
}
