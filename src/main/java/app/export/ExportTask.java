package app.export;

import io.ExtractorResource;
import io.SourceResource;

import transcode.ExtractedTrack;
import transcode.TrackExtractor;

import util.SpaceChecker;
import util.SpaceEstimator;

import media.track.TrackList;

import error.ExportCanceledException;
import error.ExportException;
import error.InsufficientSpaceException;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the export of the given tracks and reports its progress.
 */
public class ExportTask implements Runnable {
    /**
     * Each element is cast to ExportSource. Index i here matches index i in extractedTracks and in
     * trackList.
     */
    public final List inputs;

    /**
     * 0 reports every change in progress; otherwise progress must grow by 1/progressInterval
     * before it is reported. For example, 20 gives steps of 0.05.
     */
    public int progressInterval;


    public final ExportListener listener;
    public final String taskId;


    public List extractedTracks;
    public TrackExtractor trackExtractor;
    public SpaceChecker spaceChecker;
    public TrackList trackList;
    /**
     * Last progress value passed to onProgress; used as the base for the next step check.
     */
    public float prevProgress;


    /**
     * @param id               unique ID for progress tracking
     * @param inputs           processed sources with target formats
     * @param progressInterval interval for progress updates
     * @param listener         progress listener
     */
    public ExportTask(final String id, final List inputs,
               final int progressInterval, final ExportListener listener) {
        this.taskId = id;
        this.inputs = inputs;
        this.progressInterval = progressInterval;
        this.listener = listener;

        // Set initial progress
        prevProgress = 0f;

        trackExtractor = new TrackExtractor();
        spaceChecker = new SpaceChecker();
        trackList = new TrackList();
    }

    /**
     * A RuntimeException caused by InterruptedException counts as cancellation and ends in
     * onCancel. Every other failure ends in onError.
     */
    @Override
    public void run() {
        try {
            runExport();
        } catch (final RuntimeException rte) {
            if (rte.getCause() instanceof InterruptedException) {
                finishTask();
            } else {
                handleError(rte);
            }
        } catch (final ExportCanceledException ece) {
            // The task ID is set on the exception before it reaches onError.
            ece.setTaskId(taskId);
            handleError(ece);
        }
    }

    /**
     * Cleanup failures are swallowed so that onCancel always fires. Sizes are reported before
     * release, while the extracted tracks are still intact. Target files are deleted.
     */
    public void finishTask() {
        try {
            reportTargetFormats();
            releaseResources();
            deleteTargetFiles();
        } catch (final Exception ignore) {
        } finally {
            listener.onCancel(taskId);
        }
    }

    public void runExport() throws InsufficientSpaceException, ExportException {
        // prepareReport fills trackList in input order, so the index-based setters in
        // extractTracks and reportTargetFormats address the same tracks. The space check runs before
        // any extractor is created.
        prepareReport();
        checkSpace();
        extractTracks();
        startExtractors();
        configureTracks();

        // Fire the Start event.
        listener.onStart(taskId, trackList.getTracks());

        // Reset progress
        prevProgress = 0f;

        // Polls with no pause between rounds. Thread.interrupted() clears the flag, so the cancel
        // path runs once.
        boolean done;
        do {
            done = updateProgress();
            // Stop when the running thread has been interrupted.
            if (Thread.interrupted()) {
                finishTask();
                // We process no completion code here but at finishTask()
                return;
            }
        } while (!done);

        // We are done...
        if (done) {
            // Unlike the cancel and error paths, a completed export keeps its target files.
            reportTargetFormats();
            releaseResources();

            listener.onComplete(taskId, trackList.getTracks());
        }

    }

    public void checkSpace() throws InsufficientSpaceException {
        final long estSize = SpaceEstimator.estimateSize(inputs);
        final long freeSpace = spaceChecker.getAvailableSpace();
        // Compare estimated size, plus a 10% margin, with available space.
        if (freeSpace != -1 && freeSpace < (long) (estSize * 1.1f)) {
            throw new InsufficientSpaceException(estSize, freeSpace);
        }
    }

    public void extractTracks() throws ExportException {
        final int inputCount = inputs.size();

        // The list is assigned before the empty check, so cleanup after NO_TRACKS_FOUND sees an
        // empty list rather than null.
        extractedTracks = new ArrayList<ExtractedTrack>(inputCount);

        if (inputCount < 1) {
            throw new ExportException(ExportException.ErrorCode.NO_TRACKS_FOUND);
        }

        for (int trackIndex = 0; trackIndex < inputCount; trackIndex++) {
            final ExportSource inputSource = (ExportSource) inputs.get(trackIndex);

            final ExtractedTrack extractedTrack = trackExtractor.createTrack(
                    inputSource.getSourceTrack(), inputSource.getTargetTrack(),
                    inputSource.getSource(),
                    inputSource.getDecoder(),
                    inputSource.getRenderer(),
                    inputSource.getEncoder(),
                    inputSource.getTarget(),
                    inputSource.getTargetFormat());

            extractedTracks.add(extractedTrack);

            trackList.setCodecs(trackIndex, extractedTrack.getDecoderName(), extractedTrack.getEncoderName());

        }
    }
    public void startExtractors() throws ExportException {
        for (final ExtractedTrack extractedTrack : (List<ExtractedTrack>) extractedTracks) {
            extractedTrack.start();
        }
    }

