/*
 * Loads and checks X.509 certificates. It parses them from an asset, Base64 text, raw bytes or a
 * JSON array of Base64 strings, then tests a subject field, tests CA status, verifies a chain
 * against an anchor certificate and verifies a data signature. Failures are logged through
 * CheckLogger and return null, false or an empty list instead of throwing. parseCertificateChain
 * passes parseJsonStringList's output to parseCertificates, which drops entries that fail to
 * parse, so the resulting chain can be shorter than the JSON array. verifyChain walks that chain
 * from its last entry to its first and finishes with areIntermediatesCa.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {
    // Returns the value of the given field from a distinguished name, or null if it is absent
    public static String extractSubjectField(String name, String field) {
        // Only the name is upper-cased, using the default locale, so the field argument must
        // already be upper case to match; the search text is the field followed by a separator
        // string.
        String separator = StringDecoder._se_v1("").intern();
        int indexOf = name.toUpperCase(Locale.getDefault()).indexOf(field + separator);
        if (indexOf == -1) {
            return null;
        }
        // The value ends at the next occurrence of a second string, searched from the field's
        // start in the original name; if there is none, the value runs to the end of the name.
        int indexOf2 = name.indexOf(StringDecoder._se_v1("").intern(), indexOf);
        if (indexOf2 != -1) {
            // The value starts one character past the field name, so the separator after the field
            // is taken to be a single character.
            return name.substring(indexOf + field.length() + 1, indexOf2);
        }
        return name.substring(indexOf + field.length() + 1);
    }

    /**
     * Parses one certificate from a fixed asset; a missing resource, a read error or a parse error
     * is logged and gives null, and the finally block closes the stream in every case.
     */
    public static X509Certificate loadCertificateFromAssets(Context context) {
        String closeFailedMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        X509Certificate x509Certificate = null;
        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open(StringDecoder._se_v1("").intern());
            x509Certificate = (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(stream);
        } catch (Resources.NotFoundException e) {
            CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern());
        } catch (CertificateException e) {
            CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    CheckLogger.INSTANCE.logError(tag, closeFailedMessage);
                }
            }
        }
        return x509Certificate;
    }

    /**
     * Null or empty text returns null without decoding; otherwise the decoded bytes go to
     * parseCertificate, which also returns null for empty bytes.
     */
    public static X509Certificate parseCertificateString(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        return parseCertificate(Base64Decoder.decode(encoded));
    }

    // Every certificate after the first one must be a CA certificate
    public static boolean areIntermediatesCa(List<X509Certificate> list) {
        // The loop starts at index 1, so the first entry is never checked, and an empty or
        // one-entry list returns true.
        for (int i = 1; i < list.size(); i++) {
            if (!isCaCertificate(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for null or empty bytes, for a parse error, and for a parsed certificate that
     * is not X.509.
     */
    public static X509Certificate parseCertificate(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            Certificate generateCertificate = CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bytes));
            if (generateCertificate instanceof X509Certificate) {
                return (X509Certificate) generateCertificate;
            }
        } catch (CertificateException e) {
            CheckLogger logger = CheckLogger.INSTANCE;
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            logger.logError(StringDecoder._se_v1("").intern(), message);
        }
        return null;
    }

    public static boolean isCaCertificate(X509Certificate x509Certificate) {
        // getBasicConstraints returns -1 when the basic constraints extension does not mark the
        // certificate as a CA, so such a certificate fails before the key usage is read.
        if (x509Certificate == null || x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // keyCertSign bit of the key usage extension
        return x509Certificate.getKeyUsage()[5];
    }

    /**
     * Delegates to matchesSubjectField with a fixed field key.
     */
    public static boolean matchesCommonName(X509Certificate x509Certificate, String value) {
        return matchesSubjectField(x509Certificate, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * Same as matchesCommonName, with a different fixed field key.
     */
    public static boolean matchesOrganization(X509Certificate x509Certificate, String value) {
        return matchesSubjectField(x509Certificate, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * The comparison is exact and case-sensitive. A null certificate, an empty field or an empty
     * value gives false, and an absent field gives false because equals(null) is false.
     */
    public static boolean matchesSubjectField(X509Certificate x509Certificate, String field, String value) {
        if (x509Certificate == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return false;
        }
        return value.equals(extractSubjectField(x509Certificate.getSubjectDN().getName(), field));
    }

    /**
     * Malformed JSON gives an empty list rather than null, so callers always get a list.
     */
    public static List<X509Certificate> parseCertificateChain(String json) {
        return parseCertificates(parseJsonStringList(json));
    }

    public static List<X509Certificate> parseCertificates(List<String> list) {
        String tag = StringDecoder._se_v1("").intern();
        ArrayList<X509Certificate> arrayList;
        // A null input is logged and yields an empty list, so callers never receive null.
        if (list == null) {
            CheckLogger.INSTANCE.logWarning(tag, StringDecoder._se_v1("").intern());
            arrayList = new ArrayList<>();
        } else {
            arrayList = new ArrayList<>(list.size());
            // Entries that fail to parse are logged and skipped, so positions in the result need
            // not match positions in the input.
            for (String encoded : list) {
                X509Certificate parseCertificateString = parseCertificateString(encoded);
                if (parseCertificateString != null) {
                    arrayList.add(parseCertificateString);
                } else {
                    CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern());
                }
            }
        }
        return arrayList;
    }

    public static List<String> parseJsonStringList(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() == 0) {
                // Collections.emptyList is immutable, so a caller that adds to the result must
                // copy it first; the catch branch returns the same kind of list.
                return Collections.emptyList();
            }
            ArrayList<String> arrayList = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            CheckLogger logger = CheckLogger.INSTANCE;
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            logger.logError(StringDecoder._se_v1("").intern(), message);
            return Collections.emptyList();
        }
    }

    /**
     * x509Certificate is the anchor whose key must sign the last list entry, and each entry's key
     * then checks the entry before it. For [leaf, intermediate], the intermediate is verified with
     * the anchor's key and the leaf with the intermediate's key. A null or empty list, a null
     * anchor, a null entry, a bad signature or a certificate outside its validity period gives
     * false.
     */
    public static boolean verifyChain(X509Certificate x509Certificate, List<X509Certificate> list) {
        if (list != null && list.size() != 0) {
            String tag = StringDecoder._se_v1("").intern();
            if (x509Certificate == null) {
                CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern());
                return false;
            }
            try {
                // The anchor's own validity period is checked against the current time, and a
                // failure lands in the outer catch.
                x509Certificate.checkValidity();
                PublicKey publicKey = x509Certificate.getPublicKey();
                // Walks the chain from its last entry, each one signed by the key before it
                for (int size = list.size() - 1; size >= 0; size--) {
                    try {
                        X509Certificate chainCertificate = list.get(size);
                        if (chainCertificate == null) {
                            return false;
                        }
                        chainCertificate.verify(publicKey);
                        chainCertificate.checkValidity();
                        // The next entry toward the front of the list must be signed by this
                        // entry's key.
                        publicKey = chainCertificate.getPublicKey();
                    } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                        CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                        return false;
                    }
                }
                // Signature checks pass even when an intermediate is not a CA, so the CA test on
                // every entry after the first is also required.
                return areIntermediatesCa(list);
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                CheckLogger.INSTANCE.logError(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * The algorithm comes from getSigAlgName, which is the algorithm the certificate itself was
     * signed with, so data must have been signed with that same algorithm and the certificate's
     * key. Null inputs and an empty signature are logged as a warning and give false; empty data
     * is allowed.
     */
    public static boolean verifySignature(X509Certificate x509Certificate, byte[] data, byte[] signatureBytes) {
        String tag = StringDecoder._se_v1("").intern();
        if (x509Certificate == null || data == null || signatureBytes == null || signatureBytes.length == 0) {
            CheckLogger.INSTANCE.logWarning(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            Signature signature = Signature.getInstance(x509Certificate.getSigAlgName());
            signature.initVerify(x509Certificate.getPublicKey());
            signature.update(data);
            // A mismatch returns false, and a malformed signature can throw SignatureException,
            // which also gives false.
            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            CheckLogger.INSTANCE.logException(tag, StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }
}
