package fr.quavero.api.task;

/**
 * Set on a Task by whatever runs it, so that Task.cancel() can cancel the pending run.
 */
public interface Executor
{

    void cancel(Task task);

}
