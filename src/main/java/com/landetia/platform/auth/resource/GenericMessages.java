package com.landetia.platform.auth.resource;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * Common messages used on the server side.
 *
 * @see GenericRole
 */
@StringBundleOptions(serverOnly=true)
public interface GenericMessages extends StringBundle {
    /**
     * Requires login.
     */
    String unauthorized();

    /**
     * Resource was not found.
     *
     * @param resourceType user/role/organization/application etc
     * @param resourceId user12 or similar
     */
    String resourceNotFound(String resourceType, String resourceId);

    /**
     * Empty required field.
     *
     * @param fieldName field name
     */
    String required(String fieldName);

    /**
     * Duplicate values not allowed.
     *
     * @param fieldName name of field
     * @param value value that was found from db
     */
    String uniqueConstraint(String fieldName, String value);

    /**
     * Code can't be changed to a new value.
     */
    String invalidCodeChanged(String code, String newCode);

    /**
     * Wrong credentials.
     */
    String invalidCredentials();

    /**
     * Requires login.
     */
    String notAuthenticated();

    /**
     * Resource can't be removed because it is still referenced.
     */
    String invalidDeleteReferencedResource(String resourceType, String referencingType);

    /**
     * Invalid email format.
     */
    String invalidEmail(String email, String reason);

    /**
     * Invalid geocoordinates.
     */
    String invalidCoordinates(String coordinates);

    /**
     * @return Email
     */
    String email();
    /**
     * @return Username
     */
    String username();
    /**
     * @return Code
     */
    String code();
    /**
     * @return Application
     */
    String application();
    /**
     * @return Application Subscription
     */
    String applicationSubscription();
    /**
     * @return Organization
     */
    String organization();
    /**
     * @return User
     */
    String user();
    /**
     * @return Permission
     */
    String permission();
    /**
     * @return Role
     */
    String role();

    /**
     * @return View Context
     */
    String viewContext();

    /**
     * @return Preference
     */
    String preference();
    
    /**
     * Bounding area data type
     * @return Bounding area
     */
    String boundingArea();

    /**
     * @return Source
     */
    String source();
}
