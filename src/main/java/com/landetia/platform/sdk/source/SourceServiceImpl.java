/*
 * Implements SourceService over the Retrofit endpoint and keeps a Guava cache of sources keyed by
 * id, filled by registration, single lookups and lookups by name or id set. Listing calls turn the
 * first response into a Page and page forward through the rest; the page transformer is given this
 * service as its PageableService, which supplies getPage for fetching by URL. Lookups by name or
 * id set first POST a filter, then page through the sources selected by the returned filter id.
 * Blank ids or names throw IllegalArgumentException at once, while a null id set comes back as an
 * error Observable.
 */
package com.landetia.platform.sdk.source;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Sets;
import com.landetia.platform.sdk.dto.Identifier;
import com.landetia.platform.sdk.extension.CustomData;
import com.landetia.platform.sdk.internal.pagination.PageableService;
import com.landetia.platform.sdk.internal.pagination.ResponseToPageTransformer;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.source.metadata.SourceMetadata;
import com.landetia.platform.sdk.source.query.SourceFilter;
import com.landetia.platform.sdk.source.query.SourceFilterBuilder;
import com.landetia.platform.sdk.source.query.SourceFilterQueryCriteriaBuilder;
import com.landetia.platform.sdk.source.query.SourceQueryCriteria;
import com.landetia.platform.sdk.util.Assert;
import com.landetia.platform.sdk.util.StringUtils;

import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import rx.Observable;
import rx.Single;

class SourceServiceImpl implements SourceService, PageableService<Source> {

    protected static final String ERROR_MESSAGE_SOURCE_ID_MUST_NOT_BE_BLANK = "Source id must not be blank.";
    protected static final String ERROR_MESSAGE_SOURCE_NAME_MUST_NOT_BE_BLANK = "Source name must not be blank.";
    protected static final String ERROR_MESSAGE_SOURCE_IDS_NOT_NULL = "Source Ids must not be null";

    private final SourceServiceEndpoint sourceServiceEndpoint;
    private final ResponseToPageTransformer<Source> responseToPageTransformer;
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Entries are evicted by size and by time since last access, so a source read often can stay
     * longer than hoursToCache.
     */
    private final Cache<String, Source> sourceById;

    /**
     * With the builder defaults of 5000 and 6, an entry unread for six hours is dropped, and the
     * cache evicts entries as it nears 5000; Guava rejects negative values with
     * IllegalArgumentException.
     */
    SourceServiceImpl(SourceServiceEndpoint sourceServiceEndpoint, long maximumCacheSize, int hoursToCache) {
        this.sourceServiceEndpoint = sourceServiceEndpoint;
        this.responseToPageTransformer = new ResponseToPageTransformer<>(this);
        this.sourceById = CacheBuilder.newBuilder()
                .maximumSize(maximumCacheSize)
                .expireAfterAccess(hoursToCache, TimeUnit.HOURS)
                .build();
    }

    @Override
    public Single<Source> registerSource(Source source) {
        // The cache operator makes the POST run once, on first subscription, and replays its
        // result to later subscribers; toSingle fails if the endpoint emits no item or more than
        // one.
        return sourceServiceEndpoint.registerSource(source)
                .cacheWithInitialCapacity(1)
                .toSingle()
                .doOnSuccess(registeredSource -> sourceById.put(registeredSource.getId(), registeredSource));
    }

    @Override
    public Single<Source> registerSource(String id, Source source) {
        return sourceServiceEndpoint.registerSource(id, source)
                .cacheWithInitialCapacity(1)
                .toSingle()
                .doOnSuccess(registeredSource -> {
                    // Invalidate the old cache entry with the ID,
                    // and put the updated one instead
                    sourceById.invalidate(id);
                    sourceById.put(registeredSource.getId(), registeredSource);
                });
    }

    @Override
    public Single<Source> getSource(String sourceId) {
        // Throws before any Single exists, so the caller sees the error synchronously.
        validateSourceId(sourceId);
        Source source = sourceById.getIfPresent(sourceId);

        // A hit skips the network entirely and may return a copy older than the server's current
        // one.
        if (source != null) {
            // Source found from the cache
            return Single.just(source);
        } else {
            // Source not in the cache, looking up from the remote service
            logger.debug("Source with id {} not found from cache, looking it up from the remote service.",
                    sourceId);
            return sourceServiceEndpoint.getSource(sourceId)
                    .doOnSuccess(lookedUpSource -> sourceById.put(lookedUpSource.getId(), lookedUpSource));
        }
    }

