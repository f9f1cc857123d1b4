/*
 * Passes a result and error flag to a completion callback, skipping the call when the callback is
 * null.
 */
package fr.quavero.api.task;

public class Completions {

    public static <T> void complete(Completion<T> completion, T result, boolean error)
    {
        if (completion != null)
            completion.onCompletion(result, error);
    }

}
