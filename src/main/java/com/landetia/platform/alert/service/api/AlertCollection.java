/*
 * Wraps a list of alerts as an immutable, serializable value that can be iterated directly. size,
 * isEmpty and iteration all delegate to that list.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Collection of Alerts.
 * @see Alert
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public abstract class AlertCollection implements Iterable<Alert>, Serializable {

    static final String ROOT_NAME = "alerts";

    public abstract List<Alert> getAlerts();

    public int size() {
        return getAlerts().size();
    }

    /**
     * Hidden from JSON so that the derived emptiness flag is not written as an extra property.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return getAlerts().isEmpty();
    }

    @Override
    public Iterator<Alert> iterator() {
        return getAlerts().iterator();
    }
}
