/*
 * Connects value widgets to store values in both directions and ties handler registrations to a
 * widget's attach state. bind and bindDoubleToInt first push the store's value into the widget,
 * then copy changes each way and return one registration for both handlers. registerHandlers
 * reruns an AttachHandler on each attach, gathering its registrations in a holder that is cleared
 * on every attach and detach; the bind, update and version helpers build on it.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.HasAttachHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.HasValue;
import com.google.web.bindery.event.shared.HandlerRegistration;
import com.google.web.bindery.event.shared.HandlerRegistrations;
import com.landetia.wx.webcomp.common.HandlerRegistrationListHolder;

import java.util.Objects;

public final class StoreUtils {

    private StoreUtils() {
        // Never instantiated; even a reflective call fails.
        throw new AssertionError("Utility class");
    }

    public static <T> HandlerRegistration bind(final HasValue<T> hasValue, final HasValue<T> store) {
        // The store wins at bind time: the widget takes the store's value before any handler
        // exists.
        hasValue.setValue(store.getValue());
        HandlerRegistration h1 = hasValue.addValueChangeHandler(new ValueChangeHandler<T>() {

            public void onValueChange(ValueChangeEvent<T> event) {
                store.setValue(hasValue.getValue(), true);
            }
        });
        HandlerRegistration h2 = store.addValueChangeHandler(new ValueChangeHandler<T>() {
            public void onValueChange(ValueChangeEvent<T> event) {
                T val = store.getValue();
                // The widget is set only when its value differs by Objects.equals, so a store
                // event caused by the widget's own edit does not set the widget again.
                if (!Objects.equals(hasValue.getValue(), val)) {
                    hasValue.setValue(val, true);
                }
            }
        });
        // Removing the result removes both handlers.
        return HandlerRegistrations.compose(h1, h2);
    }

    public static <T> HandlerRegistration bindAndRegister(HasAttachHandlers context, final HasValue<T> hasValue, final HasValue<T> store) {
        return registerHandlers(context, new AttachHandler() {
            public void onAttach(HandlerRegistrationListHolder handlers) {
                handlers.add(bind(hasValue, store));
            }
        });
    }

    public static HandlerRegistration bindDoubleToInt(final HasValue<Double> hasValue, final HasValue<Integer> store) {
        hasValue.setValue(Double.valueOf(store.getValue()));
        HandlerRegistration h1 = hasValue.addValueChangeHandler(new ValueChangeHandler<Double>() {

            public void onValueChange(ValueChangeEvent<Double> event) {
                // Rounds to the nearest int with Math.round, e.g. 2.5 becomes 3 and -2.5 becomes
                // -2.
                store.setValue((int) Math.round(hasValue.getValue()), true);
            }
        });
        HandlerRegistration h2 = store.addValueChangeHandler(new ValueChangeHandler<Integer>() {

            public void onValueChange(ValueChangeEvent<Integer> event) {
                double val = store.getValue().doubleValue();
                // Widget at 2.6 sends 3 to the store, whose event then sets the widget to 3.0; at
                // 3.0 the values already match and nothing is set.
                if (!Objects.equals(hasValue.getValue(), val)) {
                    hasValue.setValue(val, true);
                }
            }
        });
        return HandlerRegistrations.compose(h1, h2);
    }

    public static HandlerRegistration bindDoubleToIntAndRegister(HasAttachHandlers context, final HasValue<Double> hasValue, final HasValue<Integer> store) {
        return registerHandlers(context, new AttachHandler() {
            public void onAttach(HandlerRegistrationListHolder handlers) {
                handlers.add(bindDoubleToInt(hasValue, store));
            }
        });
    }

    public static <T> HandlerRegistration registerUpdateHandler(HasAttachHandlers context, final HasValue<T> store, final UpdateHandler updateHandler) {
        return registerHandlers(context, new AttachHandler() {
            public void onAttach(HandlerRegistrationListHolder handlers) {
                // update runs on each attach before the handler is added, so the view shows the
                // current value even if the store never changes afterwards.
                updateHandler.update();
                handlers.add(addUpdateHandler(store, updateHandler));
            }
        });
    }

    /**
     * The returned handler ignores the event's value and only calls update.
     */
    public static <T> ValueChangeHandler<T> makeValueChangeHandler(final UpdateHandler updateHandler) {
        return new ValueChangeHandler<T>() {
            public void onValueChange(ValueChangeEvent<T> valueChangeEvent) {
                updateHandler.update();
            }
        };
    }

    /**
     * Like registerUpdateHandler, but listens through the list's addVersionChangeHandler instead
     * of value changes.
     */
    public static HandlerRegistration registerVersionUpdateHandler(HasAttachHandlers context, final ListRef listStore, final UpdateHandler updateHandler) {
        return registerHandlers(context, new AttachHandler() {
            public void onAttach(HandlerRegistrationListHolder handlers) {
                updateHandler.update();
                handlers.add(addVersionUpdateHandler(listStore, updateHandler));
            }
        });
    }

    public static <T> HandlerRegistration addUpdateHandler(final HasValue<T> store, final UpdateHandler updateHandler) {
        return store.addValueChangeHandler(makeValueChangeHandler(updateHandler));
    }

    public static HandlerRegistration addVersionUpdateHandler(final ListRef listStore, final UpdateHandler updateHandler) {
        return listStore.addVersionChangeHandler(makeValueChangeHandler(updateHandler));
    }

    public static HandlerRegistration registerHandlers(final HasAttachHandlers context, final AttachHandler attachHandler) {
        final HandlerRegistrationListHolder handlers = new HandlerRegistrationListHolder();
        final HandlerRegistration handlerRegistration = context.addAttachHandler(new AttachEvent.Handler() {
            @Override
            public void onAttachOrDetach(AttachEvent event) {
                // Cleared on both attach and detach, so registrations from an earlier attach are
                // not kept beside the new ones.
                handlers.clear();
                if (event.isAttached()) {
                    attachHandler.onAttach(handlers);
                }
            }
        });
        // Already attached means no attach event will come, so onAttach runs now.
        if (context.isAttached()) {
            attachHandler.onAttach(handlers);
        }
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                // Clears the holder and stops listening for attach events.
                handlers.clear();
                handlerRegistration.removeHandler();
            }
        };
    }

    /**
     * Unlike registerHandlers, nothing is added again on attach: the holder is cleared now if the
     * context is detached, and on each later detach.
     */
    public static HandlerRegistration clearOnDetach(HasAttachHandlers context, final HandlerRegistrationListHolder handlers) {
        if (!context.isAttached()) {
            handlers.clear();
        }
        return context.addAttachHandler(new AttachEvent.Handler() {
            @Override
            public void onAttachOrDetach(AttachEvent event) {
                if (!event.isAttached()) {
                    handlers.clear();
                }
            }
        });
    }

    /**
     * Adds to the holder the registrations that should last until the next detach.
     */
    public interface AttachHandler {
        void onAttach(HandlerRegistrationListHolder handlers);
    }

}
