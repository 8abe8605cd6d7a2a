/*
 * Stores subscriptions as JSON-serialised entities through the shared JPA base class, using the
 * event factory to turn a subscription into stream content and back. Persist, update and delete
 * run under the named event transaction manager. Paged reads go to an offset paginator built over
 * the subscription entity class and this repository.
 */
package com.landetia.platform.event.data;

import com.landetia.platform.data.jpa.AbstractJsonSerialisedJpaRepository;
import com.landetia.platform.data.jpa.pagination.paginator.OffsetPaginatorImpl;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.event.data.annotation.EventPersistenceContext;
import com.landetia.platform.event.data.model.SubscriptionEntity;
import com.landetia.platform.event.service.api.EventFactory;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Subscription;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.persistence.EntityManager;

import org.springframework.transaction.annotation.Transactional;

public class SubscriptionRepositoryJpaImpl
        extends AbstractJsonSerialisedJpaRepository<String, Subscription, SubscriptionEntity>
        implements SubscriptionRepository {

    private final EventFactory factory = Events.eventFactory();
    /**
     * Set in the instance initializer, which runs right after the superclass constructor. The
     * paginator receives this repository, so its queries and conversions go back through it.
     */
    private final OffsetPaginatorImpl<String, Subscription, SubscriptionEntity> paginator;

    {
        paginator = new OffsetPaginatorImpl(SubscriptionEntity.class, this);
    }

    public SubscriptionRepositoryJpaImpl() {
        super(Subscription.class, SubscriptionEntity.class);
    }

    /**
     * The override exists so that injection uses the event persistence-context qualifier and binds
     * the event EntityManager.
     */
    @Override
    @Inject
    public void setEntityManager(@EventPersistenceContext EntityManager em) {
        super.setEntityManager(em);
    }

    @Override
    protected Subscription read(InputStream in) throws IOException {
        return factory.readSubscription(in);
    }

    @Override
    protected void write(Subscription object, OutputStream out) throws IOException {
        factory.writeSubscription(object, out);
    }

    @Override
    public String getId(Subscription object) {
        return object.getId();
    }

    /**
     * Each write goes through the event transaction manager, so it commits with the event store
     * rather than any default transaction manager.
     */
    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public Subscription persist(Subscription subscription) {
        return super.persist(subscription);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public Subscription update(Subscription object) {
        return super.update(object);
    }

    @Override
    @Transactional(transactionManager = "vsp-eventTransactionManager")
    public void delete(String id) {
        super.delete(id);
    }

    /**
     * Paging, including the response shape, is left entirely to the shared offset paginator.
     */
    @Override
    public OffsetPaginationResponse<Subscription> find(
            OffsetPaginationRequest<Subscription> request) {
        return paginator.find(request);
    }
}
