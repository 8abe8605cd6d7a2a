/*
 * Stores each business object as text in a single content field: subclasses supply write and read
 * to turn a business object into bytes and back, and this class converts those bytes to and from a
 * UTF-8 string on the entity. convertToEntity builds a fresh entity with the id's string form, the
 * serialised content and a UTC creation time. updateEntity replaces only the content of an
 * existing entity, keeping its id and creation time. Serialisation failures are logged at ERROR
 * and rethrown as DataAccessException.
 */
package com.landetia.platform.data.jpa;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.logging.LoggingLevel;
import com.landetia.platform.util.DateTimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;

public abstract class AbstractJsonSerialisedJpaRepository<ID extends Serializable, BUSINESS_OBJECT, ENTITY extends AbstractJsonSerialisedEntity> extends AbstractJpaRepository<ID, BUSINESS_OBJECT, ENTITY> implements JpaRepository<ID, BUSINESS_OBJECT, ENTITY> {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public AbstractJsonSerialisedJpaRepository(Class<BUSINESS_OBJECT> businessObjectClass, Class<ENTITY> entityClass) {
        super(businessObjectClass, entityClass);
    }

    @Override
    public BUSINESS_OBJECT convertToBusinessObject(ENTITY entity) {
        return deSerialise(entity);
    }

    @Override
    public ENTITY convertToEntity(BUSINESS_OBJECT businessObject) {
        ENTITY entity;
        try {
            // Requires an accessible no-argument constructor on the entity class; otherwise the
            // failure is logged and rethrown.
            entity = entityClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            String s = "Unable to instantiate or access entity class " + entityClass.getCanonicalName();
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }
        entity.setId(getId(businessObject).toString());
        // The bytes from write are decoded as UTF-8, so write must produce UTF-8 text for
        // deSerialise to get the same bytes back.
        entity.setContent(new String(serialise(businessObject), StandardCharsets.UTF_8));
        entity.setCreated(DateTimeUtils.localDateTimeNowUtc());
        return entity;
    }

    protected abstract BUSINESS_OBJECT read(InputStream inputStream) throws IOException;

    protected abstract void write(BUSINESS_OBJECT value, OutputStream outputStream) throws IOException;

    protected BUSINESS_OBJECT deSerialise(ENTITY entity) {
        BUSINESS_OBJECT retVal = null;
        // A row with null content cannot be read and is rejected with the entity type and id in
        // the message.
        if (entity.getContent() == null) {
            throw new IllegalArgumentException("Content is null for entity of type " + entityClass.getSimpleName() + " with id " + entity.getId());
        }
        try (InputStream stream = new ByteArrayInputStream(entity.getContent().getBytes(StandardCharsets.UTF_8))) {
            // IOExceptions from read are wrapped in the private overload with the entity id; the
            // outer catch covers those from closing the stream.
            retVal = read(stream, entity.getId());
        } catch (IOException ex) {
            String s = "Problem de-serialising object from JSON input stream";
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }
        return retVal;
    }

    private BUSINESS_OBJECT read(InputStream stream, String id) {
        BUSINESS_OBJECT retVal = null;
        try {
            retVal = read(stream);
        } catch (IOException ex) {
            String s = "Error de-serialising entity with id " + id;
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }
        return retVal;
    }

    protected byte[] serialise(BUSINESS_OBJECT businessObject) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            write(businessObject, stream);
        } catch (IOException ex) {
            String s = "Error saving value/entity with id " + getId(businessObject);
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }
        // Only reached after write succeeded, so a partly written buffer is never returned.
        return stream.toByteArray();
    }

    @Override
    protected ENTITY updateEntity(ENTITY existingEntity, BUSINESS_OBJECT value) {
        existingEntity.setContent(new String(serialise(value), StandardCharsets.UTF_8));
        return existingEntity;
    }
}
