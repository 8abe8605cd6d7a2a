package com.landetia.wx.forminput.client.admin;

import com.landetia.wx.forminput.client.SingleChoiceInput;
import com.landetia.wx.webcomp.common.SelectElement;

import java.util.List;

/**
 * Drop-down list of the admin forms.
 *
 * @param <T> type of the values
 */
public class AdminSingleChoiceInput<T> extends SingleChoiceInput<T> {

    /**
     * The first choice is selected to begin with.
     */
    public AdminSingleChoiceInput(final List<SelectElement<T>> choices) {
        this(choices, Type.SELECT_FIRST);
    }

    public AdminSingleChoiceInput(final List<SelectElement<T>> choices, final Type type) {
        super(choices, type);
        // Styled after the parent constructor has filled the list and selected the default.
        FormInputResources.INSTANCE.css().ensureInjected();
        listBox.addStyleName(FormInputResources.INSTANCE.css().listInput());
    }
}
