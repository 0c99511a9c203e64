/*
 * Holds a process-wide set of instances keyed by their options identifier, guarded by
 * instanceLock, and sets them up from an Android context. initWithConfig switches to the
 * application context, initializes ContextHolder and loads the service components once into the
 * static sources list. It then registers two route-policy resolvers and force-creates the
 * instance. Each instance builds a primary store from the shared components and an overlay store
 * with any custom services from its options. Because the constructor reads sources, components
 * must be loaded before the first construction.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInstance extends BaseInstance {
    // Lock guarding access to the instance map
    public static final Object instanceLock = new Object();
    /**
     * Keyed by getIdentifier() of the options; the shown code only adds or replaces entries and
     * never removes them.
     */
    public static final Map<String, BaseInstance> instances = new HashMap<>();
    /**
     * Stays null until initWithConfig loads it, then is shared by every instance's primary store.
     */
    public static List<ServiceComponent> sources;

    public final InstanceOptions config;
    public final ServiceStore primaryStore;
    public final ServiceStore overlayStore;

    public AppInstance(InstanceOptions aConfig) {
        config = aConfig;
        // A null here means construction ran before components were loaded; this is only logged
        // and the primary store is built from null.
        if (sources == null) {
            Log.e(_se_v1("").intern(), _se_v1("").intern());
        }

        primaryStore = new ServiceStore(sources);
        overlayStore = new ServiceStore(null);

        // For other option types the overlay store stays as built from null, with no services
        // added.
        if (aConfig instanceof ServiceAwareOptions) {
            overlayStore.addServices(((ServiceAwareOptions) aConfig).getCustomServices());
        }
    }

    public static BaseInstance getInstance() {
        return getByName(_se_v1("").intern());
    }

    public static BaseInstance getOrCreate(InstanceOptions aConfig, boolean aForce) {
        synchronized (instanceLock) {
            BaseInstance instance = instances.get(aConfig.getIdentifier());
            // With aForce true an existing entry under the same identifier is replaced, and
            // callers holding the old instance keep it.
            if (instance == null || aForce) {
                instance = new AppInstance(aConfig);
                instances.put(aConfig.getIdentifier(), instance);
            }
            return instance;
        }
    }

    public static BaseInstance getByName(String aInstanceName) {
        synchronized (instanceLock) {
            BaseInstance instance = instances.get(aInstanceName);
            // A miss is only logged, with a separate message for one fixed name, and null is
            // returned to the caller.
            if (instance == null) {
                if (_se_v1("").intern().equals(aInstanceName)) {
                    Log.w(_se_v1("").intern(), _se_v1("").intern());
                } else {
                    Log.w(_se_v1("").intern(),
                        _se_v1("").intern() + aInstanceName);
                }
            }
            return instance;
        }
    }

    public static synchronized void initWithProvider(Context context, OptionsProvider provider) {
        initWithConfig(context, provider.create(context, _se_v1("").intern()));
    }

    public static synchronized void initialize(Context aContext) {
        // If an instance is already stored under a fixed name, it is kept and nothing is rebuilt;
        // otherwise options come from the context.
        if (instances.get(_se_v1("").intern()) != null) {
            Log.w(_se_v1("").intern(), _se_v1("").intern());
            return;
        }
        initWithConfig(aContext, OptionsFactory.fromContext(aContext));

    }


    public static synchronized void initWithConfig(Context aContext, InstanceOptions aConfig) {
        // The application context is preferred so the holder does not keep the caller's own
        // context; if it is null the given context is used.
        Context ctx = aContext.getApplicationContext();
        if (ctx == null) {
            Log.w(_se_v1("").intern(), _se_v1("").intern());
        } else {
            aContext = ctx;
        }

        ContextHolder.init(aContext);

        // Components load once per process; later calls reuse them even when given a different
        // context.
        if (sources == null) {
            sources = new com.huawei.agconnect.core.a.ServiceRegistrarLoader(aContext).loadServices();
        }

        // Resolvers are registered before creation, and creation is forced, so each call replaces
        // any instance with the same identifier.
        registerResolvers();
        getOrCreate(aConfig, true);
    }

    // Each resolver picks a config key by the route policy and reads its value
    public static void registerResolvers() {
        HandlerRegistry.HookHandler locale;

        locale = new HandlerRegistry.HookHandler() {
            @Override
            public String resolve(InstanceOptions aConfig) {
                String val;
                // Each of the four named route policies selects its own config key; any other
                // policy returns null without reading the config.
                if (aConfig.getRoutePolicy().equals(RoutePolicy.FIRST_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.THIRD_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.SECOND_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.FOURTH_REGION)) {
                    val = _se_v1("").intern();
                } else {
                    return null;
                }
                // Example: with SECOND_REGION the third branch picks its key, and the string
                // stored under that key is returned.
                return aConfig.getString(val);
            }
        };

        // Registration runs again on every initWithConfig call.
        HandlerRegistry.register(_se_v1("").intern(), locale);

        HandlerRegistry.HookHandler region;

        // Same policy-to-key shape as the first handler, but with its own key for each policy.
        region = new HandlerRegistry.HookHandler() {
            @Override
            public String resolve(InstanceOptions aConfig) {
                String val;
                if (aConfig.getRoutePolicy().equals(RoutePolicy.FIRST_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.THIRD_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.SECOND_REGION)) {
                    val = _se_v1("").intern();
                } else if (aConfig.getRoutePolicy().equals(RoutePolicy.FOURTH_REGION)) {
                    val = _se_v1("").intern();
                } else {
                    return null;
                }

                return aConfig.getString(val);
            }
        };

        HandlerRegistry.register(_se_v1("").intern(), region);
    }

    @Override
    public InstanceOptions getConfig() {
        return config;
    }
}
