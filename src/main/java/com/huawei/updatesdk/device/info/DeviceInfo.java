/*
 * Collects device and package details: reflective property reads, package versions, system feature
 * names, display metrics, locales, ABIs and a window flag. getIntProperty and getStringProperty
 * load a class named by a Hc66c0fba._se_v1 string and invoke a static two-argument method on it,
 * returning the caller's default on any failure. The constructor, platformTag, getBitness,
 * SourceCache and VersionProbe all build on these two methods. One eagerly created instance holds
 * two flags read at class load, while featureSignature is a lazily filled static cache. Most other
 * methods are stateless static helpers that need an Android Context.
 */
package com.huawei.updatesdk.device.info;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.text.mapping.StringMapping;
import com.huawei.updatesdk.util.NetworkMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CharSequenceJoiner;

/**
 * 存储设备的相关信息
 *
 */
public class DeviceInfo {
    /**
     * Created during class initialization, so the constructor's property reads run once, before
     * any caller can obtain the instance.
     */
    private static DeviceInfo instance = new DeviceInfo();
    /**
     * Filled by the first getFeatureSignature call and never reset, so later calls reuse it even
     * with a different Context.
     */
    private static String featureSignature = null;

    /**
     * Read once at class initialization; the second argument is what getStringProperty returns
     * when the reflective read fails.
     */
    public static final String platformTag = getStringProperty(
        Hc66c0fba._se_v1("")
            .intern(),
        "");
    /**
     * Becomes 1 only when the constructor's property read returns exactly 1; any other value,
     * including the fallback 0, leaves it at 0.
     */
    private int compatFlag = 0;
    /**
     * Holds the raw integer from the second property read, or 0 when that read fails.
     */
    private int modeFlag = 0;

    private DeviceInfo() {
        if (getIntProperty(Hc66c0fba._se_v1("")
            .intern(), 0) == 1) {
            this.compatFlag = 1;
        }
        this.modeFlag = getIntProperty(Hc66c0fba._se_v1("")
            .intern(), 0);
    }

    /**
     * Loads a class by name and reflectively calls its static method taking a String key and an
     * int default, then unboxes the Integer result. If loading, method lookup, invocation or the
     * cast throws, or the result is null and unboxing fails, the error is logged and i is
     * returned, so no exception reaches callers.
     */
    public static int getIntProperty(String str, int i) {
        Class<?> cls;
        Throwable th;

        try {
            cls = Class.forName(Hc66c0fba._se_v1("")
                .intern());
        } catch (Throwable th2) {
            Logger.error(Hc66c0fba._se_v1("")
                    .intern(), Hc66c0fba._se_v1("")
                    .intern(),
                th2);
            return i;
        }
        try {
            // 反射机制
            Object[] objArr = {str, Integer.valueOf(i)};
            return ((Integer) cls.getMethod(
                    Hc66c0fba._se_v1("")
                        .intern(), String.class, Integer.TYPE)
                .invoke(null, objArr)).intValue();
        } catch (Throwable th3) {
            th = th3;
        }
        Logger.error(Hc66c0fba._se_v1("")
                .intern(), Hc66c0fba._se_v1("")
                .intern(),
            th);
        return i;
    }

    /**
     * Joins the names from getFeatureNames with a separator and caches the joined string in
     * featureSignature.
     */
    public static String getFeatureSignature(Context context) {
        if (featureSignature == null) {
            featureSignature =
                CharSequenceJoiner.join(Hc66c0fba._se_v1("")
                    .intern(), getFeatureNames(context));
        }
        return featureSignature;
    }

    /**
     * Concatenating with "" turns a null versionName into the text "null". A missing package or
     * any other exception yields the literal empty string.
     */
    public static String getPackageVersion(Context context, String str) {
        try {
            return "" + context.getPackageManager()
                .getPackageInfo(str, 16).versionName;
        } catch (Exception unused) {
            return "" + "";
        }
    }

    /**
     * Uses the same reflective pattern as getIntProperty, with a static method taking two Strings.
     * Failures are logged and str2 is returned, but a null result from a successful call is
     * returned as null, not replaced by str2.
     */
    public static String getStringProperty(String str, String str2) {
        Class<?> cls;
        Throwable th;

        try {
            cls = Class.forName(Hc66c0fba._se_v1("")
                .intern());
        } catch (Throwable th2) {
            Logger.error(Hc66c0fba._se_v1("")
                    .intern(), Hc66c0fba._se_v1("")
                    .intern(),
                th2);
            return str2;
        }
        try {
            // 反射机制
            Object[] objArr = {str, str2};
            return (String) cls.getMethod(
                    Hc66c0fba._se_v1("")
                        .intern(), String.class, String.class)
                .invoke(null, objArr);
        } catch (Throwable th3) {
            th = th3;
        }
        Logger.error(Hc66c0fba._se_v1("")
                .intern(), Hc66c0fba._se_v1("")
                .intern(),
            th);
        return str2;
    }

