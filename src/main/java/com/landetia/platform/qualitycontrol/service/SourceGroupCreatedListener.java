/*
 * Reacts to source group creation events by asking the quality control service whether the new
 * group id is referenced, and only then triggering a reconfiguration of that service.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupCreatedEvent;

import javax.annotation.Nonnull;

public class SourceGroupCreatedListener implements EventObserver<SourceGroupCreatedEvent> {

  @Nonnull private final QualityControlServiceImpl qualityControlService;

  SourceGroupCreatedListener(@Nonnull QualityControlServiceImpl qualityControlService) {
    this.qualityControlService = qualityControlService;
  }

  @Override
  public void onEvent(SourceGroupCreatedEvent event) {
    // The reference check keeps creation of unrelated groups from causing a reconfigure.
    if (qualityControlService.sourceGroupReferenced(event.getGroupId())) {
      qualityControlService.reconfigure();
    }
  }
}
