package unnamed;

import android.content.Context;

/** Makes the options of a named instance. */
public interface OptionsProvider {
    InstanceOptions create(Context context, String name);
}
