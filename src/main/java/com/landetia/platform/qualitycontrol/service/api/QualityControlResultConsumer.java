/*
 * Accepts DtoEvent values as a Consumer under a quality-control name.
 */
package com.landetia.platform.qualitycontrol.service.api;

import com.landetia.platform.event.service.api.DtoEvent;

import java.util.function.Consumer;

public interface QualityControlResultConsumer extends Consumer<DtoEvent> {
}
