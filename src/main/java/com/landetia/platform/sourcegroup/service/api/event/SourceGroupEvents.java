/*
 * Factory helpers that build each event kind. The created and updated events copy the namespace,
 * id and validFrom from a RootGroup.
 */
package com.landetia.platform.sourcegroup.service.api.event;

import com.landetia.platform.sourcegroup.service.api.RootGroup;

import javax.annotation.Nonnull;

public final class SourceGroupEvents {


  private SourceGroupEvents() {
  }

  public static SourceGroupDeletedEvent deleted(@Nonnull String namespace, @Nonnull String groupId) {
    // The namespace and groupId setters throw NullPointerException on null, and build() throws
    // IllegalStateException when validation fails.
    return new SourceGroupDeletedEventBuilder().namespace(namespace).groupId(groupId).build();
  }

  public static SourceGroupCreatedEvent created(@Nonnull RootGroup group) {
    return new SourceGroupCreatedEventBuilder().namespace(group.getNamespace()).groupId(group.getId()).validFrom(group.getValidFrom()).build();
  }

  public static SourceGroupUpdatedEvent updated(@Nonnull RootGroup group) {
    return new SourceGroupUpdatedEventBuilder().namespace(group.getNamespace()).groupId(group.getId()).validFrom(group.getValidFrom()).build();
  }

}
