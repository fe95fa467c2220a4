/*
 * Checks that the splash plug-in, attached through FlutterHost, answers getPlatformVersion with
 * "Android " and the release, answers notImplemented to another method, and removes its channel
 * handler when detached from the engine.
 */
package app.splash;

import static host.FlutterHost.SPLASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import host.FlutterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashPluginTest {
  @Test
  public void getPlatformVersion() {
    FlutterHost.setUpDevice();
    FlutterHost host = new FlutterHost();
    host.attach();
    assertEquals("Android " + Build.VERSION.RELEASE, host.call(SPLASH, "getPlatformVersion", null).value);
    // notImplemented records only the kind.
    assertEquals("notImplemented", host.call(SPLASH, "getBatteryLevel", null).kind);

    host.splash.onDetachedFromEngine(host.binding);
    assertNull(host.messenger.getMessageHandler(SPLASH));
  }
}
