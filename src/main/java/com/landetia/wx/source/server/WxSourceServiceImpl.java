package com.landetia.wx.source.server;

import com.google.common.base.Ticker;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.rx.Transformers;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.sdk.sourcegroup.SourceGroup;
import com.landetia.platform.sdk.sourcegroup.v2.RootGroup;
import com.landetia.wx.RxJavaHelpers;
import com.landetia.wx.cache.ResourceCache;
import com.landetia.wx.cache.ResourceCacheImpl;
import com.landetia.wx.service.configuration.WxVspServicesConfigurationProperties;
import com.landetia.wx.sourcegroup.shared.WxSourceGroupService;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * This is wrapper class for {@link SourceService} that gets all the sources of a given
 * {@link RootGroup}.
 * <p>
 * This class has additional features
 * <p>
 * 1. Internally restricts accessing a {@link Source} which is not part of {@link RootGroup}'s
 * sources.
 * 2. Caching sources fetched from {@link SourceService}
 */
@Component
public class WxSourceServiceImpl implements WxSourceServerService {

    // fields section


    private static final Logger logger = LoggerFactory.getLogger(WxSourceServiceImpl.class);

    private final SourceService sourceService;
    private final WxSourceGroupService wxSourceGroupService;
    private final WxVspServicesConfigurationProperties wxVspServicesConfigurationProperties;

    /**
     * Static, so every instance of this class shares one source cache, and entries fetched through
     * one instance are visible to all.
     */
    private final static ResourceCache<Source> sourceCache = new ResourceCacheImpl<>();

    /**
     * Holds ids that the server reported as not found, each mapped to itself, for 60 seconds so
     * repeated name lookups skip the service until the entry expires.
     */
    private Cache<String, String> sourceIdCache = CacheBuilder.newBuilder().expireAfterWrite(60, TimeUnit.SECONDS).build();

    /**
     * Construct {@link WxSourceServiceImpl}
     *
     * @param sourceService {@link SourceService}
     * @param wxSourceGroupService {@link WxSourceGroupService}
     * @param wxVspServicesConfigurationProperties {@link WxVspServicesConfigurationProperties}
     */
    @Autowired
    public WxSourceServiceImpl(final SourceService sourceService,
                               final WxSourceGroupService wxSourceGroupService,
                               final WxVspServicesConfigurationProperties wxVspServicesConfigurationProperties) {
        this.sourceService = sourceService;
        this.wxSourceGroupService = wxSourceGroupService;
        this.wxVspServicesConfigurationProperties = wxVspServicesConfigurationProperties;
    }

    /**
     * Construct {@link WxSourceServiceImpl}
     *
     * @param sourceService {@link SourceService}
     * @param wxSourceGroupService {@link WxSourceGroupService}
     * @param wxVspServicesConfigurationProperties {@link WxVspServicesConfigurationProperties}
     * @param ticker {@link Ticker}
     */
    protected WxSourceServiceImpl(final SourceService sourceService,
                                  final WxSourceGroupService wxSourceGroupService,
                                  final WxVspServicesConfigurationProperties wxVspServicesConfigurationProperties,
                                  final Ticker ticker) {
        // Runs the main constructor first so the id cache it builds is replaced only after all
        // fields are set.
        this(
                sourceService,
                wxSourceGroupService,
                wxVspServicesConfigurationProperties
        );
        // Same 60 second expiry as the default cache, but time is read from the given ticker so
        // expiry can be driven without waiting.
        sourceIdCache = CacheBuilder.newBuilder().expireAfterWrite(60, TimeUnit.SECONDS).ticker(ticker).build();
    }

    public static ResourceCache<Source> getSourceCache() {
        return sourceCache;
    }

    public Cache getSourceIdCache() {
        return sourceIdCache;
    }

    // public methods section

    @Override
    public Single<Source> getSource(final String sourceId) {
        // Membership in the active root group is checked after the lookup, so a source outside the
        // group may still be fetched and cached before the request is rejected.
        return Single.just(sourceId)
                // first get from the cache or service
                .flatMap(this::getSourceFromCacheOrService)
                // make sure that the source is part of the App's active RootGroup
                .compose(this.wxSourceGroupService.applySourceIsPartOfActiveRootGroupToSingle(sourceId))
                // if the above call factors in Single new cause, that should also get retry
                .compose(Transformers.retrySingleAfterDelay(
                        this.wxVspServicesConfigurationProperties.getDelay(),
                        this.wxVspServicesConfigurationProperties.getCount())
                )
                .onErrorResumeNext(RxJavaHelpers.extractOriginalExceptionFromRetriesExceededExceptionSingle());
    }

    /**
     * Failures from the active root group lookup and from fetching its sources are retried
     * together, using the configured delay and count.
     */
    @Override
    public Observable<Source> getSourcesOfActiveRootGroup() {
        return this.wxSourceGroupService.getActiveRootGroup()
                .flatMapObservable(x -> this.getSourcesFromCacheOrService(x.getAllSourceIds()))
                .compose(Transformers.retryAfterDelay(
                        this.wxVspServicesConfigurationProperties.getDelay(),
                        this.wxVspServicesConfigurationProperties.getCount())
                )
                .onErrorResumeNext(RxJavaHelpers.extractOriginalExceptionFromRetriesExceededExceptionObservable());
    }

