package com.landetia.platform.db;

/**
 * Constants for the Liquibase
 * 
 */
public class LiquibaseConstants {

    /**
     * Name of the property that defines the status (enabled) of the liquibase
     * database initialisation.
     */
    public static final String PROPERTY_ENABLED = "spring.liquibase.enabled";

    /**
     * Name of the property that defines the liquibase URL used to connect the
     * database.
     */
    public static final String PROPERTY_URL = "spring.liquibase.url";

    /**
     * Name of the property that defines the file used for the database
     * initialisation.
     */
    public static final String PROPERTY_CHANGE_LOG = "spring.liquibase.change-log";

    /**
     * Name of the property that defines the user to use to establish
     * connection.
     */
    public static final String PROPERTY_USER = "spring.liquibase.user";

    /**
     * Name of the property that defines the password for the user.
     */
    public static final String PROPERTY_PASSWORD = "spring.liquibase.password";

    /**
     * Name of the property that defines the database schema.
     */
    public static final String PROPERTY_PLATFORM_DATABASE_SCHEMA = "platform.database.schema";

}
