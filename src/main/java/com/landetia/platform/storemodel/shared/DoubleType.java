/*
 * Keeps Double values as they are, with an optional pluggable validator. The validator is checked
 * only when serializing, and deserialization is a plain cast with no check.
 */
package com.landetia.platform.storemodel.shared;

/**
 * The value type for plain Double.
 *
 */
public class DoubleType implements ValueType<Double> {
    private DoubleTypeValidator validator;

    public static interface DoubleTypeValidator {
        void validate(double d);
    }

    public static class DoubleRangeValidator implements DoubleTypeValidator {
        private final double min;
        private final double max;

        public DoubleRangeValidator(double min, double max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public void validate(double d) {
            // Both bounds are inclusive. With min 0 and max 1, both 0.0 and 1.0 pass, while 1.5
            // throws.
            if (d < min || d > max) {
                throw new IllegalArgumentException("Value not in range: " + d);
            }
        }
    }

    public DoubleType() {
    }

    public DoubleType(DoubleTypeValidator validator) {
        this.validator = validator;
    }

    @Override
    public Object serializeToObject(Double value) {
        validate(value);
        return value;
    }

    @Override
    public Double deserializeFromObject(TypeRepository types, Object value) {
        return (Double)value;
    }

    private void validate(Double value) {
        // A null value, or a type built without a validator, skips validation.
        if (validator != null && value != null) {
            validator.validate(value);
        }
    }
}
