/*
 * Answers the system property RPC calls with SQL through a JdbcTemplate made on the injected
 * DataSource for each call. Before it touches the database, each public method asks the injected
 * PermissionService about SYSTEM. loadAll then returns all rows ordered by key, and saveOrUpdate
 * writes the given list as one batch of upserts.
 */
package com.landetia.wx.common.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.client.systemproperty.SystemPropertyGWTService;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Server side of {@link SystemPropertyGWTService}: the properties are the rows of system.system_property.
 * Reading needs read or admin permission on SYSTEM, saving admin permission; a call without it fails.
 */
public class SystemPropertyGWTServiceImpl extends XsrfProtectedBaseGWTService implements SystemPropertyGWTService {

    private static final long serialVersionUID = 2861430954671938315L;

    /**
     * Filled from the Spring context when the base class runs init. Transient keeps it out of the
     * servlet's serialized form.
     */
    @Autowired
    private transient DataSource dataSource;

    @Autowired
    private transient PermissionService permissionService;

    @Override
    public List<ClientSystemProperty> loadAll() {
        // A caller without READ falls through to the ADMIN check, which throws if ADMIN is also
        // missing. Either permission therefore lets the query run.
        if (!permissionService.isPermitted(GenericPermission.SYSTEM, GenericPermission.READ)) {
            checkPermitted(GenericPermission.ADMIN);
        }
        return new ArrayList<ClientSystemProperty>(new JdbcTemplate(dataSource).query(
                "SELECT property_key, property_value FROM system.system_property ORDER BY property_key",
                (row, index) -> new ClientSystemProperty(row.getString(1), row.getString(2))));
    }

    @Override
    public Boolean saveOrUpdate(List<ClientSystemProperty> properties) {
        checkPermitted(GenericPermission.ADMIN);
        // One parameter array per property, in list order, with key then value to match the two
        // placeholders.
        List<Object[]> rows = new ArrayList<Object[]>();
        for (ClientSystemProperty property : properties) {
            rows.add(new Object[] {property.getKey(), property.getValue()});
        }
        // A key that is already stored gets its value replaced instead of failing the batch. New
        // keys become new rows.
        new JdbcTemplate(dataSource).batchUpdate("INSERT INTO system.system_property (property_key, property_value)"
                + " VALUES (?, ?) ON CONFLICT (property_key) DO UPDATE SET property_value = EXCLUDED.property_value", rows);
        // Only ever true; a database or permission failure reaches the caller as an exception.
        return Boolean.TRUE;
    }

    /**
     * The message joins the resource and the action with a colon.
     */
    private void checkPermitted(GenericPermission action) {
        if (!permissionService.isPermitted(GenericPermission.SYSTEM, action)) {
            throw new SecurityException("No permission " + GenericPermission.SYSTEM + ":" + action);
        }
    }
}
