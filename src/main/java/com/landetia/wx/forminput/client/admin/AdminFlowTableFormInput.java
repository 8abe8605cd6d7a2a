package com.landetia.wx.forminput.client.admin;

/**
 * Form table of the admin screens.
 *
 * @param <T> type of the value edited by the form
 */
public abstract class AdminFlowTableFormInput<T> extends FlowTableFormInput<T> {
}
