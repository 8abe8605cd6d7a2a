/*
 * Validates, stores, reads and deletes configurations through the repository and posts an event
 * for every save and for each deleted row. The name and version used as keys come from the
 * configuration class through Configurations. Reads take the highest stored version sharing the
 * class's major version. A save looks up the previous state before writing so it can post a
 * created or an updated event, and delete removes every version within that major version.
 */
package com.landetia.platform.configuration.service;

import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.configuration.data.ConfigurationRepository;
import com.landetia.platform.configuration.data.ConfigurationRepositoryId;
import com.landetia.platform.configuration.service.api.ConfigurationCreatedEvent;
import com.landetia.platform.configuration.service.api.ConfigurationDefaultValidator;
import com.landetia.platform.configuration.service.api.ConfigurationDeletedEvent;
import com.landetia.platform.configuration.service.api.ConfigurationService;
import com.landetia.platform.configuration.service.api.ConfigurationUpdatedEvent;
import com.landetia.platform.configuration.service.api.Configurations;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration service over a {@link ConfigurationRepository}: a configuration is read in the
 * latest stored version compatible with its class, and every save or delete is posted as a
 * configuration event.
 */
public class ConfigurationServiceImpl implements ConfigurationService {

    private final ConfigurationRepository repository;
    private final EventManager eventManager;

    /**
     * Both collaborators are checked here, so no later method needs a null check on them.
     */
    public ConfigurationServiceImpl(ConfigurationRepository repository, EventManager eventManager) {
        if (repository == null) {
            throw new IllegalArgumentException("ConfigurationRepository is null");
        }
        if (eventManager == null) {
            throw new IllegalArgumentException("EventManager is null");
        }
        this.repository = repository;
        this.eventManager = eventManager;
    }

    @Override
    public <T extends Configuration> T get(Class<T> type) {
        // Takes the earliest-created row for the class's name and major version and uses its id to
        // load the latest compatible version; with no rows it returns null.
        List<T> configurations = repository.find(Configurations.getName(type),
                Configurations.getVersion(type).getMajor());
        return configurations.isEmpty() ? null : get(type, configurations.get(0).getId());
    }

    @Override
    public <T extends Configuration> T get(Class<T> type, String id) {
        // The id is passed in the type position, matching the repository, which stores a
        // configuration's id in its type column.
        return repository.<T>findLatestCompatible(Configurations.getName(type), id, Configurations.getVersion(type))
                .orElse(null);
    }

    @Override
    @Deprecated
    public <T extends Configuration> void persist(T configuration) {
        save(configuration);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Configuration> void save(T configuration) {
        // Validation comes first, so an invalid configuration throws ValidationFailedException
        // before anything is read or written.
        validate(configuration);
        // The previous state must be read before the write; read afterwards it would return the
        // configuration being saved.
        T previous = get((Class<T>) configuration.getClass(), configuration.getId());
        ConfigurationRepositoryId id = new ConfigurationRepositoryId(Configurations.getName(configuration),
                configuration.getId(), Configurations.getVersion(configuration));
        // Update or persist depends on an exact version match. Saving 2.1 when only 2.0 is stored
        // persists a new row, while previous is still the 2.0 one, so an updated event is posted.
        if (repository.find(id).isPresent()) {
            repository.update(configuration);
        } else {
            repository.persist(configuration);
        }
        if (previous == null) {
            eventManager.post(new ConfigurationCreatedEvent<>(configuration));
        } else {
            eventManager.post(new ConfigurationUpdatedEvent<>(configuration, previous));
        }
    }

    @Override
    public <T extends Configuration> boolean delete(Class<T> type, String id) {
        // Removes every stored version of that id within the class's major version and posts one
        // deleted event per removed row.
        List<T> deleted = repository.deleteAll(Configurations.getName(type), id,
                Configurations.getVersion(type).getMajor());
        for (T configuration : deleted) {
            eventManager.post(new ConfigurationDeletedEvent<>(configuration));
        }
        // True when at least one row was removed.
        return !deleted.isEmpty();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Configuration> boolean delete(T configuration) {
        return delete((Class<T>) configuration.getClass(), configuration.getId());
    }

    @Override
    public <T extends Configuration> List<String> getIds(Class<T> type) {
        List<String> ids = new ArrayList<>();
        // Ids are collected in creation order, each once, because several versions of one id come
        // back as separate rows.
        for (Configuration configuration : repository.<T>find(Configurations.getName(type),
                Configurations.getVersion(type).getMajor())) {
            if (!ids.contains(configuration.getId())) {
                ids.add(configuration.getId());
            }
        }
        return ids;
    }

    @Override
    public <T extends Configuration> boolean exists(Class<T> type, String id) {
        return get(type, id) != null;
    }

    @Override
    public <T extends Configuration> void validate(T configuration) {
        // Throws ValidationFailedException carrying the whole response when the default validator
        // rejects the configuration.
        ValidationResponse response = ConfigurationDefaultValidator.getInstance().validate(configuration);
        if (!response.isValid()) {
            throw new ValidationFailedException(response);
        }
    }
}
