package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Iterables;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.location.Location;
import com.landetia.platform.resource.Identified;
import com.landetia.platform.validation.ValidationResponse;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.util.Set;

import javax.annotation.Nullable;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.immutables.value.Value;

/**
 * Represents a group of source system references.
 */
public interface SourceGroup extends Identified {
    /**
     *  Maximum length of the type field.
     */
    int TYPE_MAX_LENGTH = 255;

    /**
     * Maximum length of the name field.
     */
    int NAME_MAX_LENGTH = 255;

    /**
     * Maximum length of the description field.
     */
    int DESCRIPTION_MAX_LENGTH = 1024;

    /**
     * Type of information.
     * Used by client to detect which class to use for display.
     * Must start with source group type string '-sourcegroup'. Reserved source group types:
     * '-sourcegroup-rms-maxid', '-sourcegroup-rms' & '-sourcegroup-rms-any'.
     * This information is not used by StandardSourceGroupService, client code must use this field to
     * select right specialized service for operations.
     *
     * @return the type of this resource
     */
    @NotNull
    @NotEmpty
    @Size(min = 1, max = TYPE_MAX_LENGTH)
    String getType();


    /**
     * Returns textual name of the group. Can be null.
     * Must be a reccognizable name to help to locate
     * the source group in hierarchy.
     *
     * @return the name of this resource
     */
    @Nullable
    @Size(max = NAME_MAX_LENGTH)
    String getName();


    /**
     * Returns textual additional information about this source group.
     * Can be null.
     *
     * @return the description for the {@link RootGroup}
     */
    @Nullable
    @Size(max = DESCRIPTION_MAX_LENGTH)
    String getDescription();

    /**
     * Returns the ids of sources of different types.
     * <ul>
     * <li>For EDR the id is in format "edr:device=STATION_BP_MAB20052207_05"
     * or "sl:device=MAB20052207_05".</li>
     * <li>For GRID the id is in format "grid:grid-source=SITENAME'</li>
     * </ul>
     * @return the source ids for the {@link SourceGroup}
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @NotNull
    Set<String> getSourceIds();

    /**
     * Sub hierarchy of source groups. Must be an empty set in {@link SubGroup}.
     * Used only of {@link RootGroup} classes.
     * @return Set of {@link SourceGroup} instances
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonDeserialize(contentAs = SubGroup.class)
    @NotNull
    Set<SourceGroup> getSubGroups();

    /**
     * Reference location for the {@link SourceGroup} when each sourceId is
     * stored without specific location.
     * See more from {@link LocatableResource}.
     * Can be null.
     * @return reference location for the {@link SourceGroup}
     */
    @Valid
    @Nullable
    Location getReferenceLocation();

    /**  Returns custom metadata associated to the resource. Can be null. */
    @Valid
    @Nullable
    CustomData getCustomData();

    /**
     * Constructor time validation for the {@link SourceGroup}.
     * Makes sure {@link SourceGroup} is always valid.
     */
    @Value.Check
    default void check() {
        // Runs at every construction, copy and deserialization of an immutable instance, so an
        // invalid group can never be obtained.
        ValidationResponse response = SourceGroupValidator.getInstance().validate(this);
        if (!response.isValid()) {
            // Only the first failing field is reported; later errors in the same response are
            // dropped from the exception message.
            String errorField = Iterables.getFirst(response, null);
            if (errorField != null) {
                throw new IllegalStateException(response.getFieldMessage(errorField));
            } else {
                // Reached when the response is invalid but names no field, so the exception still
                // carries a message.
                throw new IllegalStateException("Invalid SourceGroup");
            }
        }
    }
}
