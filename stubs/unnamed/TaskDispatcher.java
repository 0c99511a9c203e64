// Stand-in for kotlinx.coroutines' coroutine dispatcher (the library's renamed type): the context element that runs a coroutine's tasks.
package unnamed;

public class TaskDispatcher implements CoroutineContextElement {
}
