package com.landetia.platform.services.application.housekeeping;

import com.landetia.platform.m2m.transport.SimplePollableEventTransport;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;
import com.landetia.platform.sourcegroup.service.rs.NamespaceQuery;
import com.landetia.platform.sourcegroup.service.rs.NoQuery;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Removes the v1 and v2 source group event queues that were not polled within the inactive queue
 * lifetime, under the default or sourcegroups profile. It runs once every lifetime, so an idle queue
 * goes between one and two lifetimes after its last poll.
 */
@Component
@Profile({ "default", "sourcegroups" })
public class SourceGroupEventQueueHousekeeping {

    @Inject
    @Named("vsp-sourceGroupV1EventContext")
    private SimplePollableEventTransport<NoQuery, SourceGroupEvent> v1Transport;

    @Inject
    @Named("vsp-sourceGroupV2EventContext")
    private SimplePollableEventTransport<NamespaceQuery, SourceGroupEvent> v2Transport;

    // fixedDelay counts from the end of the previous run, so a slow housekeep pushes the next run
    // later.
    @Scheduled(fixedDelayString = "${vsp.services.sourcegroup.endpoint.eventqueue.inactive-queue-lifetime}")
    public void eventQueueHousekeeping() {
        // v1 goes before v2, and an exception from v1 skips v2 until the next run.
        v1Transport.housekeep();
        v2Transport.housekeep();
    }
}
