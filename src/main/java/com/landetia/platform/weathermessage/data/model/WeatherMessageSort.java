/*
 * Translates the platform SortOrder into a Spring Data Sort, keeping the key order so that the
 * first key is the primary sort.
 */
package com.landetia.platform.weathermessage.data.model;

import com.landetia.platform.dto.SortKey;
import com.landetia.platform.dto.SortOrder;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Sort;

public final class WeatherMessageSort {

  private WeatherMessageSort() {
  }

  public static Sort from(final SortOrder sortOrder) {
    final List<Sort.Order> orderList = new ArrayList<>();
    for (final SortKey orderBy : sortOrder.getSortKeys()) {
      final Sort.Direction direction;
      if (orderBy.isAscending()) {
        direction = Sort.Direction.ASC;
      } else {
        direction = Sort.Direction.DESC;
      }
      // The sort field is used verbatim as an entity property name, such as observed. An empty key
      // list yields an unsorted Sort.
      final Sort.Order order = new Sort.Order(direction, orderBy.getSortField());
      orderList.add(order);
    }
    return Sort.by(orderList);
  }

}
