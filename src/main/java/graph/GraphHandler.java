/*
 * Keeps the activity, messenger, loader, permission-listener registry and texture registry handed
 * over at construction in public fields that other code reads directly. dispose() sets every field
 * to null, so anything still reading them after disposal gets null and must not touch the old
 * objects.
 */
package graph;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

/**
 * Holds what the plug-in hands it for graph work until it is disposed.
 */
public class GraphHandler {
    public Activity activity;
    public BinaryMessenger messenger;
    public GraphLoader loader;
    public GraphLoader.Listener permissionsRegistry;
    public TextureRegistry textureRegistry;

    public GraphHandler(Activity activity, BinaryMessenger messenger, GraphLoader loader,
            GraphLoader.Listener permissionsRegistry, TextureRegistry textureRegistry) {
        this.activity = activity;
        this.messenger = messenger;
        this.loader = loader;
        this.permissionsRegistry = permissionsRegistry;
        this.textureRegistry = textureRegistry;
    }

    public void dispose() {
        activity = null;
        messenger = null;
        loader = null;
        permissionsRegistry = null;
        textureRegistry = null;
    }
}
