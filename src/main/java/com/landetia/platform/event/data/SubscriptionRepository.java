/*
 * Repository of Subscription items keyed by String IDs, with offset-based paging through
 * OffsetPaginator.
 */
package com.landetia.platform.event.data;

import com.landetia.platform.data.Repository;
import com.landetia.platform.data.pagination.paginator.OffsetPaginator;
import com.landetia.platform.event.service.api.Subscription;

public interface SubscriptionRepository
  extends Repository<String, Subscription>, OffsetPaginator<Subscription> {}
