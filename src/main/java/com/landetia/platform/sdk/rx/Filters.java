package com.landetia.platform.sdk.rx;

import com.landetia.platform.sdk.util.Comparables;

import java.util.HashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import rx.functions.Func1;

/**
 * Utility class that provides implementations for often-needed filters for {@link rx.Observable}s.
 *
 */
public final class Filters {

    private Filters() {
    }

    /**
     * Creates a grouped filter, where each group uses a filter instance generated separately by the
     * template filter provider
     * @param groupExtractor A function that extracts a key that groups objects for which the filter is applied
     * @param filterFactory A filter factory that is used to create a new filter instance for each new group
     * @param <Item> The type of object filter is applied to
     * @param <Key> The type of the key for grouping
     * @return A grouped filter
     */
    public static <Item, Key> Func1<Item, Boolean> groupedFilter(
            Function<Item, Key> groupExtractor, Supplier<Func1<? super Item, Boolean>> filterFactory) {
        // Returns a stateful filter. Each group keeps its own filter instance, so filters that
        // remember earlier items, like dropNonIncreasing, track each key separately.
        return new Func1<Item, Boolean>() {

            // Plain HashMap: the returned filter must not be shared across concurrently emitting
            // streams. The map grows with every distinct key and is never pruned.
            private final HashMap<Key, Func1<? super Item, Boolean>> filters = new HashMap<>();

            @Override
            public Boolean call(Item item) {
                Key key = groupExtractor.apply(item);
                // The factory is called once per new key. Later items with the same key reuse that
                // filter and its state.
                Func1<? super Item, Boolean> filter = filters.computeIfAbsent(
                        key, any -> filterFactory.get());
                return filter.call(item);
            }
        };
    }

    /**
     * Creates a {@link Func1} filter that only let objects pass if they are increasing with 
     * regard to natural order specified by {@link Comparable}.
     * @param <T> Comparable type producing the values.
     * @return An increasing filter.
     */
    public static <T extends Comparable<T>> Func1<T, Boolean> dropNonIncreasing() {
        return dropNonIncreasing(t -> t);
    }

    /**
     * Creates a {@link Func1} filter that only let objects pass if they are increasing with 
     * regard to natural order specified by {@link Comparable}.
     * @param keyExtractor A function that extracts the value to compare.
     * @param <Item> The type of object filter is applied to
     * @param <Key> The type of the compared value
     * @return An increasing filter.
     */
    public static <Item, Key extends Comparable<Key>> Func1<Item, Boolean> dropNonIncreasing(
            Function<Item, Key> keyExtractor) {
        return new Func1<Item, Boolean>() {

            // Starts from the minimal comparable so that the first item is accepted.
            private Comparable<Key> previous = Comparables.minimal();

            @Override
            public Boolean call(Item item) {
                Key key = keyExtractor.apply(item);
                // Strictly greater only: an item equal to the last accepted key is dropped. For
                // keys 1, 3, 3, 2, 5, the items passed are 1, 3, 5. A rejected item does not move
                // the baseline.
                if (previous.compareTo(key) < 0) {
                    previous = key;
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
        };
    }

}
