/*
 * Checks weather message query criteria: validate runs the inherited default DTO validation, then
 * adds cross-field checks to the same response, so callers get one combined list of errors. Each
 * pair of bounds is compared only when both ends are present. A present content type is checked by
 * ContentType, and its errors are copied over. A single shared instance is served lazily through a
 * holder class.
 */
package com.landetia.platform.weathermessage.api;

import static com.landetia.platform.validation.ValidationResponse.ValidationErrorCode.INVALID_CONTENT;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

/**
 * Validates a WeatherMessageQueryCriteria DTO.
 */
public final class WeatherMessageQueryCriteriaValidator extends AbstractDefaultDtoValidator<WeatherMessageQueryCriteria> {

    /**
     * Singleton instance holder for per-class loading.
     */
    private static final class Holder {

        /**
         * Created when Holder is first initialized, which happens on the first getInstance call;
         * JVM class initialization makes that creation happen once even under concurrent calls.
         */
        private static final WeatherMessageQueryCriteriaValidator INSTANCE = new WeatherMessageQueryCriteriaValidator();

    }

    /**
     * Returns the DTO validator instance.
     * 
     * @return the DTO validator instance.
     */
    public static WeatherMessageQueryCriteriaValidator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private WeatherMessageQueryCriteriaValidator() {
        super();
    }

    @Override
    public ValidationResponse validate( final WeatherMessageQueryCriteria queryCriteria ) {
        // Default checks run first, and their response object is reused so the cross-field errors
        // below are appended to it.
        final ValidationResponse response = super.validate(queryCriteria);
        checkQueryCriteria(queryCriteria, response);
        return response;
    }

    private static void checkQueryCriteria( final WeatherMessageQueryCriteria queryCriteria,
                                            final ValidationResponse response ) {
        // Check temporal validity.
        queryCriteria.getObservedAfter().ifPresent(after -> queryCriteria.getObservedBefore().ifPresent(before -> {
            // Equal instants are rejected as well: after 10:00 with before 10:00 fails, as does
            // after 11:00 with before 10:00.
            if (!after.isBefore(before)) {
                response.addError("ObservedAfter", INVALID_CONTENT, "ObservedAfter must be before ObservedBefore.");
            }
        }));
        queryCriteria.getCreatedAfter().ifPresent(after -> queryCriteria.getCreatedBefore().ifPresent(before -> {
            if (!after.isBefore(before)) {
                response.addError("createdAfter", INVALID_CONTENT, "CreatedAfter must be before CreatedBefore.");
            }
        }));
        // Check sequence number validity.
        queryCriteria.getLargerThanOrEqualSequenceNumber(). 
                ifPresent(larger -> queryCriteria.getSmallerThanOrEqualSequenceNumber().ifPresent(smaller -> {
                    // Sequence bounds are both inclusive, so larger must be at most smaller; for
                    // example 5 and 5 or 5 and 6 pass, while 6 and 5 is rejected.
                    if (larger > smaller) {
                        response.addError("largerThanOrEqualSequenceNumber", INVALID_CONTENT, "LargerThanOrEqualSequenceNumber must be less than or equal to SmallerThanOrEqualSequenceNumber.");
                    }
                }));
        // Check contentType validity.
        queryCriteria.getContentType().ifPresent(contentType -> {
            ValidationResponse contentResponse = ContentType.validateContentType(contentType);
            // Each error field from the content type check is re-added with its own code and
            // message, merging both results into one response.
            contentResponse.forEach(
                    error -> response.addError(error, contentResponse.getFieldCode(error), contentResponse.getFieldMessage(error)));
        });
    }

}
