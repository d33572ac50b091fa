package sdk.com.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip extraction (java.util.zip).
 */
public class ZlibUtils {

	/**
	 * Extracts zipPath under destDir. A null list extracts every entry; otherwise only entries
	 * whose path destDir + "/" + name is in the list, and each one extracted is taken out of it,
	 * so the list is left holding the paths that the zip could not give.
	 */
	public static void readByApacheZipFile(String zipPath, String destDir, ArrayList<String> filePathList)
			throws IOException {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String path = destDir + "/" + entry.getName();
				if (entry.isDirectory() || (filePathList != null && !filePathList.contains(path))) {
					continue;
				}
				File file = new File(path);
				if (filePathList == null && !file.getCanonicalPath()
						.startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
					continue;
				}
				file.getParentFile().mkdirs();
				FileUtils.copyStream(zipFile.getInputStream(entry), new FileOutputStream(file));
				if (filePathList != null) {
					filePathList.remove(path);
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
