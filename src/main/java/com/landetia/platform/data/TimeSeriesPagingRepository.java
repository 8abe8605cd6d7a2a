/*
 * Repository that returns one cursor-bounded page of time-series items per request.
 */
package com.landetia.platform.data;

import java.io.Serializable;

public interface TimeSeriesPagingRepository<K extends Serializable, V> extends Repository<K, V> {

   TimeSeriesPagingResponse<V> find(TimeSeriesPagingRequest pageable);
}
