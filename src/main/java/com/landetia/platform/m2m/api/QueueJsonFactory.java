/*
 * Extends the base JSON mapper setup so the queue API interfaces deserialize into their generated
 * immutable classes.
 */
package com.landetia.platform.m2m.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

public class QueueJsonFactory extends AbstractJsonFactory {
    @Override
    protected void configure(ObjectMapper jsonMapper) {
        // The inherited configuration runs first; these registrations add to it.
        super.configure(jsonMapper);

        registerSubType(QueueDescriptor.class, QueueDescriptorBuilder.ImmutableQueueDescriptor.class);
        registerSubType(QueuePollResult.class, QueuePollResultBuilder.ImmutableQueuePollResult.class);
    }
}
