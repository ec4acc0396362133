package frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import frame.base.FrameApplication;

/**
 * Objects kept across restarts, Java-serialized to files/cache/&lt;md5 of key&gt;.
 */
public class CacheStore<T> {

	private static File file(String key) {
		File dir = new File(FrameApplication.getAppContext().getFilesDir(), "cache");
		dir.mkdirs();
		return new File(dir, HashUtils.hash(key));
	}

	/** Null when nothing is saved under the key or the file can't be read. */
	@SuppressWarnings("unchecked")
	public T load(String key) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
			return (T) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void save(String key, Object value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (IOException e) {
			Logger.log("CacheStore", "save " + key + ": " + e);
		}
	}

	public static void remove(String key) {
		file(key).delete();
	}
}
