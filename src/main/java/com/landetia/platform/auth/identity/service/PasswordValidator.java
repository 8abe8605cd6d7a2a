/*
 * Checks a candidate password against a PasswordConfig and returns the localized message for the
 * first rule it breaks, or null when it passes. The checks run in a fixed order: required, regex,
 * minimum and maximum length, letter, digit, upper and lower case, special character, and finally
 * the confirmation match. Each rule is skipped when its config field is null or its flag is false.
 */
package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.IdentityManagementMessages;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.wx.localization.I18NMessages;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PasswordValidator {
    private final I18NMessages<IdentityManagementMessages> messages;

    @Autowired
    public PasswordValidator(I18NMessages<IdentityManagementMessages> messages) {
        this.messages = messages;
    }

    public String validate(String newPassword, String confirmPassword, PasswordConfig config) {
        // A null or empty password is accepted only when neither a minimum length nor a regex is
        // configured; otherwise passwordRequired is returned. Every later check therefore gets a
        // non-empty string.
        if ((newPassword == null) || newPassword.isEmpty()) {
            return ((config.getMinLength() == null) && (config.getRegex() == null)) ? null :
                    messages.get().passwordRequired();
        }
        if (!validateRegExpr(newPassword, config)) {
            return messages.get().regexValidationFailed();
        }
        if (!validateMinLength(newPassword, config)) {
            return messages.get().passwordMustContainAtLeastMinCharacters(String.valueOf(config.getMinLength()));
        }
        if (!validateMaxLength(newPassword, config)) {
            return messages.get().passwordMustContainNoMoreThanMaxCharacters(String.valueOf(config.getMaxLength()));
        }
        if (!validateReqLetter(newPassword, config)) {
            return messages.get().passwordMustContainAtLeastOneLetter();
        }
        if (!validateReqDigit(newPassword, config)) {
            return messages.get().passwordMustContainAtLeastOneDigit();
        }
        if (!validateReqLowerUpper(newPassword, config)) {
            return messages.get().passwordMustContainUpperAndLowerCase();
        }
        if (!validateReqSpecial(newPassword, config)) {
            return messages.get().passwordMustContainSpecialCharacters();
        }
        // Confirmation is compared last, so a password that breaks a rule reports that rule rather
        // than a mismatch; a null or empty confirmation always fails here.
        if ((confirmPassword == null) || confirmPassword.isEmpty() || !newPassword.equals(confirmPassword)) {
            return messages.get().confirmPasswordDoesNotMatch();
        }
        return null;
    }

    protected boolean validateRegExpr(String newPassword, PasswordConfig config) {
        // String.matches requires the whole password to match, so regex [a-z]+ accepts "abc" but
        // rejects "abc1". An empty regex counts as no rule.
        return config.getRegex() == null || config.getRegex().isEmpty() || newPassword.matches(config.getRegex());
    }

    protected boolean validateMinLength(String newPassword, PasswordConfig config) {
        // Length counts UTF-16 chars; for example, a minimum of 8 rejects "abc12", which has 5.
        return config.getMinLength() == null || newPassword.length() >= config.getMinLength();
    }

    protected boolean validateMaxLength(String newPassword, PasswordConfig config) {
        return config.getMaxLength() == null || newPassword.length() <= config.getMaxLength();
    }

    protected boolean validateReqLetter(String newPassword, PasswordConfig config) {
        if (config.isReqLetter()) {
            for (int i = 0; i < newPassword.length(); i++) {
                if (Character.isLetter(newPassword.charAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    protected boolean validateReqDigit(String newPassword, PasswordConfig config) {
        if (config.isReqDigit()) {
            for (int i = 0; i < newPassword.length(); i++) {
                if (Character.isDigit(newPassword.charAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    protected boolean validateReqSpecial(String newPassword, PasswordConfig config) {
        if (config.isReqSpecial()) {
            for (int i = 0; i < newPassword.length(); i++) {
                // Any character that is neither a letter nor a digit counts as special, a space
                // included.
                if (!Character.isLetterOrDigit(newPassword.charAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    protected boolean validateReqLowerUpper(String newPassword, PasswordConfig config) {
        if (config.isReqLowerUpper()) {
            boolean upper = false;
            boolean lower = false;
            for (int i = 0; i < newPassword.length(); i++) {
                // Both flags build up over the whole string, so "abcD" passes and "abcd" fails.
                upper = Character.isUpperCase(newPassword.charAt(i)) || upper;
                lower = Character.isLowerCase(newPassword.charAt(i)) || lower;
            }
            return upper && lower;
        }
        return true;
    }
}
