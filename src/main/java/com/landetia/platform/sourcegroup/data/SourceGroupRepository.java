package com.landetia.platform.sourcegroup.data;

import static com.landetia.platform.sourcegroup.data.SourceGroupRepositoryUtils.generatePageStartingFromCursorIdVersionsEndNotAfterStartQuery;
import static com.landetia.platform.sourcegroup.data.SourceGroupRepositoryUtils.generatePageStartingFromCursorIdVersionsStartNotAfterEndQuery;
import static com.landetia.platform.sourcegroup.data.SourceGroupRepositoryUtils.generatePageUpToCursorIdVersionsEndNotAfterStartQuery;
import static com.landetia.platform.sourcegroup.data.SourceGroupRepositoryUtils.generatePageUpToCursorIdVersionsStartNotAfterEndQuery;
import static java.lang.invoke.MethodHandles.lookup;
import static org.jooq.SQLDialect.POSTGRES_9_5;
import static org.jooq.conf.RenderNameStyle.LOWER;
import static org.jooq.generated.platform.tables.Sourcegroup.SOURCEGROUP;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.max;
import static org.jooq.impl.DSL.trueCondition;
import static org.jooq.impl.DSL.using;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.sourcegroup.data.model.SourceGroupEntity;
import com.landetia.platform.sourcegroup.data.model.SourceGroupId;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Query;
import org.jooq.Record;
import org.jooq.Record3;
import org.jooq.SelectConditionStep;
import org.jooq.SelectOrderByStep;
import org.jooq.SortField;
import org.jooq.Table;
import org.jooq.conf.Settings;
import org.jooq.generated.platform.tables.Sourcegroup;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

/**
 * Repository for SourceGroupEntities. Connects to the SourceGroupEntity jpa
 * entity, used and managed by jpa/spring/hibernate.
 *
 */
