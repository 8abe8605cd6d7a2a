package org.jooq.generated.platform;

import org.jooq.generated.platform.tables.Sourcegroup;

/**
 * Convenience access to all tables in platform
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Tables {

    /**
     * The table platform.sourcegroup
     */
    public static final Sourcegroup SOURCEGROUP = Sourcegroup.SOURCEGROUP;
}
