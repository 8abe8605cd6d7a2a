/*
 * Holds the localized text for the admin screens that manage users, organizations, roles,
 * permissions, preferences, applications and application subscriptions. The text is one string
 * bundle interface with one method per entry, and each entry's default English text comes from its
 * @Default annotation. Most entries take no arguments. Three take String arguments whose values
 * fill numbered placeholders in the text. The entries are field labels, action titles, and error
 * or validation texts. The errorXxx entries name an action and then an entity, as in
 * errorCreatingRole.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * Marks the whole bundle with adminOnly set to true through its options annotation. What that flag
 * changes is up to the localization library that reads it.
 */
@StringBundleOptions(adminOnly = true)
public interface AdminUserMessages extends StringBundle {

    @Default("Active")
    String active();

    @Default("Add new organization")
    String addNewOrganization();

    @Default("Add new permission")
    String addNewPermission();

    @Default("Add new preference")
    String addNewPreference();

    @Default("Add new role")
    String addNewRole();

    @Default("Add new user")
    String addNewUser();

    @Default("City")
    String city();

    /**
     * The method is named code, but its default text reads Name, so a field labelled through it
     * shows Name. Changing the method name breaks every caller, while changing the text only
     * changes what users see.
     */
    @Default("Name")
    String code();

    @Default("Confirm password")
    String confirmPassword();
    
    /**
     * The label text for the reset-password action sits next to confirmPassword among the
     * credential labels.
     */
    @Default("Reset password")
    String resetPassword();

    @Default("Country")
    String country();

    /**
     * The default text is the single word Default rather than a language name.
     */
    @Default("Default")
    String defaultLanguage();

    @Default("Delete Role")
    String deleteRole();

    @Default("Delete User")
    String deleteUser();

    @Default("Delete Organization")
    String deleteOrganization();

    @Default("Description")
    String description();

    @Default("Add organization")
    String addOrganization();

    @Default("Add Role")
    String addRole();

    @Default("Add User")
    String addUser();

    @Default("Edit organization")
    String editOrganization();

    @Default("Edit Role")
    String editRole();

    @Default("Edit User")
    String editUser();

    @Default("Email")
    String email();

    @Default("Expired")
    String expired();

    @Default("First name")
    String firstName();

    @Default("Invalid email")
    String invalidEmail();

    @Default("Last name")
    String lastName();

    @Default("Local")
    String local();

    @Default("Locked")
    String locked();

    /**
     * Together with none below, these are the only entries whose default text starts with a
     * lower-case letter.
     */
    @Default("multiple")
    String multiple();

    @Default("none")
    String none();

    @Default("Organization")
    String organization();

    @Default("Organizations")
    String organizations();

    @Default("Permissions")
    String permissions();

    @Default("Role")
    String role();

    @Default("Roles")
    String roles();

    @Default("Search")
    String search();

    /**
     * A bare Selected label, separate from selectedOrganization further down, which names what is
     * selected.
     */
    @Default("Selected")
    String selected();

    @Default("Time zone")
    String timeZone();

    @Default("Username")
    String username();
    
    @Default("User Account Information")
    String userAccountInformation();
    
    @Default("User Preferences")
    String userPreferences();
    
    @Default("User")
    String user();
    
    @Default("Users")
    String users();
    
    @Default("My Profile")
    String myProfile();

    @Default("Value required")
    String valueRequired();
    
    @Default("Error loading users")
    String errorLoadingUsers();
    
    @Default("Error loading user")
    String errorLoadingUser();
    
    @Default("Error creating user")
    String errorCreatingUser();
    
    @Default("Error updating user")
    String errorUpdatingUser();

    @Default("Error deleting user")
    String errorDeletingUser();
    
    @Default("Error loading organizations")
    String errorLoadingOrganizations();
    
    @Default("Error creating organization")
    String errorCreatingOrganization();
    
    @Default("Error updating organization")
    String errorUpdatingOrganization();

    @Default("Error deleting organization")
    String errorDeletingOrganization();

    @Default("Error loading roles")
    String errorLoadingRoles();
    
    @Default("Error creating role")
    String errorCreatingRole();
    
    @Default("Error updating role")
    String errorUpdatingRole();

    @Default("Error deleting role")
    String errorDeletingRole();

    @Default("Error loading permissions")
    String errorLoadingPermissions();

    @Default("Language")
    String language();

    @Default("Organization Memberships")
    String organizationMemberships();

