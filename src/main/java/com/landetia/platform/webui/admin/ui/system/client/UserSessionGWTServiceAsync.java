package com.landetia.platform.webui.admin.ui.system.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

/**
 *
 * <h1>UserSessionGWTServiceAsync</h1>
 * <p>Description: User session GWT service asynchronous</p>
 * <p>Filename: UserSessionGWTServiceAsync.java</p>
 */
public interface UserSessionGWTServiceAsync {
	/**
	 * Each method mirrors UserSessionGWTService with the result delivered to the callback instead
	 * of returned.
	 */
	void findCurrentSessions(AsyncCallback<GenericResponse<Collection<UserSession>>> callback);
	void findCurrentSessions(String organizationCode, String applicationCode, AsyncCallback<GenericResponse<Collection<UserSession>>> callback);
	void deleteSession(String sessionId, AsyncCallback<GenericResponse<String>> callback);

	/**
	 * Utility class to get the RPC Async interface from client-side code
	 */
	public static final class Util {
		private static UserSessionGWTServiceAsync instance;

		/**
		 * Lazily creates one proxy and reuses it; not guarded for concurrent callers, which client
		 * code does not have.
		 */
		public static final UserSessionGWTServiceAsync getInstance(){
			if (instance == null) {
				instance = (UserSessionGWTServiceAsync) GWT.create(UserSessionGWTService.class);
			}
			return instance;
		}
		private Util() {
			// Utility class should not be instantiated
		}
	}
}
