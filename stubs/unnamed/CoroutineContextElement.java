// Stand-in for kotlinx.coroutines' coroutine context element (the library's renamed type): a part of a coroutine's context.
package unnamed;

public interface CoroutineContextElement {
}
