/*
 * Stand-in for the camera device: there is no camera on the host, so the scanner's frames come
 * from a Bitmap set directly or from an image file (a static setter or the system property
 * "gwtkey.camera.frame" gives its path). It does nothing else.
 */
package com.torbelor.gwtkey.Zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * The camera as CaptureActivity sees it: getFrame() returns what is in front of the lens now.
 * A Bitmap set with setFrame wins over a file; setFrameFile wins over the system property.
 */
public class CameraManager {

	/** System property holding the path of the image file in front of the camera. */
	public static final String FRAME_FILE_PROPERTY = "gwtkey.camera.frame";

	private static Bitmap sFrame;
	private static String sFrameFile;

	/** Puts this picture in front of the camera (null takes it away). */
	public static void setFrame(Bitmap frame) {
		sFrame = frame;
	}

	/** Puts the image file at this path in front of the camera (null falls back to the property). */
	public static void setFrameFile(String path) {
		sFrameFile = path;
	}

	/** The current frame, or null when nothing is in front of the camera. */
	public static Bitmap getFrame() {
		if (sFrame != null) {
			return sFrame;
		}
		String path = sFrameFile != null ? sFrameFile : System.getProperty(FRAME_FILE_PROPERTY);
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
