/*
 * Builds options from two ConfigSources: a JsonConfigReader over a bundled asset and a
 * ResourceStringResolver over the app's string resources; getString asks the JSON source first and
 * falls back to resources when it gives null.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Options read from the app: the bundled JSON configuration asset, then the string resources.
 */
public final class OptionsFactory implements InstanceOptions {
    public final ConfigSource json;
    public final ConfigSource resources;

    public OptionsFactory(ConfigSource json, ConfigSource resources) {
        this.json = json;
        this.resources = resources;
    }

    public static InstanceOptions fromContext(Context context) {
        InputStream in;
        try {
            in = context.getAssets().open(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            in = null;
        }
        return new OptionsFactory(new JsonConfigReader(in), new ResourceStringResolver(context, context.getPackageName()));
    }

    @Override
    public String getIdentifier() {
        return apkmanager.stringen.v1.StringDecoder._se_v1("").intern();
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        // The route policy is fixed, not read from either source.
        return RoutePolicy.UNKNOWN;
    }

    @Override
    public String getString(String key) {
        String value = json.getValue(key, null);
        return value != null ? value : resources.getValue(key, null);
    }
}
