/*
 * Builds a message-code-to-class table by scanning each given package for classes annotated with
 * SignalCode and registering each one under its code. Classes are loaded through the current
 * thread's context class loader. A class that fails to load, or a package whose scan throws
 * IOException, is printed and skipped, so the returned table may be partial. A null package
 * collection gives an empty table.
 */
package edu.weltedor.common.serialization.protocol.meta;

import edu.weltedor.common.lang.PackageUtil;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.io.IOException;
import java.util.Collection;

public class MetainfoUtils {
	static private MetainfoUtils util = new MetainfoUtils();
	static public MetainfoUtils getUtil(){
		return util;
	}
	private MetainfoUtils(){}
	
	public static DefaultMsgCode2TypeMetainfo createTypeMetainfo(Collection<String> packages){
		DefaultMsgCode2TypeMetainfo typeMetainfo = new DefaultMsgCode2TypeMetainfo();
		if(packages != null){
			for(String s : packages){
				try {
					String[] clsNames = PackageUtil.findClassesInPackage(s, null, null);
					for(String clsName : clsNames){
						try{
							ClassLoader cl = Thread.currentThread().getContextClassLoader();
							Class<?> cls = cl.loadClass(clsName);
							
							SignalCode attr = (SignalCode) cls.getAnnotation(SignalCode.class);
							if(attr != null){
								int value = attr.messageCode();
								typeMetainfo.add(value, cls);
							}
						}catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return typeMetainfo;
		
	}
}