    @Override
    public Observable<SourceMetadata> getMetaData(String sourceId) {
        // Metadata and custom data are fetched on every call and never cached.
        if (StringUtils.isBlank(sourceId)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_ID_MUST_NOT_BE_BLANK);
        }
        return sourceServiceEndpoint.getMetaData(sourceId);
    }

    @Override
    public Observable<CustomData> getCustomData(String sourceId) {
        if (StringUtils.isBlank(sourceId)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_ID_MUST_NOT_BE_BLANK );
        }
        return sourceServiceEndpoint.getCustomData(sourceId);
    }

    @Override
    public Observable<Source> getSources() {
        // A fresh criteria with nothing added pages through every source; paged listings do not
        // fill the cache.
        return getAllSources(getQueryParams(new SourceQueryCriteriaImpl()));
    }

    @Override
    public Observable<Source> getSources(String name) {
        validateSourceName(name);
        return lookupRemoteSources(name);
    }

    @Override
    public Observable<Source> getSources(SourceQueryCriteria criteria) {
        return getAllSources(getQueryParams(criteria));
    }

    @Override
    public Observable<Source> getSources(Set<String> sourceIds) {
        if (sourceIds == null) {
            return Observable.error(new IllegalArgumentException(ERROR_MESSAGE_SOURCE_IDS_NOT_NULL));
        }

        // For example, ids {a, b, c} with only a cached give cacheHits {a} and fetchFromService
        // {b, c}.
        Map<String, Source> cacheHits = sourceById.getAllPresent(sourceIds);

        // Sets.difference returns a live view; copy it into a standalone set of ids not found in the cache
        Set<String> fetchFromService = Sets.newConcurrentHashSet(Sets.difference(sourceIds, cacheHits.keySet()));

        // Cached sources are emitted first and the remote lookup starts only after them; if every
        // id is cached, the remote part is empty and sends no request.
        return Observable.concat(Observable.from(cacheHits.values()), lookupRemoteSources(fetchFromService));
    }

    /**
     * @param url
     *     to fetch the page data.
     *
     * @return page containing data fetched from the given url.
     */
    public Observable<Page<Source>> getPage(URL url) {
        // Pages after the first are fetched by full URL and turned into a Page by the same
        // transformer.
        return sourceServiceEndpoint.getSources(url.toString()).compose(responseToPageTransformer);
    }

    Observable<Identifier> createSourceFilter(SourceFilter sourceFilter){
        return sourceServiceEndpoint.createSourceFilter(sourceFilter, "IDENTIFIER");
    }

    private Observable<Source> getSourceObservableUsingFilter(SourceFilter sourceFilter) {
        Observable<Identifier> filterObservable = createSourceFilter(sourceFilter);
        // Creates a filter on the service, then pages through sources selected by its id; a failure
        // of either request ends the stream with its own error.
        Observable<Page<Source>> firstPage = filterObservable
                .flatMap(identifier -> getSourcesWithFilterId(identifier.getId())
                        .compose(responseToPageTransformer));

        // Each source from every page is cached under its id as it is emitted.
        return Page.pageThroughAllForward(firstPage).doOnNext(source -> sourceById.put(source.getId(), source));
    }

    private Observable<Source> toObservableSources(Observable<List<Source>> sourceListObservable) {
        return sourceListObservable.flatMapIterable(sources -> sources);
    }

    private Observable<Source> getAllSources(Map<String, String> queryMap) {
        Observable<Page<Source>> firstPage = sourceServiceEndpoint.getSources(queryMap).
                compose(responseToPageTransformer);
        return Page.pageThroughAllForward(firstPage);
    }

    private Map<String, String> getQueryParams(SourceQueryCriteria criteria) {
        Assert.notNull(criteria, "Source query criteria must not be null");
        // Only SourceQueryCriteriaImpl can yield the parameter map, so other SourceQueryCriteria
        // implementations are rejected.
        Assert.isTrue(criteria instanceof SourceQueryCriteriaImpl,
                "Custom source query implementations are not allowed");

        return ((SourceQueryCriteriaImpl) criteria).getQueryParameters();
    }


    private Observable<Response<List<Source>>> getSourcesWithFilterId(String filterId) {
        // Expands all fields and selects only the sources matched by the filter with this id.
        SourceQueryCriteria criteria =  new SourceQueryCriteriaImpl().withAll().withFilterId(filterId);
        return sourceServiceEndpoint.getSources(getQueryParams(criteria));
    }

    private static void validateSourceId(String sourceId) {
        if (StringUtils.isBlank(sourceId)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_ID_MUST_NOT_BE_BLANK);
        }
    }

    private static void validateSourceName(String sourceName) {
        if (StringUtils.isBlank(sourceName)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_NAME_MUST_NOT_BE_BLANK);
        }
    }

    private Observable<Source> lookupRemoteSources(String name) {
        validateSourceId(name);

        SourceFilter sourceFilter = new SourceFilterBuilder()
                .queryCriteria(new SourceFilterQueryCriteriaBuilder()
                        .addSourceName(name)
                        .build())
                .build();

        return getSourceObservableUsingFilter(sourceFilter);
    }

    private Observable<Source> lookupRemoteSources(Set<String> sourceIds) {
        if (sourceIds == null) {
            return Observable.error(new IllegalArgumentException(ERROR_MESSAGE_SOURCE_IDS_NOT_NULL));
        }

        // An empty set, as when every id was a cache hit, returns at once without creating a
        // filter.
        if (sourceIds.isEmpty()) {
            return Observable.empty();
        }

        // All ids go into one filter, so a single POST covers the whole set.
        SourceFilter sourceFilter = new SourceFilterBuilder()
                .queryCriteria(new SourceFilterQueryCriteriaBuilder()
                        .addAllSourceIds(sourceIds)
                        .build())
                .build();

        return getSourceObservableUsingFilter(sourceFilter);
    }
}
