/*
 * Checks that a LiquibaseInitialiser given only a host, a user and a vendor builds the expected
 * PostgreSQL URL, and that start applies a formatted SQL change log to the connection it is
 * handed. The test writes a one-changeset change log to a temp file and creates a random schema
 * over an admin connection. It then runs start on a connection bound to that schema and reads the
 * inserted row back. At the end it drops the schema, restores the system properties and deletes
 * the file.
 */
package com.landetia.platform.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class LiquibaseInitialiserTest {

    @Test
    void startAppliesTheChangeLogToTheServerUrlDatabase() throws Exception {
        // A copy rather than the live Properties object, so the outer finally can put back the
        // properties exactly as they were before the initialiser was created.
        Properties saved = (Properties) System.getProperties().clone();
        // The UUID has its hyphens removed and gets a letter prefix, which gives a valid unquoted
        // identifier. Each run also gets its own schema.
        String schema = "lq_" + UUID.randomUUID().toString().replace("-", "");
        Path changeLog = Files.createTempFile("changelog", ".sql");
        // The header line marks the file as Liquibase formatted SQL, and both statements belong to
        // the single changeset with author test and id 1.
        Files.write(changeLog, ("--liquibase formatted sql\n--changeset test:1\n"
                + "CREATE TABLE station (id INT PRIMARY KEY, name VARCHAR(40));\n"
                + "INSERT INTO station VALUES (2974, 'Helsinki Kaisaniemi');\n").getBytes("UTF-8"));
        try {
            LiquibaseInitialiser initialiser = new LiquibaseInitialiser(false);
            // Port and database name are left null; the assertion below shows the defaults filled
            // in, 5432 and vsp_v1.
            initialiser.setServerUrl("127.0.0.1", null, null, DatabaseVendor.POSTGRESQL);
            initialiser.setUser("vsp");
            initialiser.setChangeLog(changeLog.toAbsolutePath().toString());
            assertEquals("jdbc:postgresql://127.0.0.1:5432/vsp_v1", initialiser.getServerUrl());

            try (Connection admin = DriverManager.getConnection(initialiser.getServerUrl(), "vsp", "");
                 Statement st = admin.createStatement()) {
                st.execute("CREATE SCHEMA " + schema);
                try {
                    // The currentSchema parameter makes the PostgreSQL driver resolve unqualified
                    // names in the new schema, so the change log's CREATE TABLE lands there. That
                    // is why the check query qualifies the table with the schema.
                    initialiser.start(DriverManager.getConnection(
                            initialiser.getServerUrl() + "?currentSchema=" + schema, initialiser.getUser(), ""));
                    try (ResultSet rs = st.executeQuery("SELECT name FROM " + schema + ".station WHERE id = 2974")) {
                        rs.next();
                        assertEquals("Helsinki Kaisaniemi", rs.getString(1));
                    }
                } finally {
                    // CASCADE lets the schema be dropped although the change log created a table
                    // in it.
                    st.execute("DROP SCHEMA " + schema + " CASCADE");
                }
            }
        } finally {
            // Runs even when an assertion fails, so later tests see the original properties and no
            // temp file is left behind.
            System.setProperties(saved);
            Files.delete(changeLog);
        }
    }
}
