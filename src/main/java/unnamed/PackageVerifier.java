/*
 * Finds the installed components that answer an intent, checks each owning package's signing
 * certificate, and turns the accepted packages into VerifyEntry records with ranking scores.
 * configure sets the settings first. verifyAll then queries the package manager, picks the vendor
 * string, and passes the matches to buildResults. buildResults hashes each package's first
 * signature and hands it to createEntry. createEntry accepts a package either through signed
 * metadata, whose certificate chain verifyCertificate checks against a root certificate from the
 * app's assets, or through the allowedSignatures table. It then fills the shared score fields and
 * packs them into an entry, while rejected packages are logged through CheckLogger and left out.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageVerifier {

    public String action;
    public String issuer;
    public String subject;
    public String signatureMetaKey;
    public String certMetaKey;
    /**
     * Maps a package name to the hex signature digests accepted for it; isSignatureAllowed reads
     * it only when a package's metadata carries neither signature key.
     */
    public Map<String, String[]> allowedSignatures = new HashMap<>();
    /**
     * Gives the priority for a package accepted through allowedSignatures; createEntry reads it
     * with the package name as key.
     */
    public Map<String, Integer> priorities = new HashMap<>();
    public Context context;
    public int queryFlags;
    public List<String> allowedPackages = new ArrayList<>();
    /**
     * Each rule is matched against package metadata by countMatches, in the way that matchMode
     * selects.
     */
    public List<ServiceVerifyKit.b> metaRules = new ArrayList<>();
    public int matchMode = 0;
    public String vendorMetaKey;
    public String vendorSource;
    /**
     * Used for the query only when componentType is set; with no componentType, queryResolveInfos
     * builds its own intent from action.
     */
    public Intent queryIntent = null;
    public ServiceVerifyKit.Builder.ComponentType componentType = null;
    /**
     * Set by verifyAll before any entry is built and compared by compareVendor, so createEntry
     * relies on verifyAll having run first.
     */
    public String vendor;
    // Scores of the most recently created entry.
    public int priorityScore = 0;
    public int allowListScore = 0;
    public int pkgNameScore = 0;
    public int metaRuleScore = 0;

    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * Overwrites every setting at once and keeps the passed maps, lists and intent as given. It
     * must run before verifyAll, because the query, the signature checks and the scoring all read
     * these fields.
     */
    public void configure(String action, String issuer, String subject,
                   String sigKey, String certKey,
                   Map<String, String[]> allowedSignatures, Map<String, Integer> priorities,
                   int queryFlags, List<String> allowedPackages, List<ServiceVerifyKit.b> rules,
                   int matchMode, String vendorKey, String vendorSource,
                   Intent queryIntent, ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.issuer = issuer;
        this.subject = subject;
        this.signatureMetaKey = sigKey;
        this.certMetaKey = certKey;
        this.allowedSignatures = allowedSignatures;
        this.priorities = priorities;
        this.queryFlags = queryFlags;
        this.allowedPackages = allowedPackages;
        this.metaRules = rules;
        this.matchMode = matchMode;
        this.vendorMetaKey = vendorKey;
        this.vendorSource = vendorSource;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    // Resolves the value through a static String method of a class looked up by reflection.
    public static String getVendorValue(String argument) {
        // The class name and method name come from StringDecoder, and any lookup or call failure
        // is logged and turns into an empty string, so callers never see an exception.
        String TAG = StringDecoder.decodeString("")
                .intern();
        String CLASS_NAME = StringDecoder.decodeString("")
                .intern();

        Class<?> reflectClass;
        try {
            reflectClass = Class.forName(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            CheckLogger.instance.log(TAG, StringDecoder.decodeString("")
                    .intern());
            return "";
        } catch (Exception e) {
            CheckLogger.instance.log(TAG, StringDecoder.decodeString("")
                    .intern());
            return "";
        }
        String METHOD_NAME = StringDecoder.decodeString("").intern();
        try {
            // invoke with a null target works only for a static method taking one String; the
            // result is cast to String.
            return (String) reflectClass.getMethod(METHOD_NAME, String.class).invoke(null, argument);
        } catch (Exception e) {
            CheckLogger.instance.log(TAG, StringDecoder.decodeString("")
                    .intern());
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when no component resolves; otherwise the list may still be
     * empty if every package is rejected.
     */
    public List<VerifyEntry> verifyAll() {
        PackageManager pm = context.getPackageManager();
        
        List<ResolveInfo> resolveInfos = queryResolveInfos(pm);
        
        if (resolveInfos.size() == 0) {
            return null;
        }
        
        // Without a configured source the device manufacturer is the vendor; with one, the
        // reflected lookup decides, and it yields an empty string on failure.
        if (TextUtils.isEmpty(vendorSource)) {
            vendor = Build.MANUFACTURER;
        } else {
            vendor = getVendorValue(vendorSource);
        }
        
        List<VerifyEntry> results = buildResults(resolveInfos,
                pm,
                queryFlags | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
        return results;
    }

    public final List<ResolveInfo> queryResolveInfos(PackageManager pm) {
        Intent intent = queryIntent;
        ServiceVerifyKit.Builder.ComponentType compType = componentType;
        
        if (compType == null) {
            // This path ignores queryIntent and always looks up services for the plain action
            // string.
            intent = new Intent(action);
            return pm.queryIntentServices(intent, queryFlags);
        }
        
        if (compType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return pm.queryIntentActivities(intent, queryFlags);
        }
        
        if (compType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return pm.queryBroadcastReceivers(intent, queryFlags);
        }
        
        // Any other component type falls back to a service query with the configured intent.
        return pm.queryIntentServices(intent, queryFlags);
    }

    public final List<VerifyEntry> buildResults(List<ResolveInfo> resolveInfos,
                                           PackageManager pm, int flags) {
        String TAG1 = StringDecoder.decodeString("")
                .intern();
        String PREFIX1 = StringDecoder.decodeString("")
                .intern();
        List<VerifyEntry> results = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = getPackageName(resolveInfo);

            PackageInfo pkgInfo;
            String signatureDigest;
            try {
                // A package that disappears between the query and this lookup is logged and
                // skipped.
                pkgInfo = pm.getPackageInfo(pkgName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                CheckLogger.instance.log(TAG1,
                        PREFIX1 + pkgName +
                                StringDecoder.decodeString("")
                                .intern());
                continue;
            }

            if (pkgInfo.applicationInfo == null) {
                CheckLogger.instance.log(TAG1,
                        PREFIX1 + pkgName +
                                StringDecoder.decodeString("")
                                .intern());
            } else if (pkgInfo.signatures != null && pkgInfo.signatures.length > 0) {
                // Only the first signature is hashed, so a package with several signers is judged
                // by that one alone.
                byte[] sigBytes = pkgInfo.signatures[0].toByteArray();

                if (sigBytes.length == 0) {
                    CheckLogger.instance.log(TAG1,
                            PREFIX1 + pkgName +
                                    StringDecoder.decodeString("")
                                    .intern());
                    continue;
                }

                String digestAlgorithm = StringDecoder.decodeString("")
                        .intern();
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance(digestAlgorithm);
                } catch (NoSuchAlgorithmException e) {
                    CheckLogger.instance.log(TAG1,
                            PREFIX1 + pkgName +
                                    StringDecoder.decodeString("")
                                    .intern());
                    continue;
                }
                
                // The hex digest is the form compared against allowedSignatures and folded into
                // the signed data in checkSignatureMeta.
                signatureDigest = HexEncoder.encode(digest.digest(sigBytes), true);

                // resolveInfo.priority is passed on, but createEntry uses it only on the
                // signed-metadata path.
                VerifyEntry entry = createEntry(pkgInfo, signatureDigest, pkgName, resolveInfo.priority);
                if (entry != null) {
                    results.add(entry);
                }
            } else {
                CheckLogger.instance.log(TAG1,
                        PREFIX1 + pkgName +
                                StringDecoder.decodeString("")
                                .intern());
            }
        }
        return results;
    }

    public final VerifyEntry createEntry(PackageInfo packageInfo,
                                     String signatureDigest,
                                     String pkgName, int basePriority) {
        Bundle metaData = packageInfo.applicationInfo.metaData;
        String TAG2 = StringDecoder.decodeString("")
                .intern();

        if (metaData == null) {
            CheckLogger.instance.log(TAG2,
                    StringDecoder.decodeString("")
                    .intern() + pkgName +
                            StringDecoder.decodeString("")
                            .intern());
            return null;
        }

        int vendorMatch = compareVendor(metaData, vendor);

        // Having either key is enough to choose the metadata path, yet checkSignatureMeta needs
        // both, so a package with just one key is rejected rather than tried against the allow
        // list.
        if (metaData.containsKey(signatureMetaKey)
                || metaData.containsKey(certMetaKey)) {
            if (!checkSignatureMeta(metaData, pkgName, signatureDigest)) {
                CheckLogger.instance.log(TAG2,
                        StringDecoder.decodeString("")
                        .intern() + pkgName);
                return null;
            }
            allowListScore = 0;
            // On this path the component's own intent-filter priority is the base, and
            // allowListScore 0 marks acceptance by certificate rather than by table.
            priorityScore = basePriority;
        } else {
            if (!isSignatureAllowed(pkgName, signatureDigest)) {
                CheckLogger.instance.log(TAG2,
                        StringDecoder.decodeString("")
                        .intern() + pkgName);
                return null;
            }
            allowListScore = 1;
            // On the allow-list path the base priority comes from the priorities table instead of
            // the resolve info.
            priorityScore = priorities.get(pkgName).intValue();
        }

        // pkgNameScore is 1 when the package is in allowedPackages and 0 when it is not; this step
        // is skipped when the list is empty.
        if (!allowedPackages.isEmpty()) {
            pkgNameScore = containsPackage(pkgName, allowedPackages);
        }

        if (!metaRules.isEmpty()) {
            metaRuleScore = countMatches(metaData, matchMode, metaRules);
        }

        // The metadata priority is added on top of the base chosen above; see resolvePriority for
        // the fallback.
        int finalPriority = resolvePriority(metaData, priorityScore);
        return new VerifyEntry(pkgName, finalPriority, allowListScore,
                vendorMatch, pkgNameScore, metaRuleScore);
    }

    /**
     * The digest must equal one of the strings stored for this exact package name; a missing or
     * null entry rejects it.
     */
    public final boolean isSignatureAllowed(String pkgName, String signatureDigest) {
        if (allowedSignatures.containsKey(pkgName)) {
            String[] allowed = allowedSignatures.get(pkgName);
            if (allowed != null) {
                for (String sig : allowed) {
                    if (signatureDigest.equals(sig)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when the metadata has no vendor key, 1 when it matches ignoring case, else -1; for
     * example "ACME" against "acme" gives 1.
     */
    public final int compareVendor(Bundle metaData, String vendor) {
        if (!metaData.containsKey(vendorMetaKey)) {
            return 0;
        }
        String metaVendor = metaData.getString(vendorMetaKey);
        return metaVendor.equalsIgnoreCase(vendor) ? 1 : -1;
    }

    /**
     * With base 5 and a metadata value of 3 the result is 8. With no such key, or when reading it
     * throws, the result is 5 + 1000 = 1005.
     */
    public final int resolvePriority(Bundle metaData, int basePriority) {
        String PRIORITY_KEY = StringDecoder.decodeString("")
                .intern();
        if (metaData.containsKey(PRIORITY_KEY)) {
            try {
                int metaPriority = metaData.getInt(PRIORITY_KEY);
                return basePriority + metaPriority;
            } catch (Exception e) {
                String TAG = StringDecoder.decodeString("")
                        .intern();
                CheckLogger.instance.log(TAG,
                        StringDecoder.decodeString("")
                        .intern() + metaData.getString(PRIORITY_KEY) +
                                StringDecoder.decodeString("")
                                .intern());
            }
        }
        return basePriority + 1000;
    }

    /**
     * Activity and broadcast queries fill activityInfo while service queries fill serviceInfo, so
     * this choice must follow the same componentType test as queryResolveInfos.
     */
    public final String getPackageName(ResolveInfo ri) {
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return ri.activityInfo.applicationInfo.packageName;
        }
        return ri.serviceInfo.applicationInfo.packageName;
    }

    public final int containsPackage(String pkgName, List<String> packages) {
        for (String name : packages) {
            if (name.equals(pkgName)) {
                return 1;
            }
        }
        return 0;
    }

    // Mode 1 requires every rule to match; mode 2 counts the matching rules.
    public final int countMatches(Bundle metaData, int mode, List<ServiceVerifyKit.b> rules) {
        int matchCount = 0;

        // A rule matches when the metadata holds the key given by a() and that value's string form
        // equals b(). With three rules of which two match, mode 2 gives 2 and mode 1 gives 0.
        for (ServiceVerifyKit.b rule : rules) {
            if (mode == 1) {
                boolean matched = metaData.containsKey(rule.a()) &&
                        metaData.get(rule.a()).toString().equals(rule.b());
                if (matched) {
                    matchCount = 1;
                    continue;
                }
                return 0;
            }

            if (mode == 2) {
                boolean matched = metaData.containsKey(rule.a()) &&
                        metaData.get(rule.a()).toString().equals(rule.b());
                if (matched) {
                    matchCount++;
                }
                continue;
            }

            // For any mode other than 1 or 2 the loop only logs, once per rule, and the result
            // stays 0.
            String TAG3 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG3,
                    StringDecoder.decodeString("")
                    .intern());
        }
        return matchCount;
    }

    public final boolean checkSignatureMeta(Bundle metaData, String pkgName, String signatureDigest) {
        String TAG4 = StringDecoder.decodeString("")
                .intern();
        // Both metadata keys must be present. The signed text is the package name, a separator
        // from StringDecoder and the hex digest, which ties the signature to this package and this
        // certificate.
        if (metaData.containsKey(signatureMetaKey) && metaData.containsKey(certMetaKey)) {
            String dataToSign = pkgName + StringDecoder.decodeString("")
                    .intern() + signatureDigest;
            if (verifyCertificate(dataToSign,
                    metaData.getString(signatureMetaKey),
                    metaData.getString(certMetaKey))) {
                return true;
            }
            CheckLogger.instance.log(TAG4,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        CheckLogger.instance.log(TAG4,
                StringDecoder.decodeString("")
                        .intern() +
                        pkgName +
                        StringDecoder.decodeString("")
                        .intern());
        return false;
    }

    /**
     * The checks run in a fixed order: non-empty inputs, a parsed chain, the chain against the
     * asset root, the leaf's common name and organization, and finally the signature. The first
     * failing check logs and returns false.
     */
    public final boolean verifyCertificate(String data, String signatureBase64, String pemCertChain) {
        if (TextUtils.isEmpty(signatureBase64)
                || TextUtils.isEmpty(pemCertChain)) {
            String TAG5 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG5,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        List<X509Certificate> certChain =
                CertificateUtils.parseCertificateChain(pemCertChain);
        if (certChain.size() == 0) {
            String TAG6 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG6,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        // The root certificate is read from the app's assets through context, so the chain is
        // trusted only if it leads back to that bundled certificate.
        X509Certificate rootCert =
                CertificateUtils.loadCertificateFromAssets(context);
        
        boolean chainValid =
                CertificateUtils.verifyChain(rootCert, certChain);

        if (!chainValid) {
            String TAG7 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG7,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        // The first certificate in the parsed chain is treated as the signer; both name checks and
        // the final signature check use it.
        X509Certificate serverCert = certChain.get(0);
        
        boolean issuerMatch =
                CertificateUtils.matchesCommonName(serverCert, issuer);

        if (!issuerMatch) {
            String TAG8 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG8,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        boolean subjectMatch =
                CertificateUtils.matchesOrganization(serverCert, subject);

        if (!subjectMatch) {
            String TAG9 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.log(TAG9,
                    StringDecoder.decodeString("")
                    .intern());
            return false;
        }

        String ENCODING = StringDecoder.decodeString("")
                .intern();
        byte[] dataBytes = null;
        
        try {
            dataBytes = data.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            String TAG10 = StringDecoder.decodeString("")
                    .intern();
            CheckLogger.instance.logError(TAG10,
                    StringDecoder.decodeString("")
                    .intern(), e);
        }

        // The Base64 signature is decoded and checked with the leaf certificate over the text
        // encoded in the charset named above.
        return CertificateUtils.verifySignature(serverCert, dataBytes, Base64Decoder.decode(signatureBase64));
    }
}
