/*
 * Exposes source groups within one fixed namespace, chosen at construction, by wrapping
 * SourceGroupV2ServiceImpl. Writes, single-group reads, page reads and deletes pass the namespace
 * from getDefaultNamespace to the V2 service, so callers never supply one. The two Observable list
 * methods instead read SourceGroupRepository directly. They list every id in the namespace, load
 * one entity per id, and turn any failure into a DataAccessException.
 */
package com.landetia.platform.sourcegroup.service;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.sourcegroup.data.SourceGroupRepository;
import com.landetia.platform.sourcegroup.service.api.CreateOrUpdateResult;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.RootGroupBuilder;
import com.landetia.platform.sourcegroup.service.api.SourceGroupCriteria;
import com.landetia.platform.sourcegroup.service.api.SourceGroupService;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Criteria;
import com.landetia.platform.util.DateTimeUtils;

import java.time.Instant;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Observable;
import rx.Single;

public class SourceGroupServiceImpl extends AbstractPageLimitedService implements SourceGroupService {

    /**
     * Used only by the two Observable list methods; every other operation reaches storage through
     * the V2 service.
     */
    @Nonnull
    private final SourceGroupRepository repository;

    /**
     * The namespace that is used with this service. This service only supports one namespace.
     */
    @Nonnull
    private final String defaultNamespace;

    /**
     * Receives every call that is not answered straight from the repository; its namespace-aware
     * methods do the actual work.
     */
    @Nonnull
    private final SourceGroupV2ServiceImpl sourceGroupV2Service;

    /**
     * Falls back to the literal namespace "default" when none is supplied.
     */
    @Inject
    public SourceGroupServiceImpl(@Nonnull SourceGroupRepository repository, @Nonnull SourceGroupV2ServiceImpl sourceGroupV2Service) {
        this.repository = repository;
        this.sourceGroupV2Service = sourceGroupV2Service;
        defaultNamespace = "default";
    }

    /**
     * Lets the single namespace be chosen; the value is stored as given and used by every method.
     */
    @Inject
    public SourceGroupServiceImpl(@Nonnull SourceGroupRepository repository, @Nonnull SourceGroupV2ServiceImpl sourceGroupV2Service,
            String namespace) {
        this.repository = repository;
        this.sourceGroupV2Service = sourceGroupV2Service;
        defaultNamespace = namespace;
    }

    @Override
    public synchronized CreateOrUpdateResult createOrUpdateSourceGroup(@Nonnull RootGroup sourceGroup) {

        // The incoming group is rebuilt with its namespace replaced, so any namespace the caller
        // set is ignored. The V2 service then runs its timestamp check against the pinned
        // namespace.
        RootGroup rootGroupWithDefaultNamespace = new RootGroupBuilder()
                .from(sourceGroup)
                .namespace(getDefaultNamespace())
                .build();

        return sourceGroupV2Service.createOrUpdateSourceGroup(rootGroupWithDefaultNamespace);
    }

    @Override
    public Single<RootGroup> getSourceGroup(@Nonnull String id) {
        return sourceGroupV2Service.getSourceGroup(getDefaultNamespace(), id);
    }

    @Override
    public Single<RootGroup> getSourceGroupAt(@Nonnull String id, @Nonnull Instant at) {
        return sourceGroupV2Service.getSourceGroupAt(getDefaultNamespace(), id, at);
    }

    @Override
    public Single<RootGroup> getSourceGroupBefore(@Nonnull String id, @Nonnull Instant before) {
        return sourceGroupV2Service.getSourceGroupBefore(getDefaultNamespace(), id, before);
    }

    @Override
    public Observable<RootGroup> getSourceGroups(SourceGroupCriteria criteria) {
        // Deferred so the id list is read on each subscription rather than at call time. Each id
        // is resolved with the repository query ordered by validFrom descending. Any repository or
        // conversion error becomes a DataAccessException.
        return Observable.defer(() -> Observable.from(repository.findAllIds(getDefaultNamespace()))
                .map(id -> repository.findFirstByIdNamespaceAndIdIdOrderByIdValidFromDesc(getDefaultNamespace(), id))
                .map(entity -> entity.getContentAsGroup())
        ).onErrorResumeNext(throwable -> Observable.error(new DataAccessException("Unable to fetch source groups", throwable)));
    }

    @Override
    public Single<CursorPaginationResponse<RootGroup>> getSourceGroupPage(@Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            @Nonnull SourceGroupCriteria criteria) {
        // Only the namespace goes into the V2 criteria, so the V2 service pages within that single
        // namespace rather than looking up all namespaces.
        SourceGroupV2Criteria v2criteria = SourceGroupV2Criteria.forNamespace(getDefaultNamespace());
        return sourceGroupV2Service.getSourceGroupPage(paginationRequest, v2criteria);
    }

    @Override
    public Observable<RootGroup> getSourceGroupsAt(SourceGroupCriteria criteria, @Nonnull Instant at) {
        // Same flow as getSourceGroups, but each id is resolved to the entity valid at the given
        // instant, converted to UTC local time. Ids with no such entity yield null and are dropped
        // by the filter.
        return Observable.defer(() -> Observable.from(repository.findAllIds(getDefaultNamespace()))
                .map(id -> repository.findFirstByIdAt(getDefaultNamespace(), id, DateTimeUtils.localDateTimeUtc(at)))
                .filter(Objects::nonNull)
                .map(entity -> entity.getContentAsGroup())
        ).onErrorResumeNext(throwable -> Observable.error(new DataAccessException("Unable to fetch source groups", throwable)));
    }

    @Override
    public Single<CursorPaginationResponse<RootGroup>> getSourceGroupPageAt(@Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            @Nonnull SourceGroupCriteria criteria, @Nonnull Instant at) {
        SourceGroupV2Criteria v2criteria = SourceGroupV2Criteria.forNamespace(getDefaultNamespace());
        return sourceGroupV2Service.getSourceGroupPageAt(paginationRequest, v2criteria, at);
    }

    @Override
    public void deleteSourceGroup(@Nonnull String id) {
        // The V2 service removes all stored versions of the id in this namespace and posts a
        // deleted event only if the count is positive.
        sourceGroupV2Service.deleteSourceGroup(getDefaultNamespace(), id);
    }

    /**
     * Every method reads the namespace through this protected getter, so overriding it changes the
     * namespace everywhere.
     */
    protected String getDefaultNamespace() {
        return defaultNamespace;
    }

}
