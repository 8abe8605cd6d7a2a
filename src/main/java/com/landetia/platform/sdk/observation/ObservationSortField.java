/*
 * Lists the observation fields a sort key may name; each constant carries the field name sent in
 * sort keys.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.dto.SortField;

public enum ObservationSortField implements SortField{

	OBSERVED("observed");

	private final String entityField;

	ObservationSortField(String entityField) {
		this.entityField = entityField;
	}

	public String getEntityField() {
		return this.entityField;
	}
}
