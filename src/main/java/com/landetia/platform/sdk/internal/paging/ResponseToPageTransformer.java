/*
 * Turns HTTP responses whose body supplies a list of resources into Page emissions. call sends
 * successful responses to toPageObservable and turns failures into error emissions.
 * toPageObservable reads the total-count header and the previous and next Link headers, then wraps
 * the items with the service so the page can fetch its neighbours later.
 */
package com.landetia.platform.sdk.internal.paging;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.http.HttpResponseHeader;
import com.landetia.platform.sdk.internal.retrofit.Responses;
import com.landetia.platform.sdk.paging.Page;
import com.landetia.platform.sdk.util.CollectionUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import rx.Observable;

public class ResponseToPageTransformer<T extends Resource>
    implements Observable.Transformer<Response<? extends Supplier<List<T>>>, Page<T>> {

    private final PageableService<T> service;
    /**
     * Captures the text between angle brackets as link and the quoted rel value as tag; for the
     * value <u>; rel="next" that gives link u and tag next.
     */
    private static final Pattern linkPattern = Pattern.compile("<(?<link>.*)>;.*rel=\"(?<tag>.*)\"");

    public static final String PREVIOUS_TAG = "previous";
    public static final String NEXT_TAG = "next";

    public ResponseToPageTransformer(PageableService<T> service) {
        this.service = service;
    }

    @Override
    public Observable<Page<T>> call(Observable<Response<? extends Supplier<List<T>>>> responseObservable) {
        return responseObservable
            .flatMap(response -> {
                if (response.isSuccessful()) {
                    // Header parsing failures, such as a malformed URL or a non-numeric count,
                    // become error emissions instead of escaping flatMap.
                    try {
                        return toPageObservable(response);
                    } catch (Exception ex) {
                        return Observable.error(ex);
                    }
                } else {
                    Exception exception = Responses.toException(response);
                    return Observable.error(exception);
                }
            });
    }

    public Observable<Page<T>> toPageObservable(Response<? extends Supplier<List<T>>> response) throws MalformedURLException {
        long totalCount = getTotalCount(response);
        URL previousUrl = getLinkForTag(response, PREVIOUS_TAG);
        URL nextUrl = getLinkForTag(response, NEXT_TAG);

        // an empty page yields an empty observable
        List<T> items = response.body().get();
        if (CollectionUtils.isEmpty(items)) {
            return Observable.empty();
        }

        Page<T> page = new Page<>(items, totalCount, service, previousUrl, nextUrl);
        return Observable.just(page);
    }

    public long getTotalCount(Response<? extends Supplier<List<T>>> response) {
        String totalCount = response.headers().get(HttpResponseHeader.TOTAL_COUNT.toString());
        // A missing header yields -1 to mark the total as unknown; a non-numeric value makes
        // Long.parseLong throw.
        return totalCount == null ? -1 : Long.parseLong(totalCount);
    }

    public URL getLinkForTag(Response<? extends Supplier<List<T>>> response, String tag) throws MalformedURLException {
        List<String> links = response.headers().values(HttpResponseHeader.LINK.toString());

        // Each Link header value is matched on its own, and the first whose tag equals the
        // requested one wins. A value the pattern cannot match aborts with
        // IllegalArgumentException. No matching tag yields null, which Page reads as no neighbour.
        for (String link : links) {

            Matcher matcher = linkPattern.matcher(link);
            if (!matcher.find())
                throw new IllegalArgumentException("Link expected");

            String foundTag = matcher.group("tag");
            if (foundTag.equals(tag)) {
                String foundLink = matcher.group("link");
                return new URL(foundLink);
            }
        }

        return null;
    }
}
