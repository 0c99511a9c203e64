/*
 * Picks one identifier supplier when the class loads, chosen by the device manufacturer name, and
 * exposes static calls to ask whether that supplier works and to fetch its identifier. Every
 * supplier has the same three calls: isSupported checks that the vendor source is present, isReady
 * prepares it (binding a service where one is needed), and getId returns the value and caches it.
 * Service suppliers bind through ServiceBinder, which waits on a latch for the binder and wraps it
 * in IdServiceProxy, which sends one Binder transaction and reads a string back. Other suppliers
 * query a content URI or call a method on a class loaded by name. This class never assigns
 * appContext or initialized, so a caller must set both before getIdentifier returns anything.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceIdManager instance;
    /**
     * Gates getIdentifier: while false it returns null even when a supplier exists.
     */
    public static boolean initialized;
    public static boolean connected;
    public static ThreadPoolExecutor executor;
    private ProviderListener listener = null;
    /**
     * Set only in the static block. It is null when the manufacturer matches none of the known
     * names, which makes isSupported false and getIdentifier null.
     */
    public static final IdSupplier provider;
    /**
     * Must be set by the caller. While it is null, isSupported returns false and getIdentifier
     * returns null.
     */
    public static Context appContext = null;

    public interface ProviderListener { }

    static {
        IdSupplier aug;
        String manufacturer = Build.MANUFACTURER;
        // Upper-casing makes the match ignore case in the reported manufacturer name.
        String vendor = manufacturer.toUpperCase();
        // Map the manufacturer name to an index: hash first, then the exact name
        int index = -1;
        // The switch on hashCode narrows to one candidate, and the equals check inside each case
        // rules out a different name with the same hash. A name that matches no case leaves index
        // at -1.
        switch (vendor.hashCode()) {
            case -2053026509:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (vendor.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        // Several indices share one supplier type, for example 0 and 4 both get
        // StandardServiceProvider. Index -1 falls to default and gives a null provider.
        switch (index) {
            case 0:
            case 4:
                aug = new StandardServiceProvider();
                break;
            case 1:
                aug = new LegacyServiceProvider();
                break;
            case 2:
            case 3:
            case 11:
                aug = new ReflectiveIdProvider();
                break;
            case 5:
                aug = new VersionedServiceProvider();
                break;
            case 6:
            case 8:
                aug = new DefaultContentProvider();
                break;
            case 7:
                aug = new SignatureServiceProvider();
                break;
            case 9:
            case 13:
            case 14:
                aug = new PlainServiceProvider();
                break;
            case 10:
                aug = new CursorContentProvider();
                break;
            case 12:
                aug = new VersionTwoServiceProvider();
                break;
            default:
                aug = null;
                break;
        }
        provider = aug;
    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Catches Throwable so that any failure inside a supplier is reported as unsupported rather
     * than thrown to the caller.
     */
    public static boolean isSupported() {
        try {
            if (appContext == null || provider == null) {
                return false;
            }
            return provider.isSupported(appContext);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Does not call isReady itself. A service supplier therefore returns only an id it already
     * cached, or null if no connection has been made.
     */
    public static String getIdentifier() {
        try {
            if (appContext == null || provider == null || !initialized) {
                return null;
            }
            return provider.getId(appContext);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Connection callback that passes the binder from onServiceConnected to the thread blocked in
     * connect, through the latch it is given.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private String serviceName;
        private CountDownLatch bindLatch;
        private IBinder binder;
        public IdServiceProxy proxy;

        public ServiceBinder(String serviceName, CountDownLatch bindLatch) {
            this.serviceName = serviceName;
            this.bindLatch = bindLatch;
        }

        /**
         * Returns true at once if a proxy already exists. Otherwise it returns the result of
         * bindService, which says a bind was requested, not that the service arrived before the
         * wait ended.
         */
        public final boolean connect(Context context, Intent serviceIntent) {
            if (context == null) {
                return false;
            }
            if (proxy != null) {
                return true;
            }
            try {
                boolean bind = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
                // Wait at most one second for the service to connect
                bindLatch.await(1, TimeUnit.SECONDS);
                // If the wait timed out, binder is still null and asInterface returns null, so
                // proxy stays null and getId later returns only its cached value.
                proxy = IdServiceProxy.asInterface(binder, serviceName);
                return bind;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                // Releases the thread waiting in connect.
                bindLatch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing proxy lets the next connect call bind again instead of returning true
            // early.
            proxy = null;
            binder = null;
        }
    }

    public static final class IdServiceProxy implements IInterface {
        private IBinder binder;
        private String descriptor;

        private IdServiceProxy(IBinder iBinder, String str) {
            binder = iBinder;
            descriptor = str;
        }

        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * finds one of this type; otherwise it wraps the remote binder with the descriptor.
         */
        public static IdServiceProxy asInterface(IBinder obj, String str) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(str);
            if (queryLocalInterface instanceof IdServiceProxy) {
                return (IdServiceProxy) queryLocalInterface;
            }
            return new IdServiceProxy(obj, str);
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the descriptor token, then each non-empty argument in the order package,
         * signature, key, so the parcel layout depends on which ones are set. For example, with
         * only key set the parcel holds the token then the key. code is the transaction code,
         * taken from getVersion (1 or 2).
         */
        public final String queryString(String packageName, String signature, String key, int code) {
            Parcel onTransact1 = Parcel.obtain();
            Parcel onTransact2 = Parcel.obtain();
            String result;
            try {
                onTransact1.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(packageName)) {
                    onTransact1.writeString(packageName);
                }
                if (!TextUtils.isEmpty(signature)) {
                    onTransact1.writeString(signature);
                }
                if (!TextUtils.isEmpty(key)) {
                    onTransact1.writeString(key);
                }
                // Synchronous call (flags 0): the reply parcel is filled before transact returns.
                binder.transact(code, onTransact1, onTransact2, 0);
                onTransact2.readException();
                result = onTransact2.readString();
            } catch (Throwable ignored) {
                try {
                    onTransact1.recycle();
                    onTransact2.recycle();
                } catch (Exception e) {
                }
                // On any failure both parcels are recycled and an empty string is returned, which
                // ServiceProvider.getId treats as no id.
                result = "";
            }
            return result;
        }
    }

    public interface IdSupplier {
        boolean isSupported(Context context);

        boolean isReady(Context context);

        String getId(Context context);
    }

    /**
     * Looks up an id through a content provider given by authority and path. supported and
     * cachedValue are static, so all instances and subclasses share them, while checked belongs to
     * each instance.
     */
    public static class ContentProviderBase implements IdSupplier {
        private String authority;
        private String path;
        public boolean checked = false;
        public static boolean supported;
        private static String cachedValue;
        public String[] selection;

        public ContentProviderBase(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            // Once checked is set, the stored answer is reused with no new package lookup.
            if (checked) {
                return supported;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                // resolveContentProvider is non-null only when some installed package registers
                // the authority.
                supported = packageManager != null && packageManager.resolveContentProvider(authority, 0) != null;
            } catch (Throwable th) {
                supported = false;
            }
            checked = true;
            return supported;
        }

        @Override
        public final boolean isReady(Context context) {
            return true;
        }

        @Override
        public String getId(Context context) {
            // Queries again whenever the cached value is null or empty, so a failed lookup is
            // retried on the next call.
            if (TextUtils.isEmpty(cachedValue)) {
                // URI is built from a fixed prefix, the authority, a fixed separator and the path.
                Uri parse = Uri.parse(StringDecoder._se_v1("").intern() + authority + StringDecoder._se_v1("").intern() + path);
                Cursor query = null;
                try {
                    // selection is passed as the selection arguments: null here, set by
                    // CursorContentProvider before it delegates.
                    query = context.getContentResolver().query(parse, null, null, selection, null);
                    if (query != null) {
                        query.moveToFirst();
                        // Reads the named column from the first row only.
                        cachedValue = query.getString(query.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable th) {
                    cachedValue = null;
                }
                // Closes the cursor after both the success and the exception path.
                if (query != null) {
                    query.close();
                }
            }
            return cachedValue;
        }
    }

    /**
     * Bind target has no action, so the intent carries only package and component.
     */
    public static final class StandardServiceProvider extends ServiceProvider {
        public StandardServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }
    }

    public static final class VersionedServiceProvider extends ServiceProvider {
        public VersionedServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        public final int getVersion() {
            // Used as the Binder transaction code in queryString.
            return 2;
        }
    }

    public static final class LegacyServiceProvider extends ServiceProvider {
        public LegacyServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }
    }

    public static final class VersionTwoServiceProvider extends ServiceProvider {
        public VersionTwoServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }

        @Override
        public final int getVersion() {
            return 2;
        }
    }

    public static final class DefaultContentProvider extends ContentProviderBase {

        public DefaultContentProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static final class CursorContentProvider extends ContentProviderBase {

        public CursorContentProvider() {
            // Empty path, so the URI ends with the fixed separator after the authority.
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // If the authority resolves, support is set true without querying the provider.
            if (!super.isSupported(context)) {
                // Fall back to asking the provider for its support flag
                Uri parse = Uri.parse(StringDecoder._se_v1("").intern());
                Cursor query = null;
                try {
                    query = context.getContentResolver().query(parse, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (query == null) {
                        return false;
                    }
                    query.moveToFirst();
                    int columnIndex = query.getColumnIndex(StringDecoder._se_v1("").intern());
                    // A missing column counts as unsupported. An empty value returns false without
                    // setting checked, so the next call queries again.
                    if (columnIndex >= 0) {
                        String value = query.getString(columnIndex);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }
                        supported = StringDecoder._se_v1("").intern().equals(value);
                    } else {
                        supported = false;
                    }
                } catch (Throwable ignored) {
                    supported = false;
                    // Returns before checked is set, so a failing query is repeated on the next
                    // call.
                    return false;
                }
            } else {
                supported = true;
            }
            checked = true;
            return supported;
        }

        @Override
        public final String getId(Context context) {
            // Sets the selection argument before delegating so that the base query sends it.
            selection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getId(context);
        }
    }

    /**
     * Fills in package name, signature digest and key, so its transaction carries all three
     * strings after the token.
     */
    public static final class SignatureServiceProvider extends ServiceProvider {
        private String cachedPackage;
        private String cachedSignature;

        public SignatureServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        public final String getKey() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        public final String resolvePackageName(Context context) {
            if (TextUtils.isEmpty(cachedPackage)) {
                // Cached after the first call, since the package name does not change while the
                // process runs.
                cachedPackage = context.getPackageName();
            }
            return cachedPackage;
        }

        @SuppressLint("PackageManagerGetSignatures")
        @Override
        public final String resolveSignature(Context context) {
            if (TextUtils.isEmpty(cachedSignature)) {
                try {
                    cachedPackage = resolvePackageName(context);
                    Signature[] signatures = context.getPackageManager().getPackageInfo(cachedPackage, PackageManager.GET_SIGNATURES).signatures;
                    if (signatures != null && signatures.length > 0) {
                        // Digest of the first signing certificate only. If signatures are missing
                        // or the lookup throws, cachedSignature stays empty and queryString leaves
                        // it out.
                        byte[] digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(signatures[0].toByteArray());
                        // Lower-case hex, two digits per byte
                        StringBuilder builder = new StringBuilder();
                        for (byte b : digest) {
                            // OR with 256 always gives three hex digits, and substring keeps the
                            // last two. For example, b = 0x0A gives 0x10A, "10a", then "0a"; b =
                            // -1 gives 255, 0x1FF, "1ff", then "ff".
                            builder.append(Integer.toHexString((256 | (b & 255))).substring(1, 3));
                        }
                        cachedSignature = builder.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedSignature;
        }
    }

    /**
     * Loads a class by name in isSupported and calls one method on a new instance of it in getId.
     * cachedId is static, so it is shared by all instances.
     */
    public static final class ReflectiveIdProvider implements IdSupplier {
        private static String cachedId;
        private Class providerClass = null;

        @SuppressLint("PrivateApi")
        @Override
        public final boolean isSupported(Context context) {
            try {
                // Stores the class for getId. If isSupported has not run first, providerClass is
                // null, getId throws inside its try and returns null.
                providerClass = Class.forName(StringDecoder._se_v1("").intern());
                return true;
            } catch (Throwable th) {
                return false;
            }
        }

        @Override
        public final boolean isReady(Context context) {
            return true;
        }

        @Override
        public final String getId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object newInstance = providerClass.newInstance();
                    Method method = providerClass.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // A null return from the invoked method stays null rather than becoming the
                    // string "null".
                    cachedId = Objects.toString(method.invoke(newInstance, context), null);
                } catch (Throwable th) {
                    cachedId = null;
                }
            }
            return cachedId;
        }
    }

    /**
     * Binds a vendor service and asks it for an id through IdServiceProxy. cachedId, checked,
     * cachedSupported and latch are static, so every subclass shares them. The latch counts from
     * 1, so once it has been counted down, later awaits return at once.
     */
    public static class ServiceProvider implements IdSupplier {
        private String componentName;
        private String action;
        private String packageName;
        private String interfaceName;
        private ServiceBinder connection;
        private static String cachedId;
        private static boolean checked;
        private static boolean cachedSupported;
        private static final CountDownLatch latch = new CountDownLatch(1);

        public ServiceProvider(String packageName, String componentName, String action, String interfaceName) {
            this.packageName = packageName;
            this.componentName = componentName;
            this.action = action;
            this.interfaceName = interfaceName;
        }

        public String getKey() {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            // The first answer is reused for every later call and every subclass instance.
            if (checked) {
                return cachedSupported;
            }
            boolean installed = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    // On API 28 and later the answer is returned directly and checked is not set,
                    // so the package lookup repeats on each call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
                    }
                } catch (Throwable th) {
                    return false;
                }
                // Before API 28 a package counts only if its versionCode is positive. A package
                // that is not installed throws, and the catch returns false.
                if (packageInfo != null && packageInfo.versionCode > 0) {
                    installed = true;
                }
            }
            cachedSupported = installed;
            checked = true;
            return cachedSupported;
        }

        @Override
        public boolean isReady(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            // One connection is made per instance and reused, so a proxy that is already bound
            // makes connect return true at once.
            if (connection == null) {
                connection = new ServiceBinder(interfaceName, latch);
            }
            Intent intent = new Intent();
            // With no component name the intent targets the package, leaving the system to pick
            // the service; otherwise it names the exact component.
            if (TextUtils.isEmpty(componentName)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, componentName));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connection.connect(context, intent);
        }

        public int getVersion() {
            return 1;
        }

        @Override
        public String getId(Context context) {
            // Queries only when no id is cached and isReady has created a connection. Without a
            // proxy it returns the cached value, which may be null.
            if (TextUtils.isEmpty(cachedId) && connection != null) {
                IdServiceProxy temp = connection.proxy;
                if (temp == null) {
                    return cachedId;
                }
                try {
                    // Subclasses shape the transaction by overriding these hooks. With the base
                    // versions only the token is written, and the code is 1.
                    cachedId = temp.queryString(resolvePackageName(context), resolveSignature(context), getKey(), getVersion());
                    // Once an id is obtained the service is no longer needed
                    if (!TextUtils.isEmpty(cachedId) && connection != null) {
                        // Unbinds after a non-empty id. cachedId is static, so later calls return
                        // it without binding again.
                        context.unbindService(connection);
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedId;
        }

        /**
         * Hook: null means queryString leaves the package name out of the parcel.
         */
        public String resolvePackageName(Context context) {
            return null;
        }

        /**
         * Hook: null means queryString leaves the signature out of the parcel.
         */
        public String resolveSignature(Context context) {
            return null;
        }
    }

    /**
     * A null component name makes isReady target the package and set the action, rather than a
     * named component.
     */
    public static final class PlainServiceProvider extends ServiceProvider {
        public PlainServiceProvider() {
            super(StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }
}
