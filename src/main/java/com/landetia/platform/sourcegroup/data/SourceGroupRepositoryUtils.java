/*
 * Builds the jOOQ selects behind SourceGroupRepository's version-history pages for one namespace
 * and group id. Each of the four generators turns start and end into an earlier from and a later
 * to, and selects versions whose valid_from lies between them through specificVersions. When the
 * request has a cursor, it also compares valid_from with that cursor. Paging toward earlier times
 * keeps rows at or before the cursor, and paging toward later times keeps rows at or after it. No
 * ordering or limit is added here; the repository adds them through paginated.
 */
package com.landetia.platform.sourcegroup.data;

import static com.landetia.platform.sourcegroup.data.SourceGroupRepository.RESULT;
import static com.landetia.platform.sourcegroup.data.SourceGroupRepository.sql;
import static com.landetia.platform.util.DateTimeUtils.localDateTimeParseUtc;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import javax.annotation.Nonnull;

import org.jooq.Record;
import org.jooq.SelectConditionStep;
import org.jooq.SelectOrderByStep;

/**
 * Package-private and static-only, so only code in this package can use these builders.
 */
final class SourceGroupRepositoryUtils {

    /**
     * This forwards in time as start precedes end
     */
    static SelectOrderByStep<Record> generatePageStartingFromCursorIdVersionsStartNotAfterEndQuery(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        final Timestamp from =
            Timestamp.valueOf(start);
        final Timestamp to =
            Timestamp.valueOf(end);
        // The repository picks this builder only when end is not before start, so this throw only
        // guards callers that skip that check.
        if (from.after(to)) {
            throw new RuntimeException("End time " + end
                + " wrongly precedes start time " + start + ".");
        }
        assert(!from.after(to));
        // Without a cursor the page begins at start. With a cursor, valid_from must be at or after
        // it, so the cursor's own version is included.
        return request.getCursor() == null ?
            specificVersions(namespace, groupId, from, to) :
            validFromNotEarlierThan( // from cursor inclusive
                    specificVersions(namespace, groupId, from, to),
                    request.getCursor());
    }

    /**
     * This reverses time as end precedes start
     */
    static SelectOrderByStep<Record> generatePageStartingFromCursorIdVersionsEndNotAfterStartQuery(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        // Here end is the earlier instant, so from takes end and to takes start. This keeps the
        // lower bound first, which SQL BETWEEN needs to match anything.
        final Timestamp from = 
            Timestamp.valueOf(end);
        final Timestamp to =
            Timestamp.valueOf(start);
        if (from.after(to)) {
            throw new RuntimeException("End time " + end
                + " wrongly succeeds start time " + start + ".");
        }
        // This path walks backward in time from start, so a cursor keeps versions at or before it.
        // The repository then sorts valid_from descending.
        return request.getCursor() == null ?
            specificVersions(namespace, groupId, from, to) :
            validFromNotLaterThan( // from cursor inclusive
                    specificVersions(namespace, groupId, from, to),
                    request.getCursor());
    }

    /**
     * This forwards in time as start precedes end
     */
    static SelectOrderByStep<Record> generatePageUpToCursorIdVersionsStartNotAfterEndQuery(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        final Timestamp from =
            Timestamp.valueOf(start);
        final Timestamp to = 
            Timestamp.valueOf(end);
        if (from.after(to)) {
            throw new RuntimeException("End time " + end
                + " wrongly precedes start time " + start + ".");
        }
        // The page ends at the cursor and reaches back toward start, so rows must be at or before
        // the cursor. The repository sorts them descending, applies the limit, then reverses them
        // to ascending order.
        return request.getCursor() == null ?
            specificVersions(namespace, groupId, from, to) :
            validFromNotLaterThan( // from cursor inclusive
                    specificVersions(namespace, groupId, from, to),
                    request.getCursor());
    }

    /**
     * This reverses time as end precedes start
     */
    static SelectOrderByStep<Record> generatePageUpToCursorIdVersionsEndNotAfterStartQuery(
            final @Nonnull String namespace, final @Nonnull String groupId,
            final @Nonnull LocalDateTime start, final @Nonnull LocalDateTime end,
            final @Nonnull CursorPaginationRequest request) {
        final Timestamp from =
            Timestamp.valueOf(end);
        final Timestamp to = 
            Timestamp.valueOf(start);
        if (from.after(to)) {
            throw new RuntimeException("End time " + end
                + " wrongly succeeds start time " + start + ".");
        }
        // Start is the later bound here, so paging up to the cursor moves toward later times and
        // keeps rows at or after it. The repository sorts ascending, limits, then reverses.
        return request.getCursor() == null ?
            specificVersions(namespace, groupId, from, to) :
                // from cursor inclusive
            validFromNotEarlierThan(
                    specificVersions(namespace, groupId, from, to),
                    request.getCursor());
    }

    private SourceGroupRepositoryUtils() { }

    /**
     * The cursor holds a valid_from date-time, not an id. It is parsed as UTC and converted with
     * Timestamp.valueOf, the same way as the range bounds, then added as an AND clause.
     */
    private static SelectOrderByStep<Record> validFromNotLaterThan(
        final SelectConditionStep<Record> condition,
        final String referenceValidFromString) {
        final LocalDateTime referenceValidFrom =
            localDateTimeParseUtc(referenceValidFromString);
        return condition.and(RESULT.VALID_FROM.lessOrEqual(
            Timestamp.valueOf(referenceValidFrom)));
    }

    /**
     * Mirror of validFromNotLaterThan, keeping versions whose valid_from is at or after the
     * cursor.
     */
    private static SelectOrderByStep<Record> validFromNotEarlierThan(
            final SelectConditionStep<Record> condition,
            final String referenceValidFromString) {
        final LocalDateTime referenceValidFrom =
            localDateTimeParseUtc(referenceValidFromString);
        return condition.and(RESULT.VALID_FROM
                .greaterOrEqual(Timestamp.valueOf(referenceValidFrom)));
    }

    /**
     * Selects all columns of the aliased table for one namespace and group id, with both BETWEEN
     * ends inclusive. For example, from 09:00 to 10:00 keeps versions stamped exactly 09:00 and
     * 10:00. It returns a condition step so the cursor filters can append more AND clauses.
     */
    private static SelectConditionStep<Record> specificVersions(
        final @Nonnull String namespace,
        final @Nonnull String groupId,
        final @Nonnull Timestamp from,
        final @Nonnull Timestamp to) {
        return sql()
            .select(RESULT.fields())
            .from(RESULT)
            .where(RESULT.NAMESPACE.equal(namespace))
                .and(RESULT.ID.equal(groupId)
                    .and(RESULT.VALID_FROM.between(from, to)));
    }

}
