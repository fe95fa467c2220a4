/*
 * A Flutter plugin that loads two native libraries once, when the class is initialized, and builds
 * the camera and graph handlers each time an activity attaches. nativeLoaded becomes true only if
 * both libraries load, and it is cleared again if the native asset manager fails during engine
 * attach. onAttachedToActivity reads the stored engine binding, so onAttachedToEngine must run
 * first. After onDetachedFromEngine the binding is null, and a later activity attach would throw
 * NullPointerException. Config-change detach and reattach reuse the full detach and attach paths,
 * so the handlers are rebuilt from new instances.
 */
package mediapipe;

import app.mediapipe.MediapipeHandler;
import graph.GraphHandler;
import graph.GraphLoader;

import android.app.Activity;
import android.content.Context;

import com.google.mediapipe.framework.AndroidAssetUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public final class MediapipePlugin implements FlutterPlugin, ActivityAware {
    public static boolean nativeLoaded = false;

    static {
        try {
            // Load order matters: if opencv_java4 fails, mediapipe_jni is never attempted and the
            // flag stays false.
            System.loadLibrary("opencv_java4");
            System.loadLibrary("mediapipe_jni");
            nativeLoaded = true;
        } catch (Throwable e) {
            new StringBuilder().append("Failed to load native libraries: ").append(e);
        }
    }

    public MediapipeHandler cameraHandler;
    public GraphHandler graphHandler;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;

    public final void setUp(Activity activity, Context context, BinaryMessenger binaryMessenger, GraphLoader.Listener permissionsRegistry, TextureRegistry textureRegistry) {
        cameraHandler = new MediapipeHandler(activity, context, binaryMessenger, textureRegistry);
        graphHandler = new GraphHandler(activity, binaryMessenger, new GraphLoader(), permissionsRegistry, textureRegistry);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The method reference adapts the activity binding's permission-result registration to
        // GraphLoader.Listener.
        setUp(binding.getActivity(), pluginBinding.getApplicationContext(), pluginBinding.getBinaryMessenger(), binding::addRequestPermissionsResultListener, pluginBinding.getTextureRegistry());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = binding;
        try {
            AndroidAssetUtil.initializeNativeAssetManager(binding.getApplicationContext());
        } catch (Throwable e) {
            // Libraries that loaded successfully are still marked unusable when asset setup fails.
            nativeLoaded = false;
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // Each handler is released and then nulled, so a repeated detach skips both blocks.
        if (graphHandler != null) {
            graphHandler.dispose();
            graphHandler = null;
        }
        if (cameraHandler != null) {
            cameraHandler.detachChannels();
            cameraHandler = null;
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
