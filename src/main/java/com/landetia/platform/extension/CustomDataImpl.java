package com.landetia.platform.extension;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * The only allowed instance implementation for custom data.
 * This class provides some deserialization forgiveness in that the href field
 * of the custom data set can also be added to the backing map instance managing
 * the content changes.
 *
 * If custom data takes other aspects to it, the implementation should be refactored
 * so that the change on the implementation does also cause changes on the defintion.
 *
 */
public final class CustomDataImpl implements CustomData, Serializable {

    /** serial id for serializing and deserializing the implementation */
    private static final long serialVersionUID = 1L;

    /** backing map, used as is */
    @JsonIgnore
    private final Map<String, String> customData;

    /**
     * Constructor for an empty implementation.
     */
    public CustomDataImpl() {
        // The shared immutable empty map keeps the no-argument instance read-only like the copying
        // constructor.
        this.customData = Collections.emptyMap();
    }

    /**
     * Constructor for the implementation.
     * A copy is made of the incoming map, in order to enforce immutability.
     * @param inCustomData map containing custom data key-value pairs, can be <code>null</code>
     * in which case the custom data is empty
     */
    public CustomDataImpl(Map<String, String> inCustomData) {
        if (inCustomData == null) {
            this.customData = Collections.emptyMap();
        } else {
            // Copying means later changes to the caller's map do not show through this instance.
            Map<String, String> customDataCopy = new HashMap<>(inCustomData.size());
            customDataCopy.putAll(inCustomData);
            // Callers of asMap get a read-only view; put or remove throws
            // UnsupportedOperationException.
            this.customData = Collections.unmodifiableMap(customDataCopy);
        }
    }

    @Override
    public String getHref() {
        // The href is just an ordinary map entry, so it is null unless the incoming JSON carried
        // an "href" key.
        return customData.get("href");
    }

    @Override
    public String getId() {
        return null; // none for custom data
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Equality and hash depend only on the map contents, so two instances with equal entries
        // are interchangeable as map keys.
        return Objects.hashCode(customData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomDataImpl)) {
            return false;
        }
        CustomDataImpl other = (CustomDataImpl) obj;
        return Objects.equals(customData, other.customData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CustomDataImpl [").append("customData=").append(customData).append("]");
        return builder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @JsonAnyGetter
    @Override
    public Map<String, String> asMap() {
        // As the any-getter, every entry, href included, is written as a top-level JSON field
        // instead of under a nested property.
        return this.customData;
    }

    /**
     * Deserializer used only for incoming custom data blocks.
     */
    static class CustomDataDeserializer extends JsonDeserializer<CustomData> {

        /**
         * {@inheritDoc}
         */
        @Override
        public CustomData deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            TypeReference<Map<String, String>> typeReference = new TypeReference<Map<String, String>>() {};
            try {
                // as object codec knows how to adapt the contents into a map, it will use whatever configuration
                // exists already for JsonValue serialization.
                Iterator<Map<String, String>> maps = jsonParser.readValuesAs(typeReference);
                // Only the first value read is used; no further content is consumed.
                return new CustomDataImpl(maps.next());
            } catch (RuntimeException ex) {
                final String message = "The given content contains invalid formatted custom data";
                // Runtime failures from the codec, such as nested objects that cannot be bound to
                // strings, are wrapped with a content-specific message.
                throw new RuntimeException("The given content contains invalid formatted custom data", ex);
            }
        }
    }
}
