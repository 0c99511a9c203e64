/*
 * Converts the current row of an Android Cursor into a list of boxed column values, with optional
 * per-column debug logging, and builds Locale objects from language tags.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CursorUtils {
    /**
     * Reads columns 0 through i-1 of the row the cursor is positioned on, in order, so each list
     * index equals its column index; an i of 0 gives an empty list.
     */
    public static List<Object> readRows(Cursor cursor, int i) {
        String typeName;
        List<Object> arrayList = new ArrayList<>(i);
        for (int i2 = 0; i2 < i; i2++) {
            Object readColumn = readColumn(cursor, i2);
            // In verbose mode each column is logged with its index, Cursor type code, value and
            // runtime class; for arrays the component type is named, so a blob is reported as
            // byte.
            if (DebugConfig.verbose) {
                String typeSuffix = StringDecoder._se_v1("").intern();
                String typeInfo = null;
                if (readColumn != null) {
                    if (readColumn.getClass().isArray()) {
                        typeName = StringDecoder._se_v1("").intern() + readColumn.getClass().getComponentType().getName() + typeSuffix;
                    } else {
                        typeName = readColumn.getClass().getName();
                    }
                } else {
                    typeName = null;
                }
                String columnPrefix = StringDecoder._se_v1("").intern();
                StringBuilder sb = new StringBuilder();
                sb.append(columnPrefix);
                sb.append(i2);
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(cursor.getType(i2));
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(readColumn);
                if (typeName != null) {
                    typeInfo = StringDecoder._se_v1("").intern() + typeName + typeSuffix;
                }
                sb.append(typeInfo == null ? "" : typeInfo);
                Log.d(StringDecoder._se_v1("").intern(), sb.toString());
            }
            arrayList.add(readColumn);
        }
        return arrayList;
    }

    /**
     * Maps Cursor type codes: 1 gives a Long, 2 a Double, 3 a String, 4 a byte array, and any
     * other code, including the null type 0, gives null.
     */
    public static Object readColumn(Cursor cursor, int i) {
        int type = cursor.getType(i);
        if (type == 1) {
            return Long.valueOf(cursor.getLong(i));
        }
        if (type == 2) {
            return Double.valueOf(cursor.getDouble(i));
        }
        if (type == 3) {
            return cursor.getString(i);
        }
        if (type != 4) {
            return null;
        }
        return cursor.getBlob(i);
    }

    /**
     * Parses a BCP 47 tag, so for example "en-US" gives language en and country US.
     */
    public static Locale makeLocale(String str) {
        return Locale.forLanguageTag(str);
    }

    public static Locale parseLocale(String str) {
        return makeLocale(str);
    }
}
