package com.landetia.platform.scheduling;

/**
 * Listener for {@link Task} events.
 */
public interface TaskEventListener {

    /**
     * Event type for the listener.
     */
    public enum Event {
        /** Task started */
        STARTED,
        /** Task is completed normally */
        COMPLETED,
        /** Task is cancelled */
        CANCELLED
    };

    /**
     * Method is called when an event occurs.
     *
     * @param aEvent Event that occurred.
     * @param aID ID of the task.
     */
    void onEvent(final Event aEvent, final int aID);

    /**
     * Method is called when an error occurs.
     *
     * @param aError Error that occurred.
     * @param aID ID of the task.
     */
    void onError(final Throwable aError, final int aID);
}
