/*
 * Defines an output event's code and type with their JSON names; Jackson deserialises it as
 * TriggerOutputEventImpl.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(as=TriggerOutputEventImpl.class)
public interface TriggerOutputEvent {

  String ROOT_NAME = "outputEvent";
  String FIELD_NAME_TYPE = "type";
  String FIELD_NAME_CODE = "code";

  String getCode();

  String getType();
}
