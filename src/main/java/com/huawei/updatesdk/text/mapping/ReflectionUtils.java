/*
 * Reflection helpers for walking a class's fields. getAllFields gathers the fields of a class and
 * its whole superclass chain, filtered by name. getElementClass reads the element type of a Map or
 * List field from its generic signature. Both methods are static and keep no state.
 */
package com.huawei.updatesdk.text.mapping;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectionUtils {

    private static final String TAG = "";

    /**
     * Picks the type argument that holds the element: index 1 for a Map (the value type) and index
     * 0 for a List. Any other field type yields null, and so does a raw Map or List.
     */
    public static Class getElementClass(Field field) {
        int parserParamIndex;
        if (Map.class.isAssignableFrom(field.getType())) {
            parserParamIndex = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            parserParamIndex = 0;
        } else {
            return null;
        }

        return getGenericArgument(field, parserParamIndex);
    }

    /**
     * Returns the argument directly when it is a plain Class. For other types, such as a nested
     * parameterized type, it cuts the type's toString text at two decoded marker strings and loads
     * that name with Class.forName. It returns null for a raw type, a missing argument or a name
     * that cannot be loaded.
     */
    private static Class getGenericArgument(Field field, int parserParamIndex) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) type;
            Type[] pTypeArgs = pType.getActualTypeArguments();
            if (pTypeArgs != null && pTypeArgs.length > parserParamIndex) {
                try {
                    if (pTypeArgs[parserParamIndex] instanceof Class<?>) {
                        return (Class<?>) pTypeArgs[parserParamIndex];
                    }
                    String typeName = pTypeArgs[parserParamIndex].toString();
                    int cutStart = typeName.indexOf(StringDecoder._se_v1("").intern());
                    // A missing start marker falls back to index 0 and a missing end marker to the
                    // full length. With neither marker found, the whole toString text is tried as
                    // a class name.
                    if (cutStart < 0) {
                        cutStart = 0;
                    }
                    int cutEnd = typeName.indexOf(StringDecoder._se_v1("").intern());
                    if (cutEnd < 0) {
                        cutEnd = typeName.length();
                    }

                    return Class.forName(typeName.substring(cutStart, cutEnd));
                } catch (ClassNotFoundException e) {
                    Logger.logMessage(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * Recurses up to the root first, so superclass fields come before the class's own. For C
     * extends B, B's fields are placed ahead of C's declared fields.
     */
    public static Field[] getAllFields(Class<?> clazz) {
        Field[] superFields = null;

        if (clazz.getSuperclass() != null) {
            superFields = getAllFields(clazz.getSuperclass());
        }

        Field[] fields = clazz.getDeclaredFields();
        if (superFields != null && superFields.length > 0) {
            Field[] newFields = new Field[fields.length + superFields.length];
            System.arraycopy(superFields, 0, newFields, 0, superFields.length);
            System.arraycopy(fields, 0, newFields, superFields.length, fields.length);
            fields = newFields;
        }

        List<Field> list = new ArrayList<Field>();
        for (Field field : fields) {
            // Drops each field whose name contains a decoded marker string. The array is rebuilt
            // only when at least one field was dropped; otherwise the merged array is returned as
            // is.
            if (field.getName().indexOf(StringDecoder._se_v1("").intern()) < 0) {
                list.add(field);
            }
        }

        if (list.size() != fields.length) {
            fields = new Field[list.size()];
            list.toArray(fields);
        }

        return fields;
    }
}
