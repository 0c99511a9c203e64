/*
 * Works out a client identifier for the app and holds the values it is built from, all in static
 * fields. init first reads the app's manifest meta-data to override server lists, app id, secret
 * and app key, then hands the server lists to ServerManager. It then takes the id from the first
 * non-empty source: the field itself, the stat store's remote id, an encrypted id file, the stat
 * store's local id, a stored id, or a freshly generated one. Only when no id was found up to the
 * file step does it ask the server asynchronously. The reply replaces clientId, notifies
 * registered callbacks when it differs, and is saved to the stat store and the id file.
 */
package com.getui.gtc.clientid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.LocalStore;
import com.getui.gtc.db.StatStore;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.CacheFileReader;
import com.getui.gtc.storage.DatabaseCacheReader;
import com.getui.gtc.crypto.CryptoUtils;
import com.getui.gtc.logging.GtcLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ClientIdManager {
    /**
     * Id made on this device, or the local id read back from the stat store; init saves a new one
     * under key 9.
     */
    public static String generatedId;
    /**
     * Id loaded from the database reader, shared preferences or the cache file; used only when
     * generatedId is empty.
     */
    public static String storedId;
    /**
     * Volatile because it is written both by init and by the fetch callback, so a write made on
     * one thread is seen by readers on others.
     */
    public static volatile String clientId;
    public static String appKey;
    public static String appId;
    public static String appSecret;
    public static String primaryServers;
    public static String secondaryServers;
    public static String tertiaryServers;
    /**
     * Callbacks waiting for the server's id; emptied after each server reply, so a callback
     * registered later only gets its immediate call.
     */
    private static final List<GtcIdCallback> idCallbacks;

    static {
        // appKey 默认使用包名
        appKey = GtcProvider.context().getPackageName();
        // The list is built before anything can register, since registerCallback and fetchClientId
        // use it without a null check.
        idCallbacks = new ArrayList<>();
        appId = StringDecoder._se_v1("").intern();
        appSecret = StringDecoder._se_v1("").intern();
    }

    /**
     * Must run before registerCallback and getCallbacks are relied on, since it sets clientId and
     * may start the server fetch.
     */
    public static void init() {
        String string = StringDecoder._se_v1("").intern();
        String string2 = StringDecoder._se_v1("").intern();
        String string3 = StringDecoder._se_v1("").intern();
        String string4 = StringDecoder._se_v1("").intern();
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it the metaData bundle is not
            // filled in.
            ApplicationInfo applicationInfo = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), 128);
            Bundle metaData = applicationInfo.metaData;
            // Each value below replaces its field only when non-empty, so a missing or blank key
            // keeps the value set in the static block.
            if (metaData != null) {
                String string5 = metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string5)) {
                    primaryServers = string5;
                }
                String string6 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string6)) {
                    secondaryServers = string6;
                }
                String string7 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string7)) {
                    tertiaryServers = string7;
                }
                String string8 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string8)) {
                    appId = string8;
                }
                String string9 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string9)) {
                    appSecret = string9;
                }
                // 依次查找 appKey，取第一个非空值
                String string10 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string10)) {
                    appKey = string10;
                } else {
                    String string11 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(string11)) {
                        String string12 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                        if (TextUtils.isEmpty(string12)) {
                            String string13 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                            if (TextUtils.isEmpty(string13)) {
                                String string14 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                                if (TextUtils.isEmpty(string14)) {
                                    String string15 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                                    if (TextUtils.isEmpty(string15)) {
                                        String string16 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                                        if (TextUtils.isEmpty(string16)) {
                                            String string17 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                                            if (TextUtils.isEmpty(string17)) {
                                                String string18 = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                                                if (!TextUtils.isEmpty(string18)) {
                                                    appKey = string18;
                                                }
                                            } else {
                                                appKey = string17;
                                            }
                                        } else {
                                            appKey = string16;
                                        }
                                    } else {
                                        appKey = string15;
                                    }
                                } else {
                                    appKey = string14;
                                }
                            } else {
                                appKey = string13;
                            }
                        } else {
                            appKey = string12;
                        }
                    } else {
                        appKey = string11;
                    }
                }
            }
        } catch (Throwable t) {
            GtcLog.error(t);
        }
        // string4 is the separator for every server list, and string, string2 and string3 are the
        // map keys for the three lists.
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        String[] primaryArray = new String[0];
        try {
            // A null primaryServers throws here, and the catch splits a fixed fallback list
            // instead, so the finally always stores a list under its key.
            primaryArray = primaryServers.split(string4);
        } catch (Throwable t) {
            primaryArray = StringDecoder._se_v1("").intern().split(string4);
        } finally {
            map.put(string3, Arrays.asList(primaryArray));
        }
        String[] tertiaryArray = new String[0];
        try {
            tertiaryArray = tertiaryServers.split(string4);
        } catch (Throwable t) {
            tertiaryArray = StringDecoder._se_v1("").intern().split(string4);
        } finally {
            map.put(string2, Arrays.asList(tertiaryArray));
        }
        String[] secondaryArray = new String[0];
        try {
            secondaryArray = secondaryServers.split(string4);
        } catch (Throwable t) {
            secondaryArray = StringDecoder._se_v1("").intern().split(string4);
        } finally {
            map.put(string, Arrays.asList(secondaryArray));
        }
        // The built-in map is registered before updateConfigServerMap runs, so the update works on
        // this map.
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();
        // Sources are tried in order, and each is read only while clientId is still empty, so an
        // earlier hit skips the later ones.
        if (TextUtils.isEmpty(clientId)) {
            clientId = LocalStore.Holder.get().statStore.remoteId;
        }
        if (TextUtils.isEmpty(clientId)) {
            clientId = readIdFromFile();
        }
        // Only this branch starts a server fetch; an id from the stat store's remote id or from
        // the file is used as is.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = LocalStore.Holder.get().statStore.localId;
            }
            final String id;
            if (TextUtils.isEmpty(generatedId)) {
                if (TextUtils.isEmpty(storedId)) {
                    Context context = GtcProvider.context();
                    String loadFromDatabase = DatabaseCacheReader.loadFromDatabase(context);
                    if (TextUtils.isEmpty(loadFromDatabase)) {
                        // The shared preferences are read only when the database gives nothing,
                        // and the cache file only when both are empty.
                        loadFromDatabase = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0).getString(StringDecoder._se_v1("").intern(), null);
                    }
                    storedId = TextUtils.isEmpty(loadFromDatabase) ? CacheFileReader.readCacheFile(context) : loadFromDatabase;
                }
                if (!TextUtils.isEmpty(storedId)) {
                    id = storedId;
                } else {
                    // The new id is a fixed prefix, then the hex digest of uuid, time and package
                    // name joined by the separator, then the code of the digest's last character
                    // in hex.
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    long currentTimeMillis = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String separator = StringDecoder._se_v1("").intern();
                    String hash = CryptoUtils.digestHex(uuid + separator + currentTimeMillis + separator + packageName);
                    sb.append(hash);
                    char c = hash.charAt(hash.length() - 1);
                    // A last character with code 97 ('a') adds 61; a code below 16 would give only
                    // one hex digit, so a padding string goes before it.
                    if (c < '\u0010') {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    generatedId = sb.append(Integer.toHexString(c)).toString();
                    StatStore statStore = LocalStore.Holder.get().statStore;
                    String localId = generatedId;
                    // The in-memory localId is set only if saving under key 9 succeeds, keeping
                    // the field in step with the store.
                    if (statStore.save(9, localId)) {
                        statStore.localId = localId;
                    }
                    id = generatedId;
                }
            } else {
                id = generatedId;
            }
            clientId = id;
            // clientId already holds the local id, so callers have a value before the server
            // answers.
            fetchClientId(id);
        }
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + clientId);
    }

    /**
     * The callback gets the current clientId at once, which is null if init has not set it. It is
     * then kept in the list so that a different id from the server is passed to it too.
     */
    public static void registerCallback(final GtcIdCallback gtcIdCallback) throws RemoteException {
        if (gtcIdCallback != null) {
            gtcIdCallback.onSuccess(clientId);
            idCallbacks.add(gtcIdCallback);
        }
    }

    /**
     * Writes the id encrypted with CryptoUtils.encryptWithSalt to the id file, replacing any
     * earlier content. Failures are logged, not thrown.
     */
    public static void saveToFile(final String s) {
        FileOutputStream fileOutputStream = null;
        // The lock is made anew on each call, so tryLock succeeds and the unlock in finally has a
        // lock to release.
        final ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(getIdFilePath());
                // The file is opened only if it exists or can be created.
                if (file.exists() || file.createNewFile()) {
                    fileOutputStream = new FileOutputStream(getIdFilePath());
                    fileOutputStream.write(CryptoUtils.encryptWithSalt(s.getBytes(StringDecoder._se_v1("").intern())));
                }
            }
        }
        catch (Throwable t) {
            GtcLog.fileError(t);
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (Exception ex) {
                    GtcLog.fileError(ex);
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * Returns the live list, not a copy, so clearing the result in the fetch callback empties the
     * stored callbacks.
     */
    public static List getCallbacks() {
        return ClientIdManager.idCallbacks;
    }

    /**
     * Sends the locally chosen id to ConfigFetcher; the callback gets the id the server decides
     * on.
     */
    private static void fetchClientId(final String id) {
        ConfigFetcher.fetchConfigAsync(id, new ConfigFetcher.ConfigCallback() {

            @Override
            public final void onResult(final String clientId) {
                ClientIdManager.clientId = clientId;
                // Callbacks are called only when the server's id differs from the local one, since
                // they were already given the local id at registration.
                if (!TextUtils.equals(id, clientId)) {
                    try {
                        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ClientIdManager.clientId);
                        for (final GtcIdCallback gtcIdCallback : (List<GtcIdCallback>) getCallbacks()) {
                            gtcIdCallback.onSuccess(ClientIdManager.clientId);
                        }
                    }
                    catch (Throwable t) {
                        // A failing callback stops the loop for the rest, but the list is still
                        // cleared and the id still saved.
                        GtcLog.warn(t);
                    }
                }
                ClientIdManager.getCallbacks().clear();
                final StatStore statStore = LocalStore.Holder.get().statStore;
                String remoteId = ClientIdManager.clientId;
                // Saved under key 4, so the next init finds this id as the stat store's remote id
                // and skips the fetch.
                if (statStore.save(4, remoteId)) {
                    statStore.remoteId = remoteId;
                }
                // The id also goes to the file, so if the stat store loses it, readIdFromFile can
                // still find it.
                saveToFile(ClientIdManager.clientId);
            }
        });
    }

    /**
     * Returns the decrypted id from the id file, or null if the file is missing or reading or
     * decrypting throws.
     */
    private static String readIdFromFile() {
        int read;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        String s = null;
        final File file = new File(getIdFilePath());
        if (!file.exists()) {
            return null;
        }
        // Reads in chunks of 1024 bytes until read returns -1, so a file of any length is gathered
        // whole before decrypting.
        byte[] array = new byte[1024];
        try {
            fileInputStream = new FileInputStream(getIdFilePath());
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                read = fileInputStream.read(array);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(array, 0, read);
            }
            s = new String(CryptoUtils.decryptWithSalt(byteArrayOutputStream.toByteArray()), StringDecoder._se_v1("").intern());
        } catch (Exception ex){
            GtcLog.fileError(ex);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ex2) {
                    GtcLog.fileError(ex2);
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                }
                catch (Exception ex3) {
                    GtcLog.fileError(ex3);
                }
            }
        }
        return s;
    }

    /**
     * Builds the id file path inside a directory under GtcProvider.getSdcardPath, creating the
     * directory if it is missing. The file name is the package name plus a fixed suffix, so each
     * package has its own file. Returns null when there is no context.
     */
    private static String getIdFilePath() {
        final Context context = GtcProvider.context();
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
