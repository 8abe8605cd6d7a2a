package com.landetia.platform.sdk.internal;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.function.Function;

/**
 * Static utility class for creating a default, preconfigured {@code ObjectMapper}.
 */
public final class ObjectMappers {

  /**
   * Prevents instantiation.
   */
  private ObjectMappers() {}

  /**
   * Creates and configures the default instance of an {@code ObjectMapper} for modelling
   * the SDK objects in JSON serialization with the Jackson library.
   *
   * <p>Here are some known differences compared to the default settings in Jackson:
   *
   * <table border="1">
   * <tr>
   *    <th>Property / Feature Name</th>
   *    <th>Default Value</th>
   *    <th>Applied Value</th>
   *    <th>Description</th>
   * </tr>
   * <tr>
   *    <td>{@link SerializationFeature#WRITE_DATES_AS_TIMESTAMPS}</td>
   *    <td>{@code true}</td>
   *    <td>{@code false}</td>
   *    <td>Records Java 8 Date/Time objects with ISO-8601 format string.</td>
   * </tr>
   * <tr>
   *    <td>{@link SerializationFeature#FAIL_ON_EMPTY_BEANS}</td>
   *    <td>{@code true}</td>
   *    <td>{@code false}</td>
   *    <td>The introspected objects are not required to have fields to
   *        be serialized before serialization.</td>
   * </tr>
   * <tr>
   *    <td>{@link SerializationFeature#WRAP_ROOT_VALUE}</td>
   *    <td>{@code false}</td>
   *    <td>No change</td>
   *    <td>Root value wrapping is not enabled.</td>
   * </tr>
   * <tr>
   *    <td>{@link SerializationFeature#WRITE_DURATIONS_AS_TIMESTAMPS}</td>
   *    <td>{@code true}</td>
   *    <td>{@code false}</td>
   *    <td>Serializes durations in an ISO-8601 conforming format.</td>
   * </tr>
   * <tr>
   *    <td>{@link DeserializationFeature#UNWRAP_ROOT_VALUE}</td>
   *    <td>{@code false}</td>
   *    <td>No change</td>
   *    <td>Root value unwrapping is disabled, because wrapping is disabled for serialization.</td>
   * </tr>
   * <tr>
   *    <td>{@link DeserializationFeature#FAIL_ON_UNKNOWN_PROPERTIES}</td>
   *    <td>{@code true}</td>
   *    <td>{@code false}</td>
   *    <td>Unknown properties in the received data are ignored.</td>
   * </tr>
   * </table>
   *
   * @return  Default ObjectMapper for JSON (de)serialization.
   *          Never null.
   */
  public static ObjectMapper createDefaultObjectMapper() {
    // The settings below must stay consistent with the model beans, which are mapped through their
    // fields.
    ObjectMapper jsonMapper = new ObjectMapper();

    // Required for Java 8 date and time conversion:
    jsonMapper.registerModule(new JavaTimeModule());

    // Set to produce ISO-8601 date's instead of JVM time stamps by
    // turning the 'write dates as timestamps' feature off:
    jsonMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    // Serialize durations as ISO-8601 strings instead of numeric timestamps:
    jsonMapper.configure(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS, false);

    // Objects without serializable properties must not fail serialization:
    jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    // By default the wrap root value is false; hence, setting it to 'false' here is a moot operation.
    jsonMapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);

    // Not to be set disable since serialization does not have the feature enabled:
    jsonMapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, false);

    // We must not fail on unknown properties, because it's almost impossible
    // to specify all the response properties in the SDK model beans:
    jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Using this is to prevent Jackson to use access methods of the beans:
    VisibilityChecker<?> visibilityChecker = jsonMapper.getSerializationConfig()
      .getDefaultVisibilityChecker();
    // Only fields are detected; getters, setters and creators are ignored, so a bean property
    // exists only where a field does.
    visibilityChecker = visibilityChecker.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
      .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
      .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
      .withCreatorVisibility(JsonAutoDetect.Visibility.NONE);
    jsonMapper.setVisibility(visibilityChecker);

    // Null fields are left out of the serialized output:
    jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

    // Support for the JDK 8 data types such as Optional:
    jsonMapper.registerModule(new Jdk8Module());

    return jsonMapper;
  }

  /**
   * Returns a JSON parsing function that can be used to decode a {@link JsonNode} object
   * to instances of the given class {@code T}.
   *
   * <p>An {@code IOException} during decoding is rethrown as an
   * {@code IllegalArgumentException}, as no I/O is expected when reading from a {@code JsonNode}.
   *
   * @param jsonMapper  Not-null mapper to be used internally for the decode operation.
   * @param within  The class of the decoded object.
   * @return The constructed parsing function.
   */
  public static <T> Function<JsonNode, T> decoderFor(ObjectMapper jsonMapper, Class<T> within) {
    // A new reader is made on each call; the mapper is shared and must not be reconfigured while
    // decoders are in use.
    return json -> {
      try {
        return jsonMapper.readerFor(within).readValue(json);
      } catch (IOException e) {
        throw new IllegalArgumentException("I/O not expeted with JsonNode", e);
      }
    };
  }

  /**
   * Returns a JSON parsing function that can be used to decode a {@link JsonNode} object
   * to instances of the given class {@code T}.
   *
   * <p>Uses the default mapper, returned by the {@code createDefaultObjectMapper()} method.
   *
   * @param within  The class of the decoded object.
   * @return The constructed parsing function.
   */
  public static <T> Function<JsonNode, T> decoderFor(Class<T> within) {
    // Builds a new default mapper on each call, so keep the returned function rather than calling
    // this repeatedly.
    return decoderFor(createDefaultObjectMapper(), within);
  }
}
