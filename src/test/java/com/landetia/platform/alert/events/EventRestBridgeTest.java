/*
 * Checks how an alert event bridge retries, using a fake REST client that records every post and
 * refuses the first given number of them. Each test builds a bridge on a one-thread scheduler,
 * passes one alert-created event, sleeps, and then counts the posts. The scheduler is shut down
 * after each test so that no pending retry outlives it.
 */
package com.landetia.platform.alert.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import com.landetia.platform.alert.service.api.AckPolicy;
import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertCreatedEvent;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.dto.AlertType;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.service.api.DtoEvent;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The bridge posts each alert event as an event DTO and, when the post fails, retries every
 * time-to-resend until the time-to-live since receipt has passed.
 */
class EventRestBridgeTest
{
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * A copy-on-write list, because the scheduler thread adds to it while the test thread reads
     * it.
     */
    private final List<DtoEvent> posted = new CopyOnWriteArrayList<>();

    @AfterEach
    void stop()
    {
        scheduler.shutdownNow();
    }

    private void passAlert(int failures, Duration timeToLive) throws Exception
    {
        RestClient<DtoEvent> client = (uri, event) -> {
            posted.add(event);
            // Refuses while the count, including this post, is at most the failure count: with 2
            // failures the first two posts are refused and the third is accepted.
            return posted.size() > failures;
        };
        EventRestBridge bridge = new EventRestBridge(mock(EventManager.class), scheduler, client,
                () -> URI.create("http://localhost/api/v1/events"));
        bridge.setEventTimeToLive(timeToLive);
        bridge.setEventTimeToResend(Duration.ofMillis(50));
        Alert alert = Alerts.alertBuilder().id("a1").code("HIGH_WIND").type(AlertType.OPERATIONAL).severity(70)
                .priority(5).ackPolicy(AckPolicy.OPTIONAL).sourceId("station-1").on(Instant.now()).build();
        bridge.pass(new AlertCreatedEvent(alert));
        // The posts run on the scheduler thread, so the test waits long enough for many 50 ms
        // resend rounds before it reads the list.
        Thread.sleep(600);
    }

    @Test
    void failedPostIsRetriedUntilAccepted() throws Exception
    {
        passAlert(2, Duration.ofMinutes(1));
        // Two refusals followed by one acceptance give three posts; the first post already carries
        // the alert's type name and code.
        assertEquals(3, posted.size());
        assertEquals("AlertCreatedEvent", posted.get(0).getDtoTypeName());
        assertEquals("HIGH_WIND", posted.get(0).getCode());
    }

    @Test
    void retriesStopWhenTimeToLiveHasPassed() throws Exception
    {
        passAlert(100, Duration.ofMillis(200));
        // With 100 refusals the post is never accepted. A 200 ms time to live with 50 ms resends
        // allows about four or five posts, far fewer than the twelve that 600 ms would allow if
        // retries never stopped; the range of 2 to 5 leaves room for timer jitter.
        assertTrue(posted.size() >= 2 && posted.size() <= 5, "posts: " + posted.size());
    }
}
