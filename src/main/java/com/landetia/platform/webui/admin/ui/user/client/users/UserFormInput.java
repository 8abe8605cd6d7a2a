/*
 * Builds the user edit form and keeps a combined validity flag for it from three parts:
 * client-side field checks, a server username check and a server e-mail check. The constructor,
 * onBlur and setValue rerun these checks, and each check ends by passing isValid() to the
 * validation observer. The two server checks go through UserValidationService, which replies
 * through ServerValidationCallback. getValue and setValue copy the fields to and from a User. On
 * that way the translated "Local" time zone label is swapped for the fixed value the server
 * stores, and back again.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.FormInputPanel;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.common.client.util.ClientLocaleInfo;
import com.landetia.wx.forminput.client.DefinedStringValidator;
import com.landetia.wx.forminput.client.admin.AdminSingleChoiceInput;
import com.landetia.wx.forminput.client.admin.AdminStringInput;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;
import com.landetia.wx.forminput.client.admin.StringLengthValidator;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * User edit form. Validates the input on the client side and checks the
 * username and e-mail with the given validation service.
 */
public class UserFormInput extends FormInputPanel<User> {

    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    /**
     * Fixed time-zone value sent to and read from the server, while MESSAGES.local() is only its
     * translated label in the selector.
     */
    private static final String LOCAL = "Local";
    /**
     * Entry 0 is the translated local label and entry 1 is "UTC"; the rest are whole-hour offsets
     * from -12 to +12, with no zero entry.
     */
    private static final String[] TIMEZONES = { MESSAGES.local(), "UTC", "-12", "-11", "-10", "-09", "-08",
                                                "-07", "-06", "-05", "-04", "-03", "-02", "-01", "+01", "+02",
                                                "+03", "+04", "+05", "+06", "+07", "+08", "+09", "+10", "+11",
                                                "+12" };
    protected AdminStringInput userName;
    protected AdminStringInput email;
    protected AdminStringInput firstName;
    protected AdminStringInput lastName;
    protected AdminStringInput city;
    protected AdminStringInput country;
    protected AdminSingleChoiceInput<String> timeZones;
    protected AdminSingleChoiceInput<String> locale;
    protected InputErrorDisplay usernameInputError;
    protected InputErrorDisplay emailInputError;
    protected UserValidationService dataService;
    /**
     * Set by setValue and sent with each username check; it stays null until setValue has run.
     */
    protected Long userId;
    /**
     * These three flags are combined by isValid(); each check method overwrites only its own flag.
     */
    protected boolean clientValid;
    protected boolean serverUsernameValid;
    protected boolean serverEmailValid;

    public UserFormInput(UserValidationService dataService) {
        super();
        this.dataService = dataService;

        // Usernames must be 2 to 50 characters long. An empty field gets its own message in
        // validateUsername.
        userName = new AdminStringInput(new StringLengthValidator(2, 50));
        usernameInputError = add(MESSAGES.username(), userName, true, null, MESSAGES.textMustHaveBetweenMinMaxCharacters("2", "50"));
        usernameInputError.ensureDebugId("username-error");

        email = new AdminStringInput(new DefinedStringValidator());
        emailInputError = add(MESSAGES.email(), email, true, null, MESSAGES.valueRequired());
        emailInputError.ensureDebugId("email-error");
        // The maxlength attributes cap input at 255 characters in the browser only; no validator
        // enforces that limit.
        email.getWidget().getElement().setAttribute("maxlength", "255");

        firstName = new AdminStringInput();
        add(MESSAGES.firstName(), firstName, false, null);
        firstName.getWidget().getElement().setAttribute("maxlength", "255");

        lastName = new AdminStringInput();
        add(MESSAGES.lastName(), lastName, false, null);
        lastName.getWidget().getElement().setAttribute("maxlength", "255");

        city = new AdminStringInput();
        add(MESSAGES.city(), city, false, null);
        city.getWidget().getElement().setAttribute("maxlength", "255");

        country = new AdminStringInput();
        add(MESSAGES.country(), country, false, null);
        country.getWidget().getElement().setAttribute("maxlength", "255");

        addTimezoneSelector();
        addLocaleSelector();

        // Running all three checks here sets every flag before the form is first shown and tells
        // the observer the starting state.
        validate();
        serverValidateUsername();
        serverValidateEmail();
    }

    protected void addLocaleSelector() {
        locale = new AdminSingleChoiceInput<String>(makeLocaleElementList());
        add(MESSAGES.language(), locale, false, null);
    }

    /**
     * The first entry has an empty value and stands for the default language. After it, supported
     * locale names are paired with their codes by index, and any pair where either string is empty
     * is skipped.
     */
    protected List<SelectElement<String>> makeLocaleElementList() {
        List<SelectElement<String>> localeSelectList = new ArrayList<SelectElement<String>>();
        localeSelectList.add(new SelectElement<String>(MESSAGES.defaultLanguage(), ""));

        String[] locales = ClientLocaleInfo.getSupportedLocalesAsStringArray();
        String[] localesNames = ClientLocaleInfo.getSupportedLocaleNamesAsStringArray();

        for (int i = 0; i < localesNames.length; i++) {
            if (localesNames[i].length() <= 0 || locales[i].length() <= 0) {
                continue;
            }
            localeSelectList.add(new SelectElement<String>(localesNames[i], locales[i]));
        }
        return localeSelectList;
    }

