/*
 * Stand-in for the Flutter engine's PlatformView (host program, not available).
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
