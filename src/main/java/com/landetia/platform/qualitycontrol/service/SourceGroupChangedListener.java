/*
 * Reacts to source group update events by asking the quality control service whether the updated
 * group id is referenced, and only then triggering a reconfiguration of that service.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupUpdatedEvent;

import javax.annotation.Nonnull;

public class SourceGroupChangedListener implements EventObserver<SourceGroupUpdatedEvent> {

  @Nonnull private final QualityControlServiceImpl qualityControlService;

  SourceGroupChangedListener(@Nonnull QualityControlServiceImpl qualityControlService) {
    this.qualityControlService = qualityControlService;
  }

  @Override
  public void onEvent(SourceGroupUpdatedEvent event) {
    // The reference check keeps updates to unrelated groups from causing a reconfigure.
    if (qualityControlService.sourceGroupReferenced(event.getGroupId())) {
      qualityControlService.reconfigure();
    }
  }
}
