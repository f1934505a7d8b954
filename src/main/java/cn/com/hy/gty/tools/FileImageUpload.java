/*
 * Sends a file as a multipart/form-data POST to the url without its query. Query parameters become
 * form parts placed before the file part. Returns the response text read by HttpUtils.read.
 */
package cn.com.hy.gty.tools;

import cn.com.hy.gty.http.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * 上传文件：multipart/form-data POST，文件放在字段"file"中，url中'?'之后的参数作为表单字段发送
 */
public class FileImageUpload {

	/** 返回服务器的响应体，失败返回null */
	public static String uploadFile(File file, String url) {
		// A fresh random boundary on each call makes it unlikely to appear inside the file
		// content.
		String boundary = UUID.randomUUID().toString();
		int query = url.indexOf('?');
		try {
			HttpURLConnection conn = HttpUtils.open(query < 0 ? url : url.substring(0, query));
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// Example: a url ending in "?uid=7&t=a" posts to the part before '?' with form parts
			// uid=7 and t=a. Values are sent as written, without URL decoding. A parameter lacking
			// '=' makes pair[1] throw, which returns null.
			for (String param : query < 0 ? new String[0] : url.substring(query + 1).split("&")) {
				String[] pair = param.split("=", 2);
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n" + pair[1] + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			HttpUtils.copy(in, out);
			in.close();
			// The closing delimiter is the boundary followed by "--", which ends the body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return HttpUtils.read(conn);
		} catch (Exception e) {
			// Any connection, file or encoding error returns null.
			return null;
		}
	}
}