    /**
     * The default text speaks of a user organization, while the method name speaks of an
     * organization membership having errors.
     */
    @Default("A selected user organization has errors")
    String selectedOrganizationMembershipHasErrors();

    @Default("Rank")
    String rank();

    /**
     * Both bounds are Strings, so the caller formats the numbers itself. By position, min fills
     * {0} and max fills {1}. For example, "1" and "100" give Value must be an integer between 1
     * and 100.
     */
    @Default("Value must be an integer between {0} and {1}")
    String valueMustBeIntegerBetween(String min, String max);
    
    @Default("At least one organization needs to be selected")
    String oneOrganizationNeedsToBeSelected();

    @Default("Organizations and roles")
    String organizationsAndRoles();

    /**
     * maxCharacters fills {0} and is passed as a String. For example, "255" gives Text cannot have
     * more than 255 characters.
     */
    @Default("Text cannot have more than {0} characters")
    String textCannotHaveMoreThanCharacters(String maxCharacters);
    
    @Default("At least one permission needs to be selected")
    String onePermissionNeedsToBeSelected();

    @Default("Value")
    String value();

    @Default("Error loading user preferences")
    String errorLoadingUserPreferences();
    
    @Default("Error loading organization preferences")
    String errorLoadingOrganizationPreferences();

    @Default("Organization Preferences")
    String organizationPreferences();

    /**
     * Username conflicts get their own text. The code conflict below names no entity, unlike the
     * per-entity errorValidating...Code entries.
     */
    @Default("Username is already in use")
    String usernameIsAlreadyInUse();

    @Default("Error validating username")
    String errorValidatingUsername();

    @Default("Code is already in use")
    String codeIsAlreadyInUse();

    @Default("Error validating organization code")
    String errorValidatingOrganizationCode();

    @Default("Error validating role code")
    String errorValidatingRoleCode();

    @Default("Error loading applications")
    String errorLoadingApplications();

    @Default("Error creating application")
    String errorCreatingApplication();

    @Default("Error updating application")
    String errorUpdatingApplication();
    
    @Default("Error deleting application")
    String errorDeletingApplication();

    @Default("Error validating application code")
    String errorValidatingApplicationCode();

    @Default("Application")
    String application();

    @Default("Applications")
    String applications();

    @Default("Add new application")
    String addNewApplication();

    @Default("Add application")
    String addApplication();

    @Default("Edit application")
    String editApplication();

    @Default("Delete application")
    String deleteApplication();

    @Default("Error loading application subscriptions")
    String errorLoadingApplicationSubscriptions();
    
    @Default("Error creating application subscription")
    String errorCreatingApplicationSubscription();
    
    @Default("Error updating application subscription")
    String errorUpdatingApplicationSubscription();

    @Default("Error deleting application subscription")
    String errorDeletingApplicationSubscription();

    @Default("Start date")
    String startDate();

    @Default("End date")
    String endDate();

    /**
     * Pairs with the startDate and endDate labels above. The text states the rule as strictly
     * after, so equal dates do not meet what it describes.
     */
    @Default("End date must be after start date")
    String endDateMustBeAfterStartDate();

    @Default("Invalid date format")
    String invalidDateFormat();

    @Default("Max users")
    String maxUsers();

    /**
     * A longer form of the maxUsers label above, for the same quantity.
     */
    @Default("Max number of users")
    String maxNumberOfUsers();

    @Default("Application subscription")
    String applicationSubscription();

    @Default("Application Subscriptions")
    String applicationSubscriptions();

    @Default("Add new application subscription")
    String addNewApplicationSubscription();

    @Default("Add application subscription")
    String addApplicationSubscription();

    @Default("Edit application subscription")
    String editApplicationSubscription();

    @Default("Delete application subscription")
    String deleteApplicationSubscription();

    @Default("Error validating application subscription code")
    String errorValidatingApplicationSubscriptionCode();

    @Default("Selected organization")
    String selectedOrganization();

    @Default("Desktop")
    String desktop();

    /**
     * Three choices for how something is produced: createNew, then copyFrom and importFrom below,
     * each with its own label.
     */
    @Default("Create new")
    String createNew();

    @Default("Copy from")
    String copyFrom();

    @Default("Import from")
    String importFrom();

    /**
     * Works like valueMustBeIntegerBetween: min fills {0} and max fills {1}. For example, "3" and
     * "20" give Text must have between 3 and 20 characters.
     */
    @Default("Text must have between {0} and {1} characters")
    String textMustHaveBetweenMinMaxCharacters(String min, String max);

    @Default("Error validating email")
    String errorValidatingEmail();
}
