package com.meizu.cloud.pushsdk.reflect;

/**
 * The class that a reflective call acts on, loaded by name when first needed.
 */
public class ReflectTarget {

    private final String className;
    private Class<?> targetClass;

    public ReflectTarget(String className) {
        this.className = className;
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }
}
