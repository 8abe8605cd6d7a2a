package com.landetia.platform.scheduling;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * A task that can be executed from {@link TaskExecutor}. Parametrized identifier and status are also provided.
 *
 *
 * @param <Result>  Execution result type
 */
public interface Task<Result> extends Callable<Result>, Serializable {

    /**
     * Status of a {@link Task}.
     */
    public enum TaskStatus {
        /** Task is created */
        CREATED,
        /** Task is started */
        STARTED,
        /** Task is completed normally */
        COMPLETED,
        /** Task is cancelled */
        CANCELLED,
        /** Error occurred during the task execution */
        ERROR
    };

    /**
     * Perform task.
     */
    Result execute();

    /**
     * @return Id of the task.
     */
    int getId();

    /**
     * @return Status of the task.
     */
    TaskStatus getStatus();

    /**
     * Set status of the task.
     * @param aStatus New status.
     */
    void setStatus(TaskStatus aStatus);
}
