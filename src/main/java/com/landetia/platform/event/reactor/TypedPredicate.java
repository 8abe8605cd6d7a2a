package com.landetia.platform.event.reactor;

import reactor.function.Predicate;

/**
 * Selects reactor keys that are classes assignable to the given type, so a subclass event reaches
 * a superclass listener.
 */
public class TypedPredicate implements Predicate<Object> {

    private final Class<?> type;

    /**
     * Construct a predicate matching keys that are classes assignable to the given type.
     *
     * @param type the type to select
     */
    public TypedPredicate(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean test(Object key) {
        boolean match = false;
        // Keys that are not classes never match.
        if (key != null && key instanceof Class) {
            match = type.isAssignableFrom((Class<?>) key);
        }
        return match;
    }
}
