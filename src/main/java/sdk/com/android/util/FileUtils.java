package sdk.com.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

import sdk.com.android.util.model.Count;
import sdk.com.android.util.model.Size;

/**
 * 文件操作工具类
 */
public class FileUtils {

	/**
	 * @param path 文件路径
	 * @return 文件大小(字节)，文件不存在时为0
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * 从文件读取序列化对象
	 * @return 读取的对象，失败时为null
	 */
	public static Object readObjectFromFile(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把序列化对象写入文件
	 * @param append true时接在文件末尾
	 */
	public static void writeObjectToFile(String path, Object obj, boolean append) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path, append));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Adds the path of every regular file under dir, recursively, to pathList.
	 */
	public static void getAllFilePath(List<String> pathList, File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				pathList.add(f.getPath());
			} else {
				getAllFilePath(pathList, f);
			}
		}
	}

	/**
	 * Copies in to out and closes both.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		copyStream(in, out, null);
	}

	/**
	 * Copies in to out, adding each chunk to size when given, and closes both.
	 */
	public static void copyStream(InputStream in, OutputStream out, Size size) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				if (size != null) {
					size.setFileSize(size.getFileSize() + n);
				}
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Copies the asset folder assetDir to destDir, recursively, counting files in count and bytes
	 * in size. Without overwrite a file already at its destination is kept (and still counted).
	 */
	public static void CopyAssets(Context context, String assetDir, String destDir, Count count,
			boolean overwrite, Size size) {
		AssetManager am = context.getAssets();
		try {
			String[] names = am.list(assetDir);
			for (String name : names) {
				String asset = assetDir + "/" + name;
				File dest = new File(destDir, name);
				if (am.list(asset).length > 0) {
					CopyAssets(context, asset, dest.getPath(), count, overwrite, size);
					continue;
				}
				if (overwrite || !dest.exists()) {
					dest.getParentFile().mkdirs();
					copyStream(am.open(asset), new FileOutputStream(dest), size);
				} else {
					size.setFileSize(size.getFileSize() + dest.length());
				}
				count.setCount(count.getCount() + 1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
