/*
 * Defines an Immutables value for a time-series request over the given ids between a start and an
 * end instant, where a start after the end means paging backwards in time. Its check hook rejects
 * equal times and an empty id list, then clamps the limit into 1..200 by rebuilding the value.
 */
package com.landetia.platform.data;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.annotation.Nullable;
import com.landetia.platform.time.Instant;
import com.landetia.platform.util.Assert;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
public abstract class TimeSeriesPagingRequest {

   public enum LinkDirection {NEXT, PREVIOUS, NEITHER}

   @NotEmpty
   public abstract List<String> getIds();

   @NotNull
   public abstract Instant getStartTime();

   /**
    * Defaults to the current instant, so a start time in the future makes the request page
    * backwards.
    */
   @Value.Default
   public Instant getEndTime() {
      return Instant.now();
   }

   @Value.Default
   public int getLimit() { return 200; }

   public abstract List<String> getExpansionParameters();

   /**
    * Defaults to the paging direction: ascending when the start lies before the end, otherwise
    * not.
    */
   @Value.Default
   public boolean isSortOrderAscending() { return isPagingForwardInTime(); }

   @Nullable
   public abstract TimeSeriesCursor getCursor();

   @Value.Default
   public LinkDirection linkDirection(){
      return LinkDirection.NEITHER;
   }

   public boolean isPagingForwardInTime(){
      return getStartTime().isBefore(getEndTime());
   }

   /**
    * Earliest and latest give the window's bounds whichever end the start time names.
    */
   public Instant getEarliest() {
      return isPagingForwardInTime() ? getStartTime() : getEndTime();
   }

   public Instant getLatest() {
      return isPagingForwardInTime() ? getEndTime() : getStartTime();
   }

   @Value.Check
   protected TimeSeriesPagingRequest normalize(){
      Assert.isFalse(getStartTime().equals(getEndTime()), "Start time and end time must not be equal");
      Assert.isFalse( getIds().isEmpty() );
      // Clamp the limit into the range 1..200.
      int limit = getLimit();
      if ( getLimit() > 200 ) {
         limit = 200;
      } else if ( getLimit() > 0 ) {
         return this;
      } else {
         limit = 1;
      }
      return new TimeSeriesPagingRequestBuilder().from(this).limit(limit).build();
   }
}
