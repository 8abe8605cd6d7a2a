package com.landetia.platform.webui.admin.ui.identity.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * Label definitions for the admin/identity module.
 */
@StringBundleOptions(adminOnly = true)
public interface AdminIdentityMessages extends StringBundle {

    /**
     * User or Group based identity.
     * 
     * @return image alt text
     */
    @Default("Identity")
    String identity();

    /**
     * Users and/or groups.
     * 
     * @return image alt text
     */
    @Default("Identities")
    String identities();
    
    /**
     * Add New Identity.
     * 
     * @return title text
     */
    @Default("Add New Identity")
    String addNewIdentity();

    /**
     * Add Identity.
     * 
     * @return image alt text
     */
    @Default("Add Identity")
    String addIdentity();

    /**
     * Edit Identity.
     * @return  image alt text
     */
    @Default("Edit Identity")
    String editIdentity();

    /**
     * Delete Identity.
     * 
     * @return title text
     */
    @Default("Delete Identity")
    String deleteIdentity();
    
    /**
     * State.
     * 
     * @return label
     */
    @Default("State")
    String state();

    /**
     * Password Configuration.
     * @return label
     */
    @Default("Password Configuration")
    String passwordConfiguration();

    /**
     * Identity Configuration.
     * @return label
     */
    @Default("Identity Configuration")
    String identityConfiguration();

    /**
     * Active.
     * 
     * @return state display text
     */
    @Default("Active")
    String active();

    /**
     * Password Expired.
     * 
     * @return state display text
     */
    @Default("Password Expired")
    String expired();

    /**
     * Locked.
     * 
     * @return state display text
     */
    @Default("Locked")
    String locked();

    /**
     * Password
     * 
     * @return input label
     */
    @Default("Password")
    String password();

    /**
     * Confirm password
     * 
     * @return input label
     */
    @Default("Confirm password")
    String confirmPassword();

    /**
     * Value required. brief text input validation error display
     * message
     * 
     * @return validation error display text
     */
    @Default("Value required")
    String valueRequired();

    /**
     * Invalid email address format text input validation error display message
     * 
     * @return validation error message
     */
    @Default("Invalid email")
    String invalidEmail();

    /**
     * Error loading identities
     * 
     * @return error message
     */
    @Default("Error loading identities")
    String errorLoadingIdentities();

    /**
     * Error creating identity
     * 
     * @return error message
     */
    @Default("Error creating identity")
    String errorCreatingIdentity();

    /**
     * Error deleting identity
     * @return  error message
     */
    @Default("Error deleting identity")
    String errorDeletingIdentity();

    /**
     * Error loading password configuration
     * @return  error message
     */
    @Default("Error loading password configuration")
    String errorLoadingPasswordConfiguration();

    /**
     * Error saving password configuration
     * @return  error message
     */
    @Default("Error saving password configuration")
    String errorSavingPasswordConfiguration();

    /**
     * Error updating identity
     * @return  error message
     */
    @Default("Error updating identity")
    String errorUpdatingIdentity();

    /**
     * Error validating password
     * 
     * @return error message
     */
    @Default("Error validating password")
    String errorValidatingPassword();

    /**
     * Password length below minimum
     * @return  error message
     */
    @Default("Min length")
    String minLength();

    /**
     * Password length above maximum
     * @return  error message
     */
    @Default("Max length")
    String maxLength();

    /**
     * Password must contain letters
     * @return  error message
     */
    @Default("Must contain letters")
    String mustContainLetters();

    /**
     * Password must contain digits
     * @return  error message
     */
    @Default("Must contain digits")
    String mustContainDigits();

    /**
     * Password must contain upper and lower case
     * @return  error message
     */
    @Default("Must contain upper and lower case")
    String mustContainUpperAndLowerCase();

    /**
     * Password must contain special characters
     * @return  error message
     */
    @Default("Must contain special characters")
    String mustContainSpecialCharacters();

    /**
     * Password must validate regular expression
     * @return  error message
     */
    @Default("Must validate regular expression")
    String mustValidateRegularExpression();

    /**
     * num previous pwd to exclude
     * @return  label
     */
    @Default("Number of previous passwords to exclude")
    String numberOfPreviousPasswordsToExclude();

    /**
     * Illegal integer value
     * 
     * @param min
     *            minimum value
     * @param max
     *            maximum value
     * @return error message
     */
    @Default("Value must be an integer between {0} and {1}")
    String valueMustBeIntegerBetween(String min, String max);

    /**
     * max length > min length
     * 
     * @return error message
     */
    @Default("Max password length cannot be smaller than min password length")
    String maxPasswordLengthCannotBeSmallerThanMinPasswordLength();

    /**
     * Too long text
     * 
     * @param max
     *            maximum length
     * @return error message
     */
    @Default("Text cannot have more than {0} characters")
    String textCannotHaveMoreThanCharacters(String max);

    /**
     * Lock on failure.
     * 
     * @return label
     */
    @Default("Lock on failure")
    String lockOnFailure();

    /**
     * Max attempts before lock label.
     * @return  label
     */
    @Default("Max attempts before lock")
    String maxAttemptsBeforeLock();

    /**
     * Lock duration (seconds) label.
     * @return  label
     */
    @Default("Lock duration (seconds)")
    String lockDurationSeconds();

    /**
     * password validity (days) label.
     * @return  label
     */
    @Default("Password validity (days)")
    String passwordValidityDays();

    /**
     * Error loading identity configuration
     * @return  error
     */
    @Default("Error loading identity configuration")
    String errorLoadingIdentityConfiguration();

    /**
     * Error saving identity configuration
     * @return  error
     */
    @Default("Error saving identity configuration")
    String errorSavingIdentityConfiguration();

    /**
     * Username
     * @return  label
     */
    @Default("Username")
    String username();

    /**
     * Illegal text value
     * 
     * @param min
     *                minimum number of characters
     * @param max
     *                maximum number of characters
     * @return error message
     */
    @Default("Text must have between {0} and {1} characters")
    String textMustHaveBetweenMinMaxCharacters(String min, String max);

    /**
     * Error validating user name
     * 
     * @return error message
     */
    @Default("Error validating username")
    String errorValidatingUsername();

    /**
     * Expire password checkbox
     * @return  checkbox label
     */
    @Default("Expire password")
    String expirePassword();
    
    /**
     * Current Password
     * 
     * @return  input label
     * */
    @Default("Current Password")
    String currentPassword();
    
    /**
     * New Password
     * 
     * @return  input label
     * */    
    @Default("New password")
    String newPassword();

}
