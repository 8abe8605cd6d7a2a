/*
 * Describes the platform database schema as a jOOQ schema object: one shared instance, tied to the
 * default catalog, that lists the schema's single table. Code reaches the table through the
 * instance field or through the table list.
 */
package org.jooq.generated.platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jooq.Catalog;
import org.jooq.Table;
import org.jooq.generated.DefaultCatalog;
import org.jooq.generated.platform.tables.Sourcegroup;
import org.jooq.impl.SchemaImpl;

/**
 * The schema <code>platform</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Platform extends SchemaImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>platform</code>
     */
    public static final Platform PLATFORM = new Platform();

    /**
     * The table <code>platform.sourcegroup</code>.
     */
    public final Sourcegroup SOURCEGROUP = org.jooq.generated.platform.tables.Sourcegroup.SOURCEGROUP;

    /**
     * No further instances allowed
     */
    private Platform() {
        // The name is passed in upper case with no comment. The private constructor keeps the
        // static instance the only one.
        super("PLATFORM", null);
    }


    @Override
    public Catalog getCatalog() {
        return DefaultCatalog.DEFAULT_CATALOG;
    }

    @Override
    public final List<Table<?>> getTables() {
        // Copies into a new list on each call, because the fixed-size list from Arrays.asList
        // cannot be resized; changes a caller makes to the result don't reach the schema.
        List result = new ArrayList();
        result.addAll(getTables0());
        return result;
    }

    private final List<Table<?>> getTables0() {
        return Arrays.<Table<?>>asList(
            Sourcegroup.SOURCEGROUP);
    }
}
