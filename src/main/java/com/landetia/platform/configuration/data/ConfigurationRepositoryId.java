package com.landetia.platform.configuration.data;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.util.IdUtils;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * Key of a stored configuration: the configuration name, its type (the configuration id, may be
 * null) and its version. The string form is the SHA-256 hash of the three, so it fits the 64
 * character entity id.
 */
public final class ConfigurationRepositoryId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final VersionInfo version;

    public ConfigurationRepositoryId(String name, String type, VersionInfo version) {
        // Type may be null, but name and version may not. equals and toString rely on that.
        if (name == null || version == null) {
            throw new IllegalArgumentException("Configuration name and version must not be null.");
        }
        this.name = name;
        this.type = type;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public VersionInfo getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConfigurationRepositoryId)) {
            return false;
        }
        ConfigurationRepositoryId that = (ConfigurationRepositoryId) obj;
        // Only type needs a null-safe comparison, because the constructor refuses a null name or
        // version.
        return name.equals(that.name) && Objects.equals(type, that.type) && version.equals(that.version);
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares.
        return Objects.hash(name, type, version);
    }

    @Override
    public String toString() {
        try {
            // A null type is hashed as an empty string. So name "app" with type null and with type
            // "" give the same string form, although equals tells them apart.
            return IdUtils.generateSHA256Hex(name + '/' + (type == null ? "" : type) + '/' + version);
        } catch (NoSuchAlgorithmException ex) {
            // SHA-256 is a required JDK algorithm, so the checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException("SHA-256 is not available", ex);
        }
    }
}
