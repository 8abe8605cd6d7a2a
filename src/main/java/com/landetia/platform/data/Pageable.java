/*
 * Contract for page requests that cap their size and name field expansions.
 */
package com.landetia.platform.data;

import java.util.Iterator;

public interface Pageable {

   int MAX_LIMIT = 200;

   long getLimit();

   Iterator<String> getExpansionParameters();
}
