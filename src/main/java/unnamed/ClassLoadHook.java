package unnamed;

import android.util.Log;

/** Called from the static initializer of a class as it loads; logs the name it is given. */
public final class ClassLoadHook {
    private ClassLoadHook() {
    }

    public static void onClassLoad(String name) {
        Log.d("ClassLoadHook", name);
    }
}
