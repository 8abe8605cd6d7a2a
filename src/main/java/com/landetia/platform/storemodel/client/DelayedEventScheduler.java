/*
 * Batches event callbacks into one deferred GWT command. The first call queues the command, later
 * calls made before it runs only append, and the command fires the batch in insertion order.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;

import java.util.ArrayList;
import java.util.List;

public class DelayedEventScheduler implements ModelManager.EventScheduler {

    private final List<ModelManager.EventSchedulerCallback> callbacks = new ArrayList<>();
    private boolean schedulerRunning = false;

    @Override
    public void scheduleDeferred(ModelManager.EventSchedulerCallback callback) {
        callbacks.add(callback);
        if (!schedulerRunning) {
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    // Resetting the flag and firing a copy lets a callback schedule further
                    // callbacks, which start a new batch instead of changing the list being
                    // iterated.
                    schedulerRunning = false;
                    final ArrayList<ModelManager.EventSchedulerCallback> copy = new ArrayList<>(callbacks);
                    callbacks.clear();
                    for (ModelManager.EventSchedulerCallback eventSchedulerCallback : copy) {
                        try {
                            eventSchedulerCallback.fire();
                        } catch (final Exception e) {
                            // Reporting instead of rethrowing lets the remaining callbacks of the
                            // batch still fire.
                            GWT.getUncaughtExceptionHandler().onUncaughtException(e);
                        }
                    }
                }
            });
            schedulerRunning = true;
        }
    }
}
