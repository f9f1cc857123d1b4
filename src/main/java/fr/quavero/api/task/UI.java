/*
 * Schedules tasks on the Android main thread through the AndroidAnnotations UiThreadExecutor. A
 * task without a serial key runs after its own delay; a task with one waits its turn in a named
 * queue. Each scheduled task gets an executor whose cancel drops pending posts carrying the task's
 * id. Queued tasks advance their queue from their completion callback, so the next task with the
 * same serial starts only after the previous one reports.
 */
package fr.quavero.api.task;

import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;

public class UI
{

    static
    {
        QuaveroAPI.validate();
    }

    /**
     * One queue per serial key, created on first use and never removed here.
     */
    public static Map<String, Queue<Runnable>> mQueues = new HashMap<>();

    public static Task execute(Task task)
    {
        return execute(task, null);
    }

    public static Task execute(final Task task, final Completion completion)
    {
        task.executor(new Executor(){

            @Override
            public void cancel(Task task)
            {
                UI.cancel(task);
            }

        });
        // A null or empty serial skips the queues and posts the task directly with its delay,
        // keyed by its id so that cancel can find it.
        if (!TextUtils.isEmpty(task.serial))
            queue(task.serial, task, completion);
        else
            UiThreadExecutor.runTask(task.taskId, new Runnable()
            {

                @Override
                public void run()
                {
                    task.run(completion);
                }

            }, task.delay);
        return task;
    }

    public static Queue getQueue(String serial)
    {
        return mQueues.get(serial);
    }

    public static Task queue(final String serial, final Task task)
    {
        return queue(serial, task, null);
    }

    public static Task queue(final String serial, final Task task, final Completion completion)
    {
        Queue<Runnable> queue = mQueues.get(serial);
        if (queue == null)
        {
            queue = new Queue<Runnable>()
            {

                @Override
                public void execute(Runnable runnable)
                {
                    // Each block schedules itself with its own task's id and delay.
                    runnable.run();
                }

            };
            mQueues.put(serial, queue);
        }
        final Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                task.run(new Completion()
                {

                    @Override
                    public void onCompletion(Object result, boolean error)
                    {
                        if (completion != null)
                            completion.onCompletion(result, error);
                        // Advances the queue after the caller's callback, starting the next task's
                        // delayed post. A task that never reports leaves its serial waiting.
                        mQueues.get(serial).dequeue();
                    }

                });
            }

        };
        queue.queue(new Runnable()
        {

            @Override
            public void run()
            {
                // The delay counts from when the task reaches the head of its queue, not from when
                // it was queued.
                UiThreadExecutor.runTask(task.taskId, runnable, task.delay);
            }

        });
        return task;
    }

    public static void cancel(Task task)
    {
        // Removes pending posts with this id that have not started yet.
        UiThreadExecutor.cancelAll(task.taskId);
    }

}
