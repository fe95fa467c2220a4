package app.transformer;

import android.view.Surface;

import com.google.mediapipe.framework.Graph;

/**
 * The renderer of a video export: the decoder draws into decoderSurface, whose frames go through
 * the graph, and the graph's output stream is drawn into the encoder's input surface.
 */
public class SurfaceOutputConfig {
    public final Surface decoderSurface;
    public final Graph graph;
    public final String outputStream;

    public SurfaceOutputConfig(Surface decoderSurface, Graph graph, String outputStream) {
        this.decoderSurface = decoderSurface;
        this.graph = graph;
        this.outputStream = outputStream;
    }

    public Surface getDecoderSurface() {
        return decoderSurface;
    }

    public void setEncoderSurface(Surface encoderSurface) {
        graph.d(outputStream).b(encoderSurface);
    }
}
