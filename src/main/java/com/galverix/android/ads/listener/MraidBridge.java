package com.galverix.android.ads.listener;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galverix.android.ads.util.AdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The MRAID picture store: the code of its message and the download into the app's pictures.
 */
public class MraidBridge {

	/**
	 * AdWebViewManager.handleMessage runs storePicture for a message with this code.
	 */
	public static final int MRAID_CREATE_PHOTO_EVENT = 1009;

	/**
	 * Downloads the picture through the page bridge and keeps it in the app's Pictures folder;
	 * false when it cannot be had or written. Runs off the main thread.
	 */
	public static boolean storePicture(Context context, JavascriptInterface bridge, String url) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = bridge.getPicture(url);
			// A null stream from the bridge means nothing could be fetched, and no file is created
			// then.
			if (in == null) {
				return false;
			}
			// The file takes the last path segment of the address, or "picture" when there is
			// none, so a second picture of the same name overwrites the first.
			String name = Uri.parse(url).getLastPathSegment();
			File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					name == null ? "picture" : name);
			out = new FileOutputStream(file);
			AdUtils.copy(in, out);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The output is closed before the input, and both are closed on every path, including
			// the early return.
			AdUtils.closeQuietly(out);
			AdUtils.closeInputStream(in);
		}
	}
}
