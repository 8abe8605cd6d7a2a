/*
 * Checks the password validator's messages against one configuration that is built up rule by
 * rule. The validator takes the password, its confirmation and the configuration, and returns the
 * message of the first rule that fails, or null when all pass. Each case passes every earlier rule
 * and fails exactly one, so the asserts fix the order: regex, minimum length, maximum length,
 * letter, digit, mixed case, special character, then confirmation.
 */
package com.landetia.platform.auth.identity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.landetia.platform.auth.identity.api.resource.IdentityManagementMessages;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.wx.localization.server.I18NMessagesImpl;

import org.junit.jupiter.api.Test;

/**
 * The password rules of a {@link PasswordConfig}, reported one at a time in their fixed order.
 */
class PasswordValidatorTest {

    /**
     * Expected messages come from the same message class the validator uses, so the asserts
     * compare real texts rather than hard-coded strings.
     */
    private final IdentityManagementMessages messages = new I18NMessagesImpl<>(IdentityManagementMessages.class).get();

    private final PasswordValidator validator = new PasswordValidator(new I18NMessagesImpl<>(IdentityManagementMessages.class));

    @Test
    void emptyPasswordIsRequiredOnlyWithMinimumLengthOrRegex() {
        PasswordConfig config = new PasswordConfig();
        // With no rules set, even an empty password passes.
        assertNull(validator.validate("", "", config));
        config.setMinLength(8);
        // Once a minimum length is set, a null password is reported as required rather than as too
        // short.
        assertEquals(messages.passwordRequired(), validator.validate(null, null, config));
    }

    @Test
    void eachRuleIsReportedInOrder() {
        PasswordConfig config = new PasswordConfig();
        config.setRegex("[^ ]*");
        config.setMinLength(6);
        config.setMaxLength(10);
        config.setReqLetter(true);
        config.setReqDigit(true);
        config.setReqLowerUpper(true);
        config.setReqSpecial(true);
        // The space fails the no-space regex, which is checked first, even though three characters
        // would also be too short.
        assertEquals(messages.regexValidationFailed(), validator.validate("a b", "a b", config));
        // The length message receives its limit as text, here 6.
        assertEquals(messages.passwordMustContainAtLeastMinCharacters("6"), validator.validate("a1", "a1", config));
        assertEquals(messages.passwordMustContainNoMoreThanMaxCharacters("10"), validator.validate("abcdefghijk", "abcdefghijk", config));
        assertEquals(messages.passwordMustContainAtLeastOneLetter(), validator.validate("123456", "123456", config));
        assertEquals(messages.passwordMustContainAtLeastOneDigit(), validator.validate("abcdef", "abcdef", config));
        // Has a letter and a digit but no upper case letter.
        assertEquals(messages.passwordMustContainUpperAndLowerCase(), validator.validate("abcde1", "abcde1", config));
        // Has mixed case and a digit but no special character.
        assertEquals(messages.passwordMustContainSpecialCharacters(), validator.validate("Abcde1", "Abcde1", config));
        // Passes every rule, but the confirmation differs in its last character.
        assertEquals(messages.confirmPasswordDoesNotMatch(), validator.validate("Abcd-1", "Abcd-2", config));
        assertNull(validator.validate("Abcd-1", "Abcd-1", config));
    }
}
