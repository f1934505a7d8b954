/*
 * Hashes a string to lowercase hex MD5.
 */
package cn.com.hy.gty.tools;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Utils {

	/** 返回UTF-8字节的MD5，32位小写十六进制 */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so each byte prints as exactly two digits: -1 becomes ff
				// and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, returns "" rather than null.
			return "";
		}
	}
}
