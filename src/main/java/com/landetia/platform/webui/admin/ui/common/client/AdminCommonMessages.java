/*
 * Declares the admin-only text strings shared by the admin screens. Each method returns its
 * localized text, and @Default gives the default English wording. Placeholders {0} and {1} are
 * filled from the method arguments in order.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

@StringBundleOptions(adminOnly = true)
public interface AdminCommonMessages extends StringBundle {

    /**
     * The item argument fills {0}, so passing "Layer A" gives "Are you sure you want to remove:
     * Layer A?".
     */
    @Default("Are you sure you want to remove: {0}?")
    String areYouSureYouWantToRemove(String item);

    @Default("Cancel")
    String cancel();

    @Default("Delete")
    String delete();

    @Default("Edit")
    String edit();

    @Default("Upper right latitude cannot be equal or smaller than lower left latitude")
    String maxLatCannotBeEqualOrSmallerThanMinLat();

    /**
     * LatLonFormInput shows this only when both longitudes are equal. Unlike latitude, it does not
     * check their order.
     */
    @Default("Upper right longitude cannot be equal than lower left longitude")
    String maxLonCannotBeEqualThanMinLon();

    @Default("Upper right latitude")
    String maxLatitude();

    @Default("Upper right longitude")
    String maxLongitude();

    @Default("Lower left latitude")
    String minLatitude();

    @Default("Lower left longitude")
    String minLongitude();

    @Default("Save")
    String save();

    @Default("Search")
    String search();

    /**
     * LatLonFormInput builds its range errors from this, passing "-180" and "+180" for longitude
     * and "-90" and "+90" for latitude.
     */
    @Default("Value must be a number between {0} and {1}")
    String valueMustBeNumberBetween(String min, String max);

    @Default("Error validating username")
    String errorValidatingUsername();

    @Default("Loading data...")
    String loadingData();

    @Default("Actions")
    String actions();

    @Default("Export")
    String export();

    @Default("Login")
    String login();

    @Default("Change Password")
    String changePassword();
}
