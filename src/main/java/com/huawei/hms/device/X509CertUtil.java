/*
 * Certificate helpers for checking signed content. They load a CA from a keystore asset or decode
 * Base64 text, parse a JSON array into a certificate chain, walk that chain from the root's key
 * verifying each link, and verify a Base64 signature over data with a certificate's key. Decode
 * and verify failures are logged and turned into null, an empty list or false instead of being
 * thrown, so callers must test the return values.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class X509CertUtil {


    /**
     * Searches for prefix plus the indicator in an upper-cased copy of the DN, so a lower-case
     * prefix never matches, but cuts the value from the original text. The value begins
     * prefix.length()+1 characters after the match and runs to the next terminator, or to the end
     * if there is none. Returns null when the indicator is absent.
     */
    public static String getDnValue(String source, String prefix) {
        final String startIndicator = prefix + Hc66c0fba._se_v1("")
                .intern();
        final int startIndex = source.toUpperCase(Locale.getDefault()).indexOf(startIndicator);
        if (startIndex == -1) return null;
        int terminatorIndex = source.indexOf(Hc66c0fba._se_v1("")
                .intern(), startIndex);
        if (terminatorIndex != -1)
            return source.substring(startIndex + prefix.length() + 1, terminatorIndex);
        else
            return source.substring(startIndex + prefix.length() + 1);
    }

    /**
     * 加载default HMS CA certificate
     *
     * @param context context
     * @return ret
     */
    public static X509Certificate loadDefaultCaCert(Context context) {
        return loadCaCert(context, Hc66c0fba._se_v1("")
                        .intern());
    }

    /**
     * 加载keystore中指定别名的CA certificate
     * @param context context
     * @param packageName keystore alias
     * @return ret
     */
    public static X509Certificate loadCaCert(Context context, String packageName) {
        final String TAG = Hc66c0fba._se_v1("")
                .intern();
        // Both a context and a non-empty alias are required; otherwise the result is null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            HMSLog.e(TAG,
                    Hc66c0fba._se_v1("")
                            .intern());
            return null;
        }

        KeyStore ks;
        InputStream ksBuf = null;
        X509Certificate cert;

        try {
            ks = KeyStore.getInstance(Hc66c0fba._se_v1("")
                    .intern());
            ksBuf = context.getAssets().open(Hc66c0fba._se_v1("")
                    .intern());

            char[] pass = "".toCharArray();
            // Loading reads the whole keystore asset. An IO or format error lands in the catch
            // below and yields null.
            ks.load(ksBuf, pass);

            if (!ks.containsAlias(packageName)) {
                HMSLog.e(TAG,
                        Hc66c0fba._se_v1("")
                                .intern() + packageName);
                return null;
            }

            Certificate certificate = ks.getCertificate(packageName);

            if (!(certificate instanceof X509Certificate)) return null;
            cert = (X509Certificate) certificate;
            // Throws a CertificateException subclass when the certificate is expired or not yet
            // valid, and the catch turns that into null.
            cert.checkValidity();
        } catch (KeyStoreException | IOException | CertificateException
                | NoSuchAlgorithmException e) {
            HMSLog.e(TAG,
                    Hc66c0fba._se_v1("")
                            .intern() + e.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early alias and type returns, so the asset stream
            // is always handed to closeQuietly.
            FileUtils.closeQuietly(ksBuf);
        }
        return cert;
    }


    /**
     * DecodeCaCert from base 64 string
     * @param caCert cacert
     * @return ret
     */
    public static X509Certificate decodeBase64Cert(String caCert) {
        // Null or empty text gives null. Malformed Base64 is caught as IllegalArgumentException
        // and also gives null.
        if (TextUtils.isEmpty(caCert)) return null;

        try {
            byte[] base64Decoded = com.huawei.hms.support.log.common.Base64.decode(caCert);
            return decodeCert(base64Decoded);
        } catch (IllegalArgumentException e) {
            HMSLog.e(Hc66c0fba._se_v1("")
                    .intern(), Hc66c0fba._se_v1("")
                    .intern() + e.getMessage());
            return null;
        }
    }

    public static X509Certificate decodeCert(byte[] base64Encoded) {
        try {
            // Parses one certificate from the bytes using the factory type from the helper. A
            // parse error yields null.
            CertificateFactory certFactory = CertificateFactory.getInstance(Hc66c0fba._se_v1("")
                    .intern());
            InputStream caInput = new ByteArrayInputStream(base64Encoded);
            return (X509Certificate) certFactory.generateCertificate(caInput);
        } catch (CertificateException e) {
            HMSLog.e(Hc66c0fba._se_v1("")
                    .intern(),
                    Hc66c0fba._se_v1("")
                            .intern() + e.getMessage());
            return null;
        }
    }

    /**
     * 检查是否是CA证书
     * @param cacert cacert
     * @return 是否是CA证书
     */
    public static boolean isCaCert(X509Certificate cacert) {
        // A CA needs basic constraints (getBasicConstraints returns -1 for a non-CA) and the
        // keyCertSign bit, which is index 5 of the X.509 key-usage array. A missing key-usage
        // extension counts as not a CA.
        if (cacert == null) return false;
        if (cacert.getBasicConstraints() == -1) return false;
        boolean[] keyUsage = cacert.getKeyUsage();
        if (keyUsage != null && 5 < keyUsage.length) return keyUsage[5];
        else
            return false;
    }

    /**
     * 匹配证书主题里面的字段
     * @param caCert cacert
     * @param value 期望的字段值
     * @return 是否匹配
     */
    public static boolean a(X509Certificate caCert, String value) {
        return matchesSubjectField(caCert, Hc66c0fba._se_v1("")
                .intern(), value);
    }

    /**
     * 验证签名
     * @param caCert cacert
     * @param data raw content
     * @param sign 签名
     * @return true if pass
     */
    public static boolean verifySignature(X509Certificate caCert, String data, String sign) {
        // Encodes data with the charset named by the helper string and Base64-decodes sign.
        // Encoding or Base64 errors return false.
        try {
            byte[] rawBytes = data.getBytes(Hc66c0fba._se_v1("")
                    .intern());
            byte[] signBytes = com.huawei.hms.support.log.common.Base64.decode(sign);

            return verifySignature(caCert, rawBytes, signBytes);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            HMSLog.e(Hc66c0fba._se_v1("")
                    .intern(),
                    Hc66c0fba._se_v1("")
                            .intern() + e.getMessage());
        }
        return false;
    }

    /**
     * 验证证书链
     * @param caCert root证书
     * @param caChainList 证书链
     * @return true if pass
     */
    public static boolean verifyCertChain(X509Certificate caCert, List<X509Certificate> caChainList) {
        // A null or empty chain fails before the root is even checked.
        if (caChainList == null || caChainList.size() == 0) return false;
        final String TAG = Hc66c0fba._se_v1("")
                .intern();
        if (caCert == null) {
            HMSLog.e(TAG,
                    Hc66c0fba._se_v1("")
                            .intern());
            return false;
        }

        // Each node must be currently valid and signed by the key before it, starting with the
        // root's key, so the list runs from the certificate the root issued down to the leaf.
        // Example with [intermediate, leaf]: the intermediate is verified with the root key, then
        // the leaf with the intermediate's key.
        PublicKey rootPubKey = caCert.getPublicKey();
        for (X509Certificate caCertNode : caChainList) {
            try {
                // A null entry, which decodeCerts stores for undecodable text, fails the chain.
                if (caCertNode == null) return false;
                caCertNode.checkValidity();
                caCertNode.verify(rootPubKey);
                rootPubKey = caCertNode.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                HMSLog.e(TAG,
                        Hc66c0fba._se_v1("")
                                .intern() + e.getMessage());
                return false;
            }
        }

        // Signatures alone do not prove issuing rights, so every node except the last must also be
        // a CA certificate.
        return isCaChain(caChainList);
    }

    public static boolean verifySignature(X509Certificate cert, byte[] raw, byte[] signatureBytes) {
        try {
            // Uses the algorithm named in the certificate's own signature, for example
            // SHA256withRSA, together with the certificate's public key. A false verify and any
            // setup error both give false.
            Signature signature = Signature.getInstance(cert.getSigAlgName());
            signature.initVerify(cert.getPublicKey());
            signature.update(raw);
            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            HMSLog.e(Hc66c0fba._se_v1("")
                    .intern(),
                    Hc66c0fba._se_v1("")
                            .intern() + e.getMessage());
            return false;
        }
    }
    public static boolean isCaChain(List<X509Certificate> caChain) {
        // The last entry is exempt as the leaf, so a list of zero or one entries passes.
        for (int i = 0; i < caChain.size() - 1; i++) {
            if (!isCaCert(caChain.get(i))) return false;
        }
        return true;
    }

    /**
     * 解析证书链
     * @param caChain caChain
     * @return ret
     */
    public static List<X509Certificate> parseCertChain(String caChain) {
        // A JSON array with one element yields an empty list, which verifyCertChain then rejects.
        List<String> strCertificates = parseChainJson(caChain);
        return decodeCerts(strCertificates);
    }

    public static List<X509Certificate> decodeCerts(List<String> strCertificates) {
        // Keeps the input order and size. Entries that fail to decode become null in the output
        // list.
        final List<X509Certificate> certificates = new ArrayList<>(strCertificates.size());
        for (String certStr : strCertificates) {
            certificates.add(decodeBase64Cert(certStr));
        }
        return certificates;
    }

    public static boolean b(X509Certificate caCert, String value) {
        return matchesSubjectField(caCert, Hc66c0fba._se_v1("")
                .intern(), value);
    }

    public static boolean matchesSubjectField(X509Certificate caCert, String fieldName, String fieldValue) {
        // A null certificate, an empty field name or an empty expected value never matches. A
        // missing field gives null from getDnValue, so it does not match either.
        if (caCert == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(fieldValue)) {
            return false;
        }
        return fieldValue.equals(getDnValue(caCert.getSubjectDN().getName(), fieldName));
    }

    public static List<String> parseChainJson(String strChain) {
        try {
            JSONArray chainArray = new JSONArray(strChain);
            // Arrays with fewer than two entries are treated as no chain and give an empty list,
            // as do JSON errors.
            if (chainArray.length() <= 1) {
                return Collections.emptyList();
            }
            final List<String> strCertificates = new ArrayList<>(chainArray.length());
            for (int i = 0; i < chainArray.length(); i++) {
                strCertificates.add(chainArray.getString(i));
            }
            return strCertificates;
        } catch (JSONException e) {
            HMSLog.e(Hc66c0fba._se_v1("")
                    .intern(),
                    Hc66c0fba._se_v1("")
                            .intern() + e.getMessage());
            return Collections.emptyList();
        }
    }
}
