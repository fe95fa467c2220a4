package app.pipeline;

import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.Graph;
import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketCallback;

import java.util.Map;

/**
 * Owns a MediaPipe graph and feeds it the frames GlTextureConverter hands on: each frame goes to
 * the input stream as a packet timestamped in microseconds.
 */
public class MediaPipeGraphRunner {
    public interface ErrorListener {
        void onError(MediaPipeException exception);
    }

    public final Graph graph;
    public final AndroidPacketCreator packetCreator;
    public String inputStream;
    public ErrorListener errorListener;

    /** A config the graph cannot load throws. */
    public MediaPipeGraphRunner(byte[] graphConfig) {
        graph = new Graph();
        graph.i(graphConfig);
        packetCreator = new AndroidPacketCreator(graph);
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * The graph shares GL resources with the parent context. The output stream, when there is
     * one, is drawn through the graph's surface output and needs nothing here.
     */
    public void configureStreams(long parentGlContext, String inputStream, String outputStream) {
        graph.setParentGlContext(parentGlContext);
        this.inputStream = inputStream;
    }

    public void addPacketCallback(String streamName, PacketCallback callback) {
        graph.b(streamName, callback);
    }

    public void setInputSidePackets(Map<String, Packet> sidePackets) {
        graph.k(sidePackets);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        graph.n();
    }

    /** Sends one frame to the input stream; the vertical flip is applied when the frame is drawn. */
    public void onNewFrame(int textureName, long timestampNs, int width, int height, boolean flipY) {
        try {
            graph.a(inputStream, packetCreator.createGpuBuffer(textureName, width, height), timestampNs / 1000);
        } catch (MediaPipeException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    /** Closes the input streams and waits until the graph is done. */
    public void stop() {
        graph.f();
        graph.e();
    }

    public void release() {
        graph.o();
    }
}
