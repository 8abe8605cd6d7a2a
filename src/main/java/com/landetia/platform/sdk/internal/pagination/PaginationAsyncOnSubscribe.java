/*
 * Turns a chain of result pages into a stream of single items that respects backpressure. The
 * constructor fetches the first page once. Each subscription starts from a fresh PaginationState
 * seeded with that page. On each downstream request, next asks that state for a batch of items and
 * emits the batch as one inner Observable. It signals completion once the state reports that no
 * pages remain.
 */
package com.landetia.platform.sdk.internal.pagination;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.pagination.Page;

import java.util.List;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Observer;
import rx.observables.AsyncOnSubscribe;

/**
 * SDK internal pagination related on subscribe operation.
 *
 * @param <T> Type of resource
 */
public class PaginationAsyncOnSubscribe<T extends Resource> extends AsyncOnSubscribe<PaginationState<T>, T> {

  private final Page<T> firstPage;
  private final int maxReturnListLength;

  /**
   * The first page is fetched here, blocking, so every subscriber starts from that same page. An
   * Observable that emits nothing leaves the page null, and the state then counts as completed
   * from the start.
   */
  public PaginationAsyncOnSubscribe(Observable<Page<T>> firstPage, int maxReturnListLength) {
    Page<T> start;
    try {
      start = firstPage.toBlocking().first();
    } catch (NoSuchElementException ex) {
      start = null;
    }
    this.firstPage = start;
    this.maxReturnListLength = maxReturnListLength;
  }

  public PaginationAsyncOnSubscribe(Observable<Page<T>> firstPage) {
    // Without an explicit cap, each emitted batch holds at most 256 items, however many are
    // requested.
    this(firstPage, 256);
  }

  @Override
  protected PaginationState<T> generateState() {
    return new PaginationState<>(firstPage, maxReturnListLength);
  }

  @Override
  protected PaginationState<T> next(PaginationState<T> state, long requested, Observer<Observable<? extends T>> observer) {
    // Any failure while building the batch, including one from fetching a later page, goes to
    // onError instead of being thrown. Returning the same state object carries the read position
    // over to the next request.
    try {
      List<T> returnList = state.generateReturnList(requested);
      observer.onNext(Observable.from(returnList));
      if (state.isCompleted()) {
        observer.onCompleted();
      }
    } catch (Exception ex) {
      observer.onError(ex);
    }
    return state;
  }

}
