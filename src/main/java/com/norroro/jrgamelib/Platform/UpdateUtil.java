/*
 * Copies the installed APK to a work folder on external storage, runs Patcher over that copy with
 * a fixed definition file and patch file to build a new APK, then asks the system to open the
 * result for installing. update is the only entry point: it creates the instance, checks storage
 * and calls patchAPK, which calls copyFile before Patcher. The install view starts only when
 * patchAPK returns true. The definition and patch file paths are built from the same work folder
 * as the copy and output.
 */
package com.norroro.jrgamelib.Platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.norroro.jrgamelib.APKPatcher.Patcher.Patcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateUtil {

	private Context m_Context;
	/**
	 * Replaced on every update call and holds only the Context passed to it.
	 */
	private static UpdateUtil m_Instance;

	/**
	 * Serves as both the buffered stream size and the chunk size of the copy loop in copyFile.
	 */
	private static final int BUFF_SIZE = 8 * 1024; // 8K

	private UpdateUtil(Context c) {
		m_Context = c;
	}

	public static void update(Context context) {
		m_Instance = new UpdateUtil(context);

		m_Instance.checkExternalStorage();

		String workPath = "/sdcard/";
		String newFileName = "temp.apk";

		// patchAPK returns true whenever no exception reached it, and only then is the install
		// screen opened.
		if (m_Instance.patchAPK(context, workPath, "1_2.def", "1_2.patch",
				newFileName) == true) {
			String patchFilePath = workPath + File.separator + newFileName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The APK MIME type makes the system hand this view intent to the package installer.
			intent.setDataAndType(Uri.fromFile(new File(patchFilePath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private boolean checkExternalStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return Environment.getExternalStorageDirectory().canWrite();
		}
		return false;
	}

	private boolean patchAPK(Context context, String workPath,
			String sourceFile, String patchFile, String dstFile) {

		try {

			// mkdirs creates the work folder if it is absent; its boolean result is not checked.
			new File(workPath).mkdirs();

			String srcAPKPath = context.getApplicationInfo().sourceDir;
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);

			// Names the copy after the package and version code: package a.b at versionCode 12
			// gives workPath + separator + "a.b_r12.apk".
			String sourceAPKPath = workPath + File.separator
					+ context.getApplicationInfo().packageName + "_r"
					+ pinfo.versionCode + ".apk";
			String sourceAPKDef = workPath + File.separator + sourceFile;
			String patchAPKFilePath = workPath + File.separator + patchFile;
			String dstAPKPath = workPath + File.separator + dstFile;

			copyFile(srcAPKPath,
					sourceAPKPath);

			Patcher patcher = new Patcher();
			// Patcher gets the copied APK, definition, patch and output paths; any exception it
			// throws is caught below and makes patchAPK return false.
			patcher.patchAPK(sourceAPKPath, sourceAPKDef, patchAPKFilePath,
					dstAPKPath, false);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Streams sourcePath into destPath in BUFF_SIZE chunks and returns true only after the whole
	 * copy is flushed; open, read and write failures are logged and give false, and both raw
	 * streams are closed in finally either way.
	 */
	private boolean copyFile(String sourcePath, String destPath) throws InterruptedException {
		boolean result = false;

		File file1 = new File(sourcePath);
		File file2 = new File(destPath);

		FileInputStream fI = null;
		FileOutputStream fO = null;

		if (file1 == null)
			return false;

		try {
			fI = new FileInputStream(file1);
			fO = new FileOutputStream(file2);

			BufferedInputStream bI = new BufferedInputStream(fI, BUFF_SIZE);
			BufferedOutputStream bO = new BufferedOutputStream(fO, BUFF_SIZE);

			int count;
			byte[] buffer = new byte[BUFF_SIZE];
			while (true) {
				count = bI.read(buffer);
				// read returns -1 only at end of stream; a short count is written as is.
				if (count == -1)
					break;
				bO.write(buffer, 0, count);
			}
			// Flushing is needed because finally closes only the raw streams, which would not push
			// out bytes still held in bO.
			bO.flush();
			result = true;
		} catch (FileNotFoundException notFoundException) {
			notFoundException.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			try {
				if (fI != null)
					fI.close();
				if (fO != null)
					fO.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}

		return result;
	}

}
