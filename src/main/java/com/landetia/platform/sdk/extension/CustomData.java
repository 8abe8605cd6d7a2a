package com.landetia.platform.sdk.extension;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.ResourceReference;
import com.landetia.platform.sdk.util.Assert;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Class for custom data of the platform.
 *
 * <p>In the platform, the custom data is a simple key-value data structure.
 * However, besides custom data this class can also represent the reference
 * links used in the data object mapping in conventional REST HTTP
 * interfaces of the platform.
 *
 * <p>Known custom data entries:
 *
 *  <table border="1">
 *    <tr>
 *        <td>href</td>
 *        <td>Hyper reference link (same as 'self' in REST)</td>
 *    </tr>
 *  </table>
 *
 */
@SuppressWarnings("checkstyle:HiddenField")
@JsonDeserialize(using = CustomDataDeserializer.class)
public final class CustomData implements ResourceReference {

    private static final long serialVersionUID = 1L;

    @JsonIgnore
    private final Map<String, String> data;

    public CustomData() {
        this.data = Collections.emptyMap();
    }

    /**
     * A null map gives an empty instance; otherwise the entries are copied so later changes to the
     * caller's map do not show here.
     */
    public CustomData(Map<String, String> data) {
        if (data == null) {
            this.data = Collections.emptyMap();
        } else {
            Map<String, String> customDataCopy = new HashMap<>(data.size());
            customDataCopy.putAll(data);
            this.data = Collections.unmodifiableMap(customDataCopy);
        }
    }

    /**
     * Creates a new custom data entry (key-value pair).
     *
     * @param key       Non-null key of the custom data entry.
     * @param value     Value for the key. Is allowed to be null.
     * @return          Immutable custom data entry.
     *                  Never null.
     */
    public static Map.Entry<String, String> entry(String key, String value) {

        // A null key is rejected at once instead of surfacing later as an entry that a map cannot
        // look up.
        Assert.notNull(key, "Key cannot be null for a custom data entry");

        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /**
     * Collects the given entries into a new mutable map.
     *
     * @param entries   Entries to put into the map.
     * @return          Map of the given entries.
     */
    public static Map<String, String> map(Map.Entry<String, String>... entries) {

        // Duplicate keys among the entries keep the last value given.
        Map<String, String> result = new HashMap<>(entries.length);

        for (Map.Entry<String, String> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Creates a new CustomData wrapping the specified map.
     * Will copy the content of the specified map to a new
     * internal data structure, to protect the internals of
     * this object from changes by other classes.
     *
     * @param map   Map of key-to-value mappings.
     *              Allowed to be null.
     * @return      CustomData object of the specified map.
     *              Never null.
     */
    public static CustomData of(Map<String, String> map) {
        return new CustomData(map);
    }

    @Override
    public String getHref() {
        // Returns null when no "href" entry is present.
        return data.get("href");
    }

    /**
     * Serializes each entry as a top-level JSON property rather than under a "data" field.
     */
    @JsonAnyGetter
    public Map<String, String> asMap() {
        return data;
    }

    @Override
    public String getId() {
        // Custom data has no identifier of its own, so this is always null.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomData that = (CustomData) o;

        return Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("CustomData [data=").append(data).append(']');
        return builder.toString();
    }

}
