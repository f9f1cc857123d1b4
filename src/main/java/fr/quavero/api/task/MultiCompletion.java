/*
 * Collects a fixed number of single results and their error flags in arrival order, then hands
 * both lists to the list callback in one call.
 */
package fr.quavero.api.task;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiCompletion<T> implements Completion<T>
{

    List<T> mResults = new ArrayList<>();
    List<Boolean> mErrors = new ArrayList<>();
    int mSize;

    public MultiCompletion(int size)
    {
        mSize = size;
    }

    @Override
    public void onCompletion(T result, boolean error)
    {
        mResults.add(result);
        mErrors.add(error);
        // Fires only when the count equals the size exactly: a size of zero never fires, and
        // results beyond the size are stored but never reported.
        if (mSize == mResults.size())
            onCompletion(mResults, mErrors);
    }

    /**
     * Called once all expected results have been received
     */
    public abstract void onCompletion(List<T> results, List<Boolean> errors);

}
