package edu.weltedor.common.lang;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PackageUtil {

	/**
	 * Names of the top-level classes directly in the package, from every directory and jar of
	 * the context class loader. A simple class name is kept when it matches one of the included
	 * patterns (null keeps all) and none of the excluded ones (regular expressions).
	 */
	public static String[] findClassesInPackage(String packageName, List<String> included,
			List<String> excluded) throws IOException {
		String path = packageName.replace('.', '/');
		List<String> simpleNames = new ArrayList<String>();
		Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
				if (files != null) {
					for (File file : files) {
						simpleNames.add(file.getName());
					}
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
						simpleNames.add(name.substring(path.length() + 1));
					}
				}
			}
		}
		List<String> classNames = new ArrayList<String>();
		for (String name : simpleNames) {
			if (!name.endsWith(".class") || name.indexOf('$') >= 0) {
				continue;
			}
			name = name.substring(0, name.length() - ".class".length());
			if (matches(name, included, true) && !matches(name, excluded, false)) {
				classNames.add(packageName + "." + name);
			}
		}
		return classNames.toArray(new String[classNames.size()]);
	}

	private static boolean matches(String name, List<String> patterns, boolean whenNone) {
		if (patterns == null || patterns.isEmpty()) {
			return whenNone;
		}
		for (String pattern : patterns) {
			if (name.matches(pattern)) {
				return true;
			}
		}
		return false;
	}
}
