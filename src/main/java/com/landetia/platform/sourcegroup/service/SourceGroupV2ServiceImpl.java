/*
 * Stores and reads versioned source groups on top of SourceGroupRepository, whose entity ids carry
 * a validFrom, and posts created, updated and deleted events through EventManager. A write is
 * accepted only when its validFrom is later than that of the entity the repository returns as the
 * latest. Reads are returned as RxJava Single or Observable values built with defer, so the
 * repository is queried on subscription and failures arrive as NotFoundException or
 * DataAccessException. Paged reads cap the requested limit at the configured page limit, fetch one
 * extra row plus the rows up to the cursor, and let SourceGroupV2ServiceUtils build the response.
 */
package com.landetia.platform.sourcegroup.service;

import com.google.common.collect.Sets;
import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.request.CursorPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.sourcegroup.data.SourceGroupRepository;
import com.landetia.platform.sourcegroup.data.SourceGroupRepositoryCriteria;
import com.landetia.platform.sourcegroup.data.SourceGroupRepositoryCriteriaBuilder;
import com.landetia.platform.sourcegroup.data.model.SourceGroupEntity;
import com.landetia.platform.sourcegroup.service.api.CreateOrUpdateResult;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Criteria;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Service;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvents;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.Pair;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Observable;
import rx.Single;

public class SourceGroupV2ServiceImpl extends AbstractPageLimitedService implements SourceGroupV2Service {

    private static final Logger logger = LoggerFactory.getLogger(SourceGroupV2ServiceImpl.class.getName());

    @Nonnull
    private final SourceGroupRepository repository;

    @Nonnull
    private final EventManager eventManager;

    /**
     * Uses DEFAULT_PAGE_LIMIT from AbstractPageLimitedService as the cap for every paged read.
     */
    @Inject
    public SourceGroupV2ServiceImpl(@Nonnull SourceGroupRepository repository, @Nonnull EventManager eventManager) {
        this.repository = repository;
        this.eventManager = eventManager;

        setPageLimit(DEFAULT_PAGE_LIMIT);
    }

    /**
     * Same as above, but with a caller-chosen cap; getValidatedLimit truncates request limits
     * above it.
     */
    @Inject
    public SourceGroupV2ServiceImpl(@Nonnull SourceGroupRepository repository, @Nonnull EventManager eventManager, int pageLimit) {
        this.repository = repository;
        this.eventManager = eventManager;

        setPageLimit(pageLimit);
    }

    /**
     * synchronized serializes the read-compare-save sequence on this instance, so two callers of
     * it cannot both pass the timestamp check against the same previous version. It does not guard
     * other instances or other writers of the repository.
     */
    @Override
    public synchronized CreateOrUpdateResult createOrUpdateSourceGroup(@Nonnull RootGroup sourceGroup) {

        // Check if there's already an item with same ID in the repository. If there is, accept the new version if
        // timestamp is later than the previous version, otherwise throw an IllegalStateException.
        SourceGroupEntity previousVersion;
        try {
            // Exceptions from the lookup, the first save or the created event are wrapped in a
            // DataAccessException naming the namespace and id.
            previousVersion = repository.findFirstByIdNamespaceAndIdIdOrderByIdValidFromDesc(
                    sourceGroup.getNamespace(), sourceGroup.getId());
            if (previousVersion == null) {
                repository.save(new SourceGroupEntity(sourceGroup));
                eventManager.post(SourceGroupEvents.created(sourceGroup));
                return CreateOrUpdateResult.CREATED;
            }
        } catch (Exception e) {
            throw new DataAccessException("Unable to save group ('" + sourceGroup.getNamespace()
                    + "', '" + sourceGroup.getId() + "')", e);
        }

        RootGroup previousGroup = previousVersion.getContentAsGroup();
        Instant previousTime = previousGroup.getValidFrom();
        Instant updatedTime = sourceGroup.getValidFrom();

        // Equal timestamps are rejected too. Example: stored validFrom 10:00 and new 10:00 gives
        // IllegalStateException, while new 10:01 is saved and returns UPDATED. This exception is
        // thrown outside both try blocks, so callers receive it unwrapped.
        if (updatedTime.compareTo(previousTime) <= 0) {
            throw new IllegalStateException("Attempting to update group ('" + sourceGroup.getNamespace()
                    + "', '" + sourceGroup.getId() + "') with earlier timestamp, previous timestamp: " + previousTime
                    + ", attempted to update to " + updatedTime);
        }

        // The new version is saved as a fresh entity; the previous entity is not touched here.
        try {
            repository.save(new SourceGroupEntity(sourceGroup));
            eventManager.post(SourceGroupEvents.updated(sourceGroup));
            return CreateOrUpdateResult.UPDATED;
        } catch (Exception e) {
            throw new DataAccessException("Unable to save group '" + sourceGroup.getId() + "'", e);
        }

    }

