/*
 * Runs the app's start path under Robolectric. The launcher intent must resolve to MainActivity,
 * and setting up that activity must create the AppInstance once and bind the plugin's method and
 * event channels. The instance is built from the registrar named in a service discovery entry. The
 * test then drives the channels, and an unknown method must get a notImplemented answer. Finally
 * it checks that destroying the activity clears the handler, its event sink and the channel
 * registration.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import com.huawei.agconnect.core.ServiceDiscovery;
import org.robolectric.RuntimeEnvironment;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherStartsMainActivityWhichBindsThePluginChannels() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0);
    // The first activity resolved for the launcher intent must be MainActivity.
    assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

    // the declared service discovery names one registrar (marker and separator hidden: "")
    ServiceInfo discovery = new ServiceInfo();
    discovery.name = ServiceDiscovery.class.getName();
    discovery.packageName = RuntimeEnvironment.getApplication().getPackageName();
    discovery.metaData = new Bundle();
    discovery.metaData.putString("Y", "");
    // Registering the ServiceInfo with the shadow package manager makes the discovery entry
    // visible to code that queries services; its metadata key Y names the class whose COMPONENT
    // field is checked later.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateService(discovery);
    // Resetting the static instances and sources makes the activity start build the instance from
    // this discovery entry instead of reusing one left by another test.
    AppInstance.instances.clear();
    AppInstance.sources = null;

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // the start made the app instance once, from the registrars it read
    BaseInstance instance = AppInstance.getInstance();
    assertNotNull(instance);
    // sources must hold exactly the COMPONENT value of class Y, read by reflection.
    assertEquals(List.of(Class.forName("Y").getField("COMPONENT").get(null)), AppInstance.sources);
    // A second activity setup leaves the instance unchanged.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertSame(instance, AppInstance.getInstance());
    // The binder is fetched from the first activity's engine; its handler is set once the channels
    // are bound.
    PluginBinder binder = controller.get().getFlutterEngine().getPlugins().get(PluginBinder.class);
    assertNotNull(binder.handler);
    BinaryMessenger messenger = binder.pluginBinding.getBinaryMessenger();
    // channel names are hidden (""): both channels are registered under that name
    assertTrue(messenger.getMethodHandler("") instanceof ChannelHandler);

    ChannelHandler handler = binder.handler;
    EventChannel.EventSink sink = new EventChannel.EventSink() {
      @Override public void success(Object event) {}
      @Override public void error(String code, String message, Object details) {}
      @Override public void endOfStream() {}
    };
    // Listening on the event channel stores the sink on the handler.
    messenger.getStreamHandler("").onListen(null, sink);
    assertEquals(sink, handler.eventSink);

    List<String> answers = new ArrayList<>();
    // A method the handler does not know is answered with notImplemented, not with an error.
    messenger.getMethodHandler("").onMethodCall(new MethodCall("unknown", null), new MethodChannel.Result() {
      @Override public void success(Object result) { answers.add("success"); }
      @Override public void error(String code, String message, Object details) { answers.add("error"); }
      @Override public void notImplemented() { answers.add("notImplemented"); }
    });
    assertEquals("notImplemented", answers.get(0));

    // Taking the activity down to destroy detaches the plugin, so the handler reference, the
    // stored sink and the method channel handler all become null.
    controller.pause().stop().destroy();
    assertEquals(null, binder.handler);
    assertEquals(null, handler.eventSink);
    assertEquals(null, messenger.getMethodHandler(""));
  }
}
