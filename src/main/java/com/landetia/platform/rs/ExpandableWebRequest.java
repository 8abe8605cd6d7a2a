package com.landetia.platform.rs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

/**
 * Standardized web request base. Can be used as base for all requests, if one do not already exist.
 * Handles the expand feature.
 */
public class ExpandableWebRequest extends WebRequest {

    private static final String VALUE_EXPAND_ALL = "all";
    private static final String FIELD_SEPARATOR = ",";

    @QueryParam("expand")
    @DefaultValue("")
    private String expand;

    private List<String> expandedFields;

    // Construction methods and fields

    public ExpandableWebRequest() {
        // Default constructor
        super();
    }

    /**
     * The supplied list is copied, so later changes by the caller do not affect this request.
     */
    public ExpandableWebRequest(List<String> expandedFields) {
        if (expandedFields != null) {
            this.expandedFields = Collections.unmodifiableList(new ArrayList<>(expandedFields));
        }
        else {
            // Default to empty list, never null
            this.expandedFields = Collections.emptyList();
        }
        // Without this, normalize would replace the supplied fields with those parsed from an
        // absent expand parameter, which gives an empty list.
        setNormalized(); // Skip reading query params, using already supplied values
    }

    /**
     * Check if field was marked to be expanded
     *
     * @param field Field to check for expand
     * @return True if field was expanded
     */
    public boolean hasExpand(String field) {
        validate();
        // "all" in the list matches every field, even ones never named.
        return expandAll() ? true : expandedFields.contains(field);
    }

    /**
     * Check if all possible fields should be returned
     *
     * @return True if fields should be expanded, false if only links should be returned
     */
    public boolean expandAll() {
        validate();
        // Matching is exact and case-sensitive; "ALL" or " all" do not expand everything.
        return expandedFields.contains(VALUE_EXPAND_ALL);
    }

    /**
     * Gets the expanded fields list
     *
     * @return Fields to expand. Never null
     */
    public List<String> getExpandedFields() {
        validate();
        // Wrapping covers the Arrays.asList result from normalize, which allows set but not add.
        return Collections.unmodifiableList(this.expandedFields);
    }

    @Override
    protected void normalize() {
        // Convert the expand query param to a list
        if (expand != null && !expand.isEmpty()) {
            // Values are not trimmed, so "a, b" yields "a" and " b", and " b" will not match "b".
            // "a,,b" keeps an empty entry.
            this.expandedFields = Arrays.asList(expand.split(FIELD_SEPARATOR));
        }
        else {
            // Default to empty list, never null
            this.expandedFields = Collections.emptyList();
        }
    }

}
