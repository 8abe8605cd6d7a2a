/*
 * Holds one mutable Instant, read and replaced through a plain getter and setter, in a
 * configuration class whose annotation marks it as version 4.0.0.
 */
package com.landetia.platform.alert.service.datamigration;

import com.landetia.platform.configuration.AbstractConfiguration;
import com.landetia.platform.configuration.ConfigurationVersion;

import java.time.Instant;

@ConfigurationVersion(major = 4, minor = 0, build = 0)
public class MigrationStateConfiguration extends AbstractConfiguration {

    private static final long serialVersionUID = 7934910960554677632L;

    /**
     * Stays null until the setter is called, so readers must handle a missing value.
     */
    private Instant latestMigratedEventTime;


    public Instant getLatestMigratedEventTime() {
        return this.latestMigratedEventTime;
    }

    public void setLatestMigratedEventTime(Instant latestMigratedEventTime) {
        this.latestMigratedEventTime = latestMigratedEventTime;
    }
}