@Repository
public interface SourceGroupRepository extends
        PagingAndSortingRepository<SourceGroupEntity, SourceGroupId>,
        JpaSpecificationExecutor<SourceGroupEntity>,
        SourceGroupRepositoryCustom {

    /**
     * Alias for the outer copy of the table, so the grouped subquery over the unaliased table can
     * be joined back to it without the two references colliding. The pagination helpers in
     * SourceGroupRepositoryUtils filter on this alias too.
     */
    Sourcegroup RESULT = SOURCEGROUP.as("outersg");

    Logger log = LoggerFactory.getLogger(lookup().lookupClass());

    /**
     * Builds a detached context that only renders SQL for Postgres 9.5 with lower-case
     * identifiers. The resulting queries are run through findAllNative, not through this context.
     */
    static DSLContext sql() {
        return using(POSTGRES_9_5,
            new Settings().withRenderNameStyle(LOWER));
    }

    /**
     * One row per namespace and id, carrying the newest valid_from over every version.
     */
    static Table<Record3<String, String, Timestamp>> latestValidFroms() {
        return latestValidFromsWithCondition(trueCondition());
    }

    /**
     * Same as latestValidFroms, but only versions with valid_from on or before 'at' are
     * considered. A group whose first version comes after 'at' therefore has no row.
     */
    static Table<Record3<String, String, Timestamp>> latestValidFromsAt(
            @Nonnull final Timestamp at) {
        return latestValidFromsWithCondition(SOURCEGROUP.VALID_FROM.le(at));
    }

    /**
     * The max column is aliased "valid_from" because sourceGroupsValidAt looks it up by that exact
     * name.
     */
    static Table<Record3<String, String, Timestamp>> latestValidFromsWithCondition(
            final Condition condition) {
        return sql()
            .select(
                    SOURCEGROUP.NAMESPACE,
                    SOURCEGROUP.ID,
                    max(SOURCEGROUP.VALID_FROM).as("valid_from"))
            .from(SOURCEGROUP)
            .where(condition)
            .groupBy(SOURCEGROUP.NAMESPACE, SOURCEGROUP.ID).asTable();
    }

    /**
     * Joins each full row to its newest valid_from on namespace, id and valid_from, so exactly one
     * version per group survives. An empty namespace set renders an IN over nothing and matches no
     * rows.
     */
    static SelectConditionStep<Record> sourceGroupsValidAt(
            final Set<String> namespaces, 
            final Table<Record3<String, String, Timestamp>> validTimes) {
        final Table<Record3<String, String, Timestamp>> latestVersions =
            validTimes.as("latest_versions");
        return sql().select(RESULT.fields())
            .from(RESULT, latestVersions)
            .where(RESULT.NAMESPACE.eq(latestVersions.field(SOURCEGROUP.NAMESPACE)))
            .and(RESULT.ID.eq(latestVersions.field(SOURCEGROUP.ID)))
            .and(RESULT.VALID_FROM.eq(latestVersions.field(
                    "valid_from", Timestamp.class)))
            .and(RESULT.NAMESPACE.in(namespaces));
    }

    static SelectConditionStep<Record> latestGroups(
            final Set<String> namespaces) {
        return sourceGroupsValidAt(namespaces, latestValidFroms());
    }

    static SelectConditionStep<Record> latestGroupsAt(
            final Set<String> namespaces,
            @Nonnull final Timestamp at) {
        return sourceGroupsValidAt(namespaces, latestValidFromsAt(at));
    }

    /**
     * Cursor is inclusive: the group whose id equals the cursor appears again on the next page.
     * Only the id is compared, not the namespace.
     */
    static SelectOrderByStep<Record> upToIdCursor(
            final SelectConditionStep<Record> allGroups,
            final String idCursor) {
        return allGroups.and(RESULT.ID.lessOrEqual(idCursor));
    }

    /**
     * Inclusive lower bound on id. It is the mirror image of upToIdCursor.
     */
    static SelectOrderByStep<Record> startingFromIdCursor(
            final SelectConditionStep<Record> allGroups,
            final String idCursor) {
        return allGroups.and(RESULT.ID.greaterOrEqual(idCursor));
    }

    /**
     * Sort properties are turned into raw, unqualified column names, so they must be real column
     * names such as "namespace" or "valid_from". Entity property names will not work. The page
     * index is ignored and only the page size becomes LIMIT, which is why callers always pass page
     * 0 and move forward with a cursor instead of an offset.
     */
    static <T extends Record> Query paginated(
            final SelectOrderByStep<T> basicQuery,
            final PageRequest pagination) {
        final List<SortField> ordering = new ArrayList<>();
        // With no sort, no ORDER BY is rendered and the rows come back in no guaranteed order.
        if (pagination.getSort() != null) {
            for (final Sort.Order order : pagination.getSort()) {
                final Field field = field(order.getProperty());
                if (order.getDirection() == Sort.Direction.ASC) {
                    ordering.add(field.asc());
                } else {
                    ordering.add(field.desc());
                }
            }    
        }

        return basicQuery.orderBy(ordering.toArray(new SortField[0]))
                .limit(pagination.getPageSize());

    }

    /**
     * Finds the latest version of the exact namespace, source group id
     * combination.
     *
     * @param namespace exact namespace
     * @param id exact source group id
     *
     * @return the latest source group version for given namespace and id
     */
    SourceGroupEntity findFirstByIdNamespaceAndIdIdOrderByIdValidFromDesc(
            final String namespace, final String id);

    /**
     * Find all distinct SourceGroup ids for a specific namespace
     */
    @org.springframework.data.jpa.repository.Query("select distinct g.id.id from SourceGroupEntity g where g.id.namespace = ?1") 
    Iterable<String> findAllIds(@Nonnull final String namespace);

    /**
     * Find a list of distinct SourceGroup namespaces
     */
    @org.springframework.data.jpa.repository.Query("select distinct g.id.namespace from SourceGroupEntity g") 
    Iterable<String> findAllNamespaces();

    /**
     * Finds the latest version of the exact namespace, source group id
     * combination valid on or before 'at'.
     *
     * @param namespace exact namespace
     * @param id exact source group id
     * @param at version valid on or before this
     *
     * @return the latest source group version for given namespace and id
     * valid on or before 'at', or null if such a version doesn't exist
     */
    SourceGroupEntity findFirstByIdNamespaceAndIdIdAndIdValidFromLessThanEqualOrderByIdValidFromDesc(
            final @Nonnull String namespace, final @Nonnull String id,
            final @Nonnull LocalDateTime at);

    /**
     * Shorter name for the derived query below. The bound is inclusive, so a version whose
     * valid_from equals 'at' is returned.
     */
    default SourceGroupEntity findFirstByIdAt(
            final @Nonnull String namespace,
            final @Nonnull String id,
            final @Nonnull LocalDateTime at) {
        return
            findFirstByIdNamespaceAndIdIdAndIdValidFromLessThanEqualOrderByIdValidFromDesc(
                namespace, id, at);
    }

    /**
     * Finds the latest version of the exact namespace, source group id
     * combination strictly before 'before'.
     *
     * @param namespace exact namespace
     * @param id exact source group id
     * @param before the `valid_from` (exclusive) the version must come strictly
     * before
     *
     * @return the latest source group version for given namespace and id
     * valid before 'before', or null if such a version doesn't exist
     */

    SourceGroupEntity findFirstByIdNamespaceAndIdIdAndIdValidFromLessThanOrderByIdValidFromDesc(
            final @Nonnull String namespace, final @Nonnull String id,
            final @Nonnull LocalDateTime before);

    /**
     * Same as findFirstByIdAt but with an exclusive bound, so a version valid exactly at 'before'
     * is skipped.
     */
    default SourceGroupEntity findFirstByIdBefore(
            final @Nonnull String namespace,
            final @Nonnull String id,
            final @Nonnull LocalDateTime before) {
        return
            findFirstByIdNamespaceAndIdIdAndIdValidFromLessThanOrderByIdValidFromDesc(
                namespace, id, before);
    }

    /**
     * Descending by namespace and then id, so a cursor set to the last id seen walks backwards.
     * That id is repeated at the top of the following page.
     */
    default List<SourceGroupEntity> findPageUpToCursorIdLatest(
            final @Nonnull SourceGroupRepositoryCriteria criteria,
            final @Nonnull CursorPaginationRequest request) {
        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), Sort.Direction.DESC,
                "namespace", "id");

        // Without a cursor the page starts from the greatest namespace and id.
        final SelectOrderByStep<Record> query = request.getCursor() != null ?
            upToIdCursor(latestGroups(criteria.getNamespaces()),
                    request.getCursor()) :
            latestGroups(criteria.getNamespaces());
        return findAllNative(paginated(query, pageRequest));
    }

    default List<SourceGroupEntity> findPageStartingFromCursorIdLatest(
            final @Nonnull SourceGroupRepositoryCriteria criteria,
            final @Nonnull CursorPaginationRequest request) {
        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), Sort.Direction.ASC, "namespace",
                    "id");

        final SelectOrderByStep<Record> query = request.getCursor() != null ?
            startingFromIdCursor(latestGroups(criteria.getNamespaces()),
                    request.getCursor()) :
            latestGroups(criteria.getNamespaces());
        return findAllNative(paginated(query, pageRequest));
    }

    default List<SourceGroupEntity> findPageUpToCursorIdAt(
            final @Nonnull SourceGroupRepositoryCriteria criteria,
            final @Nonnull CursorPaginationRequest request,
            final @Nonnull LocalDateTime at) {
        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), Sort.Direction.DESC,
                "namespace", "id");
        // Timestamp.valueOf reads the LocalDateTime in the JVM default time zone.
        final Timestamp sqlAt = Timestamp.valueOf(at);

        final SelectOrderByStep<Record> query = request.getCursor() != null ?
            upToIdCursor(latestGroupsAt(criteria.getNamespaces(), sqlAt),
                request.getCursor()) :
                latestGroupsAt(criteria.getNamespaces(), sqlAt);
        return findAllNative(paginated(query, pageRequest));
    }

    default List<SourceGroupEntity> findPageStartingFromCursorIdAt(
            final @Nonnull SourceGroupRepositoryCriteria criteria,
            final @Nonnull CursorPaginationRequest request,
            final @Nonnull LocalDateTime at) {
        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), Sort.Direction.ASC,
                "namespace", "id");
        final Timestamp sqlAt = Timestamp.valueOf(at);

        final SelectOrderByStep<Record> query = request.getCursor() != null ?
            startingFromIdCursor(latestGroupsAt(criteria.getNamespaces(), sqlAt),
                    request.getCursor()) :
            latestGroupsAt(criteria.getNamespaces(), sqlAt);
        return findAllNative(paginated(query, pageRequest));
    }

    /**
     * The list of versions returned lies between start and end, both
     * included. The list is ordered from start towards end, beginning at the
     * cursor (inclusive) if one is given. The page size /limit determines
     * the mapping to a limit sql query parameter, determining how many items
     * the page includes.
     */
    default List<SourceGroupEntity> findPageStartingFromCursorValidFromVersions(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        // The arguments are wrapped in an array so that all four reach the varargs formatter.
        log.debug("Searching for namespace {}, groupid {} between start {}"
            + " and end {} starting from request {}",
            new Object[] {namespace, groupId, start, end, request});
        // When end is before start the range is walked backwards in time. Both branches receive
        // start and end in their original order.
        final SelectOrderByStep<Record> query = end.isBefore(start) ?
            generatePageStartingFromCursorIdVersionsEndNotAfterStartQuery(
                namespace, groupId, start, end, request) :
            generatePageStartingFromCursorIdVersionsStartNotAfterEndQuery(
                namespace, groupId, start, end, request);

        // Ordering follows the direction of travel. For example, start 10:00 and end 09:00 gives
        // DESC, so the newest versions come first.
        final Direction sortOrder =
            end.isBefore(start) ? Sort.Direction.DESC : Sort.Direction.ASC;

        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), sortOrder, "valid_from");
        log.trace("Executing SQL {}", query.getSQL());
        return findAllNative(paginated(query, pageRequest));
    }

    /**
     * The list of versions returned lies between start and end, both
     * included. The page is taken going back from the cursor (inclusive), or
     * from end if no cursor is given, towards start, and is then returned in
     * order from start towards end. The page size /limit determines how many
     * items the page includes.
     */
    default List<SourceGroupEntity> findPageUpToCursorValidFromVersions(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        log.debug("Searching for namespace {}, groupid {} between start {}"
                + " and end {} up to request {}",
                new Object[]{namespace, groupId, start, end, request});

        final SelectOrderByStep<Record> query = end.isBefore(start) ?
            generatePageUpToCursorIdVersionsEndNotAfterStartQuery(namespace,
                groupId, start, end, request) :
            generatePageUpToCursorIdVersionsStartNotAfterEndQuery(namespace,
                groupId, start, end, request);

        // Sorted against the direction of travel so that LIMIT keeps the versions nearest the
        // cursor, or nearest end when there is no cursor. The reverse below then puts them back in
        // start-to-end order. For example, start 09:00, end 12:00 and limit 2 fetch 12:00 and
        // 11:00, which are returned as 11:00 and then 12:00.
        final Direction sortOrder =
            end.isBefore(start) ? Sort.Direction.ASC : Sort.Direction.DESC;

        final PageRequest pageRequest =
            PageRequest.of(0, request.getLimit(), sortOrder, "valid_from");
        final List<SourceGroupEntity> versionList =
            findAllNative(paginated(query, pageRequest));
        // This reverses the returned list in place, so that list must be modifiable.
        Collections.reverse(versionList);

        return versionList;
    }

    /**
     * Removes every version of the group. The return value is the number of rows deleted.
     */
    long deleteByIdNamespaceAndIdId(
        final @Nonnull String namespace, final @Nonnull String id);
}
