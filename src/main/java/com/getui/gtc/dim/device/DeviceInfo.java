package com.getui.gtc.dim.device;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dim.device2.DeviceUtils;
import com.getui.gtc.dim.device2.DimLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public final class DeviceInfo {
    private static final Map<String, String> romNames;

    static {
        romNames =
                new HashMap<String, String>() {
                    {
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                    }
                };
    }

    public static final Map<String, String> brandOverrides = new HashMap<>();
    private static final Map<String, String> fallbackNames;

    static {
        fallbackNames =
                new HashMap<String, String>() {
                    {
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                        put(
                                _se_v1("").intern(),
                                _se_v1("").intern());
                    }
                };
    }

    public static final Map<String, String> brandPackages = new HashMap<>();

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "mac")
    public static String readMacFromCommand() {
        String SPLIT_MARK = _se_v1("").intern();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder MAC = new StringBuilder();
            process = Runtime.getRuntime().exec(_se_v1("").intern());
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (Pattern.matches(
                        _se_v1("").intern(),
                        line)) {
                    String marLine = line.substring(line.indexOf(SPLIT_MARK) + 2);
                    MAC.append(
                            MAC.length() == 0 ? "" : _se_v1("").intern())
                            .append(marLine.substring(0, marLine.indexOf(SPLIT_MARK)))
                            .append(_se_v1("").intern());
                    line = bufferedReader.readLine();
                    if (line != null) {
                        MAC.append(
                                line.substring(
                                        line.indexOf(_se_v1("").intern()) + 11,
                                        line.indexOf(_se_v1("").intern())));
                    }
                }
            }
            return MAC.toString();
        } catch (Throwable t) {
            DimLog.warn(t);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable t) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {

                }
            }
        }
        return "";
    }

    @MutableMethod(name = "imei")
    public static String getImeiBySlot(int slot, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            if (_se_v1("").intern().equalsIgnoreCase(getBrand())
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            Object res = DeviceUtils.getTelephonyInfo(slot, _se_v1("").intern(), context);
            return res != null ? (String) res : "";
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imei")
    public static String getImei(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }

            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());

            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                return telephonyManager.getDeviceId();
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }

    @MutableMethod(name = "brand")
    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @MutableMethod(name = "imsi")
    public static String getImsiBySlot(int slot, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            Object res = DeviceUtils.getTelephonyInfo(slot, _se_v1("").intern(), context);
            return res != null ? (String) res : "";
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imsi")
    public static String getImsi(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());

            @SuppressLint("MissingPermission") String imsi = telephonyManager.getSubscriberId();
            return !TextUtils.isEmpty(imsi) ? imsi : "";
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imsi")
    public static int getSubscriptionId(int slotIdx, Context context) {
        String SUBSCRIPTION_ID = _se_v1("").intern();
        int subscriptionId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        Cursor cursor = null;
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                SubscriptionInfo subscriptionInfo =
                        subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIdx);
                if ((subscriptionId = subscriptionInfo.getSubscriptionId()) == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    throw new RuntimeException(
                            _se_v1("").intern());
                }
            } catch (Throwable ex) {
                // 按卡槽索引查询内容提供者作为后备
                cursor =
                        context.getContentResolver().query(Uri.parse(_se_v1("").intern()),
                                new String[]{SUBSCRIPTION_ID, _se_v1("").intern()},
                                _se_v1("").intern(),
                                new String[]{String.valueOf(slotIdx)},
                                null);
                if (cursor != null && cursor.moveToFirst()) {
                    subscriptionId = cursor.getInt(cursor.getColumnIndex(SUBSCRIPTION_ID));
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscriptionId;
    }

    @MutableMethod(name = "model")
    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "iccid")
    public static String getIccid(Context context) {
        String iccid = "";
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());
            iccid = telephonyManager.getSimSerialNumber();
            if (TextUtils.isEmpty(iccid)) {
                iccid = "";
            }
            if (!TextUtils.isEmpty(iccid) && iccid.length() < 20) {
                return "";
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return iccid;
    }

    @MutableMethod(name = "rom")
    public static String getRom() {
        try {
            String key = getBrand();
            if (!TextUtils.isEmpty(key)) {
                key = key.toLowerCase();
                if (brandOverrides.containsKey(key)) {
                    return DeviceUtils.valueOrDefault(brandOverrides.get(key), "");
                }
                if (romNames.containsKey(key)) {
                    return DeviceUtils.valueOrDefault(romNames.get(key), "");
                }
            }

            String manufacturer = getManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                manufacturer = manufacturer.toLowerCase();
                if (brandOverrides.containsKey(manufacturer)) {
                    return DeviceUtils.valueOrDefault(brandOverrides.get(manufacturer), "");
                }
                if (romNames.containsKey(manufacturer)) {
                    return DeviceUtils.valueOrDefault(romNames.get(manufacturer), "");
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }

    @MutableMethod(name = "iccid")
    public static String getIccidBySlot(int slot, Context context) {
        String iccid = "";
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);

            Object res = DeviceUtils.getTelephonyInfo(slot, _se_v1("").intern(), context);
            if (res != null) {
                iccid = (String) res;
            }

            if (!TextUtils.isEmpty(iccid) && iccid.length() < 20) {
                return "";
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return iccid;
    }


    @MutableMethod(name = "androidId")
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), _se_v1("").intern());
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @MutableMethod(name = "manufacturer")
    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }


    @MutableMethod(name = "advertisingId")
    public static String getAdvertisingId(Context context) {
        try {
            // 不能在主线程调用
            if (CommonUtil.isMainThread()) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            try {
                context
                        .getPackageManager()
                        .getPackageInfo(
                                _se_v1("").intern(), 0);
            } catch (Throwable t) {
                DimLog.warn(t);
            }
            String actionName =
                    _se_v1("").intern();
            Intent intent = new Intent(actionName);
            intent.setPackage(_se_v1("").intern());
            class AdIdServiceConnection implements ServiceConnection {
                boolean bound = false;

                private final LinkedBlockingQueue<IBinder> binderQueue =
                        new LinkedBlockingQueue<>(1);

                @Override
                public final void onServiceConnected(ComponentName name, IBinder binder) {
                    try {
                        binderQueue.put(binder);
                    } catch (Throwable t) {
                        DimLog.warn(t);
                    }
                }

                @Override
                public final void onServiceDisconnected(ComponentName name) {
                }
            }
            AdIdServiceConnection connection = new AdIdServiceConnection();
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException(
                        _se_v1("").intern());
            }
            try {
                if (connection.bound) {
                    throw new IllegalStateException();
                }
                connection.bound = true;
                IBinder binder = connection.binderQueue.poll(3000, TimeUnit.MILLISECONDS);

                class AdIdBinderProxy implements IInterface {
                    private IBinder binder;

                    public AdIdBinderProxy(IBinder binder) {
                        this.binder = binder;
                    }

                    public final String getOaidFromRemote() throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(
                                    _se_v1("").intern());
                            binder.transact(1, data, reply, 0);
                            reply.readException();
                            return reply.readString();
                        } catch (Exception re) {
                            DimLog.warn(re);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        return null;
                    }

                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }
                }
                return new AdIdBinderProxy(binder).getOaidFromRemote();
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(connection);
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @MutableMethod(name = "sysVersion")
    public static String getSysVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @MutableMethod(name = "serialnumber")
    public static String getSerialNumber(Context context) {
        try {
            String serial = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Class<?> c =
                        Class.forName(_se_v1("").intern());
                Method get =
                        c.getMethod(
                                _se_v1("").intern(),
                                new Class[]{String.class});
                serial =
                        (String)
                                get.invoke(c, _se_v1("").intern());
            } else {
                DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
                Class<?> clazz =
                        Class.forName(_se_v1("").intern());
                Method getSerialNumberMethod = clazz.getMethod(_se_v1("").intern());
                serial = (String) getSerialNumberMethod.invoke(clazz);
            }
            return serial;
        } catch (Throwable t) {
            DimLog.warn(t);
            return null;
        }
    }


    public static String getRegId() {
        try {
            byte[] data =
                    DeviceUtils.readFileBytes(
                            new File(GtcProvider.getSdcardPath() + _se_v1("").intern(), _se_v1("").intern()));
            return new String(data, _se_v1("").intern());
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }



    @MutableMethod(name = "oaid")
    public static String getOaid(Context context) {
        try {
            // 不能在主线程调用
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException(
                        _se_v1("").intern());
            }
            DeviceIdManager.getInstance();
            DeviceIdManager.IdSupplier idProvider = DeviceIdManager.provider;
            if (idProvider != null && context != null) {
                DeviceIdManager.appContext = context.getApplicationContext();
                DeviceIdManager.connected = DeviceIdManager.isSupported();
                if (DeviceIdManager.connected) {
                    DeviceIdManager.initialized = idProvider.isReady(DeviceIdManager.appContext);
                }
            }
            if (DeviceIdManager.initialized) {
                return DeviceIdManager.getIdentifier();
            } else {
                return null;
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "mac")
    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nif = networkInterfaces.nextElement();
                if (
                        _se_v1("").intern().equalsIgnoreCase(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder macBuilder = new StringBuilder();
                        for (byte b : macBytes) {
                            macBuilder.append(
                                    String.format(_se_v1("").intern(), b));
                        }
                        if (macBuilder.length() > 0) {
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        macAddress = macBuilder.toString();
                    }
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return macAddress;
        }
        return macAddress;
    }


    /**
     * 这里用来修饰扫描wifi 用到的锁
     */
    private static Lock wifiScanLock = new ReentrantLock();
    private static Condition wifiScanCondition = wifiScanLock.newCondition();


    public static Lock getWifiScanLock() {
        return wifiScanLock;
    }

    public static Condition getWifiScanCondition() {
        return wifiScanCondition;
    }

    public static BroadcastReceiver scanResultReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("".equals(intent.getAction())) {
                        try {
                            getWifiScanLock().tryLock(5000, TimeUnit.MILLISECONDS);
                            getWifiScanCondition().signal();
                        } catch (Throwable t) {
                            DimLog.warn(t);
                        } finally {
                            try {
                                getWifiScanLock().unlock();
                            } catch (Throwable t) {
                            }
                        }
                    }
                }
            };

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "carrier")
    public static String getCarrier(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());
            return DeviceUtils.mapPrefix(telephonyManager.getSimOperator());
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
    }


    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static String getNetworkType(Context context) {
        String NETWORK_TYPE_UNKNOWN = _se_v1("").intern();
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(_se_v1("").intern());
            if (connMgr == null) {
                throw new IllegalStateException(_se_v1("").intern());
            }
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                throw new IllegalStateException(_se_v1("").intern());
            }
            if (!networkInfo.isAvailable()) {
                throw new IllegalStateException(_se_v1("").intern());
            }
            NetworkInfo wifiNetworkInfo =
                    connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
                return _se_v1("").intern();
            } else {
                int networkType = networkInfo.getSubtype();
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(_se_v1("").intern());
                if (telephonyManager != null) {
                    networkType = telephonyManager.getNetworkType();
                }
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return _se_v1("").intern();
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return _se_v1("").intern();
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return _se_v1("").intern();
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return _se_v1("").intern();
                    default:
                        return NETWORK_TYPE_UNKNOWN;
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return NETWORK_TYPE_UNKNOWN;
    }


    @MutableMethod(name = "ip")
    public static String getIpAddressList(Context ctx) {
        boolean hasMobileNetwork;
        boolean hasWifiNetwork;
        List<String> ipv4List = new ArrayList<>();
        List<String> wifiList = new ArrayList<>();
        try {
            if (!DeviceUtils.isNetworkAvailable(ctx)) {
                throw new IllegalStateException(
                        _se_v1("").intern());
            }
            //是否有mobile网络链接
            hasMobileNetwork = DeviceUtils.isMobileNetwork(ctx);
            //是否有wifi
            hasWifiNetwork = DeviceUtils.isWifiNetwork(ctx);
            String mobileInterface = _se_v1("").intern();
            String wifiInterface = _se_v1("").intern();
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                if ((hasMobileNetwork && netI.getName().toLowerCase().contains(mobileInterface))
                        || (hasWifiNetwork
                        && netI.getName().toLowerCase().contains(wifiInterface))) {
                    List<InterfaceAddress> interfaceAddresses = netI.getInterfaceAddresses();
                    List<String> tempIpv4List = new ArrayList<>();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (!inetAddress.isLoopbackAddress()) {
                            tempIpv4List.add(inetAddress.getHostAddress());
                        }
                    }
                    if (hasMobileNetwork) {
                        ipv4List.addAll(tempIpv4List);
                    }
                    if (hasWifiNetwork) {
                        wifiList.addAll(tempIpv4List);
                    }
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
        String defIp = _se_v1("").intern();
        try {
            if (hasMobileNetwork) {
                StringBuilder ip4StrBuilder = new StringBuilder();
                for (String ipv4 : ipv4List) {
                    ip4StrBuilder.append(ipv4).append(defIp);
                }
                if (ip4StrBuilder.toString().endsWith(defIp)) {
                    ip4StrBuilder.deleteCharAt(ip4StrBuilder.length() - 1);
                }
                return ip4StrBuilder.toString();
            } else if (hasWifiNetwork) {
                StringBuilder ip4StrBuilder = new StringBuilder();
                for (String ipwifi : wifiList) {
                    ip4StrBuilder.append(ipwifi).append(defIp);
                }
                if (ip4StrBuilder.toString().endsWith(defIp)) {
                    ip4StrBuilder.deleteCharAt(ip4StrBuilder.length() - 1);
                }
                return ip4StrBuilder.toString();
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }


    /**
     * 获取ipv6 注意：只收集同时带有ipv4地址的网卡上的ipv6地址
     */
    @MutableMethod(name = "ip")
    public static String getIpv6AddressList(Context ctx) {
        boolean hasMobileNetwork;
        boolean hasWifiNetwork;
        List<String> ipv6ListMobile = new ArrayList<>();
        List<String> ipv6ListWifi = new ArrayList<>();
        try {
            if (!DeviceUtils.isNetworkAvailable(ctx)) {
                throw new IllegalStateException(
                        _se_v1("").intern());
            }
            //是否有mobile网络链接
            hasMobileNetwork = DeviceUtils.isMobileNetwork(ctx);
            //是否有wifi
            hasWifiNetwork = DeviceUtils.isWifiNetwork(ctx);

            String mobileInterface = _se_v1("").intern();
            String altMobileInterface = _se_v1("").intern();
            String wifiInterface = _se_v1("").intern();

            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                String name = netI.getName().toLowerCase();
                if ((hasMobileNetwork && (name.contains(mobileInterface) || name.contains(altMobileInterface)))
                        || (hasWifiNetwork && name.contains(wifiInterface))) {
                    List<InterfaceAddress> interfaceAddresses = netI.getInterfaceAddresses();
                    List<String> tempIpv6List = new ArrayList<>();
                    boolean hasIpv4 = false;
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet6Address) {
                                tempIpv6List.add(inetAddress.getHostAddress());
                            } else if (inetAddress instanceof Inet4Address) {
                                hasIpv4 = true;
                            }
                        }
                    }

                    if (hasIpv4) {
                        if (hasMobileNetwork) {
                            ipv6ListMobile.addAll(tempIpv6List);
                        }
                        if (hasWifiNetwork) {
                            ipv6ListWifi.addAll(tempIpv6List);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
        String defIp = _se_v1("").intern();
        try {
            if (hasMobileNetwork) {
                StringBuilder ip6StrBuilder = new StringBuilder();
                for (String ipv6 : ipv6ListMobile) {
                    ip6StrBuilder.append(ipv6).append(defIp);
                }
                if (ip6StrBuilder.toString().endsWith(defIp)) {
                    ip6StrBuilder.deleteCharAt(ip6StrBuilder.length() - 1);
                }
                return ip6StrBuilder.toString();
            } else if (hasWifiNetwork) {
                StringBuilder ip6StrBuilder = new StringBuilder();
                for (String ipv6 : ipv6ListWifi) {
                    ip6StrBuilder.append(ipv6).append(defIp);
                }
                if (ip6StrBuilder.toString().endsWith(defIp)) {
                    ip6StrBuilder.deleteCharAt(ip6StrBuilder.length() - 1);
                }
                return ip6StrBuilder.toString();
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return "";
    }


    @SuppressLint("MissingPermission")
    @MutableMethod(name = "location")
    public static Location getLastLocation(Context context) {
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            LocationManager manager =
                    (LocationManager) context.getSystemService(_se_v1("").intern());
            return manager.getLastKnownLocation(_se_v1("").intern());
        } catch (Throwable t) {
            DimLog.warn(t);
            return null;
        }
    }


    @SuppressLint("MissingPermission")
    @MutableMethod(name = "location")
    public static Location getLastLocationCompat(Context context) {
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            LocationManager manager =
                    (LocationManager) context.getSystemService(_se_v1("").intern());
            return manager.getLastKnownLocation(_se_v1("").intern());
        } catch (Throwable t) {
            DimLog.warn(t);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static WifiInfo getWifiInfo(Context context) {
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(_se_v1("").intern());
            return wifiManager.getConnectionInfo();
        } catch (Throwable t) {
            DimLog.warn(t);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static List scanWifiResults(Context context) {
        try {
            wifiScanLock.tryLock(5000, TimeUnit.MILLISECONDS);
            if (CommonUtil.isMainThread()) {
                throw new IllegalStateException(
                        _se_v1("").intern());
            }

            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(_se_v1("").intern());
            if (wifiManager.startScan()) {
                wifiScanCondition.await(4000, TimeUnit.MILLISECONDS);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null && scanResults.size() > 0) {
                    return scanResults;
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        } finally {
            try {
                wifiScanLock.unlock();
            } catch (Throwable t) {
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static String getWifiSsidAndGateway(Context context) {
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            if (DeviceUtils.isWifiNetwork(context)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(_se_v1("").intern());
                String ssid = wifiManager.getConnectionInfo().getSSID();
                String wifiGatewayMac =
                        DeviceUtils.getMacForIp(DeviceUtils.intToIp(wifiManager.getDhcpInfo().gateway));

                String wifiRouterName = ssid.replace(_se_v1("").intern(), "");
                String wifiInfoStr =
                        new StringBuilder(_se_v1("").intern())
                                .append(wifiRouterName)
                                .append(_se_v1("").intern())
                                .append(wifiGatewayMac)
                                .toString();
                return wifiInfoStr;
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return "";
        }
        return _se_v1("").intern();
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "cell")
    public static String getCellInfoString(Context context) {
        String SEPARATOR = _se_v1("").intern();
        int MCC = 0, MNC = 0, LAC = 0, CID = 0;
        List<NeighboringCellInfo> neighboringCellInfos = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            } else if (!DeviceUtils.hasPermission(
                    context, _se_v1("").intern())
                    && !DeviceUtils.hasPermission(context, _se_v1("").intern())) {
                throw new IllegalStateException(_se_v1("").intern());
            }
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String operator = telephonyManager.getNetworkOperator();
                if (operator != null && operator.length() >= 3) {
                    MCC = Integer.parseInt(operator.substring(0, 3));
                    MNC = Integer.parseInt(operator.substring(3));
                }
                try {
                    @SuppressLint("MissingPermission") CellLocation cellLocation =
                            telephonyManager.getCellLocation();
                    if (cellLocation instanceof GsmCellLocation) {
                        LAC = ((GsmCellLocation) cellLocation).getLac();
                        CID = ((GsmCellLocation) cellLocation).getCid();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        LAC = ((CdmaCellLocation) cellLocation).getNetworkId();
                        if (MNC == 0) {
                            MNC = ((CdmaCellLocation) cellLocation).getSystemId();
                        }
                        CID = ((CdmaCellLocation) cellLocation).getBaseStationId();
                    }
                } catch (Throwable t) {
                    DimLog.warn(t);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Method getNeighboringCellInfoMethod =
                            telephonyManager
                                    .getClass()
                                    .getMethod(_se_v1("").intern());
                    neighboringCellInfos =
                            (List<NeighboringCellInfo>)
                                    getNeighboringCellInfoMethod.invoke(telephonyManager);
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
            return _se_v1("").intern();
        }
        try {
            StringBuilder cellInfo = new StringBuilder();
            cellInfo.append(MCC).append(SEPARATOR);
            cellInfo.append(MNC).append(SEPARATOR);
            cellInfo.append(LAC).append(SEPARATOR);
            cellInfo.append(CID).append(SEPARATOR);
            if (neighboringCellInfos != null) {
                for (int i = 0; i < neighboringCellInfos.size(); i++) {
                    cellInfo.append(neighboringCellInfos.get(i).getCid());
                    if (i < neighboringCellInfos.size() - 1) {
                        cellInfo.append(_se_v1("").intern());
                    }
                }
            }
            return cellInfo.toString();
        } catch (Throwable t) {
            DimLog.warn(t);
            return _se_v1("").intern();
        }
    }

    /**
     * 当前基站及周边基站信息
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "cell")
    public static String getAllCellInfoString(Context context) {
        String EMPTY_INFO = _se_v1("").intern();
        String SEPARATOR = _se_v1("").intern();
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
        } catch (Throwable t) {
            DimLog.warn(t);
            return EMPTY_INFO;
        }

        int MCC = 0;
        int MNC = 0;
        int LAC = 0;
        int CID = 0;
        Set<Integer> neighboringCellInfos = new HashSet<>();

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(_se_v1("").intern());
            @SuppressLint("MissingPermission") List<CellInfo> list = telephonyManager.getAllCellInfo();

            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                if (list == null || list.size() == 0) {
                    return getCellInfoString(context);
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof CellInfoLte) {
                        try {
                            if (MCC == 0) {
                                CellIdentityLte identity = ((CellInfoLte) list.get(i)).getCellIdentity();
                                MCC = identity.getMcc();
                                MNC = identity.getMnc();
                                LAC = identity.getTac();
                                CID = identity.getCi();
                            } else {
                                neighboringCellInfos.add(
                                        ((CellInfoLte) list.get(i)).getCellIdentity().getCi());
                            }
                        } catch (Exception t) {
                            DimLog.warn(t);
                        }
                    } else if (list.get(i) instanceof CellInfoWcdma) {
                        try {
                            if (MCC == 0) {
                                CellIdentityWcdma identity = ((CellInfoWcdma) list.get(i)).getCellIdentity();
                                MCC = identity.getMcc();
                                MNC = identity.getMnc();
                                LAC = identity.getLac();
                                CID = identity.getCid();
                            } else {
                                neighboringCellInfos.add(
                                        ((CellInfoWcdma) list.get(i)).getCellIdentity().getCid());
                            }
                        } catch (Exception t) {
                            DimLog.warn(t);
                        }
                    }
                }
            } else {
                return EMPTY_INFO;
            }
            StringBuilder cellInfo = new StringBuilder();
            cellInfo.append(MCC).append(SEPARATOR);
            cellInfo.append(MNC).append(SEPARATOR);
            cellInfo.append(LAC).append(SEPARATOR);
            cellInfo.append(CID).append(SEPARATOR);
            for (Integer nbrCid : neighboringCellInfos) {
                cellInfo.append(nbrCid).append(_se_v1("").intern());
            }
            if (cellInfo.charAt(cellInfo.length() - 1) == ',') {
                cellInfo.deleteCharAt(cellInfo.length() - 1);
            }
            return cellInfo.toString();
        } catch (Throwable t) {
            DimLog.warn(t);
            return EMPTY_INFO;
        }
    }

    @MutableMethod(name = "appList")
    public static List<PackageInfo> getLaunchableAppList(Context context) {
        try {
            List<ResolveInfo> transientList;
            List<PackageInfo> keptList = new ArrayList<>();
            Intent intent = new Intent();
            intent.setAction(_se_v1("").intern());
            intent.addCategory(_se_v1("").intern());
            PackageManager pm = context.getPackageManager();
            transientList = pm.queryIntentActivities(intent, 0);
            if (transientList.size() > 0) {
                for (ResolveInfo ri : transientList) {
                    String dn = ri.activityInfo.packageName;
                    PackageInfo pi = DeviceUtils.getPackageInfo(context, dn);
                    if (pi != null) {
                        keptList.add(pi);
                    }
                }
            }
            return keptList;
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return Collections.emptyList();
    }

    @MutableMethod(name = "appList")
    public static List<PackageInfo> getInstalledPackageList(Context context) {
        try {
            String manufactureLower = getBrand().toLowerCase();
            String pkg;

            if (brandPackages.containsKey(manufactureLower)) {
                pkg = brandPackages.get(manufactureLower);
            } else {
                if (!fallbackNames.containsKey(manufactureLower)) {
                    throw new RuntimeException(
                            _se_v1("").intern()
                                    + manufactureLower);
                }
                pkg = fallbackNames.get(manufactureLower);
            }

            DeviceUtils.requirePermission(context, pkg, false);

            PackageManager pm = context.getPackageManager();

            List<PackageInfo> transientList =
                    pm.getInstalledPackages(PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
            return transientList;
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return Collections.emptyList();
    }


    @MutableMethod(name = "appList")
    public static List<PackageInfo> getPackagesFromCacheDir(Context context) {
        try {
            DeviceUtils.requirePermission(context, _se_v1("").intern(), true);
            File cacheDir = context.getExternalCacheDir();
            File dataDir = null;
            if (cacheDir != null) {
                File parentDir = cacheDir.getParentFile();
                if (parentDir != null) {
                    dataDir = parentDir.getParentFile();
                }
            }
            if (dataDir != null && dataDir.isDirectory()) {
                String[] pkgNames =
                        dataDir.list(
                                new FilenameFilter() {
                                    public boolean accept(File parent, String fileName) {
                                        try {
                                            if (parent.isDirectory()
                                                    && fileName.contains(_se_v1("").intern())) {
                                                return true;
                                            }
                                        } catch (Throwable t) {
                                        }
                                        return false;
                                    }
                                });
                if (pkgNames != null) {
                    List<PackageInfo> destinationList = new ArrayList<>();
                    PackageManager pm = context.getPackageManager();
                    for (String pkgName : pkgNames) {
                        try {
                            destinationList.add(pm.getPackageInfo(pkgName, 0));
                        } catch (Throwable t) {
                        }
                    }
                    return destinationList;
                }
            }
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return Collections.emptyList();
    }
}
