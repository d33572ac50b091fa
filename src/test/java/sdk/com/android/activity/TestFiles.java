package sdk.com.android.activity;

import java.io.File;

/** What the tests leave under the hard-coded /sdcard folders is removed with this. */
public class TestFiles {
	/** Deletes f and, for a folder, everything under it. */
	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
