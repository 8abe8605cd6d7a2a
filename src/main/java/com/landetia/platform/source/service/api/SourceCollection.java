/*
 * Mutable list of Source objects that can start empty, from varargs, or from another collection.
 */
package com.landetia.platform.source.service.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SourceCollection extends ArrayList<Source> {

  private static final long serialVersionUID = 1L;

  public SourceCollection() {
    super();
  }

  /**
   * A call with no arguments gives an empty list.
   */
  public SourceCollection(Source... sources) {
    super(Arrays.asList(sources));
  }

  public SourceCollection(Collection<Source> sources) {
    super(sources);
  }

  public void addSource(Source source) {
    this.add(source);
  }

}
