package fr.quavero.api.task;

/**
 * Callback reporting the result of an asynchronous call. On error the result may be null.
 */
public interface Completion<T>
{

    void onCompletion(T result, boolean error);

}
