package com.landetia.platform.event.service.api;

import com.landetia.platform.resource.Resource;

/**
 * This optional entity represents any Subscription's additional 
 * trigger criteria.
 * 
 */
public interface Filter extends Resource {
    
    /**
     * Shared name constants: changing one changes the JSON names, which must stay matched with the
     * serialized documents.
     */
    public static final String ROOT_NAME = "filter";
    
    public static final String FIELD_NAME_TRIGGER = "triggerData";
    
    /**
     * The Trigger object associated with the Subscription, complementing
     * the Subscription itself.
     * @return A subscription's trigger data
     */
    TriggerData getTrigger();
    
}
