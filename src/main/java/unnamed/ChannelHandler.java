package unnamed;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Handler of PluginBinder's method and event channels. Nothing in the code names the methods
 * it serves (the channel and method names are hidden), so every call is answered as not
 * implemented; a listener of the event channel is kept until it cancels or the handler is disposed.
 */
public class ChannelHandler implements MethodChannel.MethodCallHandler,
        PluginRegistry.RequestPermissionsResultListener, EventChannel.StreamHandler {
    public final Activity activity;
    public EventChannel.EventSink eventSink;

    public ChannelHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    public void dispose() {
        eventSink = null;
    }
}
