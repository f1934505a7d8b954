/*
 * Holds mutable static image dimensions; ImageLoader decodes at imgWidth, which reads 0 until
 * assigned.
 */
package cn.com.hy.gty.tools;

/**
 * 共享的变量
 */

public class ShareValue {

	public static int imgHeight;
	public static int imgWidth;
}
