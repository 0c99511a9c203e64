/*
 * Stand-in for the Flutter engine's PluginRegistry listener types (host program, not available).
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
  interface RequestPermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }
}
