package com.landetia.platform.data.jpa;

import com.landetia.platform.data.jpa.model.AbstractSerialisedEntity;
import com.landetia.platform.data.jpa.model.RepositoryConstants;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.logging.LoggingLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;

/**
 * Serialised JPA repository, for storing entities using serialisation.
 *
 * Superclass for storing business objects in a serialised format.
 * One BusinessObject type can be converted to a serialised entity.
 *
 * @param <ID> id type
 * @param <BUSINESS_OBJECT> business object type
 * @param <ENTITY> JPA entity type
 */
public abstract class AbstractSerialisedJpaRepository<ID extends Serializable,
                                                      BUSINESS_OBJECT,
                                                      ENTITY extends AbstractSerialisedEntity>
    extends AbstractPagingJpaRepository<ID, BUSINESS_OBJECT, ENTITY>
{
    private static final Logger LOG =
        LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Constructor.
     *
     * @param boClass class of business object
     * @param entityClazz class of entity
     */
    public AbstractSerialisedJpaRepository(Class<BUSINESS_OBJECT> boClass, Class<ENTITY> entityClazz)
    {
        super(boClass, entityClazz);
    }

    /**
     * Constructor.
     *
     * @param boClass class of business object
     * @param entityClazz class of entity
     * @param serialisation serialisation scheme
     */
    public AbstractSerialisedJpaRepository(Class<BUSINESS_OBJECT> boClass, Class<ENTITY> entityClazz,
                                           RepositoryConstants.Serialisation serialisation)
    {
        super(boClass, entityClazz, serialisation);
    }

    /**
     * Read business object from input stream.
     *
     * @param input Input stream to read from
     *
     * @return Read business object
     *
     * @exception IOException due to read errors.
     */
    protected abstract BUSINESS_OBJECT read(InputStream input) throws IOException;

    /**
     * Write business object to output stream.
     *
     * @param bo Business object to be persisted
     * @param output Output stream to write to
     *
     * @exception IOException due to write errors.
     */
    protected abstract void write(BUSINESS_OBJECT bo, OutputStream output) throws IOException;

    @Override
    public BUSINESS_OBJECT convertToBusinessObject(ENTITY entity)
    {
        return deSerialise(entity);
    }

    /**
     * De-serialises entity to a business object.
     *
     * @param entity Entity to be de-serialised.
     *
     * @return De-serialised business object.
     *
     * @exception IllegalArgumentException If {@code entity} has {@code null} content
     * or an unsupported serialisation.
     */
    protected BUSINESS_OBJECT deSerialise(ENTITY entity)
    {
        BUSINESS_OBJECT retVal = null;
        // Only one of the two content fields is normally set, depending on the serialisation. The
        // entity is rejected only when both are null, so a missing field of the wrong kind for its
        // serialisation is not caught here.
        if (entity.getContent() == null &&
            entity.getBinaryContent() == null) {
            throw
                new IllegalArgumentException("Content is null for entity of type "
                                             + entityClass.getSimpleName()
                                             + " with id " + entity.getId());
        }

        // The entity's own stored serialisation decides how to read it, not the repository's
        // current setting. Rows written under an earlier scheme can still be read.
        switch(entity.getSerialisation()) {
        case JSON:
            // JSON content is stored as text, so it is turned back into UTF-8 bytes, matching the
            // UTF-8 decoding used when the entity was written.
            try(ByteArrayInputStream stream =
                new ByteArrayInputStream(entity.getContent().getBytes(StandardCharsets.
                                                                      UTF_8)))
            {
                // IOException from the abstract read is already wrapped as DataAccessException
                // inside the private read overload, so this catch is reached only by errors from
                // closing the stream.
                retVal = read(stream,
                              entity.getId());
            }
            catch(IOException ex) {
                final String errorMessage = "Problem de-serialising object from JSON input stream";
                LOG.log(LoggingLevel.ERROR, errorMessage, ex);
                throw new DataAccessException(errorMessage, ex);
            }
            break;
        case JAVA:
            try (ByteArrayInputStream stream = new ByteArrayInputStream(entity.getBinaryContent()))
            {
                retVal = read(stream, entity.getId());
            }
            catch(IOException ex) {
                final String errorMessage = "Problem de-serialising object from JAVA input stream";
                LOG.log(LoggingLevel.ERROR, errorMessage, ex);
                throw new DataAccessException(errorMessage, ex);
            }
            break;
        // Any serialisation other than JSON or JAVA has no reader and is treated as a bad argument
        // rather than a data access error.
        default:
            final String errorMessage = "Unable to deserialise encoding " + entity.getSerialisation();
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        return retVal;
    }


    /**
     * Read business object from input stream.
     *
     * @param input Input stream containing business object to be read
     * @param id Id of entity being read
     *
     * @return Business object that was read
     *
     * @throws DataAccessException in case of IO errors.
     */
    private BUSINESS_OBJECT read(InputStream input, String id)
    {
        BUSINESS_OBJECT retVal = null;
        try {
            // Subclass read errors are converted to the unchecked DataAccessException, tagged with
            // the entity id for logging.
            retVal = read(input);
        }
        catch(IOException ex) {
            final String errorMessage = "Error de-serialising entity with id " + id;
            LOG.log(LoggingLevel.ERROR, errorMessage, ex);
            throw new DataAccessException(errorMessage, ex);
        }
        return retVal;
    }

    /**
     * Serialises business object.
     *
     * @param businessObject Business to be serialised.
     *
     * @return Serialised business object.
     *
     * @exception DataAccessException in case of any errors.
     */
    protected byte[] serialise(BUSINESS_OBJECT businessObject)
    {
        // Output is buffered in memory, so the whole serialised form is held in memory before
        // toByteArray copies it out.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            switch(serialisation) {
            case JSON:
                // JSON and JAVA both delegate to write(); the implementation
                // handles the actual format.
            case JAVA:
                write(businessObject, stream);
                break;
            default:
                // This is thrown inside the try but is not an IOException, so it escapes uncaught
                // rather than being wrapped as DataAccessException.
                throw new IllegalArgumentException("Serialising to " +
                    serialisation.name() + " is not supported.");
            }
        }
        catch(IOException ex) {
            final String errorMessage = "Error saving value/entity with id " + getId(businessObject);
            LOG.log(LoggingLevel.ERROR, errorMessage, ex);
            throw new DataAccessException(errorMessage, ex);
        }
        return stream.toByteArray();
    }

    @Override
    public ENTITY convertToEntity(BUSINESS_OBJECT businessObject)
    {
        ENTITY retVal;
        try {
            // The entity class needs an accessible no-argument constructor. Otherwise the
            // reflective failure is rethrown as DataAccessException.
            retVal = entityClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            final String errorMessage = "Unable to instantiate or access entity class " +
                entityClass.getCanonicalName();
            LOG.log(LoggingLevel.ERROR, errorMessage, ex);
            throw new DataAccessException(errorMessage, ex);
        }
        retVal.setId(getId(businessObject).toString());
        retVal.setSerialisation(serialisation);
        // The repository's serialisation decides which content field is filled. Only one of
        // content and binaryContent is set on a new entity.
        if (serialisation.isBinary()) {
            retVal.setBinaryContent(serialise(businessObject));
        } else {
            // Text schemes store the serialised bytes decoded as UTF-8, so write() must produce
            // valid UTF-8 for them.
            retVal.setContent(new String(serialise(businessObject),
                                         StandardCharsets.UTF_8));
        }
        retVal.setSerialisedVersion(getVersion(businessObject).toString());
        return retVal;
    }

    @Override
    protected ENTITY updateEntity(ENTITY entity, BUSINESS_OBJECT bo)
    {
        // The content and serialisation are refreshed. Id and serialisedVersion keep the values
        // from when the entity was first created.
        entity.setSerialisation(serialisation);
        if (serialisation.isBinary()) {
            entity.setBinaryContent(serialise(bo));
        } else {
            entity.setContent(new String(serialise(bo), StandardCharsets.UTF_8));
        }
        return entity;
    }
}
