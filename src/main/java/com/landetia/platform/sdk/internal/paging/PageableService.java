/*
 * Fetches the page of resources at a given URL, delivered as an observable.
 */
package com.landetia.platform.sdk.internal.paging;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.paging.Page;

import java.net.URL;

import rx.Observable;

public interface PageableService<T extends Resource> {

    Observable<Page<T>> getPage(URL url);
}
