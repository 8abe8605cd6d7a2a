package com.landetia.platform.db;

import com.landetia.platform.util.StringUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import liquibase.Contexts;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.LiquibaseException;
import liquibase.resource.FileSystemResourceAccessor;

/**
 * Liquibase-based database initialiser.
 * 
 * The initialisation is run by Liquibase from a change log file that is
 * looked up from the file system.
 * 
 */
@Deprecated
public class LiquibaseInitialiser implements DatabaseInitialiser {

    /**
     * Default description of the initialiser.
     */
    public static final String DESCRIPTION = "VSP platform database initialiser.";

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

    /**
     * Liquibase change log file used for the database initialisation.
     */
    private String changeLog;

    /**
     * Liquibased-based initialiser with default settings.
     * 
     * Note that the initialiser is by default enabled.
     */
    public LiquibaseInitialiser() {
        this(true);
    }

    /**
     * Creates Liquibased-based database initialiser with defined status.
     * 
     * @param isEnabled
     *            Status of the database initialiser with defined status.
     */
    public LiquibaseInitialiser(boolean isEnabled) {
        // The status lives in a JVM-wide system property, so constructing any instance overwrites
        // the enabled state for all instances.
        if (isEnabled) {
            enable();
        } else {
            disable();
        }
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    /**
     * Gets the username used to establish connection to database.
     */
    public String getUser() {
        return System.getProperty(PROPERTY_USER);
    }

    @Override
    /**
     * Sets the user name used to establish connection to database.
     */
    public void setUser(String user) {
        // Blank values are ignored, so a previously set user cannot be cleared through this
        // method.
        if (!StringUtils.isBlank(user)) {
            System.setProperty(PROPERTY_USER, user);
        }
    }

    @Override
    /**
     * Sets the password for database connection.
     */
    public void setPassword(String password) {
        // Blank passwords are ignored and any earlier password property stays in place.
        if (!StringUtils.isBlank(password)) {
            System.setProperty(PROPERTY_PASSWORD, password);
        }
    }

    @Override
    /**
     * Gets the Liquibase change log file used for database initialisation.
     */
    public String getChangeLog() {
        return System.getProperty(PROPERTY_CHANGE_LOG);
    }

    @Override
    /**
     * Sets the Liquibase change log file used for database initialisation.
     */
    public void setChangeLog(String changeLog) {
        // Blank values leave both the field and the system property unchanged.
        if (!StringUtils.isBlank(changeLog)) {
            this.changeLog = changeLog;
            System.setProperty(PROPERTY_CHANGE_LOG, changeLog);
        }
    }

    @Override
    public String getServerUrl() {
        return System.getProperty(PROPERTY_URL);
    }

    @Override
    public void setServerUrl(String server, String port, String database, DatabaseVendor vendor) {
        // A null vendor is not in the list, so vendor.name() here throws NullPointerException
        // rather than IllegalArgumentException.
        if (!getSupportedVendors().contains(vendor)) {
            throw new IllegalArgumentException("Unsupported database vendor: " + vendor.name());
        }
        setUrlProperty(server, port, database, vendor);
    }

    @Override
    /**
     * Starts the database initialisation using Liquibase.
     */
    public void start(Connection conn) {
        try {
            Database database = DatabaseFactory.getInstance()
                .findCorrectDatabaseImplementation(new JdbcConnection(conn));
            // Uses the change log system property, so a value placed there by configuration or
            // another instance is seen here as well. The change log path is resolved
            // by a file-system resource accessor.
            try (Liquibase liquibase = new Liquibase(getChangeLog(), new FileSystemResourceAccessor(), database);) {
                liquibase.update(new Contexts());
            }
        } catch (LiquibaseException e) {
            throw new RuntimeException("Failed to start database initialisation.", e);
        } catch (Exception e) {
            throw new RuntimeException("Failed to close database after initialization.", e);
        }
    }

    @Override
    public List<DatabaseVendor> getSupportedVendors() {
        // A new list is built on each call, so callers may modify it without affecting this
        // initialiser.
        List<DatabaseVendor> ret = new ArrayList<DatabaseVendor>();
        ret.add(DatabaseVendor.POSTGRESQL);
        return ret;
    }

    @Override
    /**
     * Enables or disables the status of Liquibase database initialisation.
     */
    public void enable(boolean isEnabled) {
        if (isEnabled) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * Static because the state is JVM-global rather than per instance.
     */
    private static void enable() {
        System.setProperty(PROPERTY_ENABLED, "true");
    }

    private static void disable() {
        System.setProperty(PROPERTY_ENABLED, "false");
    }

    private void setUrlProperty(String server, String port, String database, DatabaseVendor vendor) {
        String myServer = server;
        // The vendor default server is used only when no URL property exists yet, so a blank
        // server leaves an already configured URL untouched.
        if (StringUtils.isBlank(server) && StringUtils.isBlank(System.getProperty(LiquibaseInitialiser.PROPERTY_URL))) {
            myServer = vendor.getServer();
        }

        // Reached blank only when a URL property already exists; then nothing is written and the
        // existing URL stays.
        if (!StringUtils.isBlank(myServer)) {
            String myPort = !StringUtils.isBlank(port) ? port : vendor.getPort();
            String myDatabase = !StringUtils.isBlank(database) ? database : vendor.getDatabase();

            String url = createUrl(vendor, myServer, myPort, myDatabase);
            System.setProperty(LiquibaseInitialiser.PROPERTY_URL, url);
        }
    }

    private static String createUrl(DatabaseVendor vendor, String server, String port, String database) {
        return String.format(vendor.getUrlTemplate(), server, port, database);
    }

}
