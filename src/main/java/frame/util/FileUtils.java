/*
 * Stream helpers that share one 8 KB copy loop, for reading a whole stream as text and for copying
 * files.
 */
package frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The try-with-resources closes the caller's stream even when copying fails.
		try (InputStream is = in) {
			copy(is, out);
		}
		// Decoding happens only after all bytes are collected, so a multi-byte character split
		// across two reads stays whole.
		return out.toString("UTF-8");
	}

	public static void copyFile(File src, File dst) throws IOException {
		// The target is created or overwritten, and both files are closed on every path.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			copy(in, out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read may return fewer bytes than the buffer holds, so only n bytes are written each
		// time.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