    @Override
    public Single<RootGroup> getSourceGroup(@Nonnull String namespace, @Nonnull String id) {
        // Deferred so the lookup runs on each subscription. A missing group becomes
        // NotFoundException, and a repository or conversion failure becomes DataAccessException.
        return Single.defer(() -> {
            try {
                SourceGroupEntity entity = repository.findFirstByIdNamespaceAndIdIdOrderByIdValidFromDesc(namespace, id);
                if (entity != null) {
                    return Single.just(entity.getContentAsGroup());
                } else {
                    return Single.error(new NotFoundException("No source group with id '" + id + "' found."));
                }
            } catch (Exception e) {
                return  Single.error(new DataAccessException("Unable to fetch source group '" + id + "'", e));
            }
        });
    }

    @Override
    public Single<RootGroup> getSourceGroupAt(@Nonnull String namespace, @Nonnull String id, @Nonnull Instant at) {
        // Converts the instant to UTC local time for the repository; a group with no entity found
        // for that moment yields NotFoundException.
        return Single.defer(() -> {
            try {
                SourceGroupEntity entity = repository.findFirstByIdAt(namespace, id, DateTimeUtils.localDateTimeUtc(at));
                if (entity != null) {
                    return Single.just(entity.getContentAsGroup());
                } else {
                    return Single.error(new NotFoundException("No valid source group with id '" + id + "' found "
                            + "at given time '" + at + "'"));
                }
            } catch (Exception e) {
                return  Single.error(new DataAccessException("Unable to fetch source group '" + id + "'", e));
            }
        });
    }

    @Override
    public Single<RootGroup> getSourceGroupBefore(@Nonnull String namespace, @Nonnull String id, @Nonnull Instant before) {
        // Same shape as getSourceGroupAt, but uses the repository's before query.
        return Single.defer(() -> {
            try {
                SourceGroupEntity entity = repository.findFirstByIdBefore(namespace, id, DateTimeUtils.localDateTimeUtc(before));
                if (entity != null) {
                    return Single.just(entity.getContentAsGroup());
                } else {
                    return Single.error(new NotFoundException("No valid source group with id '" + id + "' found "
                            + "before given time '" + before + "'"));
                }
            } catch (Exception e) {
                return  Single.error(new DataAccessException("Unable to fetch source group '" + id + "'", e));
            }
        });
    }

    @Override
    public Single<CursorPaginationResponse<RootGroup>> getSourceGroupPage(@Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            @Nonnull SourceGroupV2Criteria criteria) {
        // getNamespaces runs here at call time, not at subscription. When the criteria carry no
        // namespace, the namespace query therefore happens immediately, and its failure is thrown
        // directly rather than through the Single.
        SourceGroupRepositoryCriteria repositoryCriteria = new SourceGroupRepositoryCriteriaBuilder()
                .namespaces(getNamespaces(criteria))
                .build();

        return doGetSourceGroupPage(repositoryCriteria, paginationRequest);
    }

    protected Single<CursorPaginationResponse<RootGroup>> doGetSourceGroupPage(SourceGroupRepositoryCriteria repositoryCriteria,
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest) {
        String cursor = paginationRequest.getCursor();

        // The limit is capped before deferral; the cursor is also read here and handed to the
        // helper unchanged.
        int limit = getValidatedLimit(paginationRequest.getLimit());

        return Single.defer(() -> {
            try {
                // The repository gets a copy of the request with limit + 1, while the helper gets
                // the original request and the capped limit. Example: requested 20 with page limit
                // 50 gives a repository request for 21 rows and a response built for 20.
                CursorPaginationRequestBuilder<RootGroup> requestBuilder = new CursorPaginationRequestBuilder<RootGroup>()
                        .from(paginationRequest)
                        .limit(limit + 1);

                CursorPaginationRequest<RootGroup> extendedPaginationRequest = requestBuilder.build();

                // Two queries run over the criteria's namespaces: rows from the cursor onward and
                // rows up to the cursor, both from the repository's Latest variants. The helper
                // combines both lists into the response.
                List<SourceGroupEntity> currentPageEntityList = repository.findPageStartingFromCursorIdLatest(repositoryCriteria,
                        extendedPaginationRequest);

                List<SourceGroupEntity> pageUpToCursorEntityList = repository.findPageUpToCursorIdLatest(repositoryCriteria,
                        extendedPaginationRequest);

                return SourceGroupV2ServiceUtils.getCursorIdPaginationResponseSingle(paginationRequest, cursor, limit,
                        currentPageEntityList, pageUpToCursorEntityList);
            } catch (Exception e) {
                return Single.error(new DataAccessException("Unable to fetch source group pages", e));
            }
        });
    }

