/*
 * Tracks a read position across a chain of pages so items can be handed out in bounded batches. It
 * holds the current page, the index of the next unread item in that page, and whether the end has
 * been reached. generateReturnList is the only method that changes this state. When the current
 * page is used up, it fetches the next page blocking, and it marks completion when a page has no
 * next link.
 */
package com.landetia.platform.sdk.internal.pagination;

import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.pagination.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK internal pagination related state tracking.
 *
 * @param <T> Type of resource
 */
public class PaginationState<T extends Resource> {

  private final int maxReturnListLength;

  private Page<T> page;

  private int itemIndex;
  private boolean completed;

  public PaginationState(Page<T> page, int maxReturnListLength) {
    this.maxReturnListLength = maxReturnListLength;
    this.page = page;
    itemIndex = 0;
    completed = page == null;
  }

  public int getMaxReturnListLength() {
    return maxReturnListLength;
  }

  public Page<T> getPage() {
    return page;
  }

  public int getItemIndex() {
    return itemIndex;
  }

  public boolean isCompleted() {
    return completed;
  }

  /**
   * Example: with a cap of 256, a request of 300 and pages of 100 items, the call takes 100 items
   * from page one, fetches page two and takes 100, then fetches page three and takes 56. It
   * returns 256 items and leaves itemIndex at 56. A request that exactly drains the last page
   * leaves completed false. The next call then returns an empty list and sets completed.
   */
  public List<T> generateReturnList(long requested) {
    List<T> returnList = new ArrayList<>();
    List<T> items = page == null ? new ArrayList<>() : page.getItems();
    int remainingItems = getMaxItems(requested);
    while (remainingItems > 0 && !completed && page != null) {
      boolean pageIsDone = (itemIndex == items.size());
      if (pageIsDone) {
        itemIndex = 0;
        if (!page.hasNext()) {
          completed = true;
          page = null;
          return returnList;
        }
        page = page.getNext()
            .toBlocking()
            .first();
        items = page.getItems();
      }

      int startIndex = itemIndex;
      // The stop index is clamped to the page size, so one pass never reads past the current page.
      // Any shortfall is filled from the next page on the following loop pass.
      int stopIndex = startIndex + remainingItems < items.size() ? startIndex + remainingItems : items.size();
      List<T> listToAdd = items.subList(startIndex, stopIndex);
      returnList.addAll(listToAdd);
      remainingItems -= listToAdd.size();
      itemIndex = stopIndex;
    }
    return returnList;
  }

  private int getMaxItems(long requests) {
    // Requests above the cap, including Long.MAX_VALUE from an unbounded subscriber, are clamped.
    // The int cast is therefore only applied to values at or below the cap.
    return requests > maxReturnListLength ? maxReturnListLength : (int) requests;
  }

  @Override
  public String toString() {
    return "PaginationState{"
        + "page=" + page
        + ", itemIndex=" + itemIndex
        + ", completed=" + completed
        + '}';
  }
}
