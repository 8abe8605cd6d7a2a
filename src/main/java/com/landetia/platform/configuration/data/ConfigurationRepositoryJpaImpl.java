/*
 * Stores configurations as JSON text through the inherited JSON-serialised JPA repository, using
 * the configuration factory to read and write the content. It also copies the name, type and
 * version into their own entity columns so queries can filter on them. Lookups by name and major
 * version go through findEntities, which builds a criteria query ordered by creation time; find,
 * findLatestCompatible and deleteAll turn the matching rows back into configurations. The
 * qualified setter must supply the entity manager before any query, and every write runs in the
 * configuration transaction manager.
 */
package com.landetia.platform.configuration.data;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.configuration.data.annotation.ConfigurationPersistenceContext;
import com.landetia.platform.configuration.data.model.ConfigurationEntity;
import com.landetia.platform.configuration.service.api.ConfigurationFactory;
import com.landetia.platform.configuration.service.api.Configurations;
import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.CriteriaQueryAndRoot;
import com.landetia.platform.exception.DataAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.transaction.annotation.Transactional;

/**
 * JPA repository for configurations stored as serialised JSON, keyed by name, type and version;
 * writes go through the configuration transaction manager.
 */
public class ConfigurationRepositoryJpaImpl
        extends AbstractJsonSerialisedJpaRepository<ConfigurationRepositoryId, Configuration, ConfigurationEntity>
        implements ConfigurationRepository {

    /**
     * One factory per repository instance, shared by read and write so content is parsed with the
     * same rules it was written with.
     */
    private final ConfigurationFactory factory = Configurations.configurationFactory();

    public ConfigurationRepositoryJpaImpl() {
        super(Configuration.class, ConfigurationEntity.class);
    }

    /**
     * Overridden only to put the qualifier on the parameter, so injection supplies the
     * configuration persistence context rather than another entity manager.
     */
    @Override
    @Inject
    public void setEntityManager(@ConfigurationPersistenceContext EntityManager em) {
        super.setEntityManager(em);
    }

    @Override
    protected Configuration read(InputStream in) throws IOException {
        // Any IOException from the factory propagates unchanged to the caller.
        return factory.readConfiguration(in);
    }

    @Override
    protected void write(Configuration object, OutputStream out) throws IOException {
        factory.writeConfiguration(object, out);
    }

    @Override
    public ConfigurationRepositoryId getId(Configuration configuration) {
        // The configuration's own id fills the type slot of the repository id, so the type column
        // ends up holding that id; the service relies on this when it passes an id as the type.
        return new ConfigurationRepositoryId(Configurations.getName(configuration), configuration.getId(),
                Configurations.getVersion(configuration));
    }

    @Override
    public ConfigurationEntity convertToEntity(Configuration configuration) {
        // The base conversion runs first and this method then adds the query columns, so they
        // always come from the same id that getId would return.
        ConfigurationEntity entity = super.convertToEntity(configuration);
        ConfigurationRepositoryId id = getId(configuration);
        entity.setName(id.getName());
        entity.setType(id.getType());
        // The major version is kept as an integer of its own so findEntities can match it by plain
        // equality, which the index on name and major_version covers.
        entity.setMajorVersion(id.getVersion().getMajor());
        // The full version is kept as text; findLatestCompatible parses it back with
        // VersionInfo.valueOf to choose between rows of one major version.
        entity.setConfigurationVersion(id.getVersion().toString());
        return entity;
    }

    /**
     * Only writes carry this transaction manager; the read methods declare no transaction of their
     * own.
     */
    @Override
    @Transactional(transactionManager = "vsp-configurationTransactionManager")
    public Configuration persist(Configuration configuration) {
        return super.persist(configuration);
    }

    @Override
    @Transactional(transactionManager = "vsp-configurationTransactionManager")
    public Configuration update(Configuration configuration) {
        return super.update(configuration);
    }

    @Override
    @Transactional(transactionManager = "vsp-configurationTransactionManager")
    public void delete(ConfigurationRepositoryId id) {
        super.delete(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Configuration> List<T> find(String name, int version) {
        List<T> configurations = new ArrayList<>();
        // With byType false the type column is ignored, so rows of every id under the name and
        // major version come back, oldest first; the list is empty when none match.
        for (ConfigurationEntity entity : findEntities(name, null, false, version)) {
            configurations.add((T) convertToBusinessObject(entity));
        }
        return configurations;
    }

    /**
     * A stored version is compatible when its major version equals the given one; of those the
     * highest version is returned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Configuration> Optional<T> findLatestCompatible(String name, String type,
            VersionInfo compatible) {
        // Of the rows with the given name, type and major version, the one VERSION_INFO_COMPARATOR
        // ranks highest is returned, so a stored 2.x row serves a caller asking for any 2.y; an
        // empty Optional means no row matched.
        return findEntities(name, type, true, compatible.getMajor()).stream()
                .max(Comparator.comparing(
                        (ConfigurationEntity e) -> VersionInfo.valueOf(e.getConfigurationVersion()),
                        VersionInfo.VERSION_INFO_COMPARATOR))
                .map(entity -> (T) convertToBusinessObject(entity));
    }

    @Override
    @Transactional(transactionManager = "vsp-configurationTransactionManager")
    @SuppressWarnings("unchecked")
    public <T extends Configuration> List<T> deleteAll(String name, String type, int version) {
        // Each entity is converted before it is removed, so the returned list holds the content as
        // it was just before deletion.
        List<T> deleted = new ArrayList<>();
        for (ConfigurationEntity entity : findEntities(name, type, true, version)) {
            deleted.add((T) convertToBusinessObject(entity));
            try {
                // A failure here is wrapped in DataAccessException, ending the loop with earlier
                // removals already issued in the same transaction.
                getEntityManager().remove(entity);
            } catch (Exception ex) {
                throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
            }
        }
        return deleted;
    }

    /**
     * Entities of the given name and major version; when {@code byType} is set, only those of the
     * given type (a null type matches entities without a type).
     */
    private List<ConfigurationEntity> findEntities(String name, String type, boolean byType, int majorVersion) {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQueryAndRoot<ConfigurationEntity> cqr = selectCriteriaQueryAndRoot();
        Root<ConfigurationEntity> root = cqr.getRoot();

        // Name and major version are always required to match; the type is added only on request.
        Predicate where = cb.and(cb.equal(root.get(ConfigurationEntity.FIELD_NAME_NAME), name),
                cb.equal(root.get(ConfigurationEntity.FIELD_NAME_MAJOR_VERSION), majorVersion));
        // A null type is matched with IS NULL, because SQL equality never matches a NULL column.
        if (byType) {
            where = cb.and(where, type == null
                    ? cb.isNull(root.get(ConfigurationEntity.FIELD_NAME_TYPE))
                    : cb.equal(root.get(ConfigurationEntity.FIELD_NAME_TYPE), type));
        }
        // The attribute is named "created" as in the base entity; oldest-first order makes callers
        // that take the first row get the earliest stored one.
        cqr.getCriteriaQuery().where(where).orderBy(cb.asc(root.get("created")));
        try {
            // Any query failure is rethrown as DataAccessException with the database error code.
            return getEntityManager().createQuery(cqr.getCriteriaQuery()).getResultList();
        } catch (Exception ex) {
            throw new DataAccessException(ERROR_DATABASE_PROBLEM, ex);
        }
    }
}
