/*
 * Turns an Integer into a double when serializing and accepts any Number back through intValue,
 * which truncates, so 2.9 becomes 2. The optional range validator runs only on the serialize path,
 * before the conversion.
 */
package com.landetia.platform.storemodel.shared;

/**
 * The value type for plain Integer.
 *
 */
public class IntegerType implements ValueType<Integer> {
    private IntegerTypeValidator validator;

    public static interface IntegerTypeValidator {
        void validate(int d);
    }

    public static class IntegerRangeValidator implements IntegerTypeValidator {
        private final int min;
        private final int max;

        public IntegerRangeValidator(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public void validate(int d) {
            // Both bounds are inclusive. With min 1 and max 10, the value 10 passes and 11 throws
            // IllegalArgumentException.
            if (d < min || d > max) {
                throw new IllegalArgumentException("Value not in range: " + d);
            }
        }
    }

    public IntegerType() {
    }

    public IntegerType(IntegerTypeValidator validator) {
        this.validator = validator;
    }

    @Override
    public Object serializeToObject(Integer value) {
        validate(value);
        return (double)value;
    }

    @Override
    public Integer deserializeFromObject(TypeRepository types, Object value) {
        return ((Number)value).intValue();
    }

    private void validate(Integer value) {
        if (validator != null && value != null) {
            validator.validate(value);
        }
    }
}
