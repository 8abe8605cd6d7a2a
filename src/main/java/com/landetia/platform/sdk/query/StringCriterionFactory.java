package com.landetia.platform.sdk.query;

import com.landetia.platform.sdk.internal.query.EqualityCriterion;

/**
 * A factory for string criteria.
 *
 */
public final class StringCriterionFactory {

    /**
     * Field name captured once; every criterion built by this factory refers to it.
     */
    private final String field;

    /**
     * Creates a new factory for strings criteria.
     *
     * @param field name of the field to construct criteria from.
     */
    public StringCriterionFactory(String field) {
        this.field = field;
    }

    /**
     * Creates an equality criterion that checks whether the field exactly matches the given value
     *
     * @param value The string value to be matched
     * @return An equality criterion
     */
    public Criterion equalTo(String value) {
        // The value is passed through as given, so a null value produces a criterion with a null
        // value rather than failing here.
        return new EqualityCriterion(field, value);
    }
}
