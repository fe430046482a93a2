package com.app.videoplayerapp.vdoeditor.util;

public class FileUtils {
	/**
	 * Returns the extension with its dot, lowercased: "/a/Clip.MP4" gives ".mp4". Returns "" when
	 * there is no dot and null for a null path.
	 */
	public static String getFileExtension(String filePath) {
		if(filePath == null) {
			return null;
		}
		int divideIndex = filePath.lastIndexOf(".");
		return divideIndex >= 0 ? filePath.substring(divideIndex).toLowerCase() : "";
	}
}
