/*
 * Stand-in for Flutter's FlutterActivity (host program, not available). It starts an engine,
 * lets the app register its plugins through GeneratedPluginRegistrant (as the real host does),
 * attaches the activity-aware plugins, and hands permission results on to them.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
  private FlutterEngine flutterEngine;
  private ActivityPluginBinding activityBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    configureFlutterEngine(flutterEngine);
    activityBinding = flutterEngine.getPlugins().attachToActivity(this);
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onDestroy() {
    flutterEngine.getPlugins().detachFromActivity();
    flutterEngine.getPlugins().removeAll();
    super.onDestroy();
  }
}
