/*
 * Attaches a fixed sequence of Flutter plugins to one engine by constructing each one and passing
 * it to the engine's plugin registry, in the order the statements appear. Each construct-and-add
 * pair sits in its own try block, so an Exception from one plugin is logged and the next plugin is
 * still attempted. All failure logs share a single tag that is decoded once at the start of
 * registerWith. Each log message is decoded only when a failure actually occurs.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.Plugin01;
import unnamed.Plugin02;
import unnamed.Plugin03;
import unnamed.Plugin04;
import unnamed.Plugin05;
import unnamed.Plugin06;
import unnamed.Plugin07;
import unnamed.Plugin08;
import unnamed.Plugin09;
import unnamed.Plugin10;
import unnamed.Plugin11;
import unnamed.Plugin12;
import unnamed.Plugin13;
import unnamed.Plugin14;
import unnamed.Plugin15;
import unnamed.Plugin16;
import unnamed.Plugin17;
import unnamed.Plugin18;
import unnamed.Plugin19;
import unnamed.Plugin20;
import unnamed.Plugin21;
import unnamed.Plugin22;
import unnamed.Plugin23;
import unnamed.Plugin24;
import unnamed.Plugin25;
import unnamed.Plugin26;
import unnamed.Plugin27;
import unnamed.Plugin28;
import unnamed.OsVersionPlugin;
import unnamed.ChannelPlugin;
import unnamed.PluginBinder;

/**
 * Keep stops Android code shrinking from removing or renaming this class and its static
 * registerWith, so both stay reachable under their fully qualified names. The class is final and
 * exposes only static behaviour, so nothing subclasses it and there is no per-instance state.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Returns normally whatever happens inside the try blocks. Even a null flutterEngine only makes
   * each getPlugins call throw a NullPointerException, which is caught and logged once per block.
   * Only a failure outside the try blocks, or a Throwable that is not an Exception, reaches the
   * caller.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is decoded once, before any try block, and reused by every Log.e call below. Because
    // this call is unguarded, an exception here ends registerWith before any plugin is added.
    // intern returns the canonical pooled instance of the decoded string.
    String tag = StringDecoder.decodeString("").intern();
    // The plugin is constructed inside the try, so an exception thrown by its constructor is
    // caught the same way as one thrown by add. The catch covers Exception only. An Error such as
    // NoClassDefFoundError or ExceptionInInitializerError is not caught and stops every
    // registration after it.
    try {
      // add hands the new instance to the engine's registry, which attaches it through the
      // FlutterPlugin onAttachedToEngine callback.
      flutterEngine.getPlugins().add(new Plugin01());
    } catch (Exception e) {
      // The message is decoded only on this failure path. Passing e makes Log.e record the stack
      // trace along with it. The failed plugin is then absent from this engine, and registerWith
      // does not try it again.
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    // Blocks run strictly from top to bottom, so the statement order is the attach order. Moving a
    // block changes which plugins are already attached when that plugin is added.
    try {
      flutterEngine.getPlugins().add(new Plugin02());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin03());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    // CameraPlugin is one of the library plugins placed among the locally packaged ones. Its
    // position in the sequence, not its package, decides when it is attached.
    try {
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin04());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin05());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin06());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin07());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin08());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin09());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin10());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin11());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      // A failure here is isolated like every other one. If OsVersionPlugin cannot be constructed
      // or added, the following blocks still run and log under the same tag.
      flutterEngine.getPlugins().add(new OsVersionPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin12());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin13());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin14());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      // ChannelPlugin goes through the same add call as the library plugins, so the engine treats
      // it as an ordinary plugin instance attached at this point in the sequence.
      flutterEngine.getPlugins().add(new ChannelPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin15());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin16());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin17());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin18());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin19());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin20());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin21());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      // PluginBinder is registered exactly like the entries around it. A failure while
      // constructing or adding it is logged here and does not prevent the remaining plugins from
      // being attached.
      flutterEngine.getPlugins().add(new PluginBinder());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin22());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin23());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin24());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin25());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin26());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new Plugin27());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
    try {
      // This is the last registration. After it, registerWith returns, and any plugin whose block
      // failed above stays unregistered on this engine.
      flutterEngine.getPlugins().add(new Plugin28());
    } catch (Exception e) {
      Log.e(tag, StringDecoder.decodeString("").intern(), e);
    }
  }
}
