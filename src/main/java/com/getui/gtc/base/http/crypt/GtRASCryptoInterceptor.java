/*
 * Seals the outgoing body and opens the incoming one within a single interceptor step. It derives
 * the key, adds the app id to the url, encrypts the body if there is one, sends a rebuilt request
 * down the chain and decrypts the reply. The key is derived again on every call from the stored
 * secret, so nothing is cached between requests. Crypto failures are rethrown as IOException, so
 * callers handle one exception type.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a request body and decrypts the response body with a key drawn from the app secret:
 * AES/CBC, key = first 16 bytes of SHA-256(appSecret), a random IV before the cipher text.
 * The app id goes in the url so the server knows which secret to use.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private final String appSecret;
    private final String appId;

    public GtRASCryptoInterceptor(String appSecret, String appId) {
        this.appSecret = appSecret;
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // The 32-byte SHA-256 digest is cut to its first 16 bytes, giving an AES-128 key.
            SecretKey key = CryptTools.wrapperKey(CIPHER, Arrays.copyOf(
                    CryptTools.digest("SHA-256", String.valueOf(appSecret).getBytes(StandardCharsets.UTF_8)), 16));
            // Uses "&" when the url already has a query: "p?a=1" becomes "p?a=1&appid=" plus the
            // id, while "p" becomes "p?appid=" plus the id.
            String url = request.url() + (request.url().contains("?") ? "&" : "?") + "appid=" + appId;
            RequestBody body = request.body();
            if (body != null) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                // With PKCS5 padding, a 20-byte body seals to 32 bytes and goes out as 48 bytes
                // with the IV in front.
                byte[] sealed = CryptTools.encrypt(CIPHER, key, new IvParameterSpec(iv), body.bytes());
                byte[] out = new byte[16 + sealed.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(sealed, 0, out, 16, sealed.length);
                // The content type is kept, so the Content-Type header still names the plain type.
                body = RequestBody.create(body.contentType(), out);
            }
            // The rebuilt request has no crypt interceptor, since the chain is already past this
            // step.
            Request sent = new Request.Builder().url(url).method(request.method()).body(body).tag(request.tag()).build();
            Response response = chain.proceed(sent);
            byte[] data = response.getBody();
            // A body of 16 bytes or fewer cannot hold an IV plus a cipher block, so it is returned
            // undecrypted, for example an empty reply.
            if (data == null || data.length <= 16) {
                return response;
            }
            byte[] plain = CryptTools.decrypt(CIPHER, key, new IvParameterSpec(Arrays.copyOf(data, 16)),
                    Arrays.copyOfRange(data, 16, data.length));
            // The new response carries the original request, so callers see the url without the
            // appid parameter.
            return new Response(request, response.code(), plain);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
