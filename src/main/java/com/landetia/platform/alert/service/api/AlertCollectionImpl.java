/*
 * Holds a read-only list of alerts that is iterated and sized through the AlertCollection
 * interface. The list is filled either by Jackson, which reads the alerts field, or by the nested
 * builder, which accumulates alerts and copies them into an unmodifiable list on build.
 */
package com.landetia.platform.alert.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@JsonRootName(value = "alerts")
public class AlertCollectionImpl implements AlertCollection, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Jackson needs concrete types here: the list is read as an ArrayList and each element as
     * AlertImpl, whose own annotations pick the custom deserializer.
     */
    @JsonDeserialize(as = ArrayList.class, contentAs = AlertImpl.class)
    private final List<Alert> alerts;

    public AlertCollectionImpl() {
        alerts = Collections.emptyList();
    }

    private AlertCollectionImpl(AlertCollectionBuilderImpl builder) {
        if (builder.alerts == null) {
            alerts = Collections.emptyList();
        } else {
            // Copying the builder's list means alerts added after build() do not reach a
            // collection already built.
            alerts = Collections.unmodifiableList(new ArrayList<Alert>(builder.alerts));
        }
    }

    @Override
    public Iterator<Alert> iterator() {
        // Wrapping makes the iterator's remove() throw UnsupportedOperationException whatever list
        // the field holds.
        return Collections.unmodifiableList(alerts).iterator();
    }

    @Override
    public int size() {
        return alerts.size();
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return alerts.isEmpty();
    }

    static class AlertCollectionBuilderImpl implements AlertCollectionBuilder {

        private final List<Alert> alerts;

        AlertCollectionBuilderImpl() {
            alerts = new ArrayList<Alert>();
        }

        @Override
        public AlertCollectionBuilder alert(Alert alert) {
            alerts.add(alert);
        	return this;
        }

        @Override
        public AlertCollection build() {
            return new AlertCollectionImpl(this);
        }
    }
}
