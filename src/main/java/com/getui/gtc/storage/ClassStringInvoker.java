/*
 * Loads a class by name through reflection, builds an instance from its first declared
 * constructor, and calls a no-argument method on it whose name comes from StringDecoder. The
 * method's result is returned as a String or an int. All three methods follow the same steps and
 * differ only in the method name they look up and the result type. Any Throwable is logged and
 * yields null or 0.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过反射从Class中读取值的接口
 */
public final class ClassStringInvoker {

    /**
     * 通过反射调用Class中的方法获取字符串
     *
     * @param cls class name
     * @return the string
     */
    public static String readStringFromClass(String cls) {
        String res = null;

        try {
            Class<?> cl = Class.forName(cls);
            Constructor<?>[] constructor = cl.getDeclaredConstructors();
            // Making every declared constructor accessible lets a private constructor be used.
            // newInstance is then called with no arguments, so a first constructor that takes
            // parameters throws and the method returns null.
            AccessibleObject.setAccessible(constructor, true);
            Constructor<?> constructor1 = constructor[0];
            Method declaredMethod = cl.getDeclaredMethod(
                    StringDecoder._se_v1("").intern());
            declaredMethod.setAccessible(true);
            res = (String) declaredMethod.invoke(constructor1.newInstance());
        } catch (Throwable t) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + t.toString());
        }

        return res;
    }

    public static int readIntFromClass(String cls) {
        int res = 0;
        try {
            Class<?> cl = Class.forName(cls);
            Constructor<?>[] constructor = cl.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructor, true);
            Constructor<?> constructor1 = constructor[0];
            Method declaredMethod = cl.getDeclaredMethod(StringDecoder._se_v1("").intern());
            declaredMethod.setAccessible(true);
            // A null return fails when the Integer is unboxed, and the catch leaves the default 0.
            res = (Integer) declaredMethod.invoke(constructor1.newInstance());
        } catch (Throwable t) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + t.toString());
        }
        return res;
    }

    /**
     * Read a string from a method of the Class.
     *
     * @param cls the cls
     * @return string in Class or null
     */
    public static String readStringFromClassAlt(String cls) {
        String res = null;
        try {
            Class<?> cl = Class.forName(cls);
            Constructor<?>[] constructor = cl.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructor, true);
            Constructor<?> constructor1 = constructor[0];
            Method declaredMethod = cl.getDeclaredMethod(
                    StringDecoder._se_v1("").intern());
            declaredMethod.setAccessible(true);
            // These are the same steps as readStringFromClass; only the method name passed to
            // getDeclaredMethod comes from a separate StringDecoder call.
            res = (String) declaredMethod.invoke(constructor1.newInstance());
        } catch (Throwable t) {
            GtcLog.fileDebug(StringDecoder._se_v1("").intern() + t.toString());
        }
        return res;
    }

}
