/*
 * Holds one system-name criterion for source queries. It is built through a nested builder whose
 * systemName is assigned to the final field when build is called; if no name was set,
 * getSystemName returns null.
 */
package com.landetia.platform.source.data;

import com.landetia.platform.data.QueryFilter;

public final class SourceQueryFilter implements QueryFilter {
    
    private final String systemName;

    private SourceQueryFilter(SourceQueryFilterBuilder builder) {
        this.systemName = builder.systemName;
    }
    
    public String getSystemName() {
        return systemName;
    }

    public static class SourceQueryFilterBuilder {

        private String systemName;

        public SourceQueryFilterBuilder() {
        }

        /**
         * Presets the name, though the systemName setter can still replace it before build.
         */
        public SourceQueryFilterBuilder(String systemName) {
            this.systemName = systemName;
        }

        public SourceQueryFilterBuilder systemName(String systemName) {
            this.systemName = systemName;
            return this;
        }

        public SourceQueryFilter build() {
            return new SourceQueryFilter(this);
        }
    }
}
