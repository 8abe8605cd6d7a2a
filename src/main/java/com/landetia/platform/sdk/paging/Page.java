/*
 * Holds one page of resources, the server's total count, optional links to the previous and next
 * pages, and the service that can fetch those links. getPrevious and getNext ask the service for a
 * neighbour page. When no link exists they return an empty observable instead.
 * pageThroughAllForward chains pages into one stream of items by following next links.
 */
package com.landetia.platform.sdk.paging;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.internal.paging.PageableService;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class Page<T extends Resource> implements Iterable<T> {

    public static final int MAX_PAGE_SIZE = 200;

    private final List<T> items;
    private final long totalCount;
    private final PageableService service;
    private final URL previousLink;
    private final URL nextLink;

    public Page(List<T> items, long totalCount, PageableService<T> service, URL previousLink, URL nextLink) {
        this.items = items;
        this.totalCount = totalCount;
        this.service = service;
        this.previousLink = previousLink;
        this.nextLink = nextLink;
    }

    public Observable<T> toObservable() {
        return Observable.from(items);
    }

    public List<T> getItems() {
        return items;
    }

    public long getTotalCount() {
        return totalCount;
    }

    protected PageableService getService() {
        return service;
    }

    protected URL getPreviousLink() {
        return previousLink;
    }

    protected URL getNextLink() {
        return nextLink;
    }

    public boolean hasPrevious() {
        return previousLink != null;
    }

    public boolean hasNext() {
        return nextLink != null;
    }

    public Observable<Page<T>> getPrevious() {
        return hasPrevious() ? getService().getPage(getPreviousLink()) : Observable.empty();
    }

    public Observable<Page<T>> getNext() {
        return hasNext() ? getService().getPage(getNextLink()) : Observable.empty();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int hashCode() {
        return Objects.hash(
            items,
            totalCount,
            service,
            previousLink,
            nextLink
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Page)) return false;

        Page<?> that = (Page<?>) o;

        // The service is compared by identity rather than equals, and canEqual is asked of the
        // other object.
        return that.canEqual(this)
            && this.totalCount   == that.totalCount
            && this.service      == that.service
            && Objects.equals(this.items, that.items)
            && Objects.equals(this.previousLink, that.previousLink)
            && Objects.equals(this.nextLink, that.nextLink);
    }

    /**
     * A subclass that narrows this check makes a plain Page compare unequal to it even when every
     * field matches.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Page;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
            "items=" + items +
            ", totalCount=" + totalCount +
            ", service=" + service +
            ", previousLink=" + previousLink +
            ", nextLink=" + nextLink +
            '}';
    }

    /**
     * concatWith appends the next part after the current page, so each page's items are emitted
     * before those of later pages. The next part comes from calling this method again on getNext.
     * The chain ends after the page whose hasNext is false.
     */
    public static <R extends Resource> Observable<R> pageThroughAllForward(Observable<Page<R>> start) {
        return start
            .flatMap(page -> {

                Observable<R> current = page.toObservable();

                if (page.hasNext()) {

                    // the next page is fetched lazily, only once its items are subscribed to
                    Observable<R> next = Observable.create(
                        (Observable.OnSubscribe<R>) (Subscriber<? super R> s) ->
                            pageThroughAllForward(page.getNext()).subscribe(s)
                    );

                    return current.concatWith(next);
                }

                return current;
            });
    }
}
