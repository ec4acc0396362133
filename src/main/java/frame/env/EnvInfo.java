/*
 * Serializable snapshot of the device model and OS version, read from Build when an instance is
 * created.
 */
package frame.env;

import android.os.Build;

import java.io.Serializable;

/**
 * Snapshot of the runtime environment.
 */
public class EnvInfo implements Serializable {

	public String model = Build.MODEL;
	public int sdkInt = Build.VERSION.SDK_INT;
	public String release = Build.VERSION.RELEASE;

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static EnvInfo get() {
		return new EnvInfo();
	}
}
