/*
 * Creates Typefaces by reflectively calling a static method declared on Typeface that takes an
 * array of the inherited familyClass, a string and two ints.
 */
package unnamed;

import android.graphics.Typeface;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TypefaceReflector extends ReflectiveTypefaceFactory {
    @Override
    public Typeface createTypeface(Object obj) {
        try {
            // The object is wrapped in a one-element familyClass array to match the looked-up
            // signature, and both int arguments are -1; reflection failures are rethrown
            // unchecked.
            Object newInstance = Array.newInstance(this.familyClass, 1);
            Array.set(newInstance, 0, obj);
            return (Typeface) this.factoryMethod.invoke(null, newInstance, StringDecoder._se_v1("").intern(), -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method findTypefaceFactoryMethod(Class<?> cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
