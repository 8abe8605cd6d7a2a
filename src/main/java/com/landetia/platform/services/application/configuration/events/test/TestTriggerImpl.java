/*
 * Builds fixed trigger metadata for tests: an id, name and description, plus four output events
 * that each pair the same code with a different event type name.
 */
package com.landetia.platform.services.application.configuration.events.test;

import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.event.service.api.TriggerDataBuilder;

public class TestTriggerImpl {

    /**
     * Public so other code can refer to this trigger by id; it holds the same text as NAME.
     */
    public static final String ID = "Default trigger";

    private static final String NAME = "Default trigger";

    private static final String DESCRIPTION = "Dummy trigger implementation for testing purposes.";

    private static final String CODE = "1234567890";

    public static TriggerData getTriggerData() {
        // A new builder is made on each call, so each call returns a separately built TriggerData.
        TriggerDataBuilder builder = Events.triggerDataBuilder();

        builder.id(ID)
                .name(NAME)
                .description(DESCRIPTION);

        // All four outputs share CODE and differ only in the event type name.
        builder.outputEvent(CODE, "SystemEvent");
        builder.outputEvent(CODE, "AlertCreatedEvent");
        builder.outputEvent(CODE, "AlertAcknowledgedEvent");
        builder.outputEvent(CODE, "AlertInactivatedEvent");

        return builder.build();

    }
}
