/*
 * Reads a video's duration from its metadata, and copies the start of a video into a new MP4 by
 * moving samples from a MediaExtractor to a MediaMuxer without a codec. Both methods turn the
 * media classes' runtime exceptions into IOException and release the native objects in every case.
 */
package video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Durations of recorded videos, and trimming them. */
public class VideoUtils {

    /** The video's duration in seconds. */
    public static int getDuration(File file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms == null) throw new IOException("No duration in " + file);
            // Integer division truncates, so "5999" ms gives 5 s. A non-numeric value throws
            // NumberFormatException, which the catch below wraps.
            return (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            retriever.release();
        }
    }

    /** Copies the first durationMs of every track of source into target. */
    public static void trim(File source, File target, long durationMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source.getAbsolutePath());
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the muxer's index for the same track. Every track
            // is selected, so readSampleData walks all of them interleaved.
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
            }
            // The muxer takes tracks only before start, so all addTrack calls come first.
            muxer.start();
            // Each sample must fit in this 1 MiB buffer.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Sample times are in microseconds, hence durationMs * 1000. With 2000 ms, the loop
            // ends at the first sample later than 2,000,000 µs, whichever track it belongs to, or
            // at the end of the stream when readSampleData returns -1.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= durationMs * 1000) {
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            extractor.release();
            // muxer is null when the MediaMuxer constructor threw, and then only the extractor is
            // released.
            if (muxer != null) muxer.release();
        }
    }
}
