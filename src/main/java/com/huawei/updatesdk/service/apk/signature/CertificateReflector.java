/*
 * Reads signing key-set data from an APK file by reflection on a parser class that the code does
 * not reference directly. read first has parseFile create that class and run its parse method on
 * the file. It then pulls two fields from the returned object through getField. Each reflection
 * failure is caught and logged, so callers get a Result whose members stay null instead of an
 * exception.
 */
package com.huawei.updatesdk.service.apk.signature;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.logging.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

/**
 * Credential反射器
 */
class CertificateReflector
{

    /**
     * Result
     */
    public static class Result
    {
        /**
         * Maps key-set names to their public keys; null when parsing failed or the field was
         * missing or not an ArrayMap.
         */
        public ArrayMap<String, ArraySet<PublicKey>> keySets = null;

        /**
         * Key-set names read from the parsed object; null under the same conditions as keySets.
         */
        public ArraySet<String> keySetNames = null;
    }

    public static Result read(File file)
    {
        Result resu = new Result();
        Object obj = parseFile(file);
        // A failed parse yields an empty Result, not null, so callers must check each field
        // separately.
        if (null == obj) {
            return resu;
        }

        Object o1 = getField(obj, StringDecoder.decodeString("").intern());
        // The instanceof check also rejects a null field value, leaving keySets null.
        if (o1 instanceof ArrayMap)
        {
            resu.keySets = (ArrayMap) o1;
        }

        Object o2 = getField(obj, StringDecoder.decodeString("").intern());
        if (o2 instanceof ArraySet)
        {
            resu.keySetNames = (ArraySet) o2;
        }
        return resu;
    }

    private static Object getField(Object object, String fieldName)
    {
        try
        {
            // The field is looked up on a fixed class, not on the object's runtime class;
            // getDeclaredField does not search superclasses, so the field must be declared on that
            // exact class.
            Class<?> clazz = Class.forName(StringDecoder.decodeString("").intern());
            Field field = clazz.getDeclaredField(fieldName);
            // There is no setAccessible call, so a non-public field makes get throw
            // IllegalAccessException, which is logged and gives null.
            return field.get(object);
        }
        catch (ClassNotFoundException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (NoSuchFieldException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (IllegalAccessException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (NoSuchFieldError e)
        {
            // NoSuchFieldError is an Error, not an Exception, so it needs its own catch to be
            // logged instead of propagating.
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        return null;
    }

    // Instantiates the parser class reflectively and parses the file with flags 0
    private static Object parseFile(File file)
    {
        try
        {
            Class<?> clazz = Class.forName(StringDecoder.decodeString("").intern());
            Method method = clazz.getDeclaredMethod(StringDecoder.decodeString("").intern(), new Class[] { File.class, int.class });
            // newInstance needs a no-arg constructor; the invoked method's result is returned
            // unchanged for read to inspect.
            return method.invoke(clazz.newInstance(), new Object[] { file, Integer.valueOf(0) });
        }
        catch (ClassNotFoundException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (NoSuchMethodException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (InstantiationException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (IllegalAccessException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (InvocationTargetException e)
        {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
        catch (Exception e)
        {
            // This last catch takes any other exception and appends its message to the log text.
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + e.getMessage());
        }
        return null;
    }
}
