/*
 * Predefined roles, each mapping a constant to the code string returned by getCode; ADMIN's code
 * is administrator.
 */
package com.landetia.platform.auth.resource;

/**
 * Predefined role codes shared between applications.
 */
public enum GenericRole {
    USER("user"), ORG_ADMIN("org_admin"), POWER_USER("power_user"), ADMIN(
            "administrator");

    private final String code;

    private GenericRole(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