    /**
     * Returns a new list holding, in original order, each element for which matchesPattern is
     * false; the input list is left as it is.
     */
    public static List<String> excludeMatching(List<String> list, String[] strArr) {
        ArrayList arrayList = new ArrayList();
        for (String next : list) {
            if (!matchesPattern(next, strArr)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Returns true only when countTrue + countFalse equals countMatch. Example with two entries:
     * one starts with the prefix and ends with prefix + str, the other has neither marker and does
     * not end that way; that gives 1 + 1 against 1, so false. An empty strArr gives 0 == 0,
     * returns true, and makes excludeMatching drop every element.
     */
    public static boolean matchesPattern(String str, String[] strArr) {
        boolean matched = true;
        int countTrue = 0;
        int countFalse = 0;
        int countMatch = 0;
        for (String str2 : strArr) {
            String prefix = Hc66c0fba._se_v1("")
                .intern();
            if (str2.startsWith(prefix)) {
                // Assignment, not increment, so several prefixed entries still add only 1 to the
                // left side of the final comparison.
                countTrue = 1;
            } else {
                if (!str2.contains(Hc66c0fba._se_v1("")
                    .intern())) {
                    countFalse++;
                }
            }
            if (str2.endsWith(prefix + str)) {
                countMatch++;
            }
        }
        if (countTrue + countFalse == countMatch) {
            return matched;
        }
        return false;
    }

    public static String getTruncatedVersion(Context context, String packageName) {
        int count = 0;
        int position = 0;

        String truncatedVersion = getPackageVersion(context, packageName);
        // keep only the first three dot-separated parts
        while (position < truncatedVersion.length() && count < 3) {
            if (truncatedVersion.charAt(position) == '.') {
                count++;
            }
            position++;
        }
        if (3 == count) {
            truncatedVersion = truncatedVersion.substring(0, position - 1);
        }
        return truncatedVersion;
    }

    /**
     * Maps each non-null system feature name through StringMapping.lookup. A null feature array
     * gives an empty list.
     */
    private static List<String> getFeatureNames(Context context) {
        ArrayList arrayList = new ArrayList();
        FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
        if (systemAvailableFeatures != null) {
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                String str = featureInfo.name;
                if (str != null) {
                    arrayList.add(StringMapping.lookup(str));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns null when the system service is not a WindowManager or it has no default display.
     * Otherwise it fills a fresh DisplayMetrics from the default display.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = null;
        Object systemService = context.getSystemService(Hc66c0fba._se_v1("")
            .intern());
        WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                DisplayMetrics displayMetrics2 = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics2);
                displayMetrics = displayMetrics2;
            }
        }
        return displayMetrics;
    }

    /**
     * Reads a static field from a reflectively loaded class and returns its toString.
     * Build.DISPLAY is returned when the field is null or any lookup throws; every catch branch
     * gives that same result.
     */
    public static String getDisplayProperty() {

        String str = Build.DISPLAY;
        try {
            // 反射机制
            Object value = Class.forName(Hc66c0fba._se_v1("")
                .intern())
                .getField(Hc66c0fba._se_v1("")
                    .intern())
                .get(null);
            return value == null ? str : value.toString();
        } catch (IllegalAccessException unused) {
            return str;
        } catch (NoSuchFieldException unused2) {
            return str;
        } catch (ClassNotFoundException unused3) {
            return str;
        } catch (Throwable unused4) {
            return str;
        }
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Collects language codes from the configuration's locale list in list order, skipping empty
     * codes and duplicates, so locales en-US and en-GB add a single "en".
     */
    public static List<String> getLanguages(Context context) {
        ArrayList arrayList = new ArrayList();
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        for (int i = 0; i < locales.size(); i++) {
            String language = locales.get(i)
                .getLanguage();
            if (!TextUtils.isEmpty(language) && !arrayList.contains(language)) {
                arrayList.add(language);
            }
        }
        return arrayList;
    }

    /**
     * Joins language and country with a separator. If a script or a variant is present, all four
     * parts are joined as language, script, country, variant, and an empty part still keeps its
     * separator: zh, Hans, CN with no variant ends in a trailing separator.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        String script = locale.getScript();
        String separator = Hc66c0fba._se_v1("")
            .intern();
        if (TextUtils.isEmpty(script) && TextUtils.isEmpty(variant)) {
            return language + separator + country;
        }
        return language + separator + script + separator + country + separator + variant;
    }

    /**
     * Width and height in pixels joined by a separator, or an empty string when getDisplayMetrics
     * returns null.
     */
    public static String getScreenSize(Context context) {

        String str = "";
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (displayMetrics != null) {
            str = str + displayMetrics.widthPixels + Hc66c0fba._se_v1("")
                .intern() + displayMetrics.heightPixels;
        }
        return str;
    }

    /**
     * Density in dpi as text, or an empty string when no metrics are available.
     */
    public static String getScreenDensity(Context context) {

        String str = "";
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (displayMetrics != null) {
            str = str + displayMetrics.densityDpi;
        }
        return str;
    }

    /**
     * Never returns null; a null Build.SUPPORTED_ABIS becomes an empty array.
     */
    public static String[] getSupportedAbis() {
        String[] strArr = Build.SUPPORTED_ABIS;
        return strArr == null ? new String[0] : strArr;
    }

    /**
     * Returns 2 only when the property value contains the marker string, otherwise 1.
     */
    public static int getBitness() {
        if (!getStringProperty(Hc66c0fba._se_v1("")
                .intern(), "")
            .contains(Hc66c0fba._se_v1("")
                .intern())) {
            return 1;
        }
        return 2;
    }

    /**
     * Reads this app's own versionCode. The round trip through a string and parseInt yields the
     * same int, and any failure returns 1.
     */
    public static int getVersionCode(Context context) {
        try {
            return Integer.parseInt(
                "" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16).versionCode);
        } catch (Exception unused) {
            return 1;
        }
    }

    /**
     * Like getLocaleTag but drops the variant and handles a null default Locale with fixed
     * language and country strings. The script goes between language and country only when it is
     * non-empty.
     */
    public static String getLocaleTagOrDefault() {
        Locale locale = Locale.getDefault();
        String language;
        String script;
        String country;
        if (locale != null) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        } else {
            language = Hc66c0fba._se_v1("")
                .intern();
            script = "";
            country = Hc66c0fba._se_v1("")
                .intern();
        }
        String separator = Hc66c0fba._se_v1("")
            .intern();
        if (TextUtils.isEmpty(script)) {
            return language + separator + country;
        }
        return language + separator + script + separator + country;
    }

    /**
     * Unlike getPackageVersion, returns null when the lookup fails, but a null versionName still
     * becomes the text "null".
     */
    public static String getVersionNameOrNull(Context context) {
        try {
            return "" + context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 16).versionName;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Does not consult compatFlag; the result depends only on NetworkMode's current mode being
     * positive.
     */
    public static boolean isCompatMode() {
        if (NetworkMode.getInstance()
            .getMode() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Performs three package lookups. The first two discard their results and only make the method
     * return false, after a debug log, when either throws. Otherwise the result is bit 0 of the
     * third package's application flags, ApplicationInfo.FLAG_SYSTEM.
     */
    public static boolean isSystemApp(Context context) {

        String str = Hc66c0fba._se_v1("")
            .intern();
        PackageManager packageManager = context.getPackageManager();
        int flags;
        try {
            packageManager.getPackageInfo(Hc66c0fba._se_v1("")
                .intern(), 16);
            packageManager.getPackageInfo(Hc66c0fba._se_v1("")
                .intern(), 16);
            flags = packageManager.getPackageInfo(Hc66c0fba._se_v1("")
                .intern(), 16).applicationInfo.flags;
        } catch (Exception e) {
            Logger.debug(str, e.getMessage());
            return false;
        }
        return (flags & 1) != 0;
    }

    public int getCompatFlag() {
        return this.compatFlag;
    }

    /**
     * Acts only when NetworkMode's mode is at least 21 and window is non-null. It wraps the
     * window's current layout params in a reflectively built object and invokes a one-int method
     * on it with 1. Any throwable is logged at info level and otherwise ignored.
     */
    public void enableWindowFlag(Window window) {
        if (NetworkMode.getInstance()
            .getMode() >= 21 && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            try {
                Class<?> cls = Class.forName(Hc66c0fba._se_v1("")
                    .intern());
                // 反射机制
                Object newInstance = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
                cls.getMethod(Hc66c0fba._se_v1("")
                    .intern(), Integer.TYPE)
                    .invoke(newInstance, 1);
                return;
            } catch (Throwable th) {
                Logger.info(Hc66c0fba._se_v1("")
                    .intern(), Hc66c0fba._se_v1("")
                    .intern());
            }
        }
    }

    public int getModeFlag() {
        return this.modeFlag;
    }
}
