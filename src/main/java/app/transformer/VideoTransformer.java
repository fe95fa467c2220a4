package app.transformer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import app.export.ExportListener;
import app.export.ExportRequest;
import app.export.ExportSource;
import app.export.ExportTask;

import io.ExtractorResource;
import io.SourceResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the video track of a file through the renderer to an MP4 file, on a background thread.
 */
public class VideoTransformer {
    public final Context context;
    public final SurfaceOutputConfig renderer;
    public Thread thread;

    public VideoTransformer(Context context, SurfaceOutputConfig renderer) {
        this.context = context;
        this.renderer = renderer;
    }

    /**
     * A null request takes the defaults of ExportRequest.Builder. Without an audio format no audio
     * track is written. A file without a video track ends in onError with NO_TRACKS_FOUND.
     */
    public void start(String requestId, String inputPath, String outputPath, MediaFormat videoFormat,
                      MediaFormat audioFormat, ExportListener listener, ExportRequest request) throws IOException {
        if (request == null) {
            request = new ExportRequest.Builder().build();
        }
        ExtractorResource source = new ExtractorResource(inputPath, request.sizeLimit);
        List<ExportSource> inputs = new ArrayList<>();
        for (int track = 0; track < source.getTrackCount() && inputs.isEmpty(); track++) {
            String mediaType = source.getTrackInfo(track).getString(MediaFormat.KEY_MIME);
            if (mediaType != null && mediaType.startsWith("video/")) {
                inputs.add(new ExportSource(track, 0, source, MediaCodec.createDecoderByType(mediaType), renderer,
                        MediaCodec.createEncoderByType(videoFormat.getString(MediaFormat.KEY_MIME)),
                        new SourceResource(outputPath), videoFormat));
            }
        }
        if (inputs.isEmpty()) {
            source.release();
        }
        thread = new Thread(new ExportTask(requestId, inputs, request.quality, listener), requestId);
        thread.start();
    }

    /** The task ends in onCancel and deletes the target. */
    public void cancel() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
