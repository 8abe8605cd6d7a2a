/*
 * Declares the localized texts for the admin screens that manage view contexts and view context
 * subscriptions. Each method returns one text, and its @Default annotation holds the English
 * wording. ViewContextTabs builds an instance with GWT.create and labels its tabs with
 * viewContext(), viewContexts() and viewContextSubscriptions(). The other texts cover form labels,
 * validation messages, error reports and the source group table.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * The bundle is marked with adminOnly = true through the StringBundleOptions annotation that wraps
 * the whole interface.
 */
@StringBundleOptions(adminOnly = true)
public interface AdminViewContextMessages extends StringBundle {
    /**
     * The key is code, but the default text shown to the user is "Name".
     */
    @Default("Name")
    String code();

    @Default("Description")
    String description();

    @Default("End date")
    String endDate();

    @Default("Add new view context")
    String addNewViewContext();

    @Default("Add view context")
    String addViewContext();

    @Default("Edit view context")
    String editViewContext();

    @Default("Delete view context")
    String deleteViewContext();

    @Default("Display name")
    String displayName();

    /**
     * Validation texts for the date fields; they are plain texts with no parameters.
     */
    @Default("End date must be after start date")
    String endDateMustBeAfterStartDate();

    @Default("Invalid date format")
    String invalidDateFormat();

    @Default("Map view contexts")
    String mapViewContexts();

    @Default("None")
    String none();

    @Default("Organization")
    String organization();

    @Default("Region")
    String region();

    @Default("Region (lon / lat)")
    String regionLonLat();

    @Default("Selected")
    String selected();

    @Default("Search")
    String search();

    @Default("Start date")
    String startDate();

    @Default("Title")
    String title();

    @Default("Value required")
    String valueRequired();

    /**
     * The template has the two slots {0} and {1}, which match min and max in order. Both are
     * Strings, so callers format the numbers first; for example min "1" and max "10" give "Value
     * must be an integer between 1 and 10".
     */
    @Default("Value must be an integer between {0} and {1}")
    String valueMustBeIntegerBetween(final String min, final String max);

    @Default("View Context")
    String viewContext();

    @Default("View Contexts")
    String viewContexts();

    @Default("View Context Subscriptions")
    String viewContextSubscriptions();

    @Default("View context subscription")
    String viewContextSubscription();

    @Default("Add new view context subscription")
    String addNewViewContextSubscription();

    @Default("Add view context subscription")
    String addViewContextSubscription();

    @Default("Edit view context subscription")
    String editViewContextSubscription();

    @Default("Delete view context subscription")
    String deleteViewContextSubscription();

    // Error messages.

    @Default("Error loading view contexts")
    String errorLoadingViewContexts();

    /**
     * Each create, update and delete operation on a view context has its own error text.
     */
    @Default("Error creating view context")
    String errorCreatingViewContext();

    @Default("Error updating view context")
    String errorUpdatingViewContext();

    @Default("Error deleting view context")
    String errorDeletingViewContext();

    @Default("Error validating view context code")
    String errorValidatingViewContextCode();

    @Default("Error loading map view contexts")
    String errorLoadingMapViewContexts();

    /**
     * maxLength fills the {0} slot, so passing "255" gives "Text cannot have more than 255
     * characters".
     */
    @Default("Text cannot have more than {0} characters")
    String textCannotHaveMoreThanCharacters(final String maxLength);

    /**
     * Shown when a code is not unique, which ties in with the isViewContextCodeUnique service
     * check.
     */
    @Default("Code is already in use")
    String codeIsAlreadyInUse();

    // View Context Subscriptions related

    /**
     * errorLoadingOrganizations.
     *
     * @return String
     */
    @Default("Error loading organizations")
    String errorLoadingOrganizations();

    /**
     * errorLoadingApplicationSubscriptions.
     *
     * @return String
     */
    @Default("Error loading application subscriptions")
    String errorLoadingApplicationSubscriptions();

    /**
     * errorLoadingViewContextSubscriptions.
     *
     * @return String
     */
    @Default("Error loading view context subscriptions")
    String errorLoadingViewContextSubscriptions();

    /**
     * errorCreatingViewContextSubscription.
     *
     * @return String
     */
    @Default("Error creating view context subscription")
    String errorCreatingViewContextSubscription();

    /**
     * errorUpdatingViewContextSubscription.
     *
     * @return String
     */
    @Default("Error updating view context subscription")
    String errorUpdatingViewContextSubscription();

    /**
     * errorDeletingViewContextSubscription.
     *
     * @return String
     */
    @Default("Error deleting view context subscription")
    String errorDeletingViewContextSubscription();

    /**
     * errorValidatingViewContextSubscriptionCode.
     *
     * @return String
     */
    @Default("Error validating view context subscription code")
    String errorValidatingViewContextSubscriptionCode();

    // Source Group related messages

    /**
     * applicationSubscription.
     *
     * @return String
     */
    @Default("Application subscription")
    String applicationSubscription();

    /**
     * sourceGroupId.
     *
     * @return String
     */
    @Default("Source Group Id")
    String sourceGroupId();

    /**
     * sourceGroup.
     *
     * @return String
     */
    @Default("Source Group")
    String sourceGroup();

    /**
     * sourceGroupNameColumn.
     *
     * @return String
     */
    @Default("Name")
    String sourceGroupNameColumn();

    /**
     * sourceGroupIdColumn.
     *
     * @return String
     */
    @Default("Id")
    String sourceGroupIdColumn();

    /**
     * totalNumberOfGroupsColumn.
     *
     * @return String
     */
    @Default("Groups")
    String totalNumberOfGroupsColumn();

    /**
     * totalNumberOfSourcesColumn.
     *
     * @return String
     */
    @Default("Sources")
    String totalNumberOfSourcesColumn();

    /**
     * sourceGroupTypeColumn.
     *
     * @return String
     */
    @Default("Type")
    String sourceGroupTypeColumn();

    /**
     * loadingSourceGroups.
     *
     * @return String
     */
    @Default("Loading available Source Groups, please wait.")
    String loadingSourceGroups();

    /**
     * loadingSourceGroupsFailed.
     *
     * @return String
     */
    @Default("Failed to get available Source Groups, reason:")
    String loadingSourceGroupsFailed();

}
