/*
 * Runs queued items one at a time in insertion order. The head item stays in the list while it
 * runs, and the next item starts only when dequeue removes it. A subclass decides how an item
 * runs.
 */
package fr.quavero.api.task;

import fr.quavero.api.QuaveroAPI;

import java.util.ArrayList;

public abstract class Queue<T>
{

    static
    {
        QuaveroAPI.validate();
    }

    ArrayList<T> mBlocks = new ArrayList<>();

    void queue(T runnable)
    {
        mBlocks.add(runnable);
        // Only a queue that was empty starts work here; otherwise the new item waits until the
        // items ahead of it are dequeued.
        if (mBlocks.size() == 1)
            processNext();
    }

    void dequeue()
    {
        // Must be called once per finished head item; it removes index 0 and starts the next, and
        // it throws if the queue is already empty.
        mBlocks.remove(0);
        processNext();
    }

    public void processNext()
    {
        T runnable = mBlocks.size() > 0 ? mBlocks.get(0) : null;
        if (runnable != null)
            execute(runnable);
    }

    public abstract void execute(T runnable);

    public int size()
    {
        return mBlocks.size();
    }

}