    /**
     * Same as the method above, except the root group is the one active at the given instant.
     */
    @Override
    public Observable<Source> getSourcesOfActiveRootGroup(final Instant at) {
        return this.wxSourceGroupService.getActiveRootGroupAt(at)
                .flatMapObservable(x -> this.getSourcesFromCacheOrService(x.getAllSourceIds()))
                .compose(Transformers.retryAfterDelay(
                        this.wxVspServicesConfigurationProperties.getDelay(),
                        this.wxVspServicesConfigurationProperties.getCount())
                )
                .onErrorResumeNext(RxJavaHelpers.extractOriginalExceptionFromRetriesExceededExceptionObservable());
    }

    /**
     * Get sources of a given {@link SourceGroup} after checking whether the given {@link SourceGroup}
     * is part of App's {@link RootGroup}.
     *
     * @param sourceGroup instance of a {@link SourceGroup} which should be part of App's {@link RootGroup}
     * @return {@link Observable} emitting {@link Source}s
     */
    public Observable<Source> getSourcesOfSourceGroup(final SourceGroup sourceGroup) {
        // Goes by the group's absolute path only, so the group is looked up again in the active
        // root group rather than used as given.
        return getSourcesOfGroup(sourceGroup.getAbsolutePath().getPath());
    }

    /**
     * Get sources of a given {@link SourceGroup} represented by the full path after checking whether
     * the given {@link SourceGroup} is part of App's {@link RootGroup}.
     *
     * @param sourceGroupPathString {@link SourceGroup}s full path
     * @return {@link Observable} emitting {@link Source}s
     */
    @Override
    public Observable<Source> getSourcesOfSourceGroup(final String sourceGroupPathString) {
        return getSourcesOfGroup(sourceGroupPathString);
    }

    /**
     * Get all sources across all the {@link RootGroup}s that are associated to App.
     *
     * @return {@link Observable} emitting all of the {@link RootGroup}s {@link Source}s
     */
    @Override
    public Observable<Source> getAllSourcesAcrossActiveRootGroupHistory() {

        // return from {service of sourceIds} to {service of sources of those ids}
        return this.wxSourceGroupService.getAllSourceIdsAcrossActiveRootGroupHistory()
                // collects all source ids to a list
                .toList()
                .flatMap(sourceIds -> {
                    // Skips the service call when the history holds no source ids. Duplicate ids
                    // are dropped by the set before the request. These sources are neither cached
                    // nor retried.
                    if (sourceIds.isEmpty()) {
                        return Observable.empty();
                    }
                    return this.sourceService.getSources(new HashSet<>(sourceIds));
                });
    }



    /**
     * Get all the {@link Source}s of a {@link SourceGroup}, after checking whether the given
     * {@link SourceGroup} is part of the {@link RootGroup}, represented by the given
     * {@link Source} full path.
     *
     * @param sourceGroupPathString the full path of the {@link SourceGroup}
     * @return {@link Observable} emitting {@link Source}s objects
     */
    private Observable<Source> getSourcesOfGroup(final String sourceGroupPathString) {
        return this.wxSourceGroupService.getActiveRootGroup()
                .flatMapObservable(getSourcesOfGroupFromRootGroup(sourceGroupPathString))
                // Retry when needed
                .compose(Transformers.retryAfterDelay(
                        this.wxVspServicesConfigurationProperties.getDelay(),
                        this.wxVspServicesConfigurationProperties.getCount()))
                // error handling for when retries fail
                .onErrorResumeNext(RxJavaHelpers.extractOriginalExceptionFromRetriesExceededExceptionObservable());
    }

    /**
     * Get {@link Func1} to convert {@link RootGroup} to {@link Observable} emitting {@link Source}s
     * that belong to the {@link RootGroup}
     *
     * @param sourceGroupPathString the full path of the {@link SourceGroup}
     * @return {@link Func1} converts {@link RootGroup} to {@link Observable} emitting
     * {@link Source}s
     */
    private Func1<RootGroup, Observable<? extends Source>> getSourcesOfGroupFromRootGroup(final String sourceGroupPathString) {
        return activeRootGroup -> {
            // Includes nested groups, and the match is an exact string compare on the absolute
            // path. If several groups share the path, any one of them may be chosen.
            Optional<SourceGroup> matchingGroup = activeRootGroup.getAllSourceGroups(true)
                    .stream().filter(group ->
                            group.getAbsolutePath().getPath().equals(sourceGroupPathString))
                    .findAny();
            if (matchingGroup.isPresent()) {
                return getSourcesFromCacheOrService(matchingGroup.get().getSourceIds());
            } else {
                // Rejected as unauthorized rather than not found, so a path outside the active
                // root group fails the stream with an access error.
                final String message = "Given SourceGroupPath (" + sourceGroupPathString
                        + ") does not belong to the active RootGroup (" + activeRootGroup.getId()
                        + ")";
                logger.warn(message);
                return Observable.error(new VaiUnauthorizedException(message));
            }
        };
    }

