package com.landetia.platform.extension.validation;

import com.landetia.platform.extension.validation.constraints.ValidCustomData;
import com.landetia.platform.util.StringUtils;

import java.util.Map;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Implementation of {@link ConstraintValidator} that validates the custom data in the input object.
 * Custom data map is restricted further by the use of this validator. The requirements are as follows:
 *
 * <ol>
 *   <li>Custom data keys must be alphanumeric apart from the underscore</li>
 *   <li>Custom data keys must not be longer than 255 characters</li>
 *   <li>Custom data values must not be longer than 4096 characters</li>
 * </ol>
 *
 */
public class CustomDataValidator implements ConstraintValidator<ValidCustomData, Map<String, String>>  {

    /** Custom data key pattern */
    private static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9_]*$");

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(ValidCustomData constraintAnnotation) {
        // no-op;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(Map<String, String> customData, ConstraintValidatorContext context) {
        // A missing or empty map counts as valid; presence is for other constraints to enforce.
        if (customData == null || customData.isEmpty()) {
            return true;
        }
        boolean valid = true;
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // check custom data key
            if (!StringUtils.isBlank(key) && KEY_PATTERN.matcher(key).matches() && key.length() <= 255) {
                // key is accepted, check value
                if (value != null && value.length() > 4096) {
                    valid = false;
                    // Stops at the first bad entry, since the result is a single boolean.
                    break;
                }
            } else {
                valid = false;
                break;
            }
        }
        return valid;
    }
}
