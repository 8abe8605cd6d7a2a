package com.landetia.platform.sdk.pagination;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.internal.pagination.PageableService;
import com.landetia.platform.sdk.internal.pagination.PaginationAsyncOnSubscribe;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import rx.Observable;

/**
 * A page of results. Supports lazy loading of subsequent pages.
 *
 * @param <T> the Resource type on the page.
 */
public class Page<T extends Resource> implements Iterable<T> {

  public static final int DEFAULT_LIMIT = 200;

  private final List<T> items;

  private final String filterId;

  private final long totalCount;

  private final PageableService service;

  private final URL nextLink;
  private final URL previousLink;

  /**
   * Creates an immutable Page.
   * 
   * @param filterId filter ID if it exists else null
   * @param items resource items on page.
   * @param totalCount total number of resources described by the Page.
   * @param service the service to use for {@link #getNext()}.
   * @param previousLink the previous link as {@link URL}.
   * @param nextLink the next link as {@link URL}.
   */
  public Page(String filterId, List<T> items, long totalCount, PageableService<T> service,
		  					URL previousLink, URL nextLink) {
    this.filterId = filterId;
    // A null items list is kept as null; toObservable, getItems and iterator then fail on such a
    // page, while equals, hashCode and toString still work.
    if (items == null) {
      this.items = null;
    } else {
      this.items = Collections.unmodifiableList(items);
    }
    this.totalCount = totalCount;
    this.service = service;
    this.previousLink = previousLink;
    this.nextLink = nextLink;
  }

  /**
   * Creates an immutable Page.
   * 
   * @param items resource items on page.
   * @param totalCount total number of resources described by the Page.
   * @param service the service to use for {@link #getNext()}.
   * @param previousLink the previous link as {@link URL}.
   * @param nextLink the next link as {@link URL}.
   */
  public Page(List<T> items, long totalCount, PageableService<T> service, URL previousLink,
		  										URL nextLink) {
    this(null, items, totalCount, service, previousLink, nextLink);
  }

  /**
   * Returns this Page as rx.Observable.
   * 
   * @return an Observable emitting all items on this page.
   */
  public Observable<T> toObservable() {
    return Observable.from(this.items);
  }

  /**
   * Gets the items of resources on Page.
   * 
   * @return items of resources on Page.
   *
   * @see #getTotalCount()
   */
  public List<T> getItems() {
    // Items are already wrapped as unmodifiable in the constructor; wrapping again here still
    // leaves callers a read-only view.
    return Collections.unmodifiableList(this.items);
  }

  /**
   * Gets the total count of items available.
   * 
   * @return total count of items available.
   *
   * @see #getItems()
   */
  public long getTotalCount() {
    return this.totalCount;
  }

  /**
   * Gets the service used to get next Page.
   * 
   * @return the {@link PageableService} used to obtain the next Page with
   *         {@link PageableService#getPage(URL)}.
   *
   * @see #getNext()
   */
  protected PageableService getService() {
    return this.service;
  }
  
  /**
   * Gets the previous link used to get the previous Page.
   * 
   * @return the previous link directing to previous page.
   */
  protected URL getPreviousLink() {
	  return this.previousLink;
  }
  
  /**
   * Gets the next link used to get the next Page.
   * 
   * @return the next link directing to next page.
   */
  protected URL getNextLink() {
	  return this.nextLink;
  }

  /**
   * Returns the true if the previous page exists otherwise returns false.
   * 
   * @return true if the previous page exists, otherwise false.
   *
   * @see #getPrevious()
   */
  public boolean hasPrevious() {
	  return this.previousLink != null;
  }
  
  /**
   * Returns the true if the next page exists otherwise returns false.
   * 
   * @return true if the next page exists, otherwise false.
   *
   * @see #getNext()
   */
  public boolean hasNext() {
	  return this.nextLink != null;
  }
  

  /**
   * Lazy loads the previous page, if it exists.
   * 
   * @return an Observable of Pages as they are loaded one by one.
   *         Observable is empty if there are no pages.
   * 
   * @see #hasPrevious()
   */
  public Observable<Page<T>> getPrevious() {
	  // Without a previous link this returns an empty Observable and never touches the service, so
	  // a last or first page may carry a null service.
	  return hasPrevious() ? getService().getPage(getPreviousLink()) : Observable.<Page<T>>empty();
  }

  /**
   * Lazy loads the next page, if it exists.
   * 
   * @return an Observable of Pages as they are loaded one by one. 
   *                 Observable is empty if there are no more pages.
   * 
   * @see #hasNext()
   */
  public Observable<Page<T>> getNext() {
	  // Same as getPrevious: the service is used only when a next link exists.
	  return hasNext() ? getService().getPage(getNextLink()) : Observable.<Page<T>>empty();
  }

  /**
   * Returns iterator over the items in this Page.
   * 
   * @return iterator for items.
   */
  @Override
  public Iterator<T> iterator() {
    return this.items.iterator();
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.filterId, this.items, this.totalCount, this.service, this.previousLink, this.nextLink);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    boolean areEqual = false;

    if (o instanceof Page) {
      Page<?> page = (Page<?>) o;
      // Service is compared by identity, so pages fetched through different service instances are
      // never equal even with identical content and links.
      areEqual = page.canEqual(this) && Objects.equals(this.filterId, page.filterId)
          && this.totalCount == page.totalCount && this.service == page.service
          && Objects.equals(this.items, page.items)
          && Objects.equals(this.previousLink, page.previousLink)
          && Objects.equals(this.nextLink, page.nextLink);
    }

    return areEqual;
  }

  protected boolean canEqual(Object other) {
    return other instanceof Page;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{filterId=" + this.filterId + ", items=" + this.items
        + ", totalCount=" + this.totalCount + ", service=" + this.service
        + ", previousLink=" + this.previousLink
        + ", nextLink=" + this.nextLink + '}';
  }

  /**
   * Creates an {@link Observable} stream that flattens a number of Pages forward into one stream of
   * elements.
   *
   * @param start the first page requested by the user
   * @param <T> the resource type of the items provided by the observable
   * @return the observable stream
   */
  public static <T extends Resource> Observable<T> pageThroughAllForward(Observable<Page<T>> start) {
    // defer builds a new subscription handler for each subscriber, so each subscription pages from
    // the start independently, not sharing state.
    return Observable.defer(() -> Observable.create(new PaginationAsyncOnSubscribe<>(start)));
  }

  /**
   * Creates an {@link Observable} stream that flattens a number of Pages forward into one stream of
   * elements, using the given maximum buffer length.
   *
   * @param start the first page requested by the user
   * @param maxBufferLength maximum number of elements to buffer in the stream
   * @param <T> the resource type of the items provided by the observable
   * @return the observable stream
   */
  public static <T extends Resource> Observable<T> pageThroughAllForward(Observable<Page<T>> start,
      int maxBufferLength) {
    // maxBufferLength limits how many elements are held ahead of the subscriber; the
    // single-argument form leaves the limit to the default.
    return Observable.defer(() -> Observable
        .create(new PaginationAsyncOnSubscribe<>(start, maxBufferLength)));
  }

}
