package com.landetia.platform.auth.resource;

public final class AppAuthConst {

    public static final String ANONYMOUS_USERNAME = "anonymous";

    public static final String ANON_SESSION_ATTRIBUTE = "anonSession";

    public static final String CONCURRENT_USERS_EXCEEDED = "concurrentUsersExceeded";

    public static final String NOT_AUTHORIZED = "notAuthorized";

    public static final String SESSION_STOPPED = "sessionStopped";

    public static final String UNABLE_TO_BUILD_LOGOUT_REQUEST = "unableToBuildLogoutRequest";

    /**
     * Property key for the application name.
     */
    public static final String APPLICATION_NAME_KEY = "application.name";

    /**
     * Property key for the multi support mode.
     */
    public static final String APPLICATION_SUPPORT_MULTI_KEY = "application.support.multi";

    /**
     * Property key for the error page used when sso authentication fails.
     */
    public static final String APPLICATION_ERROR_URL_KEY = "application.error.url";

    /**
     * Default value for error URL when sso authentication fails.
     *
     * @see #APPLICATION_ERROR_URL_KEY
     */
    public static final String APPLICATION_ERROR_URL_DEFAULT = "error";

    /**
     * Property key for the error cause parameter used when sso authentication fails.
     */
    public static final String APPLICATION_ERROR_URL_CAUSE_KEY = "application.error.url.cause";

    /**
     * Default value for error URL cause when sso authentication fails.
     *
     * @see #APPLICATION_ERROR_URL_CAUSE_KEY
     */
    public static final String APPLICATION_ERROR_URL_CAUSE_DEFAULT = "cause";

    /**
     * Placeholder where a value cannot be determined.
     */
    public static final String UNKNOWN = "unknown";

    public static final String ATTRIBUTE_EMAIL_KEY = "attribute.email";

    public static final String ATTRIBUTE_DOMAIN_KEY = "attribute.domain";

    /**
     * Key that disables session creation.
     */
    public static final String NO_SESSION_CREATION = "NoSessionCreation";

    public static final String USER_LOCALE_COOKIE = "user-locale";

    /**
     * Cookie names; changing them loses existing cookies held by browsers.
     */
    public static final String USERNAME_COOKIE = "aa-un";

    public static final String USERNAME_COOKIE_SERVER = "aa-un-server";

    public static final String SSO_USERNAME_COOKIE_ENABLED = "sso.username.cookie.enabled";

    /**
     * Prefix for user-level entries in permission or preference keys.
     */
    public static final String USER_PREFIX = "U_";

    /**
     * Prefixes mark what kind of code follows in a key, so a view context, application and
     * organization with the same code do not collide.
     */
    public static final String VIEW_CONTEXT_PREFIX = "@@";

    public static final String APPLICATION_PREFIX = "##";

    public static final String ORGANIZATION_PREFIX = "$$";

    /**
     * Joins permission parts; isPermitted splits on it, so a part that itself holds a colon
     * becomes extra levels.
     */
    public static final String SEPARATOR = ":";

    public static final String ROOT = "root";

    /**
     * A granted permission ending in separator plus this covers every permission below that
     * prefix.
     */
    public static final String WILDCARD = "*";

    private AppAuthConst() {
        // no instances
    }

}
