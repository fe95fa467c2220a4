/*
 * Answers one call, getPlatformVersion, on the method channel it registers, returning "Android "
 * followed by the release string, and reports every other method as not implemented.
 */
package app.splash;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import android.os.Build;

public class SplashPlugin implements FlutterPlugin, MethodCallHandler {
  public MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    // The channel exists from attach onward; onDetachedFromEngine clears its handler but leaves
    // the channel field set.
    this.channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_native_splash");
    this.channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    this.channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("getPlatformVersion")) {
      // For example a device on release 14 returns "Android 14".
      String version = "Android " + Build.VERSION.RELEASE;
      result.success(version);
    } else {
      result.notImplemented();
    }
  }
}
