/*
 * Connects a Flutter plugin to its host activity. The engine binding is stored first, and each
 * activity attachment uses its messenger to open a method channel and an event channel that both
 * route to one ChannelHandler, which also receives permission results. Detaching from the
 * activity, including for a configuration change, unregisters and disposes that handler, and
 * reattaching builds a fresh one.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class PluginBinder implements FlutterPlugin, ActivityAware {
  public ActivityPluginBinding activityBinding;
  public FlutterPluginBinding pluginBinding;
  public MethodChannel methodChannel;
  public EventChannel eventChannel;

  public ChannelHandler handler;

  public final void setupChannels(BinaryMessenger messenger, ActivityPluginBinding activity) {

    // The handler is built from the current activity, so each attachment needs a new one.
    handler = new ChannelHandler(activity.getActivity());
    methodChannel = new MethodChannel(messenger, StringDecoder._se_v1("").intern());
    methodChannel.setMethodCallHandler(handler);
    // Permission results reach the handler through the activity binding, so teardown needs that
    // stored binding to unregister it.
    activity.addRequestPermissionsResultListener(handler);

    eventChannel = new EventChannel(messenger, StringDecoder._se_v1("").intern());
    eventChannel.setStreamHandler(handler);

  }

  /**
   * Removes the listener before clearing activityBinding because the removal goes through that
   * binding; the handler is detached from both channels before it is disposed.
   */
  public final void teardownChannels() {
    activityBinding.removeRequestPermissionsResultListener(handler);
    activityBinding = null;
    methodChannel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
    handler.dispose();
    handler = null;
    methodChannel = null;
    eventChannel = null;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activityBinding = binding;
    // Relies on onAttachedToEngine having run first, since pluginBinding is null before that.
    setupChannels(pluginBinding.getBinaryMessenger(), activityBinding);

  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    pluginBinding = binding;

  }

  @Override
  public void onDetachedFromActivity() {
    teardownChannels();

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();

  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Only the engine binding is cleared here; the channels are released by the activity detach
    // callbacks.
    pluginBinding = null;

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);

  }
}
