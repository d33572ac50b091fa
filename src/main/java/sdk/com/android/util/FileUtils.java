package sdk.com.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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
}
