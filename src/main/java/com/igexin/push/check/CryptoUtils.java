/*
 * Holds a process-wide key pair taken from SecurityUtils and routes encryption, decryption,
 * signing and wrapping through SecurityUtils with those keys, alongside local message digests and
 * Base64 encodings. The static initializer and initialize() run the same readiness check, and its
 * outcome goes into the shared initialized flag that isReady() reports. errorMsg records why setup
 * failed and is read by DeviceReporter for its report. Methods that pass privateKey or publicKey
 * rely on that setup having loaded the keys first.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.log.LogUtil;
import com.igexin.push.protocol2.PushPacket;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoUtils {
    private static byte[] privateKey;
    private static byte[] publicKey;
    private static final int CHUNK_SIZE = 200;
    private static boolean initialized = false;
    private static final String logTag;
    /**
     * The static initializer sets this to the caught exception's message, otherwise to
     * SecurityUtils.errorMsg, and otherwise to a fixed text when not ready.
     */
    public static String errorMsg = "";
    /**
     * Starts at zero; nextSequence reads it and then increments it.
     */
    private static int counter;

    static {
        logTag = "";
        try {
            // When SecurityUtils did not load, both keys stay null and initialized stays false.
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();
                // Short-circuit order matters: h and d only run once both keys are known non-null,
                // and getKeyInfo, which logs the key info, only runs if every earlier check
                // passed.
                initialized = (publicKey != null && privateKey != null &&
                        null != SecurityUtils.h(publicKey) &&
                        null != SecurityUtils.d(privateKey) &&
                        null != SecurityUtils.j() &&
                        null != getKeyInfo());
            }
        } catch (Throwable t) {
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern() + t.toString());
            initialized = false;
            errorMsg = t.getMessage();
        }
        // A caught exception's message takes priority; SecurityUtils' own error text fills in only
        // when none was recorded.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = SecurityUtils.errorMsg;
        }
        if (!initialized) {
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern());
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = StringDecoder.decodeString("").intern();
            }
        } else {
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern());
        }
    }

    /**
     * Appends extraKey to the default-charset bytes of dataStr, digests the joined array and
     * Base64-encodes the digest without line breaks. For example, a 3-byte string and a 2-byte key
     * give a 5-byte digest input.
     */
    public static String encodeString(String dataStr, byte[] extraKey) {
        byte[] dataBytes = dataStr.getBytes();
        byte[] merged = new byte[dataBytes.length + extraKey.length];
        // The value copyBytes returns is used as the position where extraKey starts, right after
        // the string bytes.
        int offset = UrlParser.copyBytes(dataBytes, 0, merged, 0, dataBytes.length);
        if (extraKey.length > 0) {
            UrlParser.copyBytes(extraKey, 0, merged, offset, extraKey.length);
        }
        byte[] digest = digestBytes(merged);
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Returns the digest of the assembled header-plus-payload buffer, not the buffer itself.
     * packet.length is cast to short, so lengths above 32767 wrap in the length field while the
     * array still holds every payload byte.
     */
    public static byte[] buildPacket(PushPacket packet, int id, int flags) {
        // 11-byte header: id(4) + flags(4) + length(2) + reserved(1), followed by the data
        byte[] header = new byte[packet.length + 11];
        UrlParser.writeInt(id, header, 0);
        UrlParser.writeInt(flags, header, 4);
        UrlParser.writeShortValue((short) packet.length, header, 8);
        header[10] = (byte) packet.reserved;
        // copy data
        UrlParser.copyBytes(packet.data, 0, header, 11, packet.length);
        return digestBytes(header);
    }

    public static byte[] decodeBytes(byte[] input) {
        return AesCipher.encrypt(input, PushConfig.key);
    }

    public static byte[] encryptData(byte[] data, byte[] recipientPubKey) {
        return SecurityUtils.b(privateKey, data, recipientPubKey);
    }

    public static byte[] getPublicKey() {
        return SecurityUtils.h(publicKey);
    }

    public static byte[] hash(byte[] data) {
        return digest3(data);
    }

    public static byte[] decryptData(byte[] data, byte[] senderPubKey) {
        return SecurityUtils.c(privateKey, data, senderPubKey);
    }

    public static byte[] getSessionKey() {
        return SecurityUtils.j();
    }

    /**
     * Builds a new MessageDigest on each call. Any failure, including an unavailable algorithm,
     * yields null instead of throwing, so callers must handle null.
     */
    public static byte[] digest3(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeString("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] signData(byte[] data, byte[] signingKey) {
        return SecurityUtils.f(publicKey, data, signingKey);
    }

    /**
     * Re-runs the readiness check on demand and returns the result. Unlike the static block, it
     * leaves errorMsg untouched. If SecurityUtils still has not loaded, the previous flag value is
     * returned.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();
                initialized = (publicKey != null && privateKey != null &&
                        null != SecurityUtils.h(publicKey) &&
                        null != SecurityUtils.d(privateKey) &&
                        null != SecurityUtils.j() &&
                        null != getKeyInfo());
            }
        } catch (Throwable t) {
            String msg = logTag + StringDecoder.decodeString("").intern() + t.toString();
            LogUtil.logMessage(msg);
            initialized = false;
        }

        if (!initialized) {
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern());
        } else {
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern());
        }

        return initialized;
    }

    /**
     * Input of up to 214 bytes goes to SecurityUtils.i in one call. Longer input is cut into
     * 200-byte blocks, each block is encrypted separately, and 256 output bytes are reserved per
     * block. Example: 450 bytes gives three blocks of 200, 200 and 50 bytes and a 768-byte result.
     */
    private static byte[] encryptChunks(byte[] data) {
        int length = data.length;
        if (length <= 214) {
            return SecurityUtils.i(data);
        }
        // This is ceiling division: 400 bytes gives 2 blocks and 401 bytes gives 3.
        int numBlocks = length % 200 == 0 ? length / 200 : length / 200 + 1;
        byte[] result = new byte[numBlocks * 256];
        int outPos = 0;

        for (int i = 0; i < numBlocks; i++) {
            int blockSize = i < numBlocks - 1 ? 200 : length - 200 * i;
            byte[] chunk = new byte[blockSize];
            UrlParser.copyBytes(data, 200 * i, chunk, 0, blockSize);
            byte[] encrypted = SecurityUtils.i(chunk);
            // outPos advances by each encrypted block's actual length. If a block comes back
            // shorter than 256 bytes, zero bytes remain at the end of result.
            outPos += UrlParser.copyBytes(encrypted, 0, result, outPos, encrypted.length);
        }

        return result;
    }

    public static byte[] wrapData(byte[] data, byte[] key) {
        return SecurityUtils.g(publicKey, data, key);
    }

    /**
     * Post-increment, so the first call returns 0.
     */
    public static int nextSequence() {
        return counter++;
    }

    /**
     * Like digest3, this returns null on any failure, and encodeString and buildPacket pass that
     * value on.
     */
    private static byte[] digestBytes(byte[] data) {
        try {
            return MessageDigest.getInstance(StringDecoder.decodeString("").intern()).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] unwrapData(byte[] data, byte[] key) {
        return SecurityUtils.m(data, key);
    }

    /**
     * Puts the bytes of a random alphanumeric string in front of the key bytes from
     * SecurityUtils.d(privateKey) and Base64-encodes the whole array, so each call produces
     * different output for the same key.
     */
    public static String getEncodedInfo() {
        byte[] keyBytes = SecurityUtils.d(privateKey);
        byte[] randBytes = RandomStringUtil.randomAlphanumeric().getBytes();
        byte[] combined = new byte[randBytes.length + keyBytes.length];
        int offset = UrlParser.copyBytes(randBytes, 0, combined, 0, randBytes.length);
        UrlParser.copyBytes(keyBytes, 0, combined, offset, keyBytes.length);
        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    private static byte[] mixData(byte[] data, byte[] key) {
        return SecurityUtils.l(data, key);
    }

    private static byte[] fetchKeyA() {
        return SecurityUtils.a();
    }

    private static byte[] fetchKeyE() {
        return SecurityUtils.e();
    }

    private static byte[] fetchKeyF() {
        return SecurityUtils.d(privateKey);
    }

    /**
     * A null result from SecurityUtils.k() makes the readiness check fail. Otherwise the bytes are
     * decoded with the default charset and logged before being returned.
     */
    private static String getKeyInfo() {
        byte[] infoBytes = SecurityUtils.k();
        if (infoBytes != null) {
            String info = new String(infoBytes);
            LogUtil.logMessage(logTag + StringDecoder.decodeString("").intern() + info);
            return info;
        }
        return null;
    }
}
