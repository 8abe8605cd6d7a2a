/*
 * A channel that sends nothing. Each send call increments a counter, formats the event and
 * subscription into a title and a body keyed by tag name, writes both to the debug log and then
 * reports success. Callers can read and reset the counter. validateURI rejects only a null URI.
 */
package com.landetia.platform.services.application.configuration.events.test;

import com.landetia.platform.event.service.api.AbstractChannel;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class TestChannelImpl extends AbstractChannel<Map<String, String>> {
    private static final Logger logger = LoggerFactory.getLogger(TestChannelImpl.class);

    /**
     * The enum names are the keys of the map built by format, and send walks values() in order, so
     * the title is logged before the body.
     */
    private enum MessageTag {
        MESSAGE_TITLE, MESSAGE_BODY
    }

    // Counters
    private int nOfSendCalls;

    public TestChannelImpl(ChannelData channelData) {
        super(channelData);
        // Starts the count at zero; resetCounters is final, so a subclass cannot change what this
        // constructor call does.
        resetCounters();
    }

    // Getters
    public int getNOfSendCalls() {
        return nOfSendCalls;
    }

    // Reset
    public final void resetCounters() {
        nOfSendCalls = 0;
    }

    @Override
    protected Map<String, String> format(DtoEvent inEvent, Subscription subscription) {
        Map<String, String> tagValueMap = new HashMap<String, String>();

        // The title is the same fixed text for every event.
        tagValueMap.put(MessageTag.MESSAGE_TITLE.name(), "New event");

        StringBuilder messageBody = new StringBuilder();
        messageBody.append("\nEvent = ");
        // Uses toString on both arguments, so a null event or subscription throws
        // NullPointerException here.
        messageBody.append(inEvent.toString());
        messageBody.append("\nSubscription = ");
        messageBody.append(subscription.toString());

        tagValueMap.put(MessageTag.MESSAGE_BODY.name(), messageBody.toString());

        return tagValueMap;
    }

    @Override
    public boolean send(DtoEvent event, Subscription subscription) {
        // The call is counted before formatting, so a call that throws in format still raises the
        // count.
        incNOfSendCalls();
        Map<String, String> tagValueMap = format(event, subscription);
        for (MessageTag tag : MessageTag.values()) {
            String tagKey = tag.name();
            logger.debug(tagKey + ":");
            // Each value is logged on its own line after its tag name, e.g. "MESSAGE_TITLE:" and
            // then "New event".
            logger.debug(tagValueMap.get(tagKey));
        }
        // Returns true on every call that gets this far; the method has no path that reports a
        // failed send.
        return true;
    }

    @Override
    public void validateURI(String uri) throws IllegalArgumentException {

        // TestChannelImpl is not valid with null URI:s
        if (uri == null) {
            // Any non-null string passes, including an empty one.
            throw new IllegalArgumentException("I'm very liberal but this null is just too much for me!");
        }

    }

    private void incNOfSendCalls() {
        nOfSendCalls++;
    }
}
