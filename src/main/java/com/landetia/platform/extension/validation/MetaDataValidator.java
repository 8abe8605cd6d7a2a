package com.landetia.platform.extension.validation;

import com.landetia.platform.extension.validation.constraints.ValidMetaData;
import com.landetia.platform.util.StringUtils;

import java.util.Map;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Implementation of {@link ConstraintValidator} that validates generic custom data in the input object.
 * Custom data map is restricted further by the use of this validator. The requirements are as follows:
 *
 * <ol>
 *   <li>Keys must be alphanumeric apart from the underscore</li>
 *   <li>Keys must not be longer than 255 characters (chars)</li>
 *   <li>Possible values can be strings, numbers or booleans</li>
 *   <li>Values must not be longer than 4096 characters</li>
 * </ol>
 *
 */
public class MetaDataValidator implements ConstraintValidator<ValidMetaData, Map<String, Object>> {

    /** Custom data key pattern */
    private static final Pattern METADATA_KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9_]*$");


    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(ValidMetaData constraintAnnotation) {
        // no-op;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(Map<String, Object> metaData, ConstraintValidatorContext context) {
        // A missing or empty map counts as valid, matching CustomDataValidator.
        if (metaData == null || metaData.isEmpty()) {
            return true;
        } else {
            return validateMetadata(metaData);
        }
    }

    /**
     * Validates the given metadata instance.
     * @param metadata metadata map info. Can contain string, numeric or boolean values
     * @return <code>true</code> if the validation completed successfully, <code>false</code> otherwise
     */
    private boolean validateMetadata(Map<String, Object> metadata) {
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            // validate key
            if (!validateMetadataKey(entry.getKey())) {
                return false;
            }
            // validate values
            if (!validateMetadataValueType(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the key of a metadata entry.
     * @param key key to validate.
     * @return <code>true</code> if validation passes, <code>false</code> otherwise
     */
    private boolean validateMetadataKey(String key) {
        // The blank check is needed because the starred pattern matches the empty string; the
        // length limit is 255 chars.
        if (StringUtils.isBlank(key) || !METADATA_KEY_PATTERN.matcher(key).matches() || key.length() > 255) {
            return false;
        }
        return true;
    }

    /**
     * Validates the value of a metadata entry.
     * @param value The value instance to validate
     * @return <code>true</code> if the value type validation passes, <code>false</code> otherwise
     */
    private boolean validateMetadataValueType(Object value) {
        // Null values are accepted, as in CustomDataValidator.
        if (value != null) {
            if (value instanceof String) {
                String valueAsString = value.toString();
                // Only strings are length-limited to 4096; numbers and booleans are not checked
                // further.
                if (valueAsString != null && valueAsString.length() > 4096) {
                    return false;
                }
            } else if (value instanceof Number || value instanceof Boolean) {
                return true; // no validations necessary
            } else {
                // Nested maps, lists and any other types are rejected, so metadata stays flat.
                return false;
            }
        }
        return true;
    }
}
