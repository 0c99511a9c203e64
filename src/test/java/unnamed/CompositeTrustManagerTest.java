/*
 * Verifies that CompositeTrustManager refuses a server chain when none of its trust managers could
 * be built. A real certificate chain is read from a PKCS12 test resource, so the refusal comes
 * from the empty manager list and not from a malformed chain.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositeTrustManagerTest {

    @Test
    public void serverIsRefusedWhenNoTrustManagerWasLoaded() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/com/huawei/hms/device/certs.p12")) {
            store.load(in, "testpass".toCharArray());
        }
        Certificate[] chain = store.getCertificateChain("server");
        // the keystore's type is hidden (""): no keystore loads, so no trust manager is kept
        CompositeTrustManager trustManager = new CompositeTrustManager(new ByteArrayInputStream(new byte[0]), "");
        assertTrue(trustManager.trustManagers.isEmpty());
        try {
            // The chain is copied into the X509Certificate array that checkServerTrusted takes;
            // with no delegate to accept it, a CertificateException must be thrown.
            trustManager.checkServerTrusted(Arrays.copyOf(chain, chain.length, X509Certificate[].class), "RSA");
            fail();
        } catch (CertificateException expected) {
        }
    }
}
