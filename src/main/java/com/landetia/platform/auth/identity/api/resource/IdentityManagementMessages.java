package com.landetia.platform.auth.identity.api.resource;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 * Identity management error messages. The interface is used to store all the
 * identity management module error messages.
 * 
 */
@StringBundleOptions(serverOnly = true)
public interface IdentityManagementMessages extends StringBundle {

    /**
     * @return Identity already exists
     */
    String alreadyExists();

    /**
     * @return Password or email is invalid
     */
    String invalidCredentials();

    /**
     * @return Password required
     */
    String passwordRequired();

    /**
     * @param minCharacters The minimum number of characters a password must contain.
     * @return Password must be min minCharacters long
     */
    String passwordMustContainAtLeastMinCharacters(String minCharacters);

    /**
     * @param maxCharacters The maximum number of characters a password must contain.
     * @return Password must be max maxCharacters long
     */
    String passwordMustContainNoMoreThanMaxCharacters(String maxCharacters);

    /**
     * @return Password must contain at least one letter
     */
    String passwordMustContainAtLeastOneLetter();

    /**
     * @return Password must contain at least one digit
     */
    String passwordMustContainAtLeastOneDigit();

    /**
     * @return Password must contain at least one upperCase and one lowerCase.
     */
    String passwordMustContainUpperAndLowerCase();

    /**
     * @return Password must contain at least one special characters.
     */
    String passwordMustContainSpecialCharacters();

    /**
     * @return Password does not match.
     */
    String confirmPasswordDoesNotMatch();

    /**
     * @return Password does not match the regular expression.
     */
    String regexValidationFailed();

    /**
     * Takes a String argument like the two length messages above; the argument is only filled into
     * the message text.
     */
    String passwordAlreadyEntered(String regex);

    /**
     * Server-only bundle, per the class annotation, so these texts are produced for server-side
     * responses; the argument is inserted into the message.
     */
    String invalidRegularExpression(String regex);
}