    public final void configureTracks() {
        for (ExportSource inputSource : (List<ExportSource>) inputs) {
            inputSource.getSource().seekTo(inputSource.getSource().getRange().getStart(), 0);
        }
    }

    public void prepareReport() {
        for (int index = 0; index < inputs.size(); index++) {
            final ExportSource inputSource = (ExportSource) inputs.get(index);
            trackList.addTrack(inputSource.getSource().getTrackInfo(inputSource.getSourceTrack()));
            trackList.setTargetFormat(index, inputSource.getTargetFormat());

        }
    }




    /**
     * Check progress and fire callback.
     *
     * @return true if all tracks are finished
     */
    public boolean updateProgress() throws ExportException {
        boolean allDone = true;

        for (int i = 0; i < extractedTracks.size(); i++) {

            ExtractedTrack extractedTrack = (ExtractedTrack) extractedTracks.get(i);

            // Only the time spent in getState() is measured; it is added to the track's duration
            // on every poll.
            final long prevTime = System.currentTimeMillis();
            allDone &= (extractedTrack.getState() == ExtractedTrack.STATE_COMPLETED);
            final long currentTime = System.currentTimeMillis();
            final long elapsedTime = (currentTime - prevTime);
            trackList.addDuration(i, elapsedTime);
        }


        float totalProgress = 0;
        for (ExtractedTrack extractedTrack : (List<ExtractedTrack>) extractedTracks) {
            totalProgress += extractedTrack.getProgress();
        }
        // Mean of per-track progress. extractTracks rejects zero inputs, so the divisor is at
        // least 1.
        float progress = totalProgress / (float) extractedTracks.size();


        // Report when the progress has changed, or has grown by at least one interval step.
        if (((progressInterval == 0) && (progress != prevProgress))
                || ((progressInterval != 0)
                && (progress >= (prevProgress + (1f / progressInterval))))) {

            listener.onProgress(taskId, progress);
            prevProgress = progress;
        }

        return allDone;
    }


    /**
     * Releases the tracks, the sources and the targets.
     */
    public void releaseResources() {
        // Null when the export failed before extractTracks ran.
        if (extractedTracks != null) {
            for (int index = 0; index < extractedTracks.size(); index++) {
                try {
                    ((ExtractedTrack) extractedTracks.get(index)).release();
                } catch (final Exception ignore) {
                }
            }
        }

        // Sets, so that a source or target shared by several inputs is released once.
        final HashSet sourceResources = new HashSet();
        final HashSet targets = new HashSet();

        for (ExportSource inputSource : (List<ExportSource>) inputs) {

            sourceResources.add(inputSource.getSource());
            targets.add(inputSource.getTarget());
        }

        for (ExtractorResource sourceResource : (HashSet<ExtractorResource>) sourceResources) {
            try {
                sourceResource.release();
            } catch (Exception ignore) {
            }
        }

        for (SourceResource target : (HashSet<SourceResource>) targets) {
            // Exceptions here are not caught and reach the caller.
            target.release();
        }


    }



    public void deleteTargetFiles() {
        if (inputs != null) {
            final Iterator iterator = inputs.iterator();

            while (iterator.hasNext()) {
                final ExportSource inputSource = (ExportSource) iterator.next();
                try {
                    String targetFilePath = inputSource.getTarget().getFilePath();
                    // Null and empty paths are skipped. A failure on one file does not stop the
                    // rest.
                    if (!TextUtils.isEmpty(targetFilePath)) {
                        File file = new File(targetFilePath);
                        file.delete();
                    }
                } catch (Exception ignore) {
                }

            }

        }
    }


    /**
     * Same cleanup as finishTask, but ends in onError with the original throwable.
     */
    public void handleError(final Throwable throwable) {
        try {
            reportTargetFormats();
            releaseResources();
            deleteTargetFiles();
        } catch (final Exception ignore) {
        } finally {
            listener.onError(taskId, throwable, trackList.getTracks());
        }
    }


    /**
     * Stores the final target format of each track in the report.
     */
    public final void reportTargetFormats() {

        if (extractedTracks != null) {
            for (int trackIndex = 0; trackIndex < extractedTracks.size(); trackIndex++) {
                ExtractedTrack extracted = (ExtractedTrack) extractedTracks.get(trackIndex);
                trackList.setTargetFormat(trackIndex, extracted.getTargetFormat());

            }
        }
    }

}
