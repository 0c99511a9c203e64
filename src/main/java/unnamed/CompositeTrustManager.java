/*
 * Combines the trust managers produced from one caller-supplied key store into a single
 * X509TrustManager. The constructor loads the store from a stream with a password, initialises a
 * TrustManagerFactory with it and keeps every X509TrustManager the factory returns; load errors
 * are only logged, which leaves the list empty. Trust checks try the kept managers in order and
 * accept on the first that does not throw, and getAcceptedIssuers concatenates their issuers.
 * checkServerTrusted also records the incoming chain in lastCertificates before checking it.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {
  public static final String TAG = CompositeTrustManager.class.getSimpleName();
  /**
   * Filled only by loadTrustManagers in the factory's order, which is also the order checks try
   * them.
   */
  public List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
  /**
   * Holds the last chain given to checkServerTrusted, including chains that were then rejected.
   */
  public X509Certificate[] lastCertificates;

  /**
   * Constructor for key stores
   *
   * @param certInputStream inputStream of cert
   * @param namePassword keyStore pass
   */
  public CompositeTrustManager(final InputStream  certInputStream, final String namePassword) throws
      IllegalArgumentException {
    loadTrustManagers(certInputStream, namePassword);
  }

  @SuppressWarnings("TryFinallyCanBeTryWithResources") public final void loadTrustManagers(
      final InputStream  certInputStream, final String namePassword) {
    // Null arguments are rejected before the stream is read.
    if (certInputStream == null || namePassword == null)
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    long startOftest = System.currentTimeMillis();
    try {
      TrustManagerFactory tmf =
          TrustManagerFactory.getInstance(StringDecoder._se_v1("").intern());

      KeyStore ks = KeyStore.getInstance(StringDecoder._se_v1("").intern());
      // A wrong password or unreadable stream throws IOException here, before any manager is
      // added.
      ks.load(certInputStream, namePassword.toCharArray());
      tmf.init(ks);
      TrustManager[] trustManagers = tmf.getTrustManagers();
      for (int trustManagerIndex = 0;
           trustManagerIndex < trustManagers.length;
           trustManagerIndex++) {
        // Factory entries that are not X509TrustManager are skipped.
        if (trustManagers[trustManagerIndex] instanceof X509TrustManager) {
          this.trustManagers.add(
              (X509TrustManager) trustManagers[trustManagerIndex]);
        }
      }
    } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException exception) {
      ErrorLog.error(TAG, StringDecoder._se_v1("").intern() + exception.getMessage());
    } finally {
      // The stream is closed on success and failure alike, so callers must not reuse it.
      StreamUtils.closeInputStream(certInputStream);
    }
    ErrorLog.debug(TAG, StringDecoder._se_v1("").intern() + (System.currentTimeMillis() - startOftest)
        + StringDecoder._se_v1("").intern());
  }

  public void setLastCertificates(final X509Certificate[] serverCert) {
    this.lastCertificates = serverCert;
  }

  @SuppressWarnings("Duplicates") @Override
  public void checkClientTrusted(final X509Certificate[] certificates,
      final String authType) throws CertificateException {
    ErrorLog.info(TAG, StringDecoder._se_v1("").intern());

    // Returns on the first manager that accepts the chain; each rejection is logged and the next
    // manager is tried.
    for (X509TrustManager trusManager : trustManagers) try {
      trusManager.checkServerTrusted(certificates, authType);
      // throw an exception only if all managers do not trust
      return;
    } catch (CertificateException exception) {
      ErrorLog.error(TAG, StringDecoder._se_v1("").intern() + exception.getMessage());
    }

    // Reached when every manager rejected the chain or the list is empty.
    throw new CertificateException(StringDecoder._se_v1("").intern());
  }

  @Override
  public void checkServerTrusted(final X509Certificate[] certificates,
      final String authType) throws CertificateException {
    // Recorded before any check, so a rejected chain is stored too.
    setLastCertificates(certificates);

    ErrorLog.info(TAG, StringDecoder._se_v1("").intern() + certificates.length
        + StringDecoder._se_v1("").intern() + authType);

    long startOftest = System.currentTimeMillis();
    for (X509Certificate cert : certificates) {
      ErrorLog.debug(TAG, StringDecoder._se_v1("").intern() + cert.getSubjectDN());
      ErrorLog.debug(TAG, StringDecoder._se_v1("").intern() + cert.getIssuerDN());
      ErrorLog.debug(TAG, StringDecoder._se_v1("").intern() + cert.getSerialNumber());
    }

    // An index loop lets the catch tell the last manager apart and rethrow its exception.
    int i = 0, count = trustManagers.size();
    while (i < count)
      try {
        ErrorLog.info(TAG, StringDecoder._se_v1("").intern() + i);

        final X509TrustManager trustManager = trustManagers.get(i);

        X509Certificate[] acceptedIssuers = trustManager.getAcceptedIssuers();
        if (acceptedIssuers != null) {
          ErrorLog.info(TAG, StringDecoder._se_v1("").intern()
              + acceptedIssuers.length);

          for (int k = 0; k < acceptedIssuers.length; k++) {
            ErrorLog.debug(TAG, StringDecoder._se_v1("").intern() + acceptedIssuers[k].getIssuerDN());
          }
        }

        // A rejection throws into the catch below; acceptance falls through to the log and return.
        trustManager.checkServerTrusted(certificates, authType);


        ErrorLog.info(TAG, StringDecoder._se_v1("").intern() + certificates[certificates.length
            - 1].getIssuerDN());
        return;
      } catch (final CertificateException exception) {
        ErrorLog.error(TAG, StringDecoder._se_v1("").intern() + exception.getMessage()
            + StringDecoder._se_v1("").intern() + i);

        // With three managers, failures at i 0 and 1 advance to the next one, and a failure at i 2
        // rethrows that manager's exception.
        if (i == count - 1) {
          // throw an exception only if all
          // managers do not trust
          if (certificates.length > 0) {
            ErrorLog.error(TAG, StringDecoder._se_v1("").intern()
                + certificates[certificates.length - 1].getIssuerDN());
          }
          throw exception;
        } else {
          i++;
        }
      }
    // Reached only when the list is empty, since otherwise the loop always returns or throws.
    ErrorLog.debug(TAG, StringDecoder._se_v1("").intern()
        + (System.currentTimeMillis() - startOftest) + StringDecoder._se_v1("").intern());
    throw new CertificateException();
  }

  @SuppressWarnings("Duplicates") @Override
  public X509Certificate[] getAcceptedIssuers() {
    try {
      final List<X509Certificate> allIssuers = new ArrayList<>();
      for (X509TrustManager trustManager : trustManagers) {
        // A manager returning null makes Arrays.asList throw, which the catch turns into an empty
        // result for all managers.
        allIssuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
      }
      return allIssuers.toArray(new X509Certificate[allIssuers.size()]);
    } catch (final Exception e) {
      ErrorLog.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
      return new X509Certificate[]{};
    }
  }
}
