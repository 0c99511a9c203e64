/*
 * Keeps one process-wide store holding a 128-bit symmetric key, that key encrypted under a
 * downloaded public key, and a stored string, each cached in SharedPreferences. The constructor
 * loads the cached values, then fills whatever is missing. With no key it loads the public key, or
 * clears the cache and fetches one over HTTP, then generates and encrypts a new key. With only the
 * encrypted copy missing it re-encrypts. init must run before getInstance, and encrypt returns
 * null until a key exists.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureKeyStore {
    private static final Object LOCK = new Object();
    private static SecureKeyStore instance;

    // 公钥 preferences
    private final SharedPreferences keyPrefs;
    // 缓存 preferences
    private final SharedPreferences prefs;

    /**
     * Each key is held twice: as raw bytes for the cipher, and as the Base64 NO_WRAP text form
     * written to prefs. The raw and encoded fields are always set together.
     */
    private byte[] aesKey;
    private byte[] encryptedAesKey;
    private byte[] encodedAesKey;
    private byte[] encodedEncryptedAesKey;
    private long lastUpdateTime = 0;
    private PublicKey publicKey;
    private byte[] storedValue;


    private SecureKeyStore(Context context) {
        // 初始化本地缓存,保存公钥和密钥信息
        prefs = context.getSharedPreferences(StringDecoder.decodeString("").intern(), Context.MODE_PRIVATE);
        keyPrefs = context.getSharedPreferences(StringDecoder.decodeString("").intern(), Context.MODE_PRIVATE);
        // The parsed number is discarded. Its only effect is that a stored string that is not an
        // integer throws NumberFormatException out of the constructor, so no instance is created.
        Integer.parseInt(prefs.getString(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern()));

        prefs.getLong(StringDecoder.decodeString("").intern(), 0);

        //初始化的内容
        loadKeys();
        // byte[] aesKey 为空
        if (aesKey == null || aesKey.length == 0) {
            // No usable key is cached, so a public key is needed before one can be generated and
            // wrapped.
            publicKey = loadPublicKey(context);
            if (this.publicKey != null) {
                setupKeys();
            } else {
                // Only the cache prefs are cleared, not keyPrefs. Stale persisted key entries are
                // dropped before a new key is written.
                prefs.edit().clear().apply();
                try {
                    // fetchPublicKey saves with apply(), which updates the in-memory prefs at
                    // once, so the loadPublicKey call right after sees the new value. An
                    // IOException leaves publicKey and aesKey null, and encrypt then returns null.
                    fetchPublicKey();
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        setupKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (encryptedAesKey == null || encryptedAesKey.length == 0) {
            // A key exists but its encrypted copy is missing, so the existing key is re-encrypted
            // rather than replaced.
            this.publicKey = loadPublicKey(context);
            if (this.publicKey != null) {
                encryptAesKey();
            }
        }
    }

    // 返回已初始化的 SecureKeyStore,未初始化时抛出异常
    public static SecureKeyStore getInstance() {
        // Throws IllegalStateException if init has not run yet.
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException(StringDecoder.decodeString("").intern());
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset.
     * It returns null on IOException and leaves closing the input stream to the caller.
     */
    private String readStream(InputStream inputStream)  {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int cur;
            while ((cur = inputStream.read()) != -1) {
                baos.write(cur);
            }

            return baos.toString();

        } catch (IOException e) {
            return null;

        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The null check is repeated under LOCK so two threads racing on first use build only one
     * instance. Later calls, even with another Context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SecureKeyStore(context);
                }
            }
        }
    }

    /**
     * Returns null when the pref is empty or the bytes are not a valid X.509 key for the decoded
     * algorithm. Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
     * which is not caught here.
     */
    private PublicKey loadPublicKey(final Context context) {
        logDebug(StringDecoder.decodeString("").intern());
        String msg = keyPrefs.getString(StringDecoder.decodeString("").intern(), "");
        if (!TextUtils.isEmpty(msg)) {
            try {
                byte[] publicBytes = Base64.decode(msg, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decodeString("").intern());
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicBytes);
                return keyFactory.generatePublic(pubKeySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    private void logDebug(final String message) {
        DebugLogger.d(StringDecoder.decodeString("").intern(), message);
    }

    private void logError(final String message) {
        DebugLogger.e(StringDecoder.decodeString("").intern(), message);
    }

    /**
     * A malformed URL returns quietly without saving anything. I/O failures propagate to the
     * constructor, which catches them.
     */
    private void fetchPublicKey() throws IOException{
        URL url = null;
        try {
            url = new URL(StringDecoder.decodeString("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //allow the connection to be used to read information
        conn.setDoInput(true);
        // no cache
        conn.setUseCaches(false);

        try {
            conn.setRequestMethod(StringDecoder.decodeString("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        conn.setRequestProperty(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        InputStream is = null;

        try {
            // For an HTTP error status, getInputStream throws IOException, so only successful
            // responses reach parsing.
            int status = conn.getResponseCode();
            logDebug(StringDecoder.decodeString("").intern() + status);
            is = conn.getInputStream();
            if (is != null) {
                String aux = readStream(is);
                logDebug(StringDecoder.decodeString("").intern() + aux);
                if (!TextUtils.isEmpty(aux)) {
                    try {
                        JSONObject jsonobject = new JSONObject(aux);
                        // The key is saved only when the JSON status field is 200. Parse errors
                        // and missing fields are logged and swallowed, leaving keyPrefs unchanged.
                        if (jsonobject.getInt(StringDecoder.decodeString("").intern()) == 200) {
                            String key = jsonobject.getString(StringDecoder.decodeString("").intern());

                            SharedPreferences.Editor editor = keyPrefs.edit();
                            editor.putString(StringDecoder.decodeString("").intern(), key);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecoder.decodeString("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // Runs on success and on failure, so the stream is closed and the connection released
            // either way.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
    }

    //初始化的内容，在配置文件里读取信息填充进各个字段
    private void loadKeys() {
        logDebug(StringDecoder.decodeString("").intern());

        String aux = prefs.getString(StringDecoder.decodeString("").intern(), "");
        logDebug(StringDecoder.decodeString("").intern() + aux);
        if (!TextUtils.isEmpty(aux)) {
            // Stored text is turned into bytes with the platform default charset, the same way
            // setStoredValue does it.
            storedValue = aux.getBytes();
        }

        aux = prefs.getString(StringDecoder.decodeString("").intern(), "");
        logDebug(StringDecoder.decodeString("").intern() + aux);
        if (!TextUtils.isEmpty(aux)) {
            encodedEncryptedAesKey = aux.getBytes();
            // Entries are kept as Base64 text and decoded back to raw bytes. An empty entry leaves
            // both fields null, which the constructor treats as missing.
            encryptedAesKey = Base64.decode(encodedEncryptedAesKey, Base64.NO_WRAP);
        }

        aux = prefs.getString(StringDecoder.decodeString("").intern(), "");
        logDebug(StringDecoder.decodeString("").intern());
        if (!TextUtils.isEmpty(aux)) {
            encodedAesKey = aux.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder.decodeString("").intern());
        }
    }

    private void setupKeys() {
        generateAesKey();
        encryptAesKey();
    }

    /**
     * Any failure is only printed. aesKey may then stay null, and the encryptAesKey call in
     * setupKeys also fails and is swallowed.
     */
    private void generateAesKey() {
        try {
            final KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decodeString("").intern());
            // 128 bits gives a 16-byte key, which encrypt also uses as the IV, and that IV must
            // match the 16-byte block size.
            keyGen.init(128);

            aesKey = keyGen.generateKey().getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);

            logDebug(StringDecoder.decodeString("").intern());

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder.decodeString("").intern(), new String(encodedAesKey));
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both publicKey and aesKey set. On any caught failure the fields and prefs keep their
     * previous values.
     */
    private void encryptAesKey() {
        try {
            final Cipher rsaCipher = Cipher.getInstance(StringDecoder.decodeString("").intern());

            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = rsaCipher.doFinal(aesKey);
            encodedEncryptedAesKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);

            logDebug(StringDecoder.decodeString("").intern() + new String(encodedEncryptedAesKey));

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder.decodeString("").intern(), new String(encodedEncryptedAesKey));
            editor.apply();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    // 缓存里设置存储的数值  string
    public void setStoredValue(final String value) {
        // A null value throws NullPointerException. The value is updated both in memory and in
        // prefs.
        storedValue = value.getBytes();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(StringDecoder.decodeString("").intern(), new String(storedValue));
        editor.apply();
    }

    /**
     * Returns null when there is no key, when the input is null or empty, or when the cipher
     * fails. Callers must check for null.
     */
    public byte[] encrypt(final byte[] bytes) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder.decodeString("").intern());
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            logError(StringDecoder.decodeString("").intern());
            return null;
        }

        logDebug(StringDecoder.decodeString("").intern() + new String(Base64.encode(bytes, Base64.NO_WRAP)));
        logDebug(StringDecoder.decodeString("").intern());
        try {
            final Cipher cipher = Cipher.getInstance(StringDecoder.decodeString("").intern());
            // The key bytes serve as both the secret key and the IV. A 128-bit key gives a 16-byte
            // IV, matching the block size.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, StringDecoder.decodeString("").intern()), new IvParameterSpec(aesKey));
            final byte[] encryptedBytes = cipher.doFinal(bytes);
            logDebug(StringDecoder.decodeString("").intern() + new String(Base64.encode(encryptedBytes, Base64.NO_WRAP)));
            logDebug(StringDecoder.decodeString("").intern());
            return encryptedBytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the internal array itself, null if no key was ever encrypted or loaded.
     */
    public byte[] getEncodedEncryptedAesKey() {
        return encodedEncryptedAesKey;
    }

    /**
     * Returns the internal array, null when nothing has been stored or loaded.
     */
    public byte[] getStoredValue() {
        return storedValue;
    }
}
