/*
 * Repository whose find returns one offset page together with a total count.
 */
package com.landetia.platform.data;

import java.io.Serializable;

public interface PagingRepository<K extends Serializable, V> extends Repository<K, V> {

   PagingResponse<V> find(PagingRequest pageable);
}
