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
		// A dot before the last slash belongs to a folder, not to the file name.
		return divideIndex > filePath.lastIndexOf("/") ? filePath.substring(divideIndex).toLowerCase() : "";
	}
}
