/*
 * Drives an EventSubscriptionObserver with a channel that fails a set number of sends, then counts
 * the send attempts made within 600 ms to pin down the resend rule. Each case builds a
 * subscription bound to the channel's data and an event with a 50 ms resend interval, and hands
 * the event to onEvent with the test's scheduler. The expected count follows from the failures
 * allowed and from when the event stops living.
 */
package com.landetia.platform.event.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landetia.platform.event.service.api.AbstractChannel;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Subscription;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The resend rule of a subscription: a failed send is resent every timeToResend while the event
 * lives (occurred + timeToLive), and dropped once it would be dead at the next try.
 */
class EventSubscriptionObserverTest
{
    /**
     * A single-thread scheduler per test instance that runs the resends; stop() shuts it down
     * after each test.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /** Fails the first {@code failures} sends. */
    private static class FlakyChannel extends AbstractChannel<DtoEvent>
    {
        /**
         * Counts every call to send, failed or not, so it is the total number of attempts.
         */
        final AtomicInteger sends = new AtomicInteger();
        private final int failures;

        FlakyChannel(int failures)
        {
            super(Events.channelDataBuilder().id("flaky").name("flaky").build());
            this.failures = failures;
        }

        @Override
        public boolean send(DtoEvent event, Subscription subscription)
        {
            // With failures = 2 the first two calls raise the count to 1 and 2 and return false;
            // the third raises it to 3 and returns true, as does every later call.
            return sends.incrementAndGet() > failures;
        }

        @Override
        public void validateURI(String uri)
        {
        }

        @Override
        protected DtoEvent format(DtoEvent event, Subscription subscription)
        {
            // The event goes to send unchanged.
            return event;
        }
    }

    @AfterEach
    void stop()
    {
        // shutdownNow also drops any resend still queued, so no retry leaks into the next test.
        scheduler.shutdownNow();
    }

    private int sendsAfter(FlakyChannel channel, Instant occurred, Duration timeToLive) throws Exception
    {
        Subscription subscription = Events.subscriptionBuilder().id("s").name("s").uri("x://y")
                .channel(channel.getChannelData()).build();
        DtoEvent event = Events.systemEventBuilder().id("e").code("c").severity(1).occurred(occurred)
                .timeToLive(timeToLive).timeToResend(Duration.ofMillis(50)).build();
        new EventSubscriptionObserver(subscription, channel, scheduler).onEvent(event);
        // 600 ms is twelve resend intervals, enough for every expected resend to happen before the
        // count is read.
        Thread.sleep(600);
        return channel.sends.get();
    }

    @Test
    void failedSendIsResentUntilDelivered() throws Exception
    {
        // Two failures, then success: three attempts and nothing after delivery, with a one-minute
        // life keeping the event alive throughout.
        assertEquals(3, sendsAfter(new FlakyChannel(2), Instant.now(), Duration.ofMinutes(1)));
    }

    @Test
    void zeroTimeToLiveEventIsResent() throws Exception
    {
        // A zero time to live is not treated as dead: although the event occurred a minute ago,
        // one failure still gives a second attempt.
        assertEquals(2, sendsAfter(new FlakyChannel(1), Instant.now().minusSeconds(60), Duration.ZERO));
    }

    @Test
    void deadEventIsNotResent() throws Exception
    {
        // The event died 59 seconds ago (occurred 60 s back, lives 1 s), so after the first failed
        // send no resend is tried despite five failures allowed.
        assertEquals(1, sendsAfter(new FlakyChannel(5), Instant.now().minusSeconds(60), Duration.ofSeconds(1)));
    }
}
