/*
 * Wraps a unit of work with its settings (delay, serial key, timeout, executor) and a guarded run
 * that reports through a completion callback. The setters return the task, so they can be chained
 * before the task is handed to a scheduler; UI reads delay and serial and sets the executor. run
 * schedules an optional timeout on the shared timer, calls the subclass's execute, turns any
 * thrown exception into an error report, and lets only the first report through.
 */
package fr.quavero.api.task;

import fr.quavero.api.QuaveroAPI;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class Task<T>
{

    static
    {
        QuaveroAPI.validate();
    }

    private static final Timer sTimer = new Timer(true);

    /**
     * All tasks share one daemon Timer, used only for the timeout.
     */
    Timer mTimer = sTimer;
    public String taskId = UUID.randomUUID().toString();
    public long delay = 0;
    public String serial = "";
    /**
     * Zero or below means no timeout; run schedules one only when this value is positive, in
     * milliseconds.
     */
    public long timeout = -1;
    public T result;
    TimerTask mTimeoutTask;
    public Executor executor;

    public Task()
    {
    }

    public Task delay(long delay)
    {
        this.delay = delay;
        return this;
    }

    public Task serial(String serial)
    {
        this.serial = serial;
        return this;
    }

    public Task timeout(long timeout)
    {
        this.timeout = timeout;
        return this;
    }

    public Task executor(Executor executor)
    {
        this.executor = executor;
        return this;
    }

    public Task cancel()
    {
        cancelTimeout();
        // Without an executor, cancel only clears the timeout.
        if (executor != null)
            executor.cancel(this);
        return this;
    }

    public Task cancelTimeout()
    {
        if (mTimeoutTask != null)
        {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        return this;
    }

    public Task result(T result)
    {
        this.result = result;
        return this;
    }

    public void run(final Completion taskCompletion)
    {
        // Only the first report reaches the caller, so a timeout and a late result do not both
        // complete the task.
        final Completion completion = taskCompletion == null ? null : new Completion()
        {
            boolean mCompleted;

            @Override
            public synchronized void onCompletion(Object result, boolean error)
            {
                if (mCompleted) return;
                mCompleted = true;
                taskCompletion.onCompletion(result, error);
            }
        };
        if (timeout > 0)
        {
            // Clears any timeout left from an earlier run, so at most one timer is pending for
            // this task.
            cancelTimeout();
            mTimeoutTask = new TimerTask()
            {

                @Override
                public void run()
                {
                    mTimeoutTask = null;
                    // Cancels through the executor so that pending scheduled work for this task is
                    // dropped, then reports an error with a null result.
                    Task.this.cancel();
                    if (completion != null) completion.onCompletion(null, true);
                }

            };
            mTimer.schedule(mTimeoutTask, timeout);
        }

        try
        {
            execute(completion);
        }
        catch (Exception e)
        {
            if (completion != null)
                completion.onCompletion(null, true);
        }
        finally
        {
            // The timeout covers only the time spent inside execute. Once execute returns or
            // throws, the pending timeout is cleared, so work that reports later is not timed.
            cancelTimeout();
        }
    }

    /**
     * Implementations report through the given callback, which is null when run was called with
     * null.
     */
    public abstract void execute(Completion<?> completion) throws Exception;

}
