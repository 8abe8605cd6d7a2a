/*
 * Supplies the entity field name that SortOrder.checkKeys accepts as sortable.
 */
package com.landetia.platform.dto;

public interface SortField {

    String getEntityField();
}
