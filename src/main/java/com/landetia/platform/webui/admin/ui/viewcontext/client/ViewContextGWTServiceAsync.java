package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * ViewContextGWTServiceAsync.
 * 
 */
public interface ViewContextGWTServiceAsync {

  /**
   * findViewContexts.
   *
   * @param callback AsyncCallback
   */
  void findViewContexts(AsyncCallback<GenericResponse<List<ViewContext>>> callback);

  /**
   * createViewContext.
   *
   * @param viewContext {@link ViewContext}
   * @param callback AsyncCallback
   */
  void createViewContext(ViewContext viewContext,
      AsyncCallback<GenericResponse<ViewContext>> callback);

  /**
   * updateViewContext.
   *
   * @param viewContext {@link ViewContext}
   * @param callback AsyncCallback
   */
  void updateViewContext(ViewContext viewContext,
      AsyncCallback<GenericResponse<ViewContext>> callback);

  /**
   * deleteViewContext.
   *
   * @param uid Long
   * @param callback AsyncCallback
   */
  void deleteViewContext(Long uid, AsyncCallback<GenericResponse<Void>> callback);

  /**
   * isViewContextCodeUnique.
   *
   * @param code String
   * @param callback AsyncCallback
   */
  void isViewContextCodeUnique(String code, AsyncCallback<GenericResponse<Boolean>> callback);

  /**
   * Utility class for simplifying access to the instance of async service.
   */
  public static final class Util {
    /**
     * Instance.
     */
    private static ViewContextGWTServiceAsync instance;

    /**
     * getInstance.
     *
     * @return ViewContextGWTServiceAsync
     */
    public static final ViewContextGWTServiceAsync getInstance() {
      // The proxy is created lazily on first use and then reused for every later call, so all
      // callers share one instance. Because GWT client code runs on a single thread, the null
      // check needs no locking.
      if (instance == null) {
        // The cast is valid because GWT.create on the synchronous RemoteService interface returns
        // an implementation of the matching Async interface.
        instance = (ViewContextGWTServiceAsync) GWT.create(ViewContextGWTService.class);
      }
      return instance;
    }

    /**
     * Default Constructor.
     */
    private Util() {
      // Utility class should not be instantiated via default constructor.
    }
  }
}
