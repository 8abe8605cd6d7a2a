package com.landetia.platform.db;

import java.util.Locale;

/**
 * Enumeration of supported database vendors.
 * 
 */
public enum DatabaseVendor {

    /**
     * PostgreSQL database.
     */
    POSTGRESQL("jdbc:postgresql://%s:%s/%s", "localhost", "5432", "vsp_v1");

    private final String urlTemplate;
    private final String server;
    private final String port;
    private final String database;

    /**
     * Creates a database vendor enumeration value.
     * 
     * @param url
     *            URL template used for the vendor.
     * @param server
     *            Default server for the vendor.
     * @param port
     *            Default port for the vendor.
     * @param database
     *            Default database name for the vendor.
     */
    private DatabaseVendor(String url, String server, String port, String database) {
        this.urlTemplate = url;
        this.server = server;
        this.port = port;
        this.database = database;
    }

    /**
     * Get template for URL used by the vendor.
     * 
     * @return Url template used by the vendor.
     */
    String getUrlTemplate() {
        return urlTemplate;
    }

    /**
     * Get default server for the vendor.
     * 
     * @return Default server for the vendor.
     */
    String getServer() {
        return server;
    }

    /**
     * Get default port for the vendor.
     * 
     * @return Default port for the vendor.
     */
    String getPort() {
        return port;
    }

    /**
     * Get default database name for the vendor.
     * 
     * @return Default database name for the vendor.
     */
    String getDatabase() {
        return database;
    }

    /**
     * Get vendor with given name.
     * 
     * @param name
     *            Name of the vendor.
     * @return Database vendor with given name.
     */
    static DatabaseVendor getWithName(String name) {
        // A null name falls back to POSTGRESQL instead of failing; any other unrecognised name
        // throws IllegalArgumentException.
        DatabaseVendor ret = POSTGRESQL;
        if (name != null) {
            // Lower-casing with a fixed English locale keeps matching independent of the default
            // locale, so "PostgreSQL" and "POSTGRESQL" both match.
            switch (name.toLowerCase(Locale.ENGLISH)) {
                case "postgresql":
                    ret = DatabaseVendor.POSTGRESQL;
                    break;
                default:
                    throw new IllegalArgumentException("Database vendor was not recognised: " + name);
            }
        }
        return ret;
    }
}
