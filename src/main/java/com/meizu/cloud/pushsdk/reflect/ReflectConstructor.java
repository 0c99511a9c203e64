/*
 * Creates instances of the target class through a constructor chosen by exact parameter types,
 * including non-public ones. The outcome is wrapped in a ReflectResult, and success is set only
 * when construction completes.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ReflectConstructor {

    private final ReflectTarget target;
    private final Class<?>[] paramTypes;

    public ReflectConstructor(ReflectTarget target, Class<?>... paramTypes) {
        this.target = target;
        this.paramTypes = paramTypes;
    }

    @SuppressWarnings("unchecked")
    public <T> ReflectResult<T> newInstance(Object... obj) {
        ReflectResult<T> result = new ReflectResult<T>();
        try {
            // getDeclaredConstructor needs an exact type match, with no boxing or subtype
            // matching.
            Constructor<?> localConstructor = target.getTargetClass().getDeclaredConstructor(paramTypes);
            // Needed so that private or package constructors can be called.
            localConstructor.setAccessible(true);
            result.value = (T) localConstructor.newInstance(obj);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return result;
    }
}
