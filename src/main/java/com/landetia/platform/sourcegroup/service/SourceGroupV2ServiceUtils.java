package com.landetia.platform.sourcegroup.service;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.response.CursorPaginationResponse;
import com.landetia.platform.data.pagination.response.CursorPaginationResponseBuilder;
import com.landetia.platform.sourcegroup.data.model.SourceGroupEntity;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.util.DateTimeUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import rx.Single;

/**
 * Provide some handy utility methods for group entity fetching.
 */
final class SourceGroupV2ServiceUtils {

    /**
     * Generate the cursor value using validFrom timestamp value.
     *
     * @param rootGroupEntityList the group entity list
     * @param index the targeted index
     * @return the cursor value
     */
    static String generateValidFromCursorValue(List<SourceGroupEntity> rootGroupEntityList,
            int index) {
        // Throws IndexOutOfBoundsException when index is not below the list size, so callers must
        // check the size before calling.
        LocalDateTime validFrom = rootGroupEntityList.get(index).getId().getValidFrom();
        // The cursor is the validFrom time as a UTC instant string, so the cursor's format follows
        // whatever DateTimeUtils.instantUtc returns.
        return DateTimeUtils.instantUtc(validFrom).toString();
    }

    /**
     * Get the {@link CursorPaginationResponse} of a page from the input {@link SourceGroupEntity} list.
     *
     * @param paginationRequest  the {@link CursorPaginationRequest} object
     * @param cursor    the cursorId value
     * @param validLimit the page limit used after trimming extra item
     * @param currentPageEntityList the current page entity list which may include extra item
     * @param pageUpToCursorEntityList the page up to cursor entity list
     * @return {@link CursorPaginationResponse} wrapped in a Single
     */
    static Single<CursorPaginationResponse<RootGroup>> getCursorIdPaginationResponseSingle(
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            String cursor,
            int validLimit,
            List<SourceGroupEntity> currentPageEntityList,
            List<SourceGroupEntity> pageUpToCursorEntityList) {

        // The entity lists are mapped to RootGroup before cursors are built, because both cursors
        // are taken from RootGroup ids.
        List<RootGroup> currentPageRootGroupList = currentPageEntityList.stream()
                .map(SourceGroupEntity::getContentAsGroup)
                .collect(Collectors.toList());

        // A list of size 0 or 1 before the cursor is treated as the first page below, so no
        // previous cursor is produced in that case.
        List<RootGroup> pageUpToCursorRootGroupList = pageUpToCursorEntityList.stream()
                .map(SourceGroupEntity::getContentAsGroup)
                .collect(Collectors.toList());

        // Determine first page before build cursors.
        boolean isFirstPage = cursor == null || pageUpToCursorRootGroupList.size() <= 1;

        // Build cursors for next and previous.
        String nextCursor = currentPageRootGroupList.size() > validLimit ?
                currentPageRootGroupList.get(validLimit).getId() : null;
        // The previous cursor is the id of the last item before the current cursor; it is only
        // read when the list holds at least two items, so the get call cannot fail.
        String previousCursor = isFirstPage ? null
                : pageUpToCursorRootGroupList.get(pageUpToCursorRootGroupList.size() - 1).getId();

        // Build Pagination Response.
        CursorPaginationResponseBuilder<RootGroup> builder = new CursorPaginationResponseBuilder<RootGroup>();
        // The next cursor is non-null only when one more item than validLimit was fetched; that
        // extra item's id becomes the next cursor. With validLimit 10 and 11 items, item 10 gives
        // the cursor.
        builder.originalRequest(paginationRequest).previousCursor(previousCursor).nextCursor(nextCursor);

        // The extra lookahead item is trimmed, so a page never holds more than validLimit items; a
        // shorter list is returned whole.
        int nOfItems = Math.min(currentPageRootGroupList.size(), validLimit);
        builder.addAllItems(currentPageRootGroupList.subList(0, nOfItems));

        // The result is already built, so it is wrapped in Single.just and nothing further runs on
        // subscription.
        return Single.just(builder.build());
    }

    /**
     * Get the {@link CursorPaginationResponse} of a page from the input {@link SourceGroupEntity} list.
     *
     * @param paginationRequest  the {@link CursorPaginationRequest} object
     * @param validLimit the page limit used after trimming extra item
     * @param currentPageEntityList the current page entity list which may include extra item
     * @param pageUpToCursorEntityList the page up to cursor entity list
     * @return {@link CursorPaginationResponse} of the page
     */
    static CursorPaginationResponse<RootGroup> getCursorValidFromPaginationResponse(
            @Nonnull CursorPaginationRequest<RootGroup> paginationRequest,
            int validLimit,
            List<SourceGroupEntity> currentPageEntityList,
            List<SourceGroupEntity> pageUpToCursorEntityList) {

        List<RootGroup> currentPageRootGroupList = currentPageEntityList.stream()
                .map(SourceGroupEntity::getContentAsGroup)
                .collect(Collectors.toList());

        List<RootGroup> pageUpToCursorRootGroupList = pageUpToCursorEntityList.stream()
                .map(SourceGroupEntity::getContentAsGroup)
                .collect(Collectors.toList());

        // The first page is decided from the request's own cursor, not from a separate argument as
        // in the id-based variant.
        boolean isFirstPage = paginationRequest.getCursor() == null || pageUpToCursorRootGroupList.size() <= 1;

        // The next cursor is the validFrom of the lookahead item at index validLimit, taken from
        // the entity list because the RootGroup list carries no validFrom.
        String nextCursor = currentPageEntityList.size() > validLimit ?
                generateValidFromCursorValue(currentPageEntityList, validLimit) : null;
        // The previous cursor uses the first entry of the list up to the cursor, not the last, so
        // that list's order determines which page is reached.
        String previousCursor = isFirstPage ? null : generateValidFromCursorValue(pageUpToCursorEntityList, 0);

        // Return response.
        CursorPaginationResponseBuilder<RootGroup> responseBuilder = new CursorPaginationResponseBuilder<RootGroup>();
        responseBuilder.originalRequest(paginationRequest).previousCursor(previousCursor).nextCursor(nextCursor);

        // Only validLimit items are returned, even when the lookahead item was fetched for the
        // next cursor.
        int nOfItems = Math.min(currentPageRootGroupList.size(), validLimit);
        responseBuilder.addAllItems(currentPageRootGroupList.subList(0, nOfItems));

        return responseBuilder.build();
    }

    /**
     * Private so the class holds only static helpers.
     */
    private SourceGroupV2ServiceUtils() {
        // No instantiation for utils class.
    }
}
