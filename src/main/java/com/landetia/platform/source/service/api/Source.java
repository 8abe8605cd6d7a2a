package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.location.Location;
import com.landetia.platform.resource.Resource;

import java.util.Optional;

@JsonRootName("source")
public interface Source extends Resource {

  String FIELD_NAME_SOURCE_METADATA = "metadata";
  /**
   * Upper bounds on string lengths for model, type and name.
   */
  int MODEL_MAX_LENGTH = 255;
  int TYPE_MAX_LENGTH = 255;
  int NAME_MAX_LENGTH = 255;

  String getId();

  String getName();

  /**
   * An optional identifier or tag for internal source identification.
   */
  String getSystemName();

  /**
   * Type of the source. Max length 255.
   */
  String getType();

  /**
   * Model of the measuring instrument. Max length 255.
   */
  Optional<String> getModel();

  Location getLocation();

  DataTypeCollection getDataTypes();

  /**
   * Implementation details define the data.
   */
  CustomData getCustomData();

  /**
   * Metadata include e.g. information about the measuring device (serial
   * number, produced time, firmware version etc.), and its calibration
   */
  SourceMetadata getMetadata();

  /**
   * Returns empty when no measurement type has the given id.
   */
  Optional<MeasurementType> findMeasurementType(String typeId);

}