    @Override
    public Observable<RootGroup> getSourceGroupsAt(@Nonnull SourceGroupV2Criteria criteria, @Nonnull Instant at) {
        // The namespace lookup happens inside defer here, so its errors also become
        // DataAccessException. Each namespace is expanded to its ids, and each (namespace, id)
        // pair is resolved to the entity valid at the instant. Pairs with no such entity are
        // dropped, and an empty namespace set gives an empty Observable.
        return Observable.defer(() -> {
            Set<String> namespaces = getNamespaces(criteria);

            return Observable.from(namespaces)
                    .map(namespace -> Pair.pair(namespace, repository.findAllIds(namespace)))
                    .flatMap(pair -> Observable.from(pair.getSecond())
                            .map(id -> Pair.<String, String>pair(pair.getFirst(), id)))
                    .map(pair -> repository.findFirstByIdAt(pair.getFirst(), pair.getSecond(), DateTimeUtils.localDateTimeUtc(at)))
                    .filter(Objects::nonNull)
                    .map(entity -> entity.getContentAsGroup());
        }).onErrorResumeNext(throwable -> Observable.error(new DataAccessException("Unable to fetch source groups", throwable)));
    }

    @Override
    public Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageAt(
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest, @Nonnull SourceGroupV2Criteria criteria, @Nonnull Instant at) {
        // Resolves namespaces eagerly, in the same way as getSourceGroupPage.
        SourceGroupRepositoryCriteria repositoryCriteria = new SourceGroupRepositoryCriteriaBuilder()
                .namespaces(getNamespaces(criteria))
                .build();

        return doGetSourceGroupPageAt(paginationRequest, repositoryCriteria, at);
    }

    protected Single<CursorPaginationResponse<RootGroup>> doGetSourceGroupPageAt(@Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            SourceGroupRepositoryCriteria repositoryCriteria, Instant at) {
        String cursor = paginationRequest.getCursor();

        int limit = getValidatedLimit(paginationRequest.getLimit());

        return Single.defer(() -> {
            try {
                CursorPaginationRequestBuilder<RootGroup> requestBuilder = new CursorPaginationRequestBuilder<RootGroup>()
                        .from(paginationRequest)
                        .limit(limit + 1);

                CursorPaginationRequest<RootGroup> extendedPaginationRequest = requestBuilder.build();

                // Uses the same limit + 1 scheme as doGetSourceGroupPage, but both repository
                // queries take the instant, converted to UTC local time for each call.
                List<SourceGroupEntity> currentPageEntityList = repository.findPageStartingFromCursorIdAt(repositoryCriteria,
                        extendedPaginationRequest, DateTimeUtils.localDateTimeUtc(at));

                List<SourceGroupEntity> pageUpToCursorEntityList = repository.findPageUpToCursorIdAt(repositoryCriteria,
                        extendedPaginationRequest, DateTimeUtils.localDateTimeUtc(at));

                return SourceGroupV2ServiceUtils.getCursorIdPaginationResponseSingle(paginationRequest, cursor, limit,
                        currentPageEntityList, pageUpToCursorEntityList);
            } catch (Exception e) {
                return Single.error(new DataAccessException("Unable to fetch source group pages", e));
            }
        });
    }

    @Override
    public Observable<RootGroup> getSourceGroupVersionsBetween(@Nonnull String namespace, @Nonnull String groupId,
            @Nonnull Instant start, @Nonnull Instant end) {
        // Fixed page size for the internal loop; getValidatedLimit inside the response method
        // still caps it at the configured limit.
        int limit = DEFAULT_PAGE_LIMIT;
        return Observable.defer(() -> {
            try {
                List<RootGroup> rootGroupList = new ArrayList<>();
                CursorPaginationRequest<RootGroup> request = new CursorPaginationRequestBuilder<RootGroup>()
                        .limit(limit)
                        .build();

                // Pages are fetched until a response returns no next request. Every version is
                // collected in memory before the first item is emitted, so a failure on any page
                // discards the earlier pages and emits only the DataAccessException.
                while (request != null) {
                    CursorPaginationResponse<RootGroup> response = getSourceGroupPageVersionsBetweenResponse(request, namespace, groupId,
                            start, end);

                    rootGroupList.addAll(response.getItems());
                    request = response.nextRequest();
                }

                return Observable.from(rootGroupList);
            } catch (Exception e) {
                return Observable.error(new DataAccessException("Unable to fetch source group versions", e));
            }
        });
    }

    @Override
    public Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageVersionsBetween(
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest, @Nonnull String namespace, @Nonnull String groupId,
            @Nonnull Instant start, @Nonnull Instant end) {
        return Single.defer(() -> {
            try {
                // Runs the same page builder as the loop above, one page per subscription.
                return Single.just(getSourceGroupPageVersionsBetweenResponse(paginationRequest, namespace, groupId,
                        start, end));

            } catch (Exception e) {
                return Single.error(new DataAccessException("Unable to fetch source group version pages", e));
            }
        });
    }

