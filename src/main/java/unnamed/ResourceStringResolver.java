/*
 * Reads configuration values from Android string resources. Each key becomes a resource name made
 * of a decoded prefix plus the hex form of a digest of the key's bytes. getValue looks that name
 * up in the given package. Any step that fails returns the caller's default.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 从资源文件读取配置项
 */
public class ResourceStringResolver implements ConfigSource {

    public final Context context;

    public final String packageName;

    public ResourceStringResolver(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }


    /**
     * 将配置项名称转换为资源名：前缀加上名称摘要的十六进制形式
     */
    public static String toResourceName(String name) {
        // An unsupported charset or a missing digest algorithm yields an empty name, which
        // getValue treats as no resource.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder
                    .decodeString("").intern());

            // The charset name is decoded at run time, so the digest and the resource name depend
            // on it.
            byte[] nameBytes = name.getBytes(StringDecoder
                    .decodeString("").intern());
            builder.append(HexUtil.toHex(digest(nameBytes)));
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

    }

    /**
     * A NoSuchAlgorithmException is thrown on to toResourceName, which turns it into an empty
     * name.
     */
    public static byte[] digest(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(StringDecoder
                .decodeString("").intern()).digest(bytes);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        String resId = toResourceName(key);
        if (TextUtils.isEmpty(resId)) {
            return defaultValue;
        }
        // getIdentifier returns 0 when no resource of that name and decoded type exists in the
        // package.
        int id = context.getResources().getIdentifier(resId, StringDecoder
                        .decodeString("").intern(),
                packageName);

        if (id == 0) {
            return defaultValue;
        }

        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
