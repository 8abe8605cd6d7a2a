/*
 * Converts raw HTTP list responses into Page objects for the pagination stream. Each response
 * passing through call is checked for success. For a successful one, the total-count header, the
 * previous and next link headers and the body items are wrapped into a Page together with the
 * owning PageableService, which lets the Page fetch its neighbours. Unsuccessful responses and
 * malformed link URLs become error notifications instead of thrown exceptions.
 */
package com.landetia.platform.sdk.internal.pagination;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.http.HttpResponseHeader;
import com.landetia.platform.sdk.http.HttpUtils;
import com.landetia.platform.sdk.internal.retrofit.Responses;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.util.CollectionUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import retrofit2.Response;

import rx.Observable;

/**
 * SDK internal pagination related response to pages logic.
 *
 * @param <T> Type of resource
 */
public class ResponseToPageTransformer<T extends Resource> implements Observable.Transformer<Response<? extends List<T>>, Page<T>> {

  /**
   * Service handed to every Page built here, so the Page can fetch the pages it links to.
   */
  private final PageableService<T> service;

  public ResponseToPageTransformer(PageableService<T> service) {
    this.service = service;
  }

  @Override
  public Observable<Page<T>> call(Observable<Response<? extends List<T>>> observable) {
    return observable
        .flatMap(response -> {
          if (response.isSuccessful()) {
            try {
              return toPageObservable(response);
            } catch (MalformedURLException ex) {
              return Observable.error(ex);
            }
          } else {
            Exception exception = Responses.toException(response);
            return Observable.error(exception);
          }
        });
  }

  public Observable<Page<T>> toPageObservable(Response<? extends List<T>> response) throws MalformedURLException {
    long totalCount = getTotalCount(response);
    URL previousUrl = getLinkForTag(response, "previous");
    URL nextUrl = getLinkForTag(response, "next");
    List<T> items = response.body();
    if (CollectionUtils.isEmpty(items)) {
      // An empty or missing body yields an empty Observable, so no Page is emitted at all.
      // PaginationAsyncOnSubscribe then sees no first page.
      return Observable.empty();
    }
    Page<T> page = new Page<>(items, totalCount, service, previousUrl, nextUrl);
    return Observable.just(page);
  }

  public long getTotalCount(Response<? extends List<T>> response) {
    String totalCount = response.headers().get(HttpResponseHeader.TOTAL_COUNT.toString());
    // A missing header gives -1. A non-numeric value lets NumberFormatException propagate, which
    // call does not catch.
    return totalCount == null ? -1 : Long.parseLong(totalCount);
  }

  public URL getLinkForTag(Response<? extends List<T>> response, String tag) throws MalformedURLException {
    List<String> links = response.headers().values(HttpResponseHeader.LINK.toString());
    // When the tag is absent, this method returns null, which the Page receives as having no link
    // in that direction.
    Optional<String> optionalLink = HttpUtils.getLinkForTag(links, tag);
    if (optionalLink.isPresent()) {
      return new URL(optionalLink.get());
    }
    return null;
  }

}
