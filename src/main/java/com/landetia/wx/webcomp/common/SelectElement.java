package com.landetia.wx.webcomp.common;

/**
 * One choice of a selection list: the text shown, an optional tool tip and the value it stands for.
 *
 * @param <T> type of the value
 */
public class SelectElement<T> {

    private final String id;
    private final String text;
    private final String title;
    private final T value;

    public SelectElement(final String text, final T value) {
        // No element id and no tool tip.
        this(null, text, null, value);
    }

    /**
     * @param id    element id of the choice, or null for none
     * @param title tool tip of the choice, or null for none
     */
    public SelectElement(final String id, final String text, final String title, final T value) {
        this.id = id;
        this.text = text;
        this.title = title;
        // value may be null; the choice still shows its text.
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public T getValue() {
        return value;
    }
}
