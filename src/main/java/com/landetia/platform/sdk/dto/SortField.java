package com.landetia.platform.sdk.dto;

/**
 * A permitted sort field; SortOrder.checkKeys compares sort keys against these names.
 */
public interface SortField {

    /**
     * Name of the entity attribute this sort field corresponds to. It is compared against
     * {@link SortKey#getSortField()} when sort keys are checked.
     */
    String getEntityField();

}
