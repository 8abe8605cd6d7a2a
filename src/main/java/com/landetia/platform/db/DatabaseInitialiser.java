package com.landetia.platform.db;

import java.sql.Connection;
import java.util.List;

/**
 * Database initialiser interface.
 * 
 * A database initialiser hides from the user the vendor specific database
 * scripts required to prepare the database, either to create or update it.
 * 
 */
@Deprecated
public interface DatabaseInitialiser {

    /**
     * Description of the initialiser suitable for a user.
     * 
     * @return Description of the initialiser.
     */
    String getDescription();

    /**
     * Get the server URL used to access the database.
     * 
     * @return Server URL used to access the database.
     */
    String getServerUrl();

    /**
     * Sets the server URL used to access the database.
     * 
     * <i>Note</i> that all string parameters should be trimmed before invoking
     * this method.
     * 
     * @param server
     *            Server, IP or domain name, of the server e.g. SQL database
     *            server. Can be <tt>null</tt> or empty string, in which case
     *            the default value is used.
     * @param port
     *            Port of the database to connect to. Can be <tt>null</tt> or
     *            empty string, in which case the default value is used.
     * @param database
     *            Name of the database to connect to. Can be <tt>null</tt> or
     *            empty string, in which case the default value is used.
     * @param vendor
     *            Vendor of the database.
     */
    void setServerUrl(String server, String port, String database, DatabaseVendor vendor);

    /**
     * Used user to connect to the database.
     * 
     * @return User used during the connection.
     */
    public String getUser();

    /**
     * Sets the user name used to connect to database.
     * 
     * @param user
     *            User name to connect to the database.
     */
    public void setUser(String user);

    /**
     * Sets password of the user used to connect to database.
     * 
     * @param password
     *            Password used for connection.
     */
    public void setPassword(String password);

    /**
     * Get the Liquibase xml file that contains initialisation information of
     * the database.
     * 
     * @return Liquibase xml file.
     */
    public String getChangeLog();

    /**
     * Sets the Liquibase xml file for database initialisation.
     * 
     * @param changeLog
     *            Change log to set.
     */
    public void setChangeLog(String changeLog);

    /**
     * Get list of database vendors supported by this implementation.
     * 
     * @return List of supported vendors.
     */
    List<DatabaseVendor> getSupportedVendors();

    /**
     * Starts the database initialisation.
     * 
     * Note that the responsibility of the initialiser is to close the
     * connection once completed.
     * 
     * @param conn
     *            Connection to the database to initialise.
     */
    void start(Connection conn);

    /**
     * Enables or disables the database initialisation.
     * 
     * @param isEnabled
     *            Whether the database initialisation is enabled.
     */
    void enable(boolean isEnabled);
}
