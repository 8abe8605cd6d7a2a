package com.landetia.wx.webcomp.common;

import com.google.web.bindery.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds, registers and clears {@link HandlerRegistration handler registrations}.
 */
public class HandlerRegistrationListHolder
{
    /** Holds the list of active {@link HandlerRegistration handler registrations}. */
    private final List<HandlerRegistration> m_handlerRegToClear = new ArrayList<>();
    
    
    /**
     * Adds the given {@link HandlerRegistration handler registration} to the holder to be removed afterwards with
     * {@link #clear()}.
     */
    public void add(final HandlerRegistration handlerRegistration)
    {
        // Null and duplicates are accepted; a duplicate gets removeHandler called once per entry
        // on clear.
        m_handlerRegToClear.add(handlerRegistration);
    }
    
    /**
     * Removes all registered {@link HandlerRegistration handler registrations}.
     */
    public void clear()
    {
        try
        {
            for (final HandlerRegistration hr : m_handlerRegToClear)
            {
                // Removes in insertion order.
                hr.removeHandler();
            }
            
        }
        finally
        {
            // Runs even if a removeHandler call throws, so the list is always emptied; any
            // registrations after the failing one are dropped without being removed, and the
            // exception still propagates.
            m_handlerRegToClear.clear();
        }
    }
}
