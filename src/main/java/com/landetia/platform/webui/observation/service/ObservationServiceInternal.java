package com.landetia.platform.webui.observation.service;

/**
 * Technical service for internal use.
 */
public interface ObservationServiceInternal extends ObservationService {

}
