/*
 * Declares the class names looked up by the admin form table, its cells, the error displays and
 * the text, list and multi-line boxes.
 */
package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Style names of the admin forms and their inputs.
 */
public interface FormInputCss extends ThemeBasedCss {

    String formTable();

    String labelCell();

    String inputCell();

    String requiredIndicator();

    String infoText();

    String inputError();

    String inlineInputError();

    String inputErrorIcon();

    String inputErrorText();

    String textInput();

    String multilineInput();

    String listInput();

    String invalidInput();
}
