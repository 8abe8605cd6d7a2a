package com.landetia.platform.sdk.sourcegroup;

/**
 * Place of a source group in its tree: the ids of the root group and of the groups down to the group, joined by
 * {@link #SEPARATOR}, e.g. {@code "region/north"}.
 */
public class SourceGroupPath {

    public static final String SEPARATOR = "/";

    private final String path;

    /**
     * The path is stored as given and is not checked.
     */
    public SourceGroupPath(final String path) {
        this.path = path;
    }

    /**
     * @return the path of a sub group of the group with this path
     */
    public SourceGroupPath child(final String subGroupId) {
        // Returns a new path and leaves this one unchanged. Example: "region".child("north") gives
        // "region/north".
        return new SourceGroupPath(path + SEPARATOR + subGroupId);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
