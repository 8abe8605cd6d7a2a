/*
 * A system property as a plain key and text value, serializable so it can travel between client
 * and server.
 */
package com.landetia.wx.common.client.model;

import java.io.Serializable;

/**
 * A system property as the client edits it: a key and its text value.
 */
public class ClientSystemProperty implements Serializable {

    private static final long serialVersionUID = 4215360815472613542L;

    private String key;
    private String value;

    /**
     * The empty constructor lets the object be created first and then filled through the setters.
     */
    public ClientSystemProperty() {
    }

    public ClientSystemProperty(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
