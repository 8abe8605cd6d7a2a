package com.landetia.platform.source.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

/**
 * Default validator implementation for class
 * {@link SourceFilterQueryCriteria}.
 *
 */
public final class SourceFilterQueryCriteriaValidator
        extends AbstractDefaultDtoValidator<SourceFilterQueryCriteria> {

    /**
     * <b>Lazy holder idiom:</b> Instance for outer class.
     */
    private static final class Holder {
        /**
         * Instance used by outer class.
         */
        private static final SourceFilterQueryCriteriaValidator INSTANCE
                = new SourceFilterQueryCriteriaValidator();
    }

    /**
     * Gets an instance of {@link SourceFilterQueryCriteriaValidator} class.
     *
     * @return SourceFilterQueryCriteriaValidator instance.
     */
    public static SourceFilterQueryCriteriaValidator getInstance() {
        // Holder class delays creating the shared validator until first use.
        return Holder.INSTANCE;
    }

    /**
     * Default constructor
     */
    private SourceFilterQueryCriteriaValidator() {
    }

    @Override
    public ValidationResponse validate(SourceFilterQueryCriteria queryCriteria) {
        // Adds no rules of its own; all checks come from the default DTO validator.
        return super.validate(queryCriteria);
    }
}