    @Override
    public void deleteSourceGroup(@Nonnull String namespace, @Nonnull String id) {
        try {
            // Deletes every stored version for the namespace and id in one call. The deleted event
            // is posted only when the count is positive, but the log line is written in both
            // cases.
            Long deletedItemCount = repository.deleteByIdNamespaceAndIdId(namespace, id);
            if (deletedItemCount > 0) {
                eventManager.post(SourceGroupEvents.deleted(namespace, id));
            }
            logger.info("Deleted {} versions of source group with id [{}].", deletedItemCount, id);
        } catch (Exception e) {
            throw new DataAccessException("Unable to delete source group '" + id + "'", e);
        }
    }

    /**
     * Only an upper bound is applied, so zero or negative limits pass through unchanged. Example:
     * with page limit 100, a request for 250 becomes 100 with a warning, and a request for 30
     * stays 30.
     */
    private int getValidatedLimit(int limit) {
        if (limit > getPageLimit()) {
            logger.warn("Request limit {} exceeds configured limit {}. Truncating to configured limit.", limit, getPageLimit());
            limit = getPageLimit();
        }
        return limit;
    }

    private Set<String> getNamespaces(@Nonnull SourceGroupV2Criteria criteria) {
        // If namespace is provided, use that. Otherwise query DB for available namespaces.
        Set<String> namespaces;
        if (criteria.getNamespace() == null) {
            // A null namespace means every namespace the repository reports; duplicates collapse
            // in the set.
            namespaces = Sets.newHashSet(repository.findAllNamespaces());
        } else {
            namespaces = new HashSet<>();
            namespaces.add(criteria.getNamespace());
        }
        return namespaces;
    }

    private CursorPaginationResponse<RootGroup> getSourceGroupPageVersionsBetweenResponse(
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest, @Nonnull String namespace, @Nonnull String groupId,
            @Nonnull Instant start, @Nonnull Instant end) {
        int limit = getValidatedLimit(paginationRequest.getLimit());

        // Either bound may be replaced by a stored entity's validFrom before conversion to UTC
        // local time, so the window can begin at the version already valid at start rather than at
        // start itself.
        LocalDateTime startDate = DateTimeUtils.localDateTimeUtc(adjustStart(namespace, groupId, start, end));
        LocalDateTime endDate = DateTimeUtils.localDateTimeUtc(adjustEnd(namespace, groupId, start, end));

        CursorPaginationRequestBuilder<RootGroup> requestBuilder = new CursorPaginationRequestBuilder<RootGroup>()
                .from(paginationRequest)
                .limit(limit + 1);

        CursorPaginationRequest<RootGroup> extendedPaginationRequest = requestBuilder.build();

        // Both queries cover only versions of this one group within the adjusted window, from the
        // cursor onward and up to the cursor. The response is built by the validFrom-cursor helper
        // rather than the id-cursor one.
        List<SourceGroupEntity> currentPageEntityList = repository.findPageStartingFromCursorValidFromVersions(namespace, groupId,
                startDate, endDate, extendedPaginationRequest);

        List<SourceGroupEntity> pageUpToCursorEntityList = repository.findPageUpToCursorValidFromVersions(namespace, groupId,
                startDate, endDate, extendedPaginationRequest);

        return SourceGroupV2ServiceUtils.getCursorValidFromPaginationResponse(paginationRequest,
                limit, currentPageEntityList, pageUpToCursorEntityList);
    }

    private Instant adjustStart(String namespace, String groupId, Instant start, Instant end) {
        // When start is not after end, start is moved back to the validFrom of the entity found at
        // start. Example: versions at 09:00 and 11:00, start 10:00 and end 12:00 makes start
        // 09:00. If no entity is found at start, start is kept.
        if (!start.isAfter(end)) {
            SourceGroupEntity firstEntity = repository.findFirstByIdAt(namespace, groupId, DateTimeUtils.localDateTimeUtc(start));
            if (firstEntity != null) {
                return DateTimeUtils.instantUtc(firstEntity.getId().getValidFrom());
            }
        }

        return start;
    }

    private Instant adjustEnd(String namespace, String groupId, Instant start, Instant end) {
        // Adjusts only when end is not after start, moving end to the validFrom of the entity
        // found at end; when start is before end, end is returned unchanged.
        if (!end.isAfter(start)) {
            SourceGroupEntity firstEntity = repository.findFirstByIdAt(namespace, groupId, DateTimeUtils.localDateTimeUtc(end));
            if (firstEntity != null) {
                return DateTimeUtils.instantUtc(firstEntity.getId().getValidFrom());
            }
        }

        return end;
    }
}
