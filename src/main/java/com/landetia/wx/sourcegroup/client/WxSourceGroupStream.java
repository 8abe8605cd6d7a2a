package com.landetia.wx.sourcegroup.client;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Items that arrive later, in the manner of an Rx observable: nothing is asked of the server until a caller
 * subscribes.
 *
 * @param <T> type of the items
 */
public class WxSourceGroupStream<T> {

    /**
     * Fetches the items and gives them all at once, or the failure.
     */
    interface Source<T> {
        void fetch(Consumer<List<T>> onItems, Consumer<Throwable> onError);
    }

    private final Source<T> source;

    WxSourceGroupStream(Source<T> source) {
        this.source = source;
    }

    /**
     * @return a stream of one item: the list of all items of this one
     */
    public WxSourceGroupStream<List<T>> toList() {
        // Each subscription fetches again, and the whole fetched list becomes the one item, so an
        // empty fetch still gives one item: an empty list.
        return new WxSourceGroupStream<List<T>>(
                (onItems, onError) -> source.fetch(items -> onItems.accept(Collections.singletonList(items)), onError));
    }

    /**
     * Fetches the items and gives each to onNext, or the failure to onError.
     */
    public void subscribe(Consumer<T> onNext, Consumer<Throwable> onError) {
        // Nothing is fetched before this call, and every call fetches anew.
        source.fetch(items -> {
            for (T item : items) {
                onNext.accept(item);
            }
        }, onError);
    }
}
