// Stand-in for the Flutter engine's ActivityPluginBinding: the activity and its permission-result
// listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class ActivityPluginBinding {
  public final Activity activity;
  public final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

  public ActivityPluginBinding(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * Only stored; unlike the engine, this stub never forwards permission results.
   */
  public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    permissionListeners.add(listener);
  }
}
