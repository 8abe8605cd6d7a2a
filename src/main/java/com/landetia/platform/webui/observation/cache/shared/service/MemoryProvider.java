/*
 * Supplies free, used and available memory figures as int values.
 */
package com.landetia.platform.webui.observation.cache.shared.service;

public interface MemoryProvider {
    int getFreeMemory();
    int getUsedMemory();
    int getAvailableMemory();
}
