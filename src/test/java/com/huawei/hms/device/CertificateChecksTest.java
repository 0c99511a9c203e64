/*
 * Checks X509CertUtil against a PKCS12 keystore loaded once per class. It covers CA detection,
 * chain verification against a given root, signature checks with a certificate's public key, and
 * parsing of a JSON array of chain entries. Each check is shown both passing and failing, so a
 * method that always returned one answer would be caught.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * certs.p12 (password testpass): "root" a CA, "leaf" signed by root, "old" signed by root and expired in 2000.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateChecksTest {
    /**
     * Shared by every test, filled once in load and only read afterwards.
     */
    private static KeyStore store;

    @BeforeClass
    public static void load() throws Exception {
        store = KeyStore.getInstance("PKCS12");
        // getResourceAsStream resolves certs.p12 relative to this class's package directory on the
        // classpath.
        try (InputStream in = CertificateChecksTest.class.getResourceAsStream("certs.p12")) {
            store.load(in, "testpass".toCharArray());
        }
    }

    private static X509Certificate cert(String alias) throws Exception {
        return (X509Certificate) store.getCertificate(alias);
    }

    @Test
    public void onlyCaCertificatesCountAsCa() throws Exception {
        assertTrue(X509CertUtil.isCaCert(cert("root")));
        assertFalse(X509CertUtil.isCaCert(cert("leaf")));
    }

    @Test
    public void chainMustBeSignedInOrderValidAndCaAboveTheLeaf() throws Exception {
        X509Certificate root = cert("root");
        // Root then leaf passes, but the same pair reversed fails, so order matters; a chain
        // holding only the expired certificate fails even though root signed it.
        assertTrue(X509CertUtil.verifyCertChain(root, List.of(root, cert("leaf"))));
        assertFalse(X509CertUtil.verifyCertChain(root, List.of(cert("leaf"), root)));
        assertFalse(X509CertUtil.verifyCertChain(root, List.of(cert("old"))));
    }

    @Test
    public void signatureIsVerifiedWithTheCertificateKey() throws Exception {
        byte[] data = "config".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        // Signs with the leaf's private key, so the leaf certificate's public key must accept it;
        // the same signature over other data must be rejected.
        signer.initSign((PrivateKey) store.getKey("leaf", "testpass".toCharArray()));
        signer.update(data);
        byte[] sig = signer.sign();
        assertTrue(X509CertUtil.verifySignature(cert("leaf"), data, sig));
        assertFalse(X509CertUtil.verifySignature(cert("leaf"), "other".getBytes(StandardCharsets.UTF_8), sig));
    }

    @Test
    public void chainJsonNeedsTwoEntries() {
        // One entry gives an empty list, as unparsable text does, so callers get an empty list,
        // not an exception, for both cases.
        assertEquals(List.of("a", "b"), X509CertUtil.parseChainJson("[\"a\",\"b\"]"));
        assertTrue(X509CertUtil.parseChainJson("[\"a\"]").isEmpty());
        assertTrue(X509CertUtil.parseChainJson("not json").isEmpty());
    }
}
