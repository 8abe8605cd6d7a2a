/*
 * Declares storage for Configuration objects keyed by ConfigurationRepositoryId, adding lookups by
 * name and version, a latest-compatible lookup and bulk deletion to the generic Repository.
 */
package com.landetia.platform.configuration.data;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.data.Repository;

import java.util.List;
import java.util.Optional;

/**
 * Each added method infers T from the call site, so callers receive a Configuration subtype
 * without casting.
 */
public interface ConfigurationRepository
    extends Repository<ConfigurationRepositoryId, Configuration> {

    <T extends Configuration> List<T> find(String name, int version);

    <T extends Configuration> Optional<T> findLatestCompatible(
        String name, String type, VersionInfo compatible);

    <T extends Configuration> List<T> deleteAll(
        String name, String type, int version);

}
