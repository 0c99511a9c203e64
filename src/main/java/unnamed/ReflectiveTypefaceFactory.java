package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/** Makes a Typeface from a font family object through a hidden factory method found by reflection. */
public abstract class ReflectiveTypefaceFactory {
    public Class<?> familyClass;
    public Method factoryMethod;

    public ReflectiveTypefaceFactory() {
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            factoryMethod = findTypefaceFactoryMethod(familyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            familyClass = null;
            factoryMethod = null;
        }
    }

    public abstract Typeface createTypeface(Object family);

    public abstract Method findTypefaceFactoryMethod(Class<?> familyClass) throws NoSuchMethodException;
}
