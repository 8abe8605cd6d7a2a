/*
 * Wraps one page of results with the request that produced it and the total count across all
 * pages. nextRequest and previousRequest derive neighbouring offset/limit requests from that
 * request and return null at either end, with hasNext comparing the next offset against the total.
 * The derived requests carry no expansion parameters.
 */
package com.landetia.platform.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public class PagingResponse<T> implements Iterable<T> {

   private final long totalCount;
   private final Collection<T> collection;
   private final PagingRequest originalRequest;

   public PagingResponse(PagingRequest pageable, long total, Collection<T> collection) {
      if(pageable == null || collection == null) {
         throw new IllegalArgumentException();
      }
      this.originalRequest = pageable;
      this.totalCount = total;
      this.collection = collection;
   }

   public PagingRequest nextRequest() {
      PagingRequest next = null;
      if (hasNext()) {
         long currentOffset = originalRequest.getOffset();
         long currentLimit = originalRequest.getLimit();

         // For offset 40, limit 20 and total 100, this gives offset 60 with limit 20.
         long nextOffset = currentOffset + currentLimit;
         long nextLimit = currentLimit;

         next = new PagingRequest(nextOffset, nextLimit);
      }
      return next;
   }

   public PagingRequest previousRequest() {
      PagingRequest next = null;

      long currentOffset = originalRequest.getOffset();
      long currentLimit = originalRequest.getLimit();

      // Offset 30 with limit 20 gives offset 10 and limit 20; offset 15 with limit 20 would give
      // -5, so the next lines turn it into offset 0 and limit 15.
      long nextOffset = currentOffset - currentLimit;
      long nextLimit = currentLimit;

      // At offset 0 there is no earlier page, so null is returned.
      if (currentOffset > 0) {
         // Shrink the previous page so it ends where the current one starts.
         if (nextOffset < 0) {
            nextOffset = 0;
            nextLimit = currentOffset;
         }
         next = new PagingRequest(nextOffset, nextLimit);
      }
      return next;
   }

   public long size() {
      return collection.size();
   }

   public long getTotalCount() {
      return totalCount;
   }

   public boolean isEmpty() {
      return collection.isEmpty();
   }

   @Override
   public Iterator<T> iterator() {
      return collection.iterator();
   }

   /**
    * True only when the offset after this page is below totalCount; offset 80, limit 20 and total
    * 100 give 100, so false.
    */
   public boolean hasNext() {
      long offset = originalRequest.getOffset();
      long limit = originalRequest.getLimit();
      long nextOffset = offset + limit;
      return (nextOffset < totalCount);
   }

   protected boolean canEqual(Object other) {
      return other instanceof PagingResponse;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof PagingResponse)) return false;
      PagingResponse<?> that = (PagingResponse<?>) o;
      return that.canEqual(this) &&
              totalCount == that.totalCount &&
              Objects.equals(collection, that.collection) &&
              Objects.equals(originalRequest, that.originalRequest);
   }

   @Override
   public int hashCode() {
      return Objects.hash(totalCount, collection, originalRequest);
   }
}
