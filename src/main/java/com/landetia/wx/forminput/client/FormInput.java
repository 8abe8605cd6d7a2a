package com.landetia.wx.forminput.client;

import com.google.gwt.user.client.ui.IsWidget;
import com.landetia.wx.forminput.client.admin.InputErrorDisplay;

/**
 * An input of a form: it checks its value, shows its error in an {@link InputErrorDisplay} and
 * knows whether its value was changed since it was last set.
 */
public interface FormInput extends IsWidget {

    /**
     * Checks the value and shows or hides the error display.
     *
     * @return true when the value is accepted
     */
    boolean validate();

    /**
     * @return true when the value differs from the one last set
     */
    boolean isModified();

    /**
     * Takes the current value as the unchanged one.
     */
    void clearModified();

    /**
     * Allows or blocks editing by the user; a form passes one call on to each of its inputs.
     */
    void setEnabled(boolean enabled);

    /**
     * The display that {@link #validate()} shows and hides; may be null.
     */
    void setInputError(InputErrorDisplay inputError);
}
