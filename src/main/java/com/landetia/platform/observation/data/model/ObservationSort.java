package com.landetia.platform.observation.data.model;

import com.landetia.platform.dto.SortKey;
import com.landetia.platform.dto.SortOrder;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;

/**
 * Helper class which creates {@literal Sort} from {@link SortOrder}.
 */
public final class ObservationSort {

  private ObservationSort() {}

  /**
   * Create {@literal Sort} from {@link SortOrder}.
   *
   * @param sortOrder The sort order.
   * @return Sort instance.
   */
  public static Sort from(SortOrder sortOrder) {
    final List<Sort.Order> orderList = new ArrayList<>();

    // Keys keep their given order, so the first key is the primary sort; an empty key list gives
    // an unsorted Sort.
    for (final SortKey orderBy : sortOrder.getSortKeys()) {
      final Direction direction;

      if (orderBy.isAscending()) {
        direction = Direction.ASC;
      } else {
        direction = Direction.DESC;
      }

      // The sort field value is used as the entity property name, so it must match a property of
      // the queried entity.
      final Sort.Order order = new Sort.Order(direction, orderBy.getSortField());
      orderList.add(order);
    }

    return Sort.by(orderList);
  }
}
