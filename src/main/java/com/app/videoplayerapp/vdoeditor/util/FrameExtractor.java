/*
 * Grabs frameCount evenly spaced frames from a video between two times, saves each one as a JPEG
 * and posts each result to a Handler as a VideoEditInfo in a message with what 0. extractFrames
 * drives the loop, extractFrame grabs and saves a single image, and sendFrameMessage posts it.
 * cancel sets a volatile flag, which the loop checks before every frame.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.app.videoplayerapp.vdoeditor.model.VideoEditInfo;

import java.io.IOException;

public class FrameExtractor {

	private Handler handler;
	private int frameWidth;
	private int frameHeight;
	private volatile boolean cancelled;


	public FrameExtractor(int frameWidth, int frameHeight, Handler callbackHandler) {
		this.handler = callbackHandler;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	private String extractFrame(MediaMetadataRetriever retriever, long timeMs, String outputDir) {
		// The retriever takes microseconds, hence timeMs * 1000. OPTION_CLOSEST_SYNC returns the
		// sync frame nearest that time, which may not be the exact time asked for.
		Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		if (bitmap != null) {

			// The file name joins the wall-clock time with the frame time, and the bitmap is
			// recycled once it has been saved.
			String outPath = VideoUtils.saveBitmap(bitmap, outputDir, System.currentTimeMillis() + "_" + timeMs + ".jpeg");
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return outPath;
		}


		// When no frame is found, the path is null, and that null path is still posted.
		return null;
	}


	private void sendFrameMessage(String path, long time) {
		VideoEditInfo videoEditInfo = new VideoEditInfo();
		videoEditInfo.path = path;
		videoEditInfo.time = time;
		Message message = handler.obtainMessage(0);
		message.obj = videoEditInfo;
		handler.sendMessage(message);
	}

	public void extractFrames(String inputPath,
			String outputDir, long startTimeMs, long endTimeMs, int frameCount) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(inputPath);

		// Example: from 0 to 10000 ms with 6 frames the interval is 2000, so frames are taken at
		// 0, 2000, 4000, 6000 and 8000. Because that interval is above 1000, the last frame is
		// taken at 9200. With 11 frames the interval is 1000, and the last frame is taken at
		// 10000.
		long interval = (endTimeMs - startTimeMs) / (frameCount - 1);
		for (int i = 0; i < frameCount; i++) {
			// A cancel releases the retriever and returns, so no further frames are posted.
			if(cancelled) {
				try {
					mediaMetadataRetriever.release();
					return;
				} catch (IOException e) {
					throw new RuntimeException(e);
				}


			}


			long timeMs = startTimeMs + i * interval;

			if (i == frameCount - 1) {
				// 最后一个
				if (interval <= 1000) {
					// 直接取结束时间
					String path = extractFrame(mediaMetadataRetriever, endTimeMs, outputDir);
					sendFrameMessage(path, endTimeMs);
				} else {
					// 取结束前 800 毫秒
					timeMs = endTimeMs - 800;
					String path = extractFrame(mediaMetadataRetriever, timeMs, outputDir);
					sendFrameMessage(path, timeMs);
				}
			} else {
				// 不是最后一个
				String path = extractFrame(mediaMetadataRetriever, timeMs, outputDir);
				sendFrameMessage(path, timeMs);
			}
		}

		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void cancel() {
		this.cancelled = true;
	}
}
