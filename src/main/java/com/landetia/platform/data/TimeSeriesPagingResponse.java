/*
 * Holds one page of time-series items with the request that produced it, the cursors at the page's
 * two edges and flags for adjacent pages. nextRequest and previousRequest copy the request's ids,
 * expansions, times, limit and sort order into a new request whose cursor is the edge cursor
 * facing the chosen direction, and return null when that page is unavailable. Building the new
 * request runs the request's normalize check again.
 */
package com.landetia.platform.data;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.TimeSeriesPagingRequest.LinkDirection;

import java.util.Iterator;
import java.util.List;

import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
public abstract class TimeSeriesPagingResponse<T> implements Iterable<T> {

   public abstract List<T> getItems();

   public abstract TimeSeriesPagingRequest getRequest();

   public abstract TimeSeriesCursor getStartCursor();

   public abstract TimeSeriesCursor getEndCursor();

   public abstract boolean isNextPageAvailable();

   public abstract boolean isPreviousPageAvailable();

   public abstract boolean isAscending();

   @Override
   public Iterator<T> iterator() {
      return getItems().iterator();
   }

   public TimeSeriesPagingRequest nextRequest() {
      TimeSeriesPagingRequest next = null;

      if ( isNextPageAvailable() ) {

         TimeSeriesPagingRequest request = getRequest();
         TimeSeriesPagingRequestBuilder builder = new TimeSeriesPagingRequestBuilder();
         builder.addAllIds(request.getIds())
                 .addAllExpansionParameters(request.getExpansionParameters())
		       .startTime(request.getStartTime())
                 .endTime(request.getEndTime())
                 .limit(request.getLimit())
                 .isSortOrderAscending(request.isSortOrderAscending());
         // The cursor is the one getCursor picks for NEXT, and linkDirection records which way the
         // link was followed.
         next = builder
                 .cursor(getCursor(LinkDirection.NEXT))
                 .linkDirection(LinkDirection.NEXT)
                 .build();
      }

      return next;
   }

   public TimeSeriesPagingRequest previousRequest() {
      TimeSeriesPagingRequest next = null;

      if ( isPreviousPageAvailable() ) {
         TimeSeriesPagingRequest request = getRequest();
         TimeSeriesPagingRequestBuilder builder = new TimeSeriesPagingRequestBuilder();
         builder.addAllIds(request.getIds())
                 .addAllExpansionParameters(request.getExpansionParameters())
		   .startTime(request.getStartTime())
                 .endTime(request.getEndTime())
                 .limit(request.getLimit())
                 .isSortOrderAscending(request.isSortOrderAscending());
         // Mirrors nextRequest but takes the PREVIOUS-facing cursor, so paging back starts from
         // the other edge of this page.
         next = builder
                 .cursor(getCursor(LinkDirection.PREVIOUS))
                 .linkDirection(LinkDirection.PREVIOUS)
                 .build();
      }
      return next;
   }

   /**
    * Counts only the items on this page, not across the whole series.
    */
   public int size() {
      return getItems().size();
   }

   // Picks the cursor at the edge of this page that lies in the requested direction.
   private TimeSeriesCursor getCursor(LinkDirection linkDirection) {
      TimeSeriesCursor retVal;
      // Paging forward in time, NEXT takes the end cursor and PREVIOUS the start cursor; paging
      // backward, the two are swapped.
      if ( getRequest().isPagingForwardInTime() ) {
         if (linkDirection == LinkDirection.NEXT) {
            retVal = getEndCursor();
         } else {
            retVal = getStartCursor();
         }
      } else {
         if (linkDirection == LinkDirection.NEXT) {
            retVal = getStartCursor();
         } else {
            retVal = getEndCursor();
         }
      }
      return retVal;
   }
}
