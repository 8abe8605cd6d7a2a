package com.landetia.platform.sourcegroup.service.rs;

/**
 * Empty query for the event queue.
 */
public class NoQuery {}
