package unnamed;

/** A suspended computation that can be resumed with a value. */
public interface Resumable<T> {
    void resumeWith(Object result);
}
