package com.getui.gtc.base.http.crypt;

/**
 * The same body encryption as {@link GtRASCryptoInterceptor}, for the config server.
 */
public final class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {
    public PtRASCryptoInterceptor(String appSecret, String appId) {
        super(appSecret, appId);
    }
}
