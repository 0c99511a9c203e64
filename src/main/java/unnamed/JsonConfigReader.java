/*
 * Reads configuration values from a JSON document that is parsed once, when the object is
 * constructed. getValue splits a key into segments and walks nested objects to the last one. A
 * null stream, a read error or invalid JSON all leave an empty root, so lookups then return the
 * caller's default.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigReader implements ConfigSource {
    public final JSONObject root;

    public JsonConfigReader(InputStream inputStream) {
        root = parse(inputStream);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        // Keys ending in a fixed suffix skip the JSON and return the default.
        if (key.endsWith(_se_v1("").intern())) {
            return defaultValue;
        }

        String[] keys = key.split(_se_v1("").intern());

        try {
            JSONObject parent = root;
            // The first segment is skipped; the last one names the value
            for (int i = 1; i < keys.length; i++) {
                // Example: a key that splits into three segments skips the first, descends into
                // the object named by the second and returns the third's value as text; a single
                // segment returns the default.
                if (i == keys.length - 1) {
                    return parent.get(keys[i]).toString();
                }
                // A missing or non-object intermediate segment throws JSONException, which is
                // logged below before falling back to the default.
                parent = parent.getJSONObject(keys[i]);
            }
        } catch (JSONException e) {

            String builder = _se_v1("").intern() + key;
            Log.w(_se_v1("").intern(), builder);
        }
        return defaultValue;
    }

    public final JSONObject parse(InputStream inputStream) {
        String tag = _se_v1("").intern();
        if (inputStream != null) {
            String errorInfo;
            try {
                final String text = StatusMapper.readText(inputStream, _se_v1("").intern());
                return new JSONObject(text);
            } catch (IOException ex) {
                errorInfo = _se_v1("").intern();
            } catch (JSONException ex) {
                errorInfo = _se_v1("").intern();
            }
            // Each failure kind is logged with its own message and then ends in the empty object
            // below.
            Log.e(tag, errorInfo);
        }
        return new JSONObject();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the hash of the JSON text is printed, so no config values appear in the output.
        builder.append(_se_v1("").intern()).append(root.toString().hashCode());
        builder.append("");
        return builder.toString();
    }
}
