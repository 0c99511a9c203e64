/*
 * Gathers device and app facts for the surrounding module: telephony values read by reflection,
 * network state, permission checks, package info, foreground status and a hardware address taken
 * from command output. It also converts objects to and from tagged byte arrays that the file
 * helpers can store. serialize writes tag 0 before Java serialization or tag 1 before a marshalled
 * Parcel, and deserialize reads that byte to pick the matching decoder. Most lookups catch every
 * Throwable, log it through DimLog and return null, false, an empty value or a default instead of
 * throwing.
 */
package com.getui.gtc.dim.device2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceUtils {
    /**
     * Maps prefixes to values for mapPrefix. Several keys share one value, and a key put twice
     * keeps only its last value. Because this is a HashMap, mapPrefix does not test the keys in
     * insertion order.
     */
    private final static Map<String, String> prefixMap = new HashMap<String, String>() {{
        String firstKey = StringDecoder.decodeString("").intern();
        String firstValue = StringDecoder.decodeString("").intern();
        put(firstKey, firstValue);
        put(StringDecoder.decodeString("").intern(), firstValue);
        put(StringDecoder.decodeString("").intern(), firstValue);
        put(StringDecoder.decodeString("").intern(), firstValue);
        String secondKey = StringDecoder.decodeString("").intern();
        String secondValue = StringDecoder.decodeString("").intern();
        put(secondKey, secondValue);
        put(StringDecoder.decodeString("").intern(), secondValue);
        put(StringDecoder.decodeString("").intern(), secondValue);
        String thirdKey = StringDecoder.decodeString("").intern();
        String thirdValue = StringDecoder.decodeString("").intern();
        put(thirdKey, thirdValue);
        put(StringDecoder.decodeString("").intern(), thirdValue);
        put(StringDecoder.decodeString("").intern(), thirdValue);
        put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }};

    @MutableMethod(name = "imei,imsi,iccid")
    public static Object getTelephonyInfo(int slotId, String method, Context context) {
        Object obj = null;
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(StringDecoder.decodeString("").intern());
            if (null != tm && slotId >= 0) {
                // getMethod sees only public methods, so a name that findParameterTypes matched
                // among non-public declared methods throws here and ends in null.
                Method api = tm.getClass().getMethod(method, findParameterTypes(method));
                obj = api.invoke(tm, slotId);
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return obj;
    }

    /**
     * Reverses serialize: byte 0 of buf is the tag and the rest is the body. An empty buf throws
     * ArrayIndexOutOfBoundsException and an unknown tag throws RuntimeException. For tag 0 a bad
     * body gives null because deserializeObject swallows errors, while for tag 1 Parcel errors
     * propagate.
     */
    public static Object deserialize(byte[] buf) throws Exception {
        int pos = 0;
        byte type = buf[pos];
        pos++;
        byte[] bodyBuf = new byte[buf.length - pos];
        System.arraycopy(buf, pos, bodyBuf, 0, buf.length - pos);
        switch (type) {
            case 0:
                return deserializeObject(bodyBuf);
            case 1:
                Object obj = unmarshallParcelable(bodyBuf);
                // serialize wraps lists of Parcelables in a ParcelHolder, so the caller gets the
                // plain list back here.
                if (obj instanceof ParcelHolder) {
                    obj = ((ParcelHolder) obj).items;
                }
                return obj;
            default:
                throw new RuntimeException(StringDecoder.decodeString("").intern());
        }
    }

    /**
     * Treats the int as four address bytes with the lowest byte first. For example, 0x0100A8C0
     * gives 192, 168, 0 and 1 joined by the decoded separator. Masking each shifted value with
     * 0xFF keeps the sign bits of the arithmetic shift out of the top byte.
     */
    public static String intToIp(int i) {
        String dot = StringDecoder.decodeString("").intern();
        return (i & 0xFF) + dot +
                ((i >> 8) & 0xFF) + dot +
                ((i >> 16) & 0xFF) + dot +
                (i >> 24 & 0xFF);
    }

    /**
     * Returns the value of the first prefixMap key that prefix starts with. Keys are tested in
     * hash order, so when two keys both match, the result depends on that order. Empty or null
     * input, and input with no match, return the decoded default.
     */
    public static String mapPrefix(String prefix) {
        String result = StringDecoder.decodeString("").intern();
        try {
            if (TextUtils.isEmpty(prefix)) {
                return result;
            }
            for (Map.Entry<String, String> e : prefixMap.entrySet()) {
                if (prefix.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return result;
    }

    /**
     * Runs cmd behind a fixed decoded prefix and returns its standard output with line breaks
     * removed, so output "a" then "b" gives "ab". Any exception while starting the command or
     * reading its output returns def.
     */
    public static String execCommand(String cmd, String def) {
        StringBuilder sb = new StringBuilder(StringDecoder.decodeString("").intern())
                .append(StringDecoder.decodeString("").intern())
                .append(cmd);
        try {
            Process process = Runtime.getRuntime().exec(sb.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String tmpStr;
            sb = new StringBuilder();
            while ((tmpStr = reader.readLine()) != null) {
                sb.append(tmpStr);
            }
            return sb.toString();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * runCheck is only the fallback verdict used when the permission query itself throws;
     * otherwise the real result overwrites it. A denied permission throws IllegalStateException
     * naming the permission.
     */
    public static void requirePermission(Context context, String name, boolean runCheck) {
        try {
            runCheck = context.getPackageManager().checkPermission(name, context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        if (!runCheck) {
            throw new IllegalStateException(new StringBuilder(StringDecoder.decodeString("").intern())
                    .append(name).append(StringDecoder.decodeString("").intern())
                    .toString());
        }
    }

    @MutableMethod(name = "networkActive")
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(StringDecoder.decodeString("").intern())).getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return false;
    }

    /**
     * Starts from true, so a permission query that throws counts as granted. Only a query that
     * completes and reports anything but PERMISSION_GRANTED returns false.
     */
    public static boolean hasPermission(Context c, String name) {
        boolean run = true;
        try {
            int result = c.getPackageManager().checkPermission(name, c.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                run = false;
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return run;
    }

    /**
     * A null buffer returns false without touching dstFile. Otherwise the file is truncated and
     * rewritten in 521-byte chunks, and I/O errors propagate after the finally block closes both
     * streams.
     */
    public static boolean writeBytesToFile(byte[] buffer, File dstFile) throws Exception {
        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;
        if (buffer == null) {
            return false;
        }
        try {
            bais = new ByteArrayInputStream(buffer);
            fos = new FileOutputStream(dstFile);
            byte[] data = new byte[521];
            int count;
            // 读取字节数组到缓冲区
            while ((count = bais.read(data)) != -1) {
                // 将缓冲区的数据写入到输出流
                fos.write(data, 0, count);
            }
            fos.flush();
        } finally {
            IOUtils.close(bais);
            IOUtils.close(fos);
        }
        return true;
    }

    /**
     * writeParcelable records the class name ahead of the object's fields, which lets
     * unmarshallParcelable rebuild the object with readParcelable. The leading tag byte 1 routes
     * it to that branch in deserialize.
     */
    private static byte[] parcelToBytes(Parcelable obj) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(obj, 0);
            byte[] value = parcel.marshall();
            byte[] result = new byte[value.length+1];
            result[0] = 1;
            System.arraycopy(value, 0, result, 1, value.length);
            return result;
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }

    /**
     * Reads the whole file into memory in 521-byte chunks; errors propagate after both streams are
     * closed.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] data = new byte[521];
            int count;
            // 读取文件内容到缓冲区
            while ((count = fis.read(data)) != -1) {
                // 将缓冲区的数据写入到输出流
                baos.write(data, 0, count);
            }
            baos.flush();
            return baos.toByteArray();
        } finally {
            IOUtils.close(fis);
            IOUtils.close(baos);
        }
    }

    /**
     * Prefixes tag byte 0 to the Java-serialized form so that deserialize sends it to
     * deserializeObject.
     */
    private static byte[] serializeObject(Serializable obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            byte[] value = baos.toByteArray();
            byte[] result = new byte[value.length+1];
            result[0] = 0;
            System.arraycopy(value, 0, result, 1, value.length);
            return result;
        } finally {
            try {
                baos.close();
            } catch (Throwable t) {
            }
            if (null != oos) {
                try {
                    oos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Picks the encoding: a Parcelable goes to parcelToBytes, a List whose first element is
     * Parcelable is wrapped in ParcelHolder, and anything else Serializable is Java-serialized.
     * Only the first element is checked, and an empty list falls through to the Serializable test.
     * A null obj reaches the else branch and throws NullPointerException from getClass.
     */
    public static byte[] serialize(Object obj) throws Exception {
        if (obj instanceof Parcelable) {
            return parcelToBytes((Parcelable) obj);
        }
        // 包装Parcelable列表
        if (obj instanceof List) {
            List list = (List) obj;
            if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                return parcelToBytes(new ParcelHolder((List<Parcelable>) obj));
            }
        }
        if (obj instanceof Serializable) {
            return serializeObject((Serializable) obj);
        } else {
            throw new IllegalArgumentException(StringDecoder.decodeString("").intern() +
                    obj.getClass().getName());
        }
    }

    public static String valueOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * Returns null when the package lookup fails for any reason, including an unknown package
     * name.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 132);
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return null;
    }

    /**
     * Returns null rather than throwing on any read failure, including a class that cannot be
     * resolved.
     */
    private static Object deserializeObject(byte[] buffer) {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Throwable e) {
            DimLog.warn(e);
        } finally {
            try {
                bais.close();
            } catch (Throwable t) {
            }
            if (null != ois) {
                try {
                    ois.close();
                } catch (Throwable t) {
                }
            }
        }
        return obj;
    }

    /**
     * Runs a decoded command and scans its text table for a row whose first column equals devIp,
     * ignoring case. It returns that row's fifth column with the decoded pattern removed, or "" if
     * no row matches or an error occurs.
     */
    public static String getMacForIp(String devIp) {
        BufferedReader reader = null;
        Process process = null;
        String mac = "";
        String p = StringDecoder.decodeString("").intern();
        String mSign = StringDecoder.decodeString("").intern();
        // Empty input, or input equal to a decoded sentinel address, is answered with "" before
        // any process starts.
        if (TextUtils.isEmpty(devIp) ||
                StringDecoder.decodeString("").intern().equalsIgnoreCase(devIp)) {
            return mac;
        }
        try {
            process = Runtime.getRuntime().exec(StringDecoder.decodeString("").intern());
            InputStream ims = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(ims);
            reader = new BufferedReader(isr);
            String line = "";
            int max = 256;
            int index = 0;
            // index counts only rows that passed the filters and had at least six fields, so the
            // loop stops after 257 such rows even if more output remains.
            while ((line = reader.readLine()) != null && index <= max) {
                try {
                    if (line.contains(p) || line.contains(StringDecoder.decodeString("").intern())) {
                        if (!line.contains(StringDecoder.decodeString("").intern())) {
                            String[] split = line.split(StringDecoder.decodeString("").intern());
                            // Rows with fewer than six fields are skipped before index is counted,
                            // which also keeps split[4] in range.
                            if (split.length < 6) {
                                continue;
                            }
                            index++;
                            String ip = split[0];
                            // replaceAll treats mSign as a regular expression, not as literal
                            // text.
                            String hw = split[4].replaceAll(mSign, "");
                            if (devIp.equalsIgnoreCase(ip)) {
                                mac = hw;
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    DimLog.warn(e);
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DimLog.warn(e);
                }
            }
            // Destroying the process in finally means that breaking early on a match does not
            // leave the process running.
            if (null != process) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    DimLog.warn(t);
                }
            }
        }
        return mac;
    }

    @MutableMethod(name = "networkType")
    @SuppressLint("MissingPermission")
    public static boolean isMobileNetwork(Context c) {
        // True only when an active network exists and its type is TYPE_MOBILE; no network or any
        // error gives false.
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(StringDecoder.decodeString("").intern());
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            result = null != activeNetwork && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return result;
    }

    /**
     * unmarshall leaves the read position at the end of the data, so setDataPosition(0) must come
     * before readParcelable. The class loader from GtcProvider.context() lets app-defined
     * Parcelable classes resolve. Exceptions are not caught here and reach the caller of
     * deserialize.
     */
    private static Object unmarshallParcelable(byte[] bodyBuf) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(bodyBuf, 0, bodyBuf.length);
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }

    @MutableMethod(name = "networkType")
    @SuppressLint("MissingPermission")
    public static boolean isWifiNetwork(Context c) {
        // Same test as isMobileNetwork, but against TYPE_WIFI; being offline or any error gives
        // false.
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(StringDecoder.decodeString("").intern());
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            result = null != activeNetwork && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return result;
    }

    /**
     * fetch params'type of the named TelephonyManager method
     */
    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] findParameterTypes(String method) {
        // Scans all declared TelephonyManager methods, including non-public ones, and stops at the
        // first same-named overload that has parameters. If only parameterless overloads match, it
        // returns the last one's empty array; if none match, it returns null.
        Class[] classes = null;
        try {
            Method[] declaredMethods = TelephonyManager.class.getDeclaredMethods();
            for (int index = 0; index < declaredMethods.length; index++) {
                Method declaredMethod = declaredMethods[index];
                if (!method.equals(declaredMethod.getName())) {
                    continue;
                }
                classes = declaredMethod.getParameterTypes();
                if (classes.length > 0) {
                    break;
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return classes;
    }

    //判断app是否在前台运行
    public static boolean isAppInForeground(Context context) {
        // Only the process whose name equals the package name counts, so other processes of the
        // app are ignored. A missing service, a null process list or any error returns false, and
        // errors are logged at error level.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decodeString("").intern());
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (null == processes) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            DimLog.error(t);
        }
        return false;
    }
}
