package com.landetia.platform.sdk.internal.pagination;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.pagination.Page;

import java.net.URL;

import rx.Observable;

/**
 * Interface with page retrieval method needed for pagination.
 *
 * @param <T> Type of resource
 */
public interface PageableService<T extends Resource> {

  /**
   * Retrieve a page by its url.
   *
   * @param url the URL to the page
   * @return the page
   */
  Observable<Page<T>> getPage(URL url);

}
