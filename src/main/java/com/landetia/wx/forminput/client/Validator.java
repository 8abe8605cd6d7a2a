package com.landetia.wx.forminput.client;

/**
 * Checks the value of an input.
 *
 * @param <T> type of the value
 */
public interface Validator<T> {

    /**
     * @param value the value, null when the input is empty or cannot be read
     * @return true when the value is accepted
     */
    boolean isValid(T value);
}
