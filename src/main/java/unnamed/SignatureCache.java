/*
 * Keeps a local copy of content read from a content provider, served only after a version check
 * and a package-signature check pass. openVerifiedStream drives the flow: it checks configured
 * versions with isVersionAtLeast, checks the signature with isSignatureTrusted or
 * isSignatureMatch, and reads the provider content into memory. It rewrites the stored file
 * through saveStreamToStorage only when the file is absent or its recorded digest differs, then
 * opens the file with openStoredStream. The file lives under device-protected storage, and the
 * digest of the last copy written is kept in PreferenceStore between calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureCache {

    /**
     * Base URI for the provider. openVerifiedStream appends a path segment to it before opening
     * the content.
     */
    public static final Uri contentUri = Uri.parse(StringDecoder.decodeString("").intern());
    /**
     * Hex digests accepted by isSignatureTrusted, compared without regard to case.
     */
    public static final String[] trustedHashes = new String[]{StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern()};

    /**
     * Returns 1 when the path already exists, 0 when mkdirs created it, and -1 for an empty path
     * or a failed mkdirs. saveStreamToStorage calls it but ignores the result.
     */
    public static int ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        String tag = StringDecoder.decodeString("").intern();
        // An existing path counts as present even if it is a plain file rather than a directory.
        if (file.exists()) {
            ErrorLog.warn(tag, StringDecoder.decodeString("").intern());
            return 1;
        } else if (file.mkdirs()) {
            ErrorLog.debug(tag, StringDecoder.decodeString("").intern());
            return 0;
        } else {
            ErrorLog.error(tag, StringDecoder.decodeString("").intern());
            return -1;
        }
    }

    public static String getStorageDirPath(Context context) {
        // Device-protected storage can be read before the user unlocks the device, so the copy is
        // reachable during direct boot.
        return context.createDeviceProtectedStorageContext().getFilesDir() + File.separator + StringDecoder.decodeString("").intern();
    }

    /**
     * Lowercase hex with two digits per byte. For example, byte -1 masks to 255 and gives "ff",
     * and byte 10 gives "a", which is padded to "0a". Null or empty input gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Replaces the stored file with the full content of the stream. The input stream is not closed
     * here, so the caller owns it. Null input or context does nothing.
     */
    public static void saveStreamToStorage(InputStream inputStream, Context context) {
        OutputStream outputStream = null;
        String tag = StringDecoder.decodeString("").intern();
        if (!(inputStream == null || context == null)) {
            String storageDirPath = getStorageDirPath(context);
            File file = new File(storageDirPath);
            if (!file.exists()) {
                ensureDirectory(storageDirPath);
            }
            // The old file is deleted first, so a failed open or write leaves no stale copy under
            // this name.
            File targetFile = new File(storageDirPath, StringDecoder.decodeString("").intern());
            if (targetFile.exists()) {
                targetFile.delete();
            }
            try {
                ErrorLog.info(tag, StringDecoder.decodeString("").intern());
                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                try {
                    byte[] buffer = new byte[2048];
                    while (true) {
                        // Copies in 2048-byte chunks until read returns -1.
                        int read = inputStream.read(buffer, 0, buffer.length);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    StreamUtils.closeOutputStream(fileOutputStream);
                } catch (IOException e) {
                    outputStream = fileOutputStream;
                    ErrorLog.error(tag, StringDecoder.decodeString("").intern());
                    StreamUtils.closeOutputStream(outputStream);
                    // a partly written copy must not be kept, or it would be served as the current one
                    targetFile.delete();
                } catch (Throwable th) {
                    // Errors other than IOException pass to the outer handler, which closes the
                    // file stream and rethrows.
                    outputStream = fileOutputStream;
                    throw th;
                }
            } catch (IOException e) {
                ErrorLog.error(tag, StringDecoder.decodeString("").intern());
                StreamUtils.closeOutputStream(outputStream);
            } catch (Throwable th) {
                StreamUtils.closeOutputStream(outputStream);
                throw th;
            }
        }
    }

    /**
     * Returns the first signer's certificate bytes, or an empty array when the context or name is
     * missing or the lookup fails.
     */
    public static byte[] getPackageSignature(Context context, String packageName) {
        String tag = StringDecoder.decodeString("").intern();
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(tag, StringDecoder.decodeString("").intern());
            return new byte[0];
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
                if (packageInfo != null) {
                    return packageInfo.signatures[0].toByteArray();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, StringDecoder.decodeString("").intern() + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, StringDecoder.decodeString("").intern() + e.getMessage());
        }
        return new byte[0];
    }

    public static String getStorageFilePath(Context context) {
        return getStorageDirPath(context) + File.separator + StringDecoder.decodeString("").intern();
    }

    /**
     * Unlike digestOrEmpty, an empty array is still hashed here. Only null gives "".
     */
    public static String digestToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decodeString("").intern());
            messageDigest.update(bytes);
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            ErrorLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return "";
        }
    }

    /**
     * Hashes the package's first signature and compares it, ignoring case, against one expected
     * digest. A failed lookup hashes to "".
     */
    public static boolean isSignatureMatch(Context context, String packageName) {
        String digestOrEmpty = digestOrEmpty(getPackageSignature(context, packageName));
        String expected = StringDecoder.decodeString("").intern();
        return expected.equalsIgnoreCase(digestOrEmpty);
    }

    // Compares the version part by part against the required one; missing parts count as zero.
    public static boolean isVersionAtLeast(String version) {
        // result is used only in the parse-failure branch.
        boolean result = false;
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decodeString("").intern());
        sb.append(version);
        String message = sb.toString();
        String tag = StringDecoder.decodeString("").intern();
        ErrorLog.info(tag, message);
        String separator = StringDecoder.decodeString("").intern();
        String[] parts = version.split(separator);
        String[] requiredParts = StringDecoder.decodeString("").intern().split(separator);
        int length = parts.length;
        int requiredLength = requiredParts.length;
        // Iterates over the longer list, so an index past the end of either list compares as 0.
        // For example, 3.1 against 3.0.5 returns true at the second part because 1 > 0. Equal
        // lists end the loop and return true.
        int max = Math.max(length, requiredLength);
        for (int i = 0; i < max; i++) {
            int part = 0;
            int requiredPart = 0;
            try {
                if (i < length) {
                    part = Integer.parseInt(parts[i]);
                }
                if (i < requiredLength) {
                    requiredPart = Integer.parseInt(requiredParts[i]);
                }
            } catch (Exception e) {
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append(StringDecoder.decodeString("").intern());
                errorMessage.append(e.getMessage());
                ErrorLog.error(tag, errorMessage.toString());
                if (i >= requiredLength) {
                    result = true;
                }
                return result;
            }
            if (part < requiredPart) {
                return false;
            }
            if (part > requiredPart) {
                return true;
            }
        }
        return true;
    }

    /**
     * Hashes non-empty input to hex and returns "" for null, empty input, or an unavailable
     * algorithm.
     */
    public static String digestOrEmpty(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        try {
            return toHexString(MessageDigest.getInstance(StringDecoder.decodeString("").intern()).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString("").intern());
            sb.append(e.getMessage());
            Log.e(StringDecoder.decodeString("").intern(), sb.toString());
            return "";
        }
    }

    /**
     * Builds the same path as getStorageFilePath and reports whether that file exists.
     */
    public static boolean hasStorageFile(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageDirPath(context));
        sb.append(File.separator);
        sb.append(StringDecoder.decodeString("").intern());
        return new File(sb.toString()).exists();
    }

    /**
     * True when the package signature's digest equals any entry of trustedHashes. An unreadable
     * signature hashes to "".
     */
    public static boolean isSignatureTrusted(Context context, String packageName) {
        byte[] signature = getPackageSignature(context, packageName);
        for (String hash : trustedHashes) {
            if (hash.equalsIgnoreCase(digestOrEmpty(signature))) {
                return true;
            }
        }
        return false;
    }

    // Copies the provider content to local storage when the stored copy is missing or outdated,
    // then opens the stored copy.
    public static synchronized InputStream openVerifiedStream(Context context) {
        ErrorLog.info(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        // A non-null context is stored in ContextHolder, and later calls with null fall back to
        // the held context.
        if (context != null) {
            ContextHolder.setContext(context);
        }
        Context appContext = ContextHolder.getContext();
        if (appContext == null) {
            ErrorLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return null;
        }
        // Proceeds if either of the two configured versions meets the required minimum.
        if (!isVersionAtLeast(Constants.getValue(StringDecoder.decodeString("").intern()))
                && !isVersionAtLeast(Constants.getValue(StringDecoder.decodeString("").intern()))) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString("").intern());
            sb.append(Constants.getValue(StringDecoder.decodeString("").intern()));
            ErrorLog.error(StringDecoder.decodeString("").intern(), sb.toString());
            return null;
        }
        // Either the trusted-hash list or the single expected digest is enough to pass.
        if (!isSignatureTrusted(appContext, StringDecoder.decodeString("").intern()) && !isSignatureMatch(appContext, StringDecoder.decodeString("").intern())) {
            ErrorLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            return null;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream copyStream = null;
        try {
            // The whole provider content is buffered in memory so it can be hashed and then
            // written from the same bytes.
            inputStream = appContext.getContentResolver().openInputStream(Uri.withAppendedPath(contentUri, StringDecoder.decodeString("").intern()));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            copyStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            // The digest recorded when the copy was last written. "" when none has been recorded
            // yet.
            String storedDigest = PreferenceStore.getString(StringDecoder.decodeString("").intern(), "", appContext);
            String digestToHex = digestToHex(byteArrayOutputStream.toByteArray());
            if (!hasStorageFile(appContext) || !storedDigest.equals(digestToHex)) {
                String tag = StringDecoder.decodeString("").intern();
                ErrorLog.info(tag, StringDecoder.decodeString("").intern());
                // saveStreamToStorage consumes copyStream, and the new digest is recorded right
                // after the write.
                saveStreamToStorage(copyStream, appContext);
                PreferenceStore.putString(StringDecoder.decodeString("").intern(), digestToHex, appContext);
            } else {
                ErrorLog.info(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            }
        } catch (Exception e) {
            ErrorLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        } catch (Throwable th) {
            StreamUtils.closeInputStream(inputStream);
            StreamUtils.closeOutputStream(byteArrayOutputStream);
            StreamUtils.closeInputStream(copyStream);
            throw th;
        }
        StreamUtils.closeInputStream(inputStream);
        StreamUtils.closeOutputStream(byteArrayOutputStream);
        StreamUtils.closeInputStream(copyStream);
        return openStoredStream(appContext);
    }

    /**
     * Returns an open stream on the stored file, which the caller must close, or null when the
     * file is absent or cannot be opened.
     */
    public static InputStream openStoredStream(Context context) {
        if (!hasStorageFile(context)) {
            return null;
        }
        String tag = StringDecoder.decodeString("").intern();
        ErrorLog.info(tag, StringDecoder.decodeString("").intern());
        try {
            return new FileInputStream(getStorageFilePath(context));
        } catch (FileNotFoundException e) {
            ErrorLog.error(tag, StringDecoder.decodeString("").intern());
            return null;
        }
    }
}
