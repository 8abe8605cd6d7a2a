/*
 * Starts a small context holding only the logger under test, a mocked queue and a mocked
 * dispatcher. It calls logQueueSize once and counts how many calls reached the queue mock, once
 * with the flag off and once with it on.
 */
package com.landetia.platform.services.application.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import reactor.event.dispatch.Dispatcher;
import reactor.event.dispatch.ThreadPoolExecutorDispatcher;

/**
 * The dispatcher work queue logger reads the queue size only when work-queue-logging.enabled is true.
 */
class EventDispatcherWorkQueueLoggerTest
{
    /**
     * Returns the number of calls recorded on the queue mock. Any method call counts, so the
     * result is zero only when the logger leaves the queue untouched.
     */
    private static int queueReads(boolean enabled)
    {
        LinkedBlockingQueue<?> queue = mock(LinkedBlockingQueue.class);
        new ApplicationContextRunner()
                .withPropertyValues("reactor.dispatcher=threadPoolExecutor",
                        "vsp.services.event.dispatcher.work-queue-logging.enabled=" + enabled,
                        "vsp.services.event.dispatcher.work-queue-logging.delay=600000")
                .withBean("eventDispatcherWorkQueue", LinkedBlockingQueue.class, () -> queue)
                .withBean(Dispatcher.class, () -> mock(ThreadPoolExecutorDispatcher.class))
                .withUserConfiguration(EventDispatcherWorkQueueLogger.class)
                .run(context -> context.getBean(EventDispatcherWorkQueueLogger.class).logQueueSize());
        return mockingDetails(queue).getInvocations().size();
    }

    @Test
    void enabledFlagIsHonoured()
    {
        assertEquals(0, queueReads(false));
        // Enabled: exactly one call reaches the queue.
        assertEquals(1, queueReads(true));
    }
}
