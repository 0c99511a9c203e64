/*
 * Finds and calls a named method on the target class. Found Method objects are kept in a static
 * cache shared by all instances, keyed by class name, method name and parameter type names. When
 * the argument count equals the given type count, an exact public lookup is used. Otherwise the
 * types are taken from the arguments' runtime classes and matched loosely, with boxing and
 * Placeholder wildcards, against public and then declared methods. Outcomes come back in a
 * ReflectResult.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class ReflectMethod {

    private final ReflectTarget target;
    private final String methodName;
    /**
     * Not final because invoke may replace it with the arguments' classes, which then stay in
     * effect for later calls on this instance.
     */
    private Class<?>[] paramTypes;

    /**
     * Entries are added and never removed.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

    public ReflectMethod(ReflectTarget target, String methodName, Class<?>... paramTypes) {
        this.target = target;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    // A requested parameter type of this class matches any method parameter type.
    public class Placeholder {
    }

    /**
     * Wrappers are needed because int.class.isAssignableFrom(Integer.class) is false, while
     * Integer.class.isAssignableFrom(Integer.class) is true; non-primitive types come back
     * unchanged.
     */
    private Class<?> toBoxedType(Class<?> primitiveType) {
        if (null == primitiveType) {
            return null;
        }
        if (primitiveType.isPrimitive()) {
            if (boolean.class == primitiveType) {
                return Boolean.class;
            } else if (int.class == primitiveType) {
                return Integer.class;
            } else if (long.class == primitiveType) {
                return Long.class;
            } else if (short.class == primitiveType) {
                return Short.class;
            } else if (byte.class == primitiveType) {
                return Byte.class;
            } else if (double.class == primitiveType) {
                return Double.class;
            } else if (float.class == primitiveType) {
                return Float.class;
            } else if (char.class == primitiveType) {
                return Character.class;
            } else if (void.class == primitiveType) {
                return Void.class;
            }
        }
        return primitiveType;
    }

    /**
     * Public and inherited methods are searched first, then this class's own methods of any
     * access; the first match wins among overloads.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> orgClass = target.getTargetClass();

        for (Method meth : orgClass.getMethods()) {
            if (matches(meth, methodName, paramTypes)) {
                return meth;
            }
        }

        for (Method meth : orgClass.getDeclaredMethods()) {
            if (matches(meth, methodName, paramTypes)) {
                return meth;
            }
        }

        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName + StringDecoder._se_v1("").intern() + Arrays.toString(paramTypes) + StringDecoder._se_v1("").intern() + orgClass);
    }

    private boolean matches(Method meth, String name, Class<?>[] requestedParams) {
        if (!meth.getName().equals(name)) {
            return false;
        }

        return paramsMatch(meth.getParameterTypes(), requestedParams);
    }

    /**
     * Example: method (int, Object) against requested (Integer, String) has matching lengths,
     * Integer fits Integer, and Object accepts String, so it returns true; a requested Object
     * against a String parameter fails.
     */
    private boolean paramsMatch(Class<?>[] methodParams, Class<?>[] requestedParams) {
        if (methodParams.length != requestedParams.length) {
            return false;
        }
        for (int i = 0; i < requestedParams.length; i++) {
            if (requestedParams[i] != Placeholder.class) {
                if (!toBoxedType(methodParams[i]).isAssignableFrom(toBoxedType(requestedParams[i]))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Names are joined without separators: class a.B, method foo and one int parameter give
     * "a.Bfooint".
     */
    private String cacheKey() throws ClassNotFoundException {
        final StringBuilder sb = new StringBuilder(target.getTargetClass().getName());
        sb.append(methodName);
        for (Class<?> type : paramTypes) {
            sb.append(type.getName());
        }
        return sb.toString();
    }

    public <T> ReflectResult<T> invoke(Object target, Object... obj) {
        ReflectResult<T> result = new ReflectResult<T>();
        try {
            T resultObj = null;

            String key = cacheKey();
            Method method = methodCache.get(key);

            if (null == method) {
                // getMethod needs a public method whose parameter types match exactly.
                if (paramTypes.length == obj.length) {
                    method = this.target.getTargetClass().getMethod(methodName, paramTypes);
                } else {
                    // A null argument makes getClass throw; the exception is caught below and the
                    // call reports failure.
                    if (obj.length > 0) {
                        paramTypes = new Class[obj.length];
                        for (int i = 0; i < obj.length; i++) {
                            paramTypes[i] = obj[i].getClass();
                        }
                    }
                    // With no arguments but declared types, the declared types are kept and
                    // matched loosely.
                    method = findMethod();
                }
                // keyed by the types the lookup ended with, which later calls compute their key from
                methodCache.put(cacheKey(), method);
            }

            // Required to call non-public methods found through getDeclaredMethods.
            method.setAccessible(true);
            // This target parameter is the receiver and hides the field of the same name; it may
            // be null for static methods.
            resultObj = (T) method.invoke(target, obj);
            result.value = resultObj;
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    /**
     * The Class object is passed as the receiver, which static methods ignore; for an instance
     * method it is not a valid receiver, so the call fails inside invoke.
     */
    public <T> ReflectResult<T> invokeDefault(Object... obj) {
        ReflectResult<T> result = new ReflectResult<T>();
        try {
            result = invoke(target.getTargetClass(), obj);
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

}
