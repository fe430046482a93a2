/*
 * Writes output files with MediaExtractor, MediaCodec and MediaMuxer. For a range copy, trim adds
 * every audio and video track to the muxer, then hands each one in turn to copyTrack. For
 * compression, compress drives a decode-to-encode loop through byte buffers. The muxer starts once
 * the encoder reports its output format, the video samples are written, and then copyTrack appends
 * the audio track. Each public method opens and releases its own extractor and muxer.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the editor's output files: a time range of a video copied sample by sample (trimmer and
 * editor), or the whole video re-encoded at a lower bit rate with its audio copied (compressor).
 * Blocking; run it off the main thread.
 */
public class VideoWriter {
    /**
     * Each dequeue waits at most 10 ms so the compress loop keeps cycling between feeding, moving
     * and draining.
     */
    private static final long TIMEOUT_US = 10000;

    /** Copies the video and audio tracks of inPath between startUs and endUs into a new MP4 at outPath. */
    public static void trim(String inPath, String outPath, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inPath);
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Maps each extractor track index to its muxer track, or -1 for a track that is not
        // copied.
        int[] muxerTracks = new int[extractor.getTrackCount()];
        for (int i = 0; i < muxerTracks.length; i++) {
            // Sound and picture only; other tracks (subtitles, metadata) are left out.
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            boolean media = mime.startsWith("video/") || mime.startsWith("audio/");
            muxerTracks[i] = media ? muxer.addTrack(extractor.getTrackFormat(i)) : -1;
        }
        // Every track is added before start, since the muxer takes no new tracks once started.
        muxer.start();
        for (int i = 0; i < muxerTracks.length; i++) {
            // Tracks are copied one after another, each over the same time range.
            if (muxerTracks[i] >= 0) copyTrack(extractor, i, muxer, muxerTracks[i], startUs, endUs);
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }

    /**
     * Decodes the first video track of inPath and encodes it again as H.264 at half its bit rate
     * (or about 2 bits per pixel when the source names none); the first audio track is copied.
     */
    public static void compress(String inPath, String outPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inPath);
        int videoTrack = -1, audioTrack = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // The else keeps one track from being taken as both; only the first of each kind is
            // used.
            if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
            else if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
        }
        if (videoTrack < 0) throw new IOException("No video track in " + inPath);
        MediaFormat source = extractor.getTrackFormat(videoTrack);
        int width = source.getInteger(MediaFormat.KEY_WIDTH), height = source.getInteger(MediaFormat.KEY_HEIGHT);
        MediaFormat target = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        target.setInteger(MediaFormat.KEY_BIT_RATE, source.containsKey(MediaFormat.KEY_BIT_RATE)
                ? source.getInteger(MediaFormat.KEY_BIT_RATE) / 2 : width * height * 2);
        target.setInteger(MediaFormat.KEY_FRAME_RATE, source.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? source.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
        // One key frame per second.
        target.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        target.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

        MediaCodec decoder = MediaCodec.createDecoderByType(source.getString(MediaFormat.KEY_MIME));
        // No surface is given, so decoded frames come out as byte buffers that are copied into
        // encoder input by hand.
        decoder.configure(source, null, null, 0);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(target, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        decoder.start();
        encoder.start();
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (source.containsKey(MediaFormat.KEY_ROTATION)) {
            // Carries the source rotation over so the output plays the same way up.
            muxer.setOrientationHint(source.getInteger(MediaFormat.KEY_ROTATION));
        }
        int muxerVideo = -1, muxerAudio = -1;

        extractor.selectTrack(videoTrack);
        MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo(), encoded = new MediaCodec.BufferInfo();
        boolean inputDone = false, decodeDone = false, encodeDone = false;
        // Index of a decoded frame still waiting for a free encoder input buffer, or -1 when none
        // is held.
        int pendingDecoded = -1;
        while (!encodeDone) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    if (size < 0) {
                        // An empty buffer with the end-of-stream flag tells the decoder no more
                        // samples follow.
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone && pendingDecoded < 0) {
                // The negative INFO_ codes (try again, format or buffers changed) all fold to -1,
                // meaning no frame to pass on.
                pendingDecoded = Math.max(decoder.dequeueOutputBuffer(decoded, TIMEOUT_US), -1);
            }
            if (pendingDecoded >= 0) {
                int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer frame = decoder.getOutputBuffer(pendingDecoded);
                    ByteBuffer input = encoder.getInputBuffer(in);
                    input.clear();
                    // Copies at most what the encoder buffer can take.
                    int size = Math.min(decoded.size, input.remaining());
                    frame.limit(frame.position() + size);
                    input.put(frame);
                    // The decoder's flags go on to the encoder, so its end-of-stream flag ends
                    // encoding too.
                    encoder.queueInputBuffer(in, 0, size, decoded.presentationTimeUs, decoded.flags);
                    decoder.releaseOutputBuffer(pendingDecoded, false);
                    decodeDone = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    pendingDecoded = -1;
                }
            }
            int out = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Tracks are added and the muxer started only here, once the encoder's output
                // format is known. Audio is added at the same time because no track can be added
                // after start.
                muxerVideo = muxer.addTrack(encoder.getOutputFormat());
                if (audioTrack >= 0) muxerAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                muxer.start();
            } else if (out >= 0) {
                // Codec config data is skipped here, since the output format added to the muxer
                // already holds it; empty buffers are skipped too.
                if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                    muxer.writeSampleData(muxerVideo, encoder.getOutputBuffer(out), encoded);
                }
                encoder.releaseOutputBuffer(out, false);
                // The loop ends only when the encoder itself emits end of stream.
                encodeDone = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        extractor.unselectTrack(videoTrack);
        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        if (audioTrack >= 0) {
            // Audio is copied whole after all video is written, using the range 0 to
            // Long.MAX_VALUE.
            copyTrack(extractor, audioTrack, muxer, muxerAudio, 0, Long.MAX_VALUE);
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }

    /** Writes the samples of one extractor track from the sync sample at or before startUs up to endUs. */
    private static void copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxerTrack,
                                  long startUs, long endUs) {
        // Holds one sample at a time, up to 1 MiB.
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.selectTrack(track);
        // Starting at the previous sync sample makes the output begin with a key frame, so it may
        // start a little before startUs. For example, with key frames every second, a start of 2.5
        // s begins at 2.0 s.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Sample times are written as they are: the muxer starts the file at the earliest one, so
        // the tracks stay in step.
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
            info.presentationTimeUs = extractor.getSampleTime();
            // Extractor sync samples are marked as key frames for the muxer.
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(muxerTrack, buffer, info);
            buffer.clear();
            extractor.advance();
        }
        // Unselecting lets the next call read a different track from the same extractor.
        extractor.unselectTrack(track);
    }
}
