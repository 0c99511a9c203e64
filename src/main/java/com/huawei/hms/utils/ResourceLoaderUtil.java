package com.huawei.hms.utils;

import android.content.Context;

/**
 * Looks resources of the application up by name; the update UI sets the context.
 */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getIdId(String name) {
        return getId(name, "id");
    }

    /**
     * @return the string, or "" when there is none (never throws)
     */
    public static String getString(String name) {
        int id = getStringId(name);
        if (id == 0) {
            return "";
        }
        try {
            return context.getResources().getString(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static int getId(String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
