/*
 * Passes strings through unchanged, but runs an optional validator both when serializing and when
 * deserializing, so a disallowed string fails in either direction. StringSetValidator accepts a
 * fixed set of strings, built from a set, from varargs or from enum constant names.
 */
package com.landetia.platform.storemodel.shared;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>The value type for strings. The StringValueType has a validator
 * which is used to throw an exception if the given string is not
 * allowed.</p>
 */
public class StringValueType implements ValueType<String> {
    private StringValidator validator;

    public interface StringValidator {
        void validate(String s);
    }

    public static class StringSetValidator implements StringValidator {
        private Set<String> valid = new HashSet<String>();

        public StringSetValidator(Set<String> valid) {
            // The given set is used as is and not copied, so later changes to it change what
            // passes.
            this.valid = valid;
        }

        public StringSetValidator(String ...valid) {
            this.valid = new HashSet<String>(Arrays.asList(valid));
        }

        public <T extends Enum<T>> StringSetValidator(T[] values) {
            for (T value : values) {
                // Each constant's name() is added, so stored strings must match exactly, e.g.
                // "RED" and not "red".
                valid.add(value.name());
            }
        }

        @Override
        public void validate(String s) {
            // Null passes only if the set itself contains null.
            if (!valid.contains(s)) {
                throw new IllegalArgumentException("String not in valid strings");
            }
        }
    }

    public StringValueType() {
    }

    public StringValueType(StringValidator validator) {
        this.validator = validator;
    }

    @Override
    public Object serializeToObject(String value) {
        validate(value);
        return value;
    }

    @Override
    public String deserializeFromObject(TypeRepository types, Object value) {
        validate((String)value);
        return (String)value;
    }

    private void validate(String value) {
        // Without a validator every string, null included, passes.
        if (validator != null) {
            validator.validate(value);
        }
    }
}
