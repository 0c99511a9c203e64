/*
 * Holds a one-shot outcome behind the object's lock, so the first setResult or setException wins
 * and every later call is ignored.
 */
package unnamed;

/**
 * Completes a task once, with a result or an exception.
 */
public class TaskCompletion<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * After this, a setException is dropped, and so is a second setResult.
     */
    public synchronized void setResult(T value) {
        if (!complete) {
            complete = true;
            result = value;
        }
    }

    public synchronized void setException(Exception e) {
        if (!complete) {
            complete = true;
            exception = e;
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * A null here can mean not yet complete, completed with null, or failed; isComplete and
     * getException tell these apart.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
