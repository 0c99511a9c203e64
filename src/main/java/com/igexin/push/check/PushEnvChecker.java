/*
 * Checks the app's install state, device and network conditions and server-driven rules for the
 * push SDK, returning booleans or throwing `GetuiPushException`. Most methods read shared settings
 * from the static fields of `SdkConfig` or `PushConfig`. Those that reach the system through
 * `PushConfig.appContext` need that context set before they are called. List-valued settings are
 * stored as separated strings and split on each call, and a set "marker" value turns a check off.
 * The dependency-graph check builds `DependencyNode` entries from JSON. `removeWithDependents`
 * then peels them off recursively, and whatever remains decides the result.
 */
package com.igexin.push.check;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.log.sink.LogServiceClient;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.model.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEnvChecker {
    private static final String TAG = "";
    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_LABEL = "";
    /**
     * Lazily computed cache for `isDebuggable`: null until the first call, then 1 for debuggable
     * and -1 otherwise. The flags of the first context passed decide the answer for the life of
     * the process.
     */
    private static Integer debuggable = null;

    /**
     * Builds an intent limited to this app's package with the given action and asks the package
     * manager for matching services. It returns the class name of the first match with a non-empty
     * name. It returns null when nothing matches or the query throws.
     */
    private static String findServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentServices(intent, 0)) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
                    return resolveInfo.serviceInfo.name;
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Removes `name` from the map and decrements the reference count of each node it references
     * that is still present. Any node whose count reaches zero is removed recursively in the same
     * way. The node for `name` must be in the map, since its dependency list is read after the
     * lookup. References to names that were never added or are already removed are skipped.
     */
    private static void removeWithDependents(Map<String, DependencyNode> map, String name) {
        DependencyNode node = map.get(name);
        map.remove(name);
        for (String dependencyName : node.dependencies) {
            DependencyNode dependency = map.get(dependencyName);
            if (dependency != null) {
                int remaining = dependency.referenceCount - 1;
                dependency.referenceCount = remaining;
                if (remaining == 0) {
                    removeWithDependents(map, dependencyName);
                }
            }
        }
    }

    /**
     * Returns true only when both configured lists are active, no excluded package is installed,
     * and every probe call returns null. It returns false as soon as either list equals the
     * disabled marker, a listed package is found, or a probe returns a value or throws. A failure
     * in the reflective lookup or anywhere else also returns false.
     */
    public static boolean isEnvironmentSuspicious() {
        String separator = StringDecoder.decodeString("").intern();
        String disabledMarker = StringDecoder.decodeString("").intern();
        try {
            // The excluded-package list is checked before any reflection is done, so an installed
            // package short-circuits the probe lookup entirely.
            if (disabledMarker.equals(SdkConfig.excludedPackages)) {
                return false;
            }
            for (String packageName : SdkConfig.excludedPackages.split(separator)) {
                if (isPackageInstalled(packageName)) {
                    return false;
                }
            }
            if (disabledMarker.equals(SdkConfig.probeNames)) {
                return false;
            }
            String[] probes = SdkConfig.probeNames.split(separator);
            Class<?> probeClass = Class.forName(StringDecoder.decodeString("").intern());
            Method probeMethod = probeClass.getMethod(StringDecoder.decodeString("").intern(), new Class[]{String.class});
            // The method is looked up once and reused for every probe name below.
            probeMethod.setAccessible(true);
            for (String probe : probes) {
                if (tryInvokeMethod(probeClass, probeMethod, probe)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // The window may wrap past midnight.
    public static boolean isInQuietHours(long time) {
        // A zero duration disables quiet hours outright, without reading the clock.
        if (SdkConfig.silentDuration == 0) {
            return false;
        }
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Field 11 is `Calendar.HOUR_OF_DAY`, so `hour` is 0 to 23 in the device's default time
        // zone.
        int hour = calendar.get(11);
        int startHour = SdkConfig.silentStartHour;
        int endHour = startHour + SdkConfig.silentDuration;
        // Example: a start of 22 with a duration of 8 gives 30, which becomes an end of 6.
        if (endHour >= 24) {
            endHour -= 24;
        }
        int start = SdkConfig.silentStartHour;
        // A non-wrapping window is half-open. With a start of 1 and an end of 6, hours 1 through 5
        // match and hour 6 does not.
        if (start < endHour) {
            if (hour >= start && hour < endHour) {
                return true;
            }
        } else if (start > endHour) {
            if ((hour >= 0 && hour < endHour) || (hour >= start && hour < 24)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDebuggable(Context context) {
        if (debuggable == null) {
            // Bit 2 is `ApplicationInfo.FLAG_DEBUGGABLE`.
            debuggable = Integer.valueOf((context.getApplicationInfo().flags & 2) == 0 ? -1 : 1);
        }
        return debuggable.intValue() > 0;
    }

    /**
     * Returns true only when the given activity class resolves in this app and its declared theme
     * is exactly `Theme_Translucent_NoTitleBar`. A null context, an unresolved activity or a
     * different theme are logged and give false. Any exception, such as `NameNotFoundException`
     * from `getActivityInfo`, is logged and also gives false.
     */
    public static boolean isActivityRegistered(Context context, Class extendsClass) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder.decodeString("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(context, extendsClass), 0);
            if (activities == null || activities.size() <= 0) {
                String tag = TAG;
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder.decodeString("").intern());
                message.append(extendsClass.getName());
                message.append(StringDecoder.decodeString("").intern());
                Log.e(tag, message.toString());
                return false;
            } else if (packageManager.getActivityInfo(new ComponentName(context.getPackageName(), extendsClass.getName()), 128).theme
                    == android.R.style.Theme_Translucent_NoTitleBar) {
                return true;
            } else {
                String tag = TAG;
                StringBuilder message = new StringBuilder();
                message.append(extendsClass.getName());
                message.append(StringDecoder.decodeString("").intern());
                Log.e(tag, message.toString());
                return false;
            }
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder.decodeString("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Returns true when at least one service matches the intent. A null context, an empty or null
     * result, or a thrown exception all give false, and an exception is logged first.
     */
    public static boolean canResolveService(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services == null || services.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder.decodeString("").intern() + th.toString());
            return false;
        }
    }

    /**
     * The class object is passed as the receiver of `invoke`. Any exception from the call counts
     * as a hit, just like a non-null result, which makes `isEnvironmentSuspicious` return false.
     */
    private static boolean tryInvokeMethod(Class<?> targetClass, Method method, String argument) {
        try {
            if (method.invoke(targetClass, argument) != null) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Returns whether the package manager reports a launch intent for the package. Any exception
     * gives false.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            return PushConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * With a null `serviceClass`, it checks that the class named in
     * `CoreConstants.serviceClassName` loads and resolves as a service. If the given class has
     * that same name, it must resolve. Any other class must also resolve and is then loaded by
     * name. A failed check logs under `tag` and returns false. A `ClassNotFoundException` or any
     * other throwable is logged and returns false.
     */
    private static <T extends Service> boolean checkServiceDeclared(String tag, Context context, Class<T> serviceClass) {
        try {
            if (serviceClass == null && !canResolveService(new Intent(context, Class.forName(CoreConstants.serviceClassName)), context)) {
                Log.e(tag, StringDecoder.decodeString("").intern());
                return false;
            } else if (serviceClass != null && CoreConstants.serviceClassName.equals(serviceClass.getName())
                    && !canResolveService(new Intent(context, serviceClass), context)) {
                Log.e(tag, StringDecoder.decodeString("").intern());
                return false;
            } else if (serviceClass == null || canResolveService(new Intent(context, serviceClass), context)) {
                if (serviceClass != null) {
                    Class.forName(serviceClass.getName());
                }
                return true;
            } else {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder.decodeString("").intern());
                message.append(serviceClass.getName());
                message.append(StringDecoder.decodeString("").intern());
                Log.e(tag, message.toString());
                return false;
            }
        } catch (Throwable th) {
            String logTag = TAG;
            Log.e(logTag, th.toString());
            LogUtil.log(logTag + StringDecoder.decodeString("").intern() + th.toString());
            return false;
        }
    }

    // Returns true when a node name repeats or the node references contain a cycle.
    public static boolean parseDependencyGraph(JSONObject config) {
        // These keys are read from the JSON below. Which keys supply a node's references depends
        // on its type value.
        String secondaryTargetKey = StringDecoder.decodeString("").intern();
        String jumpKey = StringDecoder.decodeString("").intern();
        String secondTargetKey = StringDecoder.decodeString("").intern();
        String primaryTargetKey = StringDecoder.decodeString("").intern();
        String firstTargetKey = StringDecoder.decodeString("").intern();
        String linkKey = StringDecoder.decodeString("").intern();
        String childrenKey = StringDecoder.decodeString("").intern();
        String typeKey = StringDecoder.decodeString("").intern();
        String nameKey = StringDecoder.decodeString("").intern();
        try {
            // Node names map to nodes. Every referenced name is counted once for each reference
            // during the second pass.
            Map<String, DependencyNode> nodes = new HashMap<>();
            JSONArray items = config.getJSONArray(StringDecoder.decodeString("").intern());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = (JSONObject) items.get(i);
                DependencyNode node = new DependencyNode();
                // Items with no name, or with a name but no type field, never enter the map.
                // References to them are then ignored.
                if (item.has(nameKey)) {
                    String name = item.getString(nameKey);
                    // A repeated name stops parsing at once with true, before any graph analysis
                    // runs.
                    if (nodes.containsKey(name)) {
                        return true;
                    }
                    node.name = name;
                    List<String> dependencies = new ArrayList<>();
                    if (item.has(typeKey)) {
                        String type = item.getString(typeKey);
                        // Each type branch adds the outgoing reference fields it carries, with the
                        // shared next key read as a string. Several branches add two or three
                        // targets.
                        boolean isGroupType = StringDecoder.decodeString("").intern().equals(type);
                        String nextKey = StringDecoder.decodeString("").intern();
                        if (isGroupType) {
                            if (item.has(childrenKey)) {
                                JSONArray children = item.getJSONArray(childrenKey);
                                for (int j = 0; j < children.length(); j++) {
                                    if (((JSONObject) children.get(j)).has(nextKey)) {
                                        dependencies.add(((JSONObject) children.get(j)).getString(nextKey));
                                    }
                                }
                            }
                            if (item.has(nextKey)) {
                                dependencies.add(item.getString(nextKey));
                            }
                        } else if (StringDecoder.decodeString("").intern().equals(type)) {
                            if (item.has(linkKey)) {
                                dependencies.add(item.getString(linkKey));
                            }
                            if (item.has(nextKey)) {
                                dependencies.add(item.getString(nextKey));
                            }
                        } else if (StringDecoder.decodeString("").intern().equals(type)) {
                            if (item.has(firstTargetKey)) {
                                dependencies.add(item.getString(firstTargetKey));
                            }
                            if (item.has(secondTargetKey)) {
                                dependencies.add(item.getString(secondTargetKey));
                            }
                        } else if (StringDecoder.decodeString("").intern().equals(type)) {
                            if (item.has(primaryTargetKey)) {
                                dependencies.add(item.getString(primaryTargetKey));
                            }
                            if (item.has(secondaryTargetKey)) {
                                dependencies.add(item.getString(secondaryTargetKey));
                            }
                            if (item.has(nextKey)) {
                                dependencies.add(item.getString(nextKey));
                            }
                        } else if (StringDecoder.decodeString("").intern().equals(type)) {
                            if (item.has(jumpKey)) {
                                dependencies.add(item.getString(jumpKey));
                            }
                            if (item.has(nextKey)) {
                                dependencies.add(item.getString(nextKey));
                            }
                        } else if (!StringDecoder.decodeString("").intern().equals(type) && item.has(nextKey)) {
                            dependencies.add(item.getString(nextKey));
                        }
                        node.dependencies = dependencies;
                        nodes.put(node.name, node);
                    }
                }
            }
            // Nodes that nobody references are the starting points of the removal.
            List<DependencyNode> roots = new ArrayList<>(nodes.values());
            for (Map.Entry<String, DependencyNode> entry : nodes.entrySet()) {
                List<String> references = entry.getValue().dependencies;
                if (references != null) {
                    for (String reference : references) {
                        DependencyNode referenced = nodes.get(reference);
                        if (referenced != null) {
                            // Each reference to an existing node adds one to that node's count. A
                            // node listed twice by the same referrer is counted twice, and
                            // `removeWithDependents` decrements it twice.
                            referenced.referenceCount++;
                            if (roots.contains(referenced)) {
                                roots.remove(referenced);
                            }
                        }
                    }
                }
            }
            // Removal starts from every unreferenced node and cascades. Nodes left afterward lie
            // on a cycle or are reachable only through one. Example: A references B, B references
            // C, and C references B. The counts are B=2, C=1 and A=0, so the only root is A.
            // Removing A drops B to 1, so B and C remain and the result is true.
            Iterator<DependencyNode> iterator = roots.iterator();
            while (iterator.hasNext()) {
                removeWithDependents(nodes, iterator.next().name);
            }
            if (nodes.size() > 0) {
                LogUtil.log(TAG + StringDecoder.decodeString("").intern());
                return true;
            }
            return false;
        } catch (Throwable th) {
            // A malformed structure, such as a non-object array element or a missing top-level
            // array, is logged and reported as no problem (false).
            LogUtil.log(TAG + StringDecoder.decodeString("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Selects how the two flags combine based on which of five known keys is given. The switch on
     * `hashCode` only narrows candidates, and `equals` confirms the exact key. The first key
     * returns `primaryFlag`. The second and fourth require both flags, the third accepts either
     * flag, and the fifth returns `secondaryFlag`. An empty or unrecognised key gives false.
     */
    private static boolean evaluateFlag(boolean primaryFlag, boolean secondaryFlag, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        int index = -1;
        switch (key.hashCode()) {
            case -1655966961:
                if (key.equals(StringDecoder.decodeString("").intern())) {
                    index = 0;
                }
                break;
            case -109592092:
                if (key.equals(StringDecoder.decodeString("").intern())) {
                    index = 1;
                }
                break;
            case 105888445:
                if (key.equals(StringDecoder.decodeString("").intern())) {
                    index = 2;
                }
                break;
            case 110331239:
                if (key.equals(StringDecoder.decodeString("").intern())) {
                    index = 3;
                }
                break;
            case 1984153269:
                if (key.equals(StringDecoder.decodeString("").intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return primaryFlag;
            case 1:
            case 3:
                return primaryFlag && secondaryFlag;
            case 2:
                return primaryFlag || secondaryFlag;
            case 4:
                return secondaryFlag;
            default:
                return false;
        }
    }

    /** Whether the service may connect before it holds a client id (server setting). */
    public static boolean canRunWithoutClientId() {
        return SdkConfig.connectWithoutClientId;
    }

    /**
     * Compares the current wall-clock time in milliseconds with `SdkConfig.expireTime`. Exact
     * equality does not count as expired.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > SdkConfig.expireTime;
    }

    /**
     * Calls a no-argument method found by reflection on `NotificationManager` and unboxes its
     * Boolean result. Any failure, including a missing method, a null result or a wrong return
     * type, gives true, so notifications are treated as enabled.
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            return ((Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder.decodeString("").intern(), new Class[0])
                    .invoke((NotificationManager) context.getSystemService(StringDecoder.decodeString("").intern()), new Object[0])).booleanValue();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Null arguments, no match or a thrown query all give false. Only a non-empty list of matching
     * activities gives true.
     */
    public static boolean canResolveActivity(Intent intent, Context context) {
        if (intent != null && context != null) {
            try {
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (activities != null && activities.size() > 0) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Returns true when the value starts with any entry from the separated `SdkConfig.prefixList`.
     * An empty list, the disabled marker, or any exception such as a null value gives false.
     */
    public static boolean matchesPrefixList(String value) {
        try {
            if (TextUtils.isEmpty(SdkConfig.prefixList) || StringDecoder.decodeString("").intern().equals(SdkConfig.prefixList)) {
                return false;
            }
            List<String> prefixes = Arrays.asList(SdkConfig.prefixList.split(StringDecoder.decodeString("").intern()));
            if (prefixes.isEmpty()) {
                return false;
            }
            Iterator<String> iterator = prefixes.iterator();
            while (iterator.hasNext()) {
                if (value.startsWith(iterator.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Only checked for debuggable builds.
    public static void validateManifest(Context context) throws GetuiPushException {
        // A null context is rejected with an exception, while a non-debuggable app skips every
        // check without error. The checks run in a fixed order, and the first failure throws.
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (isDebuggable(applicationContext)) {
                // The expected library file must sit in the app's native library directory. If it
                // is absent, the path is reported through `LogServiceClient` before the exception
                // is thrown.
                File file = new File(applicationContext.getApplicationInfo().nativeLibraryDir, StringDecoder.decodeString("").intern());
                boolean missing = true;
                if (!file.exists()) {
                    StringBuilder detail = new StringBuilder();
                    detail.append(StringDecoder.decodeString("").intern());
                    detail.append(file.getAbsolutePath());
                    detail.append(StringDecoder.decodeString("").intern());
                    String detailText = detail.toString();
                    LogServiceClient instance = LogServiceClient.getInstance();
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder.decodeString("").intern());
                    message.append(TAG);
                    message.append(StringDecoder.decodeString("").intern());
                    message.append(detailText);
                    instance.log(message.toString());
                } else {
                    missing = false;
                }
                if (missing) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                try {
                    // Flag 128 is `GET_META_DATA`. At least one of two meta-data keys must be
                    // non-empty. If the package lookup throws `NameNotFoundException`, the
                    // meta-data check is skipped rather than failed.
                    ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128);
                    Bundle bundle;
                    if (applicationInfo == null || (bundle = applicationInfo.metaData) == null) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    }
                    if (TextUtils.isEmpty(bundle.getString(StringDecoder.decodeString("").intern()))) {
                        if (TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decodeString("").intern()))) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // The push service must resolve. Its process name must end with the shared suffix,
                // which is also required of both activities and the launch service below.
                List<ResolveInfo> services = applicationContext.getPackageManager().queryIntentServices(new Intent(applicationContext, PushService.class), 0);
                if (services == null || services.size() == 0) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                ServiceInfo resolvedService = services.get(0).serviceInfo;
                String processSuffix = StringDecoder.decodeString("").intern();
                if (resolvedService != null && !resolvedService.processName.endsWith(processSuffix)) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                // `GActivity` must resolve, run in a suffixed process, use
                // `Theme_Translucent_NoTitleBar` and be exported. The checks are skipped if the
                // resolved entry carries no activity info.
                List<ResolveInfo> activities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
                if (activities == null || activities.size() == 0) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                ActivityInfo activityInfo = activities.get(0).activityInfo;
                if (activityInfo != null) {
                    if (!activityInfo.processName.endsWith(processSuffix)) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    } else if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    } else if (!activityInfo.exported) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    }
                }
                // `PushActivity` has the same process and theme requirements as `GActivity`, but
                // it has no exported check.
                List<ResolveInfo> pushActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
                if (pushActivities == null || pushActivities.size() == 0) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
                if (pushActivityInfo != null) {
                    if (!pushActivityInfo.processName.endsWith(processSuffix)) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    } else if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                        throw new GetuiPushException(StringDecoder.decodeString("").intern());
                    }
                }
                // Only the presence of a matching receiver is checked, not its attributes.
                List<ResolveInfo> receivers = applicationContext.getPackageManager().queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
                if (receivers == null || receivers.size() == 0) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
                try {
                    // Flag 4096 is `GET_PERMISSIONS`. An app with no requested permissions fails
                    // immediately. Otherwise six specific permissions are checked in turn, and
                    // each missing one has its own message.
                    PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 4096);
                    if (packageInfo != null) {
                        String[] requestedPermissions = packageInfo.requestedPermissions;
                        if (requestedPermissions == null || requestedPermissions.length == 0) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        }
                        List<String> permissions = Arrays.asList(requestedPermissions);
                        if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        } else if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        } else if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        } else if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        } else if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        } else if (!permissions.contains(StringDecoder.decodeString("").intern())) {
                            throw new GetuiPushException(StringDecoder.decodeString("").intern());
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // Only the first element of the helper's result is used. The launch service must
                // exist, run in a suffixed process, be exported and declare no permission. The
                // `GTIntentService` lookup must also return a non-null first element.
                ServiceInfo serviceInfo = DeviceInfoHelper.findLaunchService(applicationContext, PushService.class).first;
                if (serviceInfo == null) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                } else if (!serviceInfo.processName.endsWith(processSuffix)) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                } else if (!serviceInfo.exported) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                } else if (!TextUtils.isEmpty(serviceInfo.permission)) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                } else if (DeviceInfoHelper.findLaunchService(applicationContext, GTIntentService.class).first == null) {
                    throw new GetuiPushException(StringDecoder.decodeString("").intern());
                }
            }
        } else {
            throw new GetuiPushException(StringDecoder.decodeString("").intern());
        }
    }

    /**
     * Reads the active network from `PushConfig.appContext` and compares its type with
     * `TYPE_WIFI`. No active network gives false, and a failure to get the service is not caught
     * here.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decodeString("").intern())).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Like `matchesPrefixList`, but it matches any entry contained anywhere in the value. An empty
     * value is rejected up front, along with an empty or disabled keyword list.
     */
    public static boolean matchesContainsList(String value) {
        try {
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(SdkConfig.keywordList) || StringDecoder.decodeString("").intern().equals(SdkConfig.keywordList)) {
                return false;
            }
            List<String> keywords = new ArrayList<>();
            keywords.addAll(Arrays.asList(SdkConfig.keywordList.split(StringDecoder.decodeString("").intern())));
            if (keywords.isEmpty()) {
                return false;
            }
            Iterator<String> iterator = keywords.iterator();
            while (iterator.hasNext()) {
                if (value.contains(iterator.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void updateNetworkState() {
        // Network type 1 is `TYPE_WIFI`. A connecting state counts as connected, and the result is
        // stored in the shared `PushConfig.wifiState` as 1 or 0. A null `NetworkInfo` is not
        // caught here.
        NetworkInfo.State state = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decodeString("").intern())).getNetworkInfo(1).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushConfig.wifiState = 1;
        } else {
            PushConfig.wifiState = 0;
        }
    }

    /**
     * Reads the application meta-data (flag 128) and reports whether one key holds a non-empty
     * string. Any failure gives false.
     */
    private static boolean hasMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    return !TextUtils.isEmpty(bundle.getString(StringDecoder.decodeString("").intern()));
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Rules match on brand, minimum SDK and optionally the device model; no matching rule means true.
    public static boolean matchesDeviceRule(String key) {
        String listSeparator = StringDecoder.decodeString("").intern();
        try {
            // Each rule has four parts: brand, minimum SDK, a model list and a pair of boolean
            // flags. The first rule whose brand matches case-insensitively, whose SDK minimum is
            // met, and whose flags field splits into exactly two values decides the result through
            // `evaluateFlag`. This happens only if its model field is the wildcard marker or one
            // of its models appears, case-insensitively, in the device model.
            if (!TextUtils.isEmpty(SdkConfig.deviceRules) && !StringDecoder.decodeString("").intern().equalsIgnoreCase(SdkConfig.deviceRules)) {
                String[] rules = SdkConfig.deviceRules.split(StringDecoder.decodeString("").intern());
                if (rules.length > 0) {
                    String brand = Build.BRAND;
                    int sdkInt = Build.VERSION.SDK_INT;
                    String model = DeviceUtil.getDeviceModel().toLowerCase();
                    for (String rule : rules) {
                        String[] parts = rule.split(StringDecoder.decodeString("").intern());
                        // Rules that do not split into exactly four parts are skipped. A
                        // non-numeric SDK part throws, however, and the catch turns the whole
                        // check into false even if a later rule would have matched.
                        if (parts.length == 4) {
                            String ruleBrand = parts[0];
                            int minSdk = Integer.parseInt(parts[1]);
                            String ruleModels = parts[2];
                            String[] flags = parts[3].split(listSeparator);
                            if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
                                boolean primaryFlag = Boolean.parseBoolean(flags[0]);
                                boolean secondaryFlag = Boolean.parseBoolean(flags[1]);
                                if (StringDecoder.decodeString("").intern().equals(ruleModels)) {
                                    // Example: on SDK 29, a rule with the matching brand, a
                                    // minimum of 26, the wildcard model field and the flags true
                                    // then false makes the key that selects the OR case return
                                    // true. The key that selects the AND case returns false.
                                    return evaluateFlag(primaryFlag, secondaryFlag, key);
                                }
                                String[] models = ruleModels.split(listSeparator);
                                if (models.length > 0) {
                                    for (String ruleModel : models) {
                                        if (model.contains(ruleModel.toLowerCase())) {
                                            return evaluateFlag(primaryFlag, secondaryFlag, key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void updateScreenState() {
        // Stores 1 in the shared `PushConfig.screenState` when the power manager reports the
        // screen on, and 0 otherwise.
        PushConfig.screenState = ((PowerManager) PushConfig.appContext.getSystemService(StringDecoder.decodeString("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * Performs the same native-library presence check as `validateManifest`, logging the missing
     * path, but returns false instead of throwing.
     */
    private static boolean hasNativeLibrary(Context context) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decodeString("").intern());
        if (!file.exists()) {
            StringBuilder detail = new StringBuilder();
            detail.append(StringDecoder.decodeString("").intern());
            detail.append(file.getAbsolutePath());
            detail.append(StringDecoder.decodeString("").intern());
            String detailText = detail.toString();
            LogServiceClient instance = LogServiceClient.getInstance();
            StringBuilder message = new StringBuilder();
            message.append(StringDecoder.decodeString("").intern());
            message.append(TAG);
            message.append(StringDecoder.decodeString("").intern());
            message.append(detailText);
            instance.log(message.toString());
            return false;
        }
        return true;
    }

    private static boolean isPackageInstalled(String packageName) {
        try {
            // `getPackageInfo` throws `NameNotFoundException` for a package that is not installed,
            // which the catch turns into false.
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns true only when an active network exists and its state is exactly `CONNECTED`. Each
     * step is logged. A missing connectivity service, a missing or unconnected network, or any
     * exception gives false.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decodeString("").intern());
            if (connectivityManager == null) {
                LogUtil.log(TAG + StringDecoder.decodeString("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            String tag = TAG;
            LogUtil.log(tag + StringDecoder.decodeString("").intern() + activeNetworkInfo);
            if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                LogUtil.log(tag + StringDecoder.decodeString("").intern());
                return false;
            }
            StringBuilder message = new StringBuilder();
            message.append(tag);
            // Type 0 is `TYPE_MOBILE` and type 1 is `TYPE_WIFI`. Any other type is logged with a
            // third label.
            message.append(activeNetworkInfo.getType() == 0 ? StringDecoder.decodeString("").intern()
                    : activeNetworkInfo.getType() == 1 ? StringDecoder.decodeString("").intern()
                    : StringDecoder.decodeString("").intern());
            message.append(StringDecoder.decodeString("").intern());
            LogUtil.log(message.toString());
            return true;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder.decodeString("").intern() + th.toString());
            return false;
        }
    }

    public static boolean isPastCutoffDate() {
        // Compares the current wall-clock milliseconds with a fixed instant. The instant itself
        // counts as past.
        return System.currentTimeMillis() >= 1182566108138L;
    }

    // Entries hold a brand followed by an inclusive SDK range.
    public static boolean isDeviceInRange() {
        String rangeSeparator = StringDecoder.decodeString("").intern();
        String brandSeparator = StringDecoder.decodeString("").intern();
        String ranges = SdkConfig.brandSdkRanges;
        if (TextUtils.isEmpty(ranges)) {
            return false;
        }
        try {
            // For each entry, the text before the first brand separator is the brand, and the rest
            // must split into exactly two bounds. Entries lacking either separator are skipped.
            // Example: with the matching brand and bounds 26 and 30, SDK 28 and SDK 30 both return
            // true, while SDK 31 does not.
            for (String entry : ranges.split(StringDecoder.decodeString("").intern())) {
                if (entry.contains(brandSeparator) && entry.contains(rangeSeparator)) {
                    String brand = entry.substring(0, entry.indexOf(brandSeparator));
                    String[] bounds = entry.substring(entry.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    if (bounds.length == 2) {
                        // A non-numeric bound throws out of the loop, so later entries are not
                        // examined and the method returns false.
                        int minSdk = Integer.parseInt(bounds[0]);
                        int maxSdk = Integer.parseInt(bounds[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand)) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= minSdk && sdkInt <= maxSdk) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
