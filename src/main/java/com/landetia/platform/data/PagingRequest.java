/*
 * Holds an immutable offset/limit page request with an optional list of field names to expand.
 * Every construction path checks that the offset is at least 0 and the limit is above 0, then
 * clamps the limit to MAX_LIMIT, so a request for 500 rows stores 200. The expansion list is
 * copied and wrapped read-only, so later changes to the caller's list or the builder do not reach
 * the request.
 */
package com.landetia.platform.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PagingRequest implements Pageable {

   private final long limit;

   private final long offset;
   private final List<String> expand;

   public PagingRequest(long startIndex, long lim) {
      checkLimitAndOffset(startIndex, lim);
      offset = startIndex;
      limit = (lim > MAX_LIMIT) ? MAX_LIMIT: lim;
      expand = Collections.emptyList();
   }

   public PagingRequest(long startIndex, long lim, List<String> expand) {
      checkLimitAndOffset(startIndex, lim);
      offset = startIndex;
      limit = (lim > MAX_LIMIT) ? MAX_LIMIT : lim;
      // Copying first means the caller can keep changing its own list without affecting this
      // request; a null list throws instead.
      this.expand = Collections.unmodifiableList(new ArrayList<>(expand));
   }

   public static PagingRequest of(final long startIndex, final long lim) {
      return new PagingRequest(startIndex, lim);
   }

   /**
    * Offset is checked before limit, so when both are invalid only the offset message is thrown.
    */
   private void checkLimitAndOffset(long startIndex, long lim) {
      if (startIndex < 0) {
         throw new IllegalArgumentException("Illegal offset (" + startIndex +  ") < 0.");
      } else if (lim <= 0) {
         throw new IllegalArgumentException("Illegal limit (" + lim + ") <= 0.");
      }
   }

   @Override
   public long getLimit() {
      return limit;
   }

   public long getOffset() {
      return offset;
   }

   @Override
   public Iterator<String> getExpansionParameters() {
      return expand.iterator();
   }

   private PagingRequest(PagingRequestBuilder builder) {
      checkLimitAndOffset(builder.offset, builder.limit);
      offset = builder.offset;
      limit = (builder.limit > MAX_LIMIT) ? MAX_LIMIT: builder.limit;
      this.expand = Collections.unmodifiableList(new ArrayList<>(builder.expand));
   }

   /**
    * The fields start at 0, so calling build() without range() fails the limit check; duplicate
    * expand names are kept in order.
    */
   public static final class PagingRequestBuilder {
      private long offset;
      private long limit;
      private final List<String> expand = new ArrayList<>();

      public PagingRequestBuilder range(final long offset, final long limit) {
         this.offset = offset;
         this.limit = limit;
         return this;
      }

      public PagingRequestBuilder expand(final String expandedField) {
         this.expand.add(expandedField);
         return this;
      }

      public PagingRequest build() {
         return new PagingRequest(this);
      }
   }

   /**
    * Lets a subclass opt out of equality with a plain PagingRequest; equals calls it on the other
    * object so the comparison stays symmetric.
    */
   protected boolean canEqual(Object other) {
      return other instanceof PagingRequest;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof PagingRequest))
         return false;
      PagingRequest that = (PagingRequest) o;
      return that.canEqual(this) &&
              limit == that.limit &&
              offset == that.offset &&
              Objects.equals(expand, that.expand);
   }

   @Override
   public int hashCode() {
      return Objects.hash(limit, offset, expand);
   }
}
