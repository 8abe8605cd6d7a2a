/*
 * Represents a data source with its identity, type, naming, location, data types, custom key/value
 * data and hardware metadata, and builds such sources through a fluent builder. The nested builder
 * keeps mutable state; the data type, measurement type and metadata sub-builders each hold a
 * reference to it and, on their own build, write their result straight into its fields and return
 * it so calls can keep chaining. Building copies the builder state into a new source, re-adds
 * every data type with a computed id where it had none, copies again and, when a validator was
 * given, rejects an invalid result with an exception. Field annotations carry the length and
 * emptiness limits checked by validation, and the Jackson annotations name the JSON root and the
 * metadata property.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.extension.CustomDataImpl;
import com.landetia.platform.extension.validation.constraints.ValidCustomData;
import com.landetia.platform.location.Location;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.net.URI;
import java.time.Duration;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.validation.Valid;
import javax.validation.constraints.Size;

/**
 * The JSON root name "source" matches Sources.SOURCE_ROOT_NAME; the class is package-private, so
 * code outside the package reaches it through the Source interface and the builder.
 */
@JsonRootName(value = "source")
final class SourceImpl implements Source, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Message of the ValidationFailedException thrown from build(), which also carries the
     * validator's response.
     */
    private static final String INVALID_SOURCE_MESSAGE = "Invalid source";

    /**
     * The allowNull flag lets a source have no id, while a non-null id is checked for emptiness
     * and a 64-character limit.
     */
    @NotEmpty(allowNull = true)
    @Size(max = 64)
    private String id;

    /**
     * Empty rather than null by default, which toString relies on when it calls isPresent; the
     * type-use annotation limits the length of the wrapped string.
     */
    private Optional<@Size(max = MODEL_MAX_LENGTH) String> model = Optional.empty();

    /**
     * Unlike id, this constraint carries no allowNull flag.
     */
    @NotEmpty
    @Size(max = TYPE_MAX_LENGTH)
    private String type;

    @Size(max = NAME_MAX_LENGTH)
    private String name;

    @Size(max = 255)
    private String systemName;

    @Valid
    private Location location;

    /**
     * Final and set in both constructors; the private constructor copies the builder's list, so
     * later builder changes do not reach a built source.
     */
    @Valid
    private final List<DataType> dataTypes;

    /**
     * Final and set in both constructors; the private constructor copies the builder's map for the
     * same reason as dataTypes.
     */
    @ValidCustomData
    private final Map<String, String> customData;

    /**
     * Serialized under the JSON name "metadata", which matches the getter getMetadata rather than
     * the field name.
     */
    @JsonProperty(value = "metadata")
    @Valid
    private SourceMetadata sourceMetadata;

    /**
     * Leaves every scalar field null and model empty while starting both final collections empty;
     * SourceJsonFactory.readSource reads JSON into this class.
     */
    public SourceImpl() {
        this.dataTypes = new ArrayList<>();
        this.customData = new HashMap<>();
    }

    /**
     * Copies the builder's list and map; build() depends on this, because generateDataTypeIds
     * clears the builder's list after the first snapshot while still reading the data types from
     * that snapshot.
     */
    private SourceImpl(SourceBuilderImpl builder) {
        id = builder.id;
        model = builder.model;
        type = builder.type;
        name = builder.name;
        systemName = builder.systemName;
        location = builder.location;
        dataTypes = new ArrayList<>(builder.dataTypes);
        customData = new HashMap<>(builder.customData);
        sourceMetadata = builder.metadata;
    }

    @Override
    public String getHref() {
        // Always null here, so toString always ends with an href entry of null.
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Optional<String> getModel() {
        return model;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public DataTypeCollection getDataTypes() {
        // Wraps the field in a new collection object on every call; findMeasurementType, the
        // builder's source() and generateDataTypeIds all iterate over it.
        return new DataTypeCollectionImpl(dataTypes);
    }

    @Override
    public CustomData getCustomData() {
        // Wraps the map in a new CustomDataImpl on each call; the builder's source() reads it back
        // through asMap.
        return new CustomDataImpl(customData);
    }

    @Override
    public SourceMetadata getMetadata() {
        return sourceMetadata;
    }

    @Override
    public Optional<MeasurementType> findMeasurementType(final String measurementId) {
        // Searches only what getMeasurementTypes returns and yields the first entry, in list
        // order, whose id equals the argument, or an empty Optional when none matches.
        return getDataTypes()
                .getMeasurementTypes()
                .stream()
                .filter(measurement -> measurement.getId().equals(measurementId))
                .findFirst();
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal sources get equal hashes.
        return Objects.hash(customData, dataTypes, id, location, model, name,
                systemName, type, sourceMetadata);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so another Source implementation with identical values is never
        // equal to this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SourceImpl other = (SourceImpl) obj;
        return Objects.equals(this.customData, other.customData)
                && Objects.equals(this.dataTypes, other.dataTypes)
                && Objects.equals(this.id, other.id)
                && Objects.equals(this.location, other.location)
                && Objects.equals(this.model, other.model)
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.systemName, other.systemName)
                && Objects.equals(this.type, other.type)
                && Objects.equals(this.sourceMetadata, other.sourceMetadata);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Appends each non-null field in a fixed order, and model only when it is present, before
        // the href entry.
        builder.append(getClass().getSimpleName()).append('[');
        if (id != null) {
            builder.append("id = ").append(id).append(", ");
        }
        if (model.isPresent()) {
            builder.append("model = ").append(model.get()).append(", ");
        }
        if (type != null) {
            builder.append("type = ").append(type).append(", ");
        }
        if (name != null) {
            builder.append("name = ").append(name).append(", ");
        }
        if (systemName != null) {
            builder.append("systemName = ").append(systemName).append(", ");
        }
        if (location != null) {
            builder.append("location = ").append(location).append(", ");
        }
        if (dataTypes != null) {
            builder.append("dataTypes = ").append(dataTypes).append(", ");
        }
        if (customData != null) {
            builder.append("customData = ").append(customData);
        }
        if (sourceMetadata != null) {
            builder.append("metadata = ").append(sourceMetadata);
        }
        String hReference = getHref();
        builder.append("href = ").append(hReference);
        builder.append(']');
        return builder.toString();
    }

    /**
     * Collects source fields in mutable state until build(); sub-builders returned from
     * measurementType, dataType and the private metadata() write into its fields directly when
     * their own build() is called.
     */
    static class SourceBuilderImpl implements SourceBuilder {

        private String id;
        private Optional<String> model = Optional.empty();
        private String type;
        private String name;
        private String systemName;
        private Location location;
        /**
         * Assigned through SourceMetadataBuilderImpl.build or metadata(URI); it becomes null
         * whenever a metadata rebuild ends with all three values null.
         */
        private SourceMetadata metadata;
        private final List<DataType> dataTypes = new ArrayList<>();
        private final Map<String, String> customData = new HashMap<>();
        /**
         * Null with the no-argument constructor, in which case build() skips validation;
         * Sources.sourceBuilder passes the default source validator.
         */
        private SourceValidator validator;

        public SourceBuilderImpl() {

        }

        public SourceBuilderImpl(SourceValidator validator) {
            this();
            this.validator = validator;
        }

        @Override
        public SourceBuilder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public SourceBuilder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public SourceBuilder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public SourceBuilder systemName(String systemName) {
            this.systemName = systemName;
            return this;
        }

        @Override
        public SourceBuilder model(String model) {
            // Optional.of throws NullPointerException for a null model, so this method cannot
            // reset the model to empty.
            this.model = Optional.of(model);
            return this;
        }

        @Override
        public SourceBuilder location(Location location) {
            this.location = location;
            return this;
        }

        @Override
        public SourceBuilder metadata(SourceMetadata metadata) {
            // Null clears the metadata. Otherwise the serial number, software version and
            // configuration version are copied through a fresh metadata builder, whose build()
            // stores the result in this builder's metadata field, or null if all three values are
            // null.
            if (metadata == null) {
                this.metadata = null;
            } else {
                metadata()
                      .serialNumber(metadata.getSerialNumber())
                      .softwareVersion(metadata.getSoftwareVersion())
                      .configurationVersion(metadata.getConfigurationVersion())
                      .build();
            }
            return this;
        }

        @Override
        public SourceBuilder metadata(URI uri) {
            // Replaces any metadata with one that holds only the URI as its href; a null URI
            // throws NullPointerException from toString.
            this.metadata = new SourceMetadataImpl(uri);
            return this;
        }

        @Override
        public SourceBuilder serialNumber(String serialNumber) {
            // Rebuilds the metadata and keeps the other two values from the current metadata, if
            // there is one. Example: softwareVersion("2.1") followed by serialNumber("A7") stores
            // serial A7 with software version 2.1, while serialNumber(null) with no other values
            // leaves the metadata null.
            if (metadata == null) {
                metadata()
                    .serialNumber(serialNumber)
                    .softwareVersion(null)
                    .configurationVersion(null)
                    .build();
            } else {
                String softwareVersion = metadata.getSoftwareVersion();
                String configurationVersion = metadata.getConfigurationVersion();
                metadata()
                    .serialNumber(serialNumber)
                    .softwareVersion(softwareVersion)
                    .configurationVersion(configurationVersion)
                    .build();
            }
            return this;
        }

        @Override
        public SourceBuilder softwareVersion(String softwareVersion) {
            // Uses the same rebuild as serialNumber, here keeping the serial number and the
            // configuration version.
            if (metadata == null) {
                metadata()
                    .serialNumber(null)
                    .softwareVersion(softwareVersion)
                    .configurationVersion(null)
                    .build();
            } else {
                String serialNumber = metadata.getSerialNumber();
                String configurationVersion = metadata.getConfigurationVersion();
                metadata()
                    .serialNumber(serialNumber)
                    .softwareVersion(softwareVersion)
                    .configurationVersion(configurationVersion)
                    .build();
            }
            return this;
        }

        @Override
        public SourceBuilder configurationVersion(String configurationVersion) {
            // Uses the same rebuild as serialNumber, here keeping the serial number and the
            // software version.
            if (metadata == null) {
                metadata()
                    .serialNumber(null)
                    .softwareVersion(null)
                    .configurationVersion(configurationVersion)
                    .build();
            } else {
                String serialNumber = metadata.getSerialNumber();
                String softwareVersion = metadata.getSoftwareVersion();
                metadata()
                    .serialNumber(serialNumber)
                    .softwareVersion(softwareVersion)
                    .configurationVersion(configurationVersion)
                    .build();
            }
            return this;
        }

        @Override
        public SourceBuilder.MeasurementTypeBuilder measurementType() {
            // The returned builder adds its measurement type to this builder only when its own
            // build() is called.
            return new MeasurementTypeBuilderImpl(this);
        }

        @Override
        public SourceBuilder measurementType(String contentType, ParameterType parameter,
                                     StatisticType statistic, UnitType unit, Duration period,
                                     Double height, OffsetTime periodStartTime) {
            // Height and period start time are set only when given, because height takes a
            // primitive double, so a null Double would fail on unboxing, and periodStartTime wraps
            // its argument with Optional.of.
            SourceBuilder.MeasurementTypeBuilder builder = new MeasurementTypeBuilderImpl(this)
                    .contentType(contentType)
                    .parameter(parameter)
                    .statistic(statistic)
                    .unit(unit)
                    .period(period);
            if (height != null) {
                builder.height(height);
            }
            if (periodStartTime != null) {
                builder.periodStartTime(periodStartTime);
            }
            // build() appends the measurement type to dataTypes and returns this source builder.
            return builder.build();
        }

        @Override
        public SourceBuilder.DataTypeBuilder<?> dataType(String contentType) {
            return new DataTypeBuilderImpl(contentType, this);
        }

        @Override
        public SourceBuilder customData(String key, String value) {
            // A repeated key overwrites the earlier value.
            customData.put(key, value);
            return this;
        }

        @Override
        public SourceBuilder customData(URI uri) {
            // Drops all existing custom data, so the map then holds only the href entry built from
            // the URI.
            customData.clear();
            customData.put("href", uri.toString());
            return this;
        }

        @Override
        public SourceBuilder source(Source source) {
            // Scalar fields are replaced, with model taken as the Optional itself, while data
            // types and custom data are appended to what the builder already holds, and custom
            // data keys that match overwrite the earlier values.
            id = source.getId();
            model = source.getModel();
            type = source.getType();
            name = source.getName();
            systemName = source.getSystemName();
            location = source.getLocation();
            // Goes through metadata(SourceMetadata), so only the three version values are carried
            // over, and metadata with all three null leaves this builder's metadata null.
            metadata(source.getMetadata());
            for (DataType dataType : source.getDataTypes()) {
                dataTypes.add(dataType);
            }
            customData.putAll(source.getCustomData().asMap());
            return this;
        }

        @Override
        public SourceBuilder clearDataTypes() {
            // generateDataTypeIds calls this before it re-adds the data types.
            dataTypes.clear();
            return this;
        }

        @Override
        public SourceBuilder.DataTypeBuilder<?> dataType(DataType dataType) {
            DataTypeBuilder<?> ret;
            // A MeasurementType gets a measurement builder, so its parameter, statistic, period,
            // unit, height and start time survive a rebuild; any other data type keeps its content
            // type, id and metadata entries.
            if (dataType instanceof MeasurementType) {
                ret = new MeasurementTypeBuilderImpl((MeasurementType)dataType, this);
            } else {
                ret = new DataTypeBuilderImpl(dataType, this);
            }
            return ret;
        }

        @Override
        public Source build() {
            // The first snapshot copies the data type list, so it still holds every data type
            // after generateDataTypeIds clears the builder's list and re-adds them.
            SourceImpl source = new SourceImpl(this);
            generateDataTypeIds(source, this);
            // The second snapshot picks up the re-added data types with their generated ids; it is
            // the object that is validated and returned, and the builder keeps the re-added list
            // afterwards.
            SourceImpl sourceWithDataTypeIds = new SourceImpl(this);
            if (validator != null) {
                // A failing response aborts build() with a ValidationFailedException that carries
                // the response, and no source is returned.
                ValidationResponse response = validator.validate(sourceWithDataTypeIds);
                if (!response.isValid()) {
                    throw new ValidationFailedException(INVALID_SOURCE_MESSAGE, response);
                }
            }
            return sourceWithDataTypeIds;
        }

        /**
         * Re-adds the data types of the given source to the builder, computing an id for
         * each data type that has none.
         */
        private static void generateDataTypeIds(Source source, SourceBuilder builder) {
            // Clearing first keeps each data type from appearing twice once it is re-added below.
            builder.clearDataTypes();
            for (DataType dataType : source.getDataTypes()) {
                String dataTypeId = dataType.getId();
                SourceBuilder.DataTypeBuilder<?> dataTypeBuilder = builder.dataType(dataType);
                // Only blank ids are replaced with computeId(); a non-blank id is kept because the
                // sub-builder already copied it from the data type.
                if (StringUtils.isBlank(dataTypeId)) {
                    dataTypeBuilder.id(dataType.computeId());
                }
                // Appends the rebuilt data type to the builder's list, so the original order is
                // kept.
                dataTypeBuilder.build();
            }
        }

        /**
         * Each call returns a new metadata builder whose three values start null, and its build()
         * overwrites this builder's metadata.
         */
        private SourceBuilder.SourceMetadataBuilder metadata() {
            return new SourceMetadataBuilderImpl(this);
        }

        /**
         * Builds a plain data type and appends it to the parent builder's list when build() is
         * called.
         */
        private static class DataTypeBuilderImpl implements DataTypeBuilder<DataTypeBuilderImpl> {

            private final SourceBuilderImpl builder;
            private final String contentType;
            private String id;
            private final Map<String, Object> metadata;


            public DataTypeBuilderImpl(String contentType, SourceBuilderImpl builder) {
                this.contentType = contentType;
                this.builder = builder;
                metadata = new HashMap<>();

            }

            public DataTypeBuilderImpl(DataType dataType,
                                       SourceBuilderImpl builder) {
                this.contentType = dataType.getContentType();
                this.id = dataType.getId();
                this.builder = builder;
                metadata = new HashMap<>();
                // Iterating the data type yields its metadata keys, and each key's value is copied
                // into the new map.
                for (String key : dataType) {
                    metadata.put(key, dataType.get(key));
                }
            }


            @Override
            public DataTypeBuilderImpl id(String dataTypeId) {
                this.id = dataTypeId;
                return this;
            }

            @Override
            public DataTypeBuilderImpl metadata(String key, Object value) {
                metadata.put(key, value);
                return this;
            }

            @Override
            public SourceBuilder build() {
                // Each call appends a new entry, so calling build() twice on one sub-builder adds
                // the data type twice.
                builder.dataTypes.add(new DataTypeImpl(id, contentType, metadata));
                return builder;
            }


        }

        /**
         * Collects measurement attributes; periodStartTime starts as an empty Optional and height
         * stays null unless it is set.
         */
        private static class MeasurementTypeBuilderImpl implements MeasurementTypeBuilder {

            private final SourceBuilderImpl builder;
            private String id;
            private String contentType;
            private final Map<String, Object> metadata;
            private StatisticType statistic;
            private Duration period;
            private Double height;
            private UnitType unit;
            private ParameterType parameter;
            private Optional<OffsetTime> periodStartTime = Optional.empty();

            public MeasurementTypeBuilderImpl(SourceBuilderImpl builder) {
                this.builder = builder;
                metadata = new HashMap<>();
            }

            /**
             * Copies every attribute and metadata entry of an existing measurement type, so
             * generateDataTypeIds can rebuild it with only the id changed.
             */
            public MeasurementTypeBuilderImpl(MeasurementType dataType, SourceBuilderImpl builder) {
                this.builder = builder;
                this.contentType = dataType.getContentType();
                this.id = dataType.getId();
                this.parameter = dataType.getParameter();
                this.statistic = dataType.getStatistic();
                this.period = dataType.getPeriod();
                this.unit = dataType.getUnit();
                this.height = dataType.getHeight();
                this.periodStartTime = dataType.getPeriodStartTime();
                metadata = new HashMap<>();
                for (String key : dataType) {
                    metadata.put(key, dataType.get(key));
                }
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder id(String dataTypeId) {
                this.id = dataTypeId;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder metadata(String key, Object value) {
                metadata.put(key, value);
                return this;
            }

            @Override
            public SourceBuilder build() {
                // All attributes go to MeasurementAttributesBuilder, including the null ones, and
                // the resulting measurement type is appended to the parent's data types on each
                // call.
                MeasurementAttributes attributes = new MeasurementAttributesBuilder()
                        .parameter(parameter)
                        .statistic(statistic)
                        .period(period)
                        .unit(unit)
                        .height(height)
                        .periodStartTime(periodStartTime)
                        .build();
                MeasurementType measurement = new MeasurementTypeImpl(contentType, id,
                        attributes, metadata);
                builder.dataTypes.add(measurement);
                return builder;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder parameter(ParameterType parameter) {
                this.parameter = parameter;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder unit(UnitType unit) {
                this.unit = unit;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder statistic(StatisticType statistic) {
                this.statistic = statistic;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder period(Duration period) {
                this.period = period;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder height(double height) {
                // The primitive argument is boxed here, so this method cannot set height back to
                // null.
                this.height = height;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder contentType(String contentType) {
                this.contentType = contentType;
                return this;
            }

            @Override
            public SourceBuilder.MeasurementTypeBuilder periodStartTime(OffsetTime parameterStartTime) {
                // Optional.of throws NullPointerException for a null time.
                this.periodStartTime = Optional.of(parameterStartTime);
                return this;
            }
        }

        /**
         * Collects the three metadata strings and, on build(), replaces the parent builder's
         * metadata.
         */
        private static class SourceMetadataBuilderImpl
                implements SourceMetadataBuilder {

            private final SourceBuilderImpl builder;
            private String serialNumber;
            private String softwareVersion;
            private String configurationVersion;

            public SourceMetadataBuilderImpl(SourceBuilderImpl builder) {
                this.builder = builder;
            }

            @Override
            public SourceMetadataBuilder serialNumber(final String serialNumber) {
                this.serialNumber = serialNumber;
                return this;
            }

            @Override
            public SourceMetadataBuilder softwareVersion(final String softwareVersion) {
                this.softwareVersion = softwareVersion;
                return this;
            }

            @Override
            public SourceMetadataBuilder configurationVersion(final String configurationVersion) {
                this.configurationVersion = configurationVersion;
                return this;
            }

            @Override
            public SourceMetadataBuilder metadata(SourceMetadata metadata) {
                // Null clears all three values; otherwise they are copied from the given metadata.
                if (metadata == null) {
                    serialNumber = null;
                    softwareVersion = null;
                    configurationVersion = null;
                } else {
                    serialNumber = metadata.getSerialNumber();
                    softwareVersion = metadata.getSoftwareVersion();
                    configurationVersion = metadata.getConfigurationVersion();
                }
                return this;
            }

            @Override
            public SourceBuilder build() {
                SourceMetadataImpl sourceMetadata = null;
                // Metadata is created only when at least one value is non-null; when all three are
                // null the parent's metadata is set to null rather than to an empty object.
                if (serialNumber != null
                        || softwareVersion != null
                        || configurationVersion != null) {
                    sourceMetadata =
                            new SourceMetadataImpl(serialNumber,
                                                   softwareVersion,
                                                   configurationVersion);
                }
                builder.metadata = sourceMetadata;
                return builder;
            }
        }
    }
}
