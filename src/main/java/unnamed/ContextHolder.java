package unnamed;

import android.content.Context;

/** Keeps the application context that the code reads back later. */
public final class ContextHolder {
    private static Context context;

    public static void init(Context aContext) {
        setContext(aContext);
    }

    public static void setContext(Context aContext) {
        context = aContext.getApplicationContext() != null ? aContext.getApplicationContext() : aContext;
    }

    public static Context getContext() {
        return context;
    }
}