    protected void addTimezoneSelector() {
        List<SelectElement<String>> timeZoneSelectList = new ArrayList<SelectElement<String>>();
        int i = 0;
        for (String timeZone : TIMEZONES) {
            // Only entries from index 2 on get a prefix, so "-05" is shown as "UTC -05" but stored
            // as "-05". The local label and "UTC" show as they are.
            if (i > 1) {
                timeZoneSelectList.add(new SelectElement<String>("UTC " + timeZone, timeZone));
            } else {
                timeZoneSelectList.add(new SelectElement<String>(timeZone, timeZone));
            }
            i++;
        }

        timeZones = new AdminSingleChoiceInput<String>(timeZoneSelectList);
        add(MESSAGES.timeZone(), timeZones, false, null);
    }

    protected void setDefaultValues() {
        // Index 0 in the time-zone list is the translated local entry.
        timeZones.setDefaultSelectionIndex(0);
    }

    @Override
    public void onBlur(BlurEvent event) {
        validate();
        serverValidateUsername();
        serverValidateEmail();
    }

    public User updateValue(User user) {
        user.setUsername(userName.getValue());
        // If the e-mail is empty, the username is used instead: username "jdoe" with an empty
        // e-mail saves e-mail "jdoe".
        user.setEmail(email.getValue().isEmpty() ?
                userName.getValue() :
                email.getValue());
        user.setFirstName(firstName.getValue());
        user.setLastName(lastName.getValue());
        user.setCity(city.getValue());
        user.setCountry(country.getValue());
        // So Local value can be translated, but the data server always gets the English word.
        if (timeZones.getValue().equals(MESSAGES.local())) {
            user.setTimeZone(LOCAL);
        } else {
            user.setTimeZone(timeZones.getValue());
        }
        user.setLocale(locale.getValue());
        return user;
    }

    @Override
    public User getValue() {
        User user = new User();
        return updateValue(user);
    }

    @Override
    public void setValue(User user) {
        // setValue reruns client validation and the e-mail server check; serverUsernameValid keeps
        // whatever value it had.
        userId = user.getId();
        userName.setValue(user.getUsername());
        email.setValue(user.getEmail());
        firstName.setValue(user.getFirstName());
        lastName.setValue(user.getLastName());
        city.setValue(user.getCity());
        country.setValue(user.getCountry());
        // So Local value is translated, but server holds always 'Local'
        if (user.getTimeZone() != null &&
                user.getTimeZone().equals(LOCAL)) {
            timeZones.setValue(MESSAGES.local());
        } else {
            timeZones.setValue(user.getTimeZone());
        }
        locale.setValue(user.getLocale());

        validate();
        serverValidateEmail();
    }

    @Override
    public boolean validate() {
        // validateWithoutNotify is used so the observer is told only once, after the username
        // check has also been folded in.
        boolean valid = super.validateWithoutNotify();
        valid &= validateUsername();

        clientValid = valid;
        // The observer gets the combined result, server flags included, while the method returns
        // only the client result.
        notifyValidationObserver(isValid());

        return valid;
    }

    /**
     * Validates the username and shows an error if it is empty.
     *
     * @return true if the username is valid
     */
    protected boolean validateUsername() {
        // Hiding first clears the message left from an earlier check, including one shown by the
        // server username check.
        usernameInputError.hide();
        boolean valid = userName.validate();
        // This reads the widget's raw text, and an empty field always fails with the
        // value-required message whatever the length validator said.
        if (userName.getWidget().getText().isEmpty()) {
            usernameInputError.show(MESSAGES.valueRequired());
            return false;
        }
        return valid;
    }

    protected void serverValidateEmail() {
        if (email.validate() && dataService != null) {
            // The e-mail flag is false while the request is in flight, so the form counts as
            // invalid until the reply arrives.
            serverEmailValid = false;
            String validatedEmail = email.getValue();
            dataService.validateEmail(
                validatedEmail,
                ServerValidationCallback.asyncValidator(
                    () -> validatedEmail.equals(email.getValue()),
                    (valid, messages) -> {
                        serverEmailValid = valid;
                        if (!valid) {
                            emailInputError.show(MESSAGES.invalidEmail());
                        }
                        notifyValidationObserver(isValid());
                    }));
        } else {
            // If the e-mail fails client validation or no service is set, the server flag is set
            // true, leaving the client check to decide.
            serverEmailValid = true;
            notifyValidationObserver(isValid());
        }
    }

    protected void serverValidateUsername() {
        // Unlike the e-mail check, the username counts as server-valid while its request is
        // pending and when no request is made.
        serverUsernameValid = true;
        if (userName.validate() && dataService != null) {
            String validatedUsername = userName.getValue();
            dataService.validateUsername(
                userId,
                validatedUsername,
                ServerValidationCallback.asyncValidator(
                    () -> validatedUsername.equals(userName.getValue()),
                    (valid, messages) -> {
                        serverUsernameValid = valid;
                        if (!valid) {
                            // A rejected username shows the server's reason, e.g. that the name is
                            // taken.
                            usernameInputError.show(messages.get(0));
                        }
                        notifyValidationObserver(isValid());
                    }));
        }
        // This runs whether or not a request was sent, so the observer sees the current state at
        // once; the reply notifies it again.
        notifyValidationObserver(isValid());
    }

    @Override
    public boolean isValid() {
        return clientValid && serverUsernameValid && serverEmailValid;
    }

    public boolean isLocaleModified() {
        return locale.isModified();
    }
}
