package graph;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Loads graphs for GraphHandler.
 */
public class GraphLoader {
    /** Registers a listener for permission results of the activity. */
    @FunctionalInterface
    public interface Listener {
        void addPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
    }
}
