// Stand-in for kotlinx.coroutines' obfuscated holder of the default dispatcher (field h), which no served version has under this name.
package kotlinx.coroutines;

import unnamed.TaskDispatcher;

public final class b {
    public static final TaskDispatcher h = new TaskDispatcher();
}
