/*
 * Makes sure a directory path exists.
 */
package cn.com.hy.gty.tools;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/** 创建目录（含上级目录），目录已存在或创建成功返回true */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// mkdirs also creates missing parents; if a regular file sits at path, both checks fail
		// and false is returned.
		return dir.isDirectory() || dir.mkdirs();
	}
}
