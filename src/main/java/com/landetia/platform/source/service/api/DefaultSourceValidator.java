package com.landetia.platform.source.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Default Source validator class. Extends the standard Source validation
 * scheme with additional validation for content type and measurement types.
 *
 */
class DefaultSourceValidator
extends AbstractDefaultDtoValidator<Source>
implements SourceValidator {

   /**
     * Holder for singleton instance.
     *
     */
    private static class Holder {
        /**
         * The holder class defers creating the singleton until first use, and class initialization
         * makes that creation thread-safe.
         */
        private static final SourceValidator INSTANCE =
                new DefaultSourceValidator();
    }

    /**
     * Returns an instance of the source validator.
     *
     * @return source validator instance.
     */
    public static SourceValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(final Source source) {

        if (source == null) {
            throw new IllegalArgumentException("A source must not be null");
        }

        final ValidationResponse response = super.validate(source);

        final Optional<String> optionalModel = source.getModel();
        // An absent model passes, but a model that is present and blank is reported as an error.
        if (optionalModel.isPresent() && StringUtils.isBlank(optionalModel.get())) {
            response.addError("model",
                    ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                    "Model must not be blank");
        }

        final Map<String, MeasurementType> measurementTypeMapWithLocalId = new HashMap<>();
        final Map<String, MeasurementType> measurementTypeMapWithOriginalId = new HashMap<>();

        int index = 0;
        // Only measurement types are checked for IDs and duplicates. The index counts measurement
        // types only, so it can differ from the position in the full data type list.
        for (final MeasurementType measurementType : source.getDataTypes().getMeasurementTypes() ) {

            final String originalId = measurementType.getId();
            if (StringUtils.isBlank(originalId)) {
                response.addError("dataTypes[" + index + "]",
                        ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                        "dataType " + measurementType + " does not have an id");

            } else {
            	checkDuplicateIds(originalId, measurementType, measurementTypeMapWithOriginalId, response, index);
            	
                // A second key built from the predefined attributes catches entries with different
                // IDs but the same measurement attributes. The cast assumes every MeasurementType
                // is a MeasurementTypeImpl.
                final String localId = ((MeasurementTypeImpl) measurementType).toStringPreDefinedFields();
                checkDuplicateIds(localId, measurementType, measurementTypeMapWithLocalId, response, index);
            }

            index++;
        }

        return response;
    }
    
    /**
     * Check if there are duplicate IDs
     *
     * @param id The id to check
     * @param measurementType The measurement type
     * @param measurementTypeMap The measurement type map
     * @param response The validation response
     * @param index The index
     */
    private static void checkDuplicateIds(final String id, final MeasurementType measurementType,
            final Map<String, MeasurementType> measurementTypeMap, final ValidationResponse response, final int index) {
    	
        // The first entry with a given key is kept as the reference; every later duplicate adds
        // its own error at its own index.
        if (measurementTypeMap.containsKey(id)) {
            response.addError("dataTypes[" + index + "]",
                    ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                    "dataType " + measurementType + " duplicates " + measurementTypeMap.get(id));

        } else {
            measurementTypeMap.put(id, measurementType);
        }
    }

    /**
     * Private constructor to avoid instantiation.
     */
    private DefaultSourceValidator() {
        super();
    }

}
