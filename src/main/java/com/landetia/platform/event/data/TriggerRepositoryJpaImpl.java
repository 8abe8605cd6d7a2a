/*
 * Stores trigger data as JSON-serialised entities through the shared JPA base class, with the
 * event factory reading and writing the stream content. Persist, update and delete run under the
 * named event transaction manager. Paged reads go to an offset paginator created with the trigger
 * entity class and this repository.
 */
package com.landetia.platform.event.data;

import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.pagination.paginator.OffsetPaginatorImpl;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.event.data.annotation.EventPersistenceContext;
import com.landetia.platform.event.data.model.TriggerEntity;
import com.landetia.platform.event.service.api.EventFactory;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.TriggerData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.persistence.EntityManager;

import org.springframework.transaction.annotation.Transactional;

public class TriggerRepositoryJpaImpl
        extends AbstractJsonSerialisedJpaRepository<String, TriggerData, TriggerEntity>
        implements TriggerRepository {

    private final EventFactory factory = Events.eventFactory();
    /**
     * Set in the instance initializer, which runs after the superclass constructor. It is handed
     * this repository, so it reads through the same entity manager and conversion.
     */
    private final OffsetPaginatorImpl<String, TriggerData, TriggerEntity> paginator;

    {
        paginator = new OffsetPaginatorImpl(TriggerEntity.class, this);
    }

    public TriggerRepositoryJpaImpl() {
        super(TriggerData.class, TriggerEntity.class);
    }

    /**
     * The override exists so that injection uses the event persistence-context qualifier, which
     * places trigger data in the event store.
     */
    @Override
    @Inject
    public void setEntityManager(@EventPersistenceContext EntityManager em) {
        super.setEntityManager(em);
    }

    @Override
    protected TriggerData read(InputStream in) throws IOException {
        return factory.readTriggerData(in);
    }

    @Override
    protected void write(TriggerData object, OutputStream out) throws IOException {
        factory.writeTriggerData(object, out);
    }

    @Override
    public String getId(TriggerData object) {
        return object.getId();
    }

    /**
     * Writes are bound to the event transaction manager so that they commit within the event
     * store's transactions.
     */
    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public TriggerData persist(TriggerData triggerData) {
        return super.persist(triggerData);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public TriggerData update(TriggerData object) {
        return super.update(object);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public void delete(String id) {
        super.delete(id);
    }

    /**
     * Offset paging is done wholly by the shared paginator.
     */
    @Override
    public OffsetPaginationResponse<TriggerData> find(
            OffsetPaginationRequest<TriggerData> request) {
        return paginator.find(request);
    }

}
