/*
 * Reads, upserts and deletes one desktop row per application code, and Jackson turns the component
 * list to JSON and back. Each public method first passes through isPermitted, which accepts the
 * permission scoped to the application's desktop or the general one on applications. Only after
 * that check does the method run its SQL.
 */
package com.landetia.wx.desktop.service;

import static com.landetia.platform.auth.resource.GenericPermission.ADMIN;
import static com.landetia.platform.auth.resource.GenericPermission.APPLICATION;
import static com.landetia.platform.auth.resource.GenericPermission.APP_DESKTOP;
import static com.landetia.platform.auth.resource.GenericPermission.READ;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Keeps the desktops in the table desktop.application_desktop, one per application code, the components
 * as JSON. Reading needs read or admin permission on the application's desktop (APP_DESKTOP, scoped to
 * "##" + application code) or on applications; changing needs admin permission on either.
 */
public class DesktopServiceImpl implements DesktopService {

    /**
     * The anonymous subclass keeps the generic type, so Jackson reads the stored JSON array as a
     * list of maps rather than raw objects.
     */
    private static final TypeReference<List<Map<String, Object>>> COMPONENTS =
            new TypeReference<List<Map<String, Object>>>() { };

    private final JdbcTemplate jdbcTemplate;

    private final PermissionService permissionService;

    private final ObjectMapper mapper = new ObjectMapper();

    public DesktopServiceImpl(DataSource dataSource, PermissionService permissionService) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
        this.permissionService = permissionService;
    }

    @Override
    public Desktop getApplicationDesktop(String applicationCode) throws VaiUnauthorizedException {
        // READ is tried before ADMIN, so a caller holding only ADMIN can still read.
        if (!isPermitted(applicationCode, READ) && !isPermitted(applicationCode, ADMIN)) {
            throw new VaiUnauthorizedException("No permission to read the desktop of " + applicationCode);
        }
        // The upsert below is keyed on application_code, so at most one row matches. When no row
        // matches, the result is null.
        List<Desktop> desktops = jdbcTemplate.query(
                "SELECT id, application_code, components FROM desktop.application_desktop WHERE application_code = ?",
                (row, index) -> {
                    Desktop desktop = new Desktop();
                    desktop.setId(row.getLong("id"));
                    desktop.setApplicationCode(row.getString("application_code"));
                    // Stored text that is not valid JSON makes this throw IllegalStateException
                    // and fails the whole read.
                    desktop.setComponents(readComponents(row.getString("components")));
                    return desktop;
                }, applicationCode);
        return desktops.isEmpty() ? null : desktops.get(0);
    }

    @Override
    public void setApplicationDesktop(String applicationCode, Desktop desktop) throws VaiUnauthorizedException {
        checkAdmin(applicationCode);
        // An existing row keeps its id and gets only the new components. The desktop's own id and
        // application code are never written.
        jdbcTemplate.update("INSERT INTO desktop.application_desktop (application_code, components) VALUES (?, ?)"
                + " ON CONFLICT (application_code) DO UPDATE SET components = EXCLUDED.components",
                applicationCode, writeComponents(desktop.getComponents()));
    }

    @Override
    public void delete(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException {
        // Permission is checked on the code the desktop carries. The delete matches both id and
        // code, so an id that belongs to another code deletes nothing.
        checkAdmin(desktop.getApplicationCode());
        // Zero affected rows means the desktop is not stored. For example, deleting the same
        // desktop twice fails on the second call.
        if (jdbcTemplate.update("DELETE FROM desktop.application_desktop WHERE id = ? AND application_code = ?",
                desktop.getId(), desktop.getApplicationCode()) == 0) {
            throw new BusinessLogicException("The desktop of " + desktop.getApplicationCode() + " is not stored");
        }
    }

    private void checkAdmin(String applicationCode) throws VaiUnauthorizedException {
        if (!isPermitted(applicationCode, ADMIN)) {
            throw new VaiUnauthorizedException("No permission to change the desktop of " + applicationCode);
        }
    }

    /**
     * With code APP1 this first asks APP_DESKTOP with scope "##APP1", then APPLICATION with no
     * scope, and either grant is enough.
     */
    private boolean isPermitted(String applicationCode, Object action) {
        return permissionService.isPermitted(APP_DESKTOP, action, "##" + applicationCode)
                || permissionService.isPermitted(APPLICATION, action);
    }

    private List<Map<String, Object>> readComponents(String json) {
        try {
            return mapper.readValue(json, COMPONENTS);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Stored desktop components are not JSON", e);
        }
    }

    private String writeComponents(List<Map<String, Object>> components) {
        try {
            return mapper.writeValueAsString(components);
        } catch (JsonProcessingException e) {
            // IllegalArgumentException here, because on this side it is the caller's components
            // that cannot be written.
            throw new IllegalArgumentException("Desktop components cannot be written as JSON", e);
        }
    }
}
