/*
 * Fetches an encrypted config by URL on the HTTP client's async queue, decrypts the body with a
 * key given in Base64, and hands the resulting text to the callback. Failures are retried with a
 * growing pause, counted in one static counter shared by all fetches; any response resets it.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.logging.GtcLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedConfigFetcher {
    public interface Callback {
        void onResult(String string);
    }

    /**
     * Shared by every fetch in the process and not tied to a URL.
     */
    private static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    public static int incrementRetryCount() {
        // Returns the value from before the increase.
        return retryCount++;
    }

    public static int resetRetryCount() {
        retryCount = 0;
        return 0;
    }

    public static void fetch(final String url, final String key, final Callback callback) {
        Request request = new Request.Builder().url(url).method(StringDecoder._se_v1("")
                .intern()).tag(StringDecoder._se_v1("")
                .intern()).build();
        HttpClientHolder.client.newCall(request).enqueue(new Call.Callback() {
            @Override
            public final void onFailure(Call call, Exception exception) {
                GtcLog.warn(new StringBuilder(
                        StringDecoder._se_v1("").intern())
                        .append(call.request().url()).toString());
                GtcLog.warn(exception);
                // Counts of 0, 1 and 2 lead to retries after 5, 10 and 15 seconds; at 3 the
                // failure is only logged, so a run of failures gets at most four attempts.
                if (getRetryCount() < 3) {
                    incrementRetryCount();
                    try {
                        // The pause blocks the thread that delivered the failure before the new
                        // request is enqueued.
                        Thread.sleep(getRetryCount() * 5000);
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }
                    fetch(url, key, callback);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                // Reset before decryption, so a body that fails to decrypt still clears the count
                // and is not retried.
                EncryptedConfigFetcher.resetRetryCount();
                byte[] body = response.getBody();
                try {
                    // The same key bytes serve as the cipher key and, after a digest, as the IV,
                    // so both depend only on the key argument.
                    byte[] realKey = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(
                            StringDecoder._se_v1("")
                                    .intern(), realKey);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(
                            StringDecoder._se_v1("")
                                    .intern(), realKey));
                    String newConfig = new String(CryptTools.decrypt(
                            StringDecoder._se_v1("")
                                    .intern(),
                            secretKey, ivParameterSpec, body));
                    GtcLog.debug(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(call.request().url())
                            .append(StringDecoder._se_v1("").intern()).append(newConfig)
                            .toString());
                    // With a null callback the config is only logged.
                    if (callback != null) {
                        callback.onResult(newConfig);
                    }
                } catch (Throwable throwable) {
                    // Decoding, decryption and callback errors are logged and not passed on; the
                    // callback then gets nothing.
                    GtcLog.warn(throwable);
                }
            }
        });
    }
}
