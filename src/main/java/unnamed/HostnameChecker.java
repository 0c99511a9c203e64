/*
 * verify(String, SSLSession) takes the leaf certificate and hands it to verify(String,
 * X509Certificate), which lowercases the host, decides whether it is an IP literal, then walks the
 * subject alternative names. Common names from DistinguishedNameParser are tried only when no DNS
 * name exists. Any parsing failure yields false.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Strict host name check: the host must match a DNS or IP name of the peer certificate
 * (a wildcard covers one label only), or its common name when it has no DNS names.
 */
public class HostnameChecker implements HostnameVerifier {
    private static final int SAN_DNS = 2;
    private static final int SAN_IP = 7;

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            // Only the first certificate, the peer's own, is checked; an empty chain or a
            // non-X.509 leaf fails.
            return certs.length > 0 && certs[0] instanceof X509Certificate && verify(host, (X509Certificate) certs[0]);
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate cert) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String name = host.toLowerCase(Locale.US);
        boolean ip = name.matches("[0-9.]+") || name.contains(":");
        boolean hasDns = false;
        try {
            Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> entry : altNames) {
                    int type = (Integer) entry.get(0);
                    String value = String.valueOf(entry.get(1)).toLowerCase(Locale.US);
                    if (type == SAN_DNS) {
                        hasDns = true;
                        if (!ip && matches(name, value)) {
                            return true;
                        }
                    } else if (type == SAN_IP && ip && name.equals(value)) {
                        return true;
                    }
                }
            }
        } catch (CertificateParsingException e) {
            return false;
        }
        // Once any DNS name exists, common names are ignored even though none matched.
        if (ip || hasDns) {
            return false;
        }
        try {
            for (String cn : new DistinguishedNameParser(cert.getSubjectX500Principal()).findValues("cn")) {
                if (matches(name, cn.toLowerCase(Locale.US))) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    private static boolean matches(String host, String pattern) {
        if (pattern.startsWith("*.")) {
            String suffix = pattern.substring(1);
            // Pattern "*.example.com" gives suffix ".example.com" (12 chars); "a.example.com" (13
            // chars) has its first dot at 1 = 13-12, so it matches, while "a.b.example.com" fails
            // because 1 is not 3.
            return host.endsWith(suffix) && host.indexOf('.') == host.length() - suffix.length();
        }
        return host.equals(pattern);
    }
}
