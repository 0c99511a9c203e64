/*
 * Persists a name, a maximum count, a path and a running count in a private SharedPreferences
 * file, one file per package. load reads all four values and init resets them in memory for a new
 * name, maxCount and path. setCountAndSave updates the count and writes all four values. matches
 * reports whether the record belongs to a given name, maxCount and path and whether count has not
 * yet passed maxCount.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateRecord {
    public int count;

    public String name;

    public int maxCount;

    public String path;

    public int getCount() {
        return count;
    }

    public void setCountAndSave(Context context, int count, String packageName) {
        this.count = count;
        save(context, packageName);
    }

    public void load(Context context, String packageName) {
        String key = StringDecoder.decodeString("");
        // The file name is a fixed prefix followed by packageName. save builds the same name, so
        // it reads and writes the same store.
        SharedPreferences sharedPreferences = context.getSharedPreferences(key.intern() + packageName, Context.MODE_PRIVATE);
        this.name = sharedPreferences.getString(StringDecoder.decodeString("").intern(), "");
        this.maxCount = sharedPreferences.getInt(StringDecoder.decodeString("").intern(), 0);
        this.path = sharedPreferences.getString(StringDecoder.decodeString("").intern(), "");
        // Missing keys fall back to "" and 0, so an empty store loads as name "", maxCount 0, path
        // "" and count 0.
        this.count = sharedPreferences.getInt(StringDecoder.decodeString("").intern(), 0);
    }

    public void init(String name, int maxCount, String path) {
        this.name = name;
        this.maxCount = maxCount;
        this.path = path;
        // Changes only the fields in memory; nothing is stored until save or setCountAndSave runs.
        this.count = 0;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public final void save(Context context, String packageName) {
        String key = StringDecoder.decodeString("");
        SharedPreferences sharedPreferences = context.getSharedPreferences(key.intern() + packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key1 = StringDecoder.decodeString("").intern();
        editor.putString(key1, this.name);
        String key2 = StringDecoder.decodeString("").intern();
        editor.putInt(key2, maxCount);
        String key3 = StringDecoder.decodeString("").intern();
        editor.putString(key3, this.path);
        String key4 = StringDecoder.decodeString("").intern();
        editor.putInt(key4, count);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean matches(String name, int maxCount, String path) {
        // Example: a record holding name "a", maxCount 3, path "p" matches ("a", 3, "p") while
        // count is 0 to 3, but not once count is 4. A null name or path on either side gives
        // false.
        return name != null && path != null && this.name != null && this.name.equals(name) && this.maxCount == maxCount && this.path != null && this.path.equals(path) && count <= this.maxCount;
    }
}
