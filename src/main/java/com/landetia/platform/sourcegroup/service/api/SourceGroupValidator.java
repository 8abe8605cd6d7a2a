package com.landetia.platform.sourcegroup.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.ValidationResponse.ValidationErrorCode;

import java.util.HashSet;
import java.util.Set;

/**
 * Custom source group validator for SourceGroup.
 * Uses {@link AbstractDefaultDtoValidator } for common cases
 * but implements deeper validation for sub groups as well.
 *
 */
public class SourceGroupValidator extends AbstractDefaultDtoValidator<SourceGroup> {

    /**
     * Anchored at both ends, so the whole id must be letters, digits, '-' or '_'; at least one
     * character is required.
     */
    private static String ID_PATTERN = "^[A-Za-z0-9-_]+$";
    protected static String ID_PATTERN_FAILED_MESSAGE = "SourceGroup id must only contain"
            + " alphanumerical characters, - and _";

    protected static String NULL_OR_EMPTY_MESSAGE = "Source group id must not be null or empty";

    /**
     * Holder idiom: the singleton is created lazily on first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {

        private static final SourceGroupValidator INSTANCE = new SourceGroupValidator();
    }

    /**
     * Static factory method to get access to instance.
     *
     * @return singleton instance.
     */
    public static SourceGroupValidator getInstance() {
        return Holder.INSTANCE;
    }

    private SourceGroupValidator() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public ValidationResponse validate(final SourceGroup sourceGroup) {
        // Annotation-based checks run first; the id and subgroup checks add their errors to the
        // same response.
        final ValidationResponse response = super.validate(sourceGroup);
        checkId(sourceGroup, response);
        checkSubgroupIds(sourceGroup, response);
        return response;
    }

    /**
     * Validates the sourceGroups top level id.
     *
     * @param sourceGroup
     *            SourceGroup to be checked.
     * @param response
     *            target {@link ValidationResponse} where the errors are added.
     */
    private void checkId(final SourceGroup sourceGroup, final ValidationResponse response) {
        final String id = sourceGroup.getId();

        // A blank id, such as spaces only, is rejected just like null, with INVALID_CONTENT rather
        // than PATTERN_MISMATCH.
        if (id != null && !StringUtils.isBlank(id)) {
            if (!id.matches(ID_PATTERN)) {
                response.addError("id", ValidationErrorCode.PATTERN_MISMATCH, ID_PATTERN_FAILED_MESSAGE);
            }
        } else {
            response.addError("id", ValidationErrorCode.INVALID_CONTENT, NULL_OR_EMPTY_MESSAGE);
        }
    }

    /**
     * Checks that the subgroup IDs are unique in SourceGroup.
     *
     * @param sourceGroup
     *            SourceGroup to be checked.
     * @param response
     *            target {@link ValidationResponse} where the errors are added.
     */
    private void checkSubgroupIds(final SourceGroup sourceGroup, final ValidationResponse response) {
        // Only direct subgroups are compared; ids nested deeper in the hierarchy are not checked
        // here.
        final Set<String> foundIds = new HashSet<>();
        int i = 0;
        for (final SourceGroup subGroup : sourceGroup.getSubGroups()) {
            // A null id counts like any other value, so two subgroups with null ids are reported
            // as duplicates.
            if (foundIds.contains(subGroup.getId())) {
                // The index is the position in the set's iteration order, which for builder-made
                // sets is insertion order.
                response.addError("subGroups[" + i + "]",
                        ValidationErrorCode.INVALID_CONTENT, "Duplicate subgroup id '" + subGroup.getId() + "'");
            }
            foundIds.add(subGroup.getId());
            i++;
        }
    }
}
