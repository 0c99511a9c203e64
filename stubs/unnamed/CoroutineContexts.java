// Stand-in for kotlinx.coroutines' context helpers (the library's renamed type): the element the current context holds, if any.
package unnamed;

public final class CoroutineContexts {
    public static volatile CoroutineContextElement current = CoroutineElements.UNAVAILABLE;

    public static CoroutineContextElement getElement() {
        return current;
    }
}
