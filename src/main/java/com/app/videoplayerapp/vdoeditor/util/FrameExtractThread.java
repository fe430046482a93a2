/*
 * Runs FrameExtractor.extractFrames on its own thread, so frame grabbing stays off the caller's
 * thread, and results are reported to the Handler passed in. The constructor stores the time range
 * and builds the extractor. start() begins the work, and cancel() can be called from another
 * thread to stop it before its next frame.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.os.Handler;

public class FrameExtractThread extends Thread {

    private FrameExtractor extractor;
    private String inputPath;
    private String outputDir;
    private long startMs;
    private long endMs;
    private int frameCount;

    public FrameExtractThread(int frameWidth, int frameHeight,
                              Handler handler, String inputPath, String outputDir,
                              long startMs, long endMs, int frameCount) {
        this.inputPath = inputPath;
        this.outputDir = outputDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.frameCount = frameCount;

        extractor = new FrameExtractor(frameWidth, frameHeight, handler);
    }

    public void cancel() {
        if (extractor != null) {
            extractor.cancel();
        }
    }

    @Override
    public void run() {
        super.run();

        extractor.extractFrames(inputPath, outputDir, startMs, endMs, frameCount);

    }
}
