package com.landetia.platform.scheduling;

import java.util.UUID;

/**
 * Abstract class for tasks. Maintains a hash code and status for tasks, which are
 * used internally in the task executor.
 *
 *
 * @param <Result>  Execution result type
 */
public abstract class AbstractTask<Result> implements Task<Result> {

    private static final long serialVersionUID = 1L;

    private final int mId;
    private TaskStatus mStatus;

    protected AbstractTask() {
        // The id is a 32-bit hash of a random UUID, so two tasks can collide. Because equals
        // compares only ids, colliding tasks would share one key in an executor's task map.
        mId = UUID.randomUUID().hashCode();
        mStatus = TaskStatus.CREATED;
    }

    @Override
    public boolean equals(final Object aObject) {
        boolean ret = false;

        if (aObject instanceof AbstractTask<?>) {
            final AbstractTask<?> other = (AbstractTask<?>) aObject;
            // Equality is by id alone; status and subclass are ignored.
            ret = other.getId() == getId();
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public synchronized TaskStatus getStatus() {
        return mStatus;
    }

    @Override
    public synchronized void setStatus(final TaskStatus aStatus) {
        mStatus = aStatus;
    }

    /**
     * Uses {@link #execute()} to execute the task. Included to allow submitting these Tasks into an Executor.
     *
     */
    @Override
    public Result call() throws Exception {
        return execute();
    }
}
