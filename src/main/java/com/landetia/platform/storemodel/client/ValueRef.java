/*
 * Adapts one store path to GWT's HasValue by handing every read, write and handler registration to
 * the given ModelManager. The wrapper keeps no value of its own, and the path string is its only
 * link to the data.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasValue;

/**
 * A HasValue wrapper of a store ref.
 *
 * @param <T> See {@link HasValue}.
 */
public final class ValueRef<T> implements HasValue<T> {
    private final ModelManager modelManager;
    private final String path;

    public ValueRef(ModelManager modelManager, String path) {
        this.modelManager = modelManager;
        this.path = path;
    }

    @Override
    public T getValue() {
        // Unchecked cast, so a stored value of another type fails with ClassCastException where
        // the caller uses it.
        return (T) modelManager.getValue(path);
    }

    @Override
    public void setValue(T value) {
        setValue(value, false);
    }

    @Override
    public void setValue(T value, boolean fireEvents) {
        modelManager.setValue(path, value, fireEvents);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> valueChangeHandler) {
        return modelManager.addValueChangeHandler(path, valueChangeHandler);
    }

    @Override
    public void fireEvent(GwtEvent<?> gwtEvent) {
        // Change events come only from the ModelManager, so firing them here is refused.
        throw new IllegalStateException();
    }
}