    /**
     * Always cache source objects after fetching from service if not found in cache
     *
     * @param sourceId source id
     * @return cached or newly fetched source
     */
    private Single<Source> getSourceFromCacheOrService(final String sourceId) {
        // concat subscribes to the service only when the cache gives nothing, so a cache hit never
        // reaches the service. first() makes the result fail if the service completes empty.
        return Observable.concat(
                this.sourceCache.getFromCache(sourceId).map(Observable::just).orElseGet(Observable::empty),
                getSourceFromService(sourceId).toObservable()
        )
                .first()
                .toSingle();
    }

    /**
     * Get all the sources from service or cache. If we get few sources from cache and few from
     * service, then all of them are cached as well and resulting {@link Observable} emits all
     * the sources.
     *
     * @param sourceIds set of source ids
     * @return {@link Observable} of {@link Source}s
     */
    private Observable<Source> getSourcesFromCacheOrService(final Set<String> sourceIds) {

        // Deferred so the cache is read at subscription time, and again on each retry, so sources
        // cached by a failed attempt are not fetched a second time.
        return Observable.defer(() -> {

            // get all the sources that are available in the cache
            final List<Source> sourcesFromCache = sourceIds.stream()
                    .map(sourceCache::getFromCache)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList());

            // get the source ids that are found in the cache
            final Set<String> foundSourceIdsFromCache = sourcesFromCache
                    .stream()
                    .map(Resource::getId)
                    .collect(Collectors.toSet());

            // determine source ids that are not found in the cache
            final Set<String> sourceIdsNotFoundFromCache = new HashSet<>(sourceIds);
            // For example, with ids {a, b, c} and only b cached, the service is asked for {a, c}.
            sourceIdsNotFoundFromCache.removeAll(foundSourceIdsFromCache);

            // With nothing missing the service is not called at all. An empty id set also ends
            // here with an empty stream.
            if (sourceIdsNotFoundFromCache.isEmpty()) {
                // if there are no such IDs return sources from cache only
                return Observable.from(sourcesFromCache);
            }

            // get the sources that are found from cache
            final Observable<Source> observableFromCache = Observable.from(sourcesFromCache);

            // get sources that are not found in the cache and cache them automatically
            final Observable<Source> observableFromService =
                    this.sourceService.getSources(sourceIdsNotFoundFromCache).doOnNext(sourceCache::addToCache);

            // merge them into a single `Observable`
            return Observable.merge(observableFromCache, observableFromService);
        });
    }

    /**
     * Get the source from the "source service" and cache it automatically.
     *
     * @param sourceId source id
     * @return a {@link Single} of type {@link Source}
     */
    private Single<Source> getSourceFromService(final String sourceId) {
        // Only a successful fetch is cached, so a failure leaves the cache as it was.
        return this.sourceService.getSource(sourceId)
                .doOnSuccess(sourceCache::addToCache);
    }

    /**
     * This method is best effort to get the source name. It looks at cache and the service and
     * returns source name if source exists. In case source does not exist on server, the
     * id is returned.
     *
     * @param sourceId id of a source
     * @return source's name or id if no name exists or source itself does not exist
     */
    @Override
    public Single<String> getSourceName(final String sourceId) {
        // Unlike getSource, this does not check root group membership or retry.
        return getSourceNameFromCacheOrService(sourceId);
    }

    private Single<String> getSourceNameFromCacheOrService(final String sourceId) {
        // A cached source wins over the not-found id cache, so a source fetched after being marked
        // missing is named correctly again.
        final Optional<Source> sourceFromCache = this.sourceCache.getFromCache(sourceId);
        if (sourceFromCache.isPresent()) {
            return Single.just(getSourceNameOrId(sourceFromCache.get()));
        }
        final String sourceIdFromCache = sourceIdCache.getIfPresent(sourceId);
        if (sourceIdFromCache != null) {
            return Single.just(sourceIdFromCache);
        }
        // On a miss in both caches, every call reaches the service, and a found source is added to
        // the shared source cache.
        final Single<Source> source = this.sourceService.getSource(sourceId);
        return source
                .doOnSuccess(this.sourceCache::addToCache)
                .map(this::getSourceNameOrId)
                .onErrorResumeNext(ex -> {
                        // Only not found falls back to the id, and it is remembered in the id
                        // cache. Any other error is passed on without caching.
                        if ( ex instanceof ResourceNotFoundException) {
                            logger.warn("Could not find (" + sourceId + ") from the server");
                            sourceIdCache.put(sourceId,sourceId);
                            return Single.just(sourceId);
                        }
                        return Single.error(ex);
                });
    }

    private String getSourceNameOrId(final Source source) {
        // Blank or whitespace-only names fall back to the id.
        if(StringUtils.isNotBlank(source.getName())) {return source.getName();}
        return source.getId();
    }

}
