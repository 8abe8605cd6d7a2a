/*
 * Maps one row of platform.configuration: besides the inherited id, creation time, version and
 * JSON content it holds a name, a type, the major version and the full version text. The
 * repository fills these four from the configuration when it converts it and filters on them in
 * its criteria queries. The FIELD_NAME constants give those queries the attribute names.
 */
package com.landetia.platform.configuration.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * Logical representation of the 'configuration' table: a configuration stored as JSON with its
 * name, type and version in their own columns.
 */
@Entity
@Table(schema = "platform", name = "configuration",
    indexes = { @Index(name = "configuration_idx1", columnList = "name, major_version") })
public class ConfigurationEntity extends AbstractJsonSerialisedEntity {
    private static final long serialVersionUID = 1L;

    // These are JPA attribute names for criteria queries, not column names; for instance the major
    // version attribute is majorVersion while its column is major_version.
    public static final String FIELD_NAME_NAME = "name";
    public static final String FIELD_NAME_TYPE = "type";
    public static final String FIELD_NAME_MAJOR_VERSION = "majorVersion";

    @Basic(optional = false)
    @Column(name = "name", length = 255, nullable = false)
    private String name;

    // The only optional query column; a null type is matched with IS NULL by the repository.
    @Basic
    @Column(name = "type", length = 255)
    private String type;

    // A primitive int, so it reads 0 until the repository sets it from the configuration's
    // version.
    @Basic(optional = false)
    @Column(name = "major_version", nullable = false)
    private int majorVersion;

    // The full version as text, at most 64 characters, parsed back with VersionInfo.valueOf when
    // the newest compatible row is chosen.
    @Basic(optional = false)
    @Column(name = "configuration_version", length = 64, nullable = false)
    private String configurationVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getConfigurationVersion() {
        return configurationVersion;
    }

    public void setConfigurationVersion(String configurationVersion) {
        this.configurationVersion = configurationVersion;
    }
}
