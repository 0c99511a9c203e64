/*
 * Receives every Application activity lifecycle callback and does nothing beyond passing its
 * non-null parameters to NullChecks.checkNotNull with a decoded label; nothing is logged or
 * stored, so all behaviour lies in what NullChecks does on null.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks
{
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is left unchecked because it is null whenever the activity starts
        // with no saved state.
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
        // Unlike onActivityCreated, the Bundle is checked here too, so a null outState is treated
        // the same as a null activity.
        NullChecks.checkNotNull(outState, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        NullChecks.checkNotNull(activity, StringDecoder._se_v1("").intern());
    }
}
