package com.landetia.platform.alert.service.datamigration;

import java.time.Duration;

import org.immutables.value.Value;

/**
 * Batch migration settings
 */
@Value.Immutable
public interface BatchMigrationSettings {

    /**
     * Size of the single migration batch
     * @return batch size
     */
    int getBatchSize();

    /**
     * Overlap between migration batches(time)
     */
    Duration processingOverlapDuration();
}
