/*
 * Blocking HTTP helpers built on HttpURLConnection; on Android they must run off the main thread.
 * Every request goes through open, which percent-encodes the address and sets timeouts. Text
 * responses go through read, which accepts only HTTP 200 and decodes the body as UTF-8. get, post
 * and postForm turn any exception into null. download streams the body into a temporary file, with
 * optional progress callbacks, and reports success or failure as a small JSON string.
 */
package cn.com.hy.gty.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * 网络请求。get/post/postForm返回响应体，失败返回null；download成功返回{"result":"0"}，失败返回{"result":"-1"}，
 * 只有文件写完才算成功。
 */
public class HttpUtils {

    /**
     * getTotalSize is consulted only when the response has no usable Content-Length.
     */
    public static interface downloadProgressListener {
        /** 下载进度0~99 */
        void onDownloadProgress(int progress);

        /** 服务器未给出长度时使用的文件大小 */
        long getTotalSize();
    }

    private static final String SUCESS = "{\"result\":\"0\"}";
    private static final String FAILED = "{\"result\":\"-1\"}";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 地址中可以原样发送的字符，其余（空格、中文等）按UTF-8编码 */
    private static final String URL_SAFE = "-._~!$&'()*+,;=:@/?";

    public static String get(String url) {
        try {
            // Non-200 responses and exceptions both come back as null, so callers cannot tell them
            // apart.
            return read(open(url));
        } catch (Exception e) {
            return null;
        }
    }

    /** 表单提交：member_id=用户id&params=JSON */
    public static String post(String url, String userId, JSONObject json) {
        try {
            HttpURLConnection conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // String.valueOf turns a null userId or json into the text "null" instead of failing.
            // Both values are URL-encoded, so & and = inside the JSON do not split the form.
            String body = "member_id=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")
                    + "&params=" + URLEncoder.encode(String.valueOf(json), "UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(UTF8));
            // The body must be fully written before read asks for the response code, because that
            // call completes the request.
            out.close();
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }

    /** 表单提交：url中'?'之后的参数作为表单内容发送，不留在地址里 */
    public static String postForm(String url) {
        int query = url.indexOf('?');
        try {
            HttpURLConnection conn = open(query < 0 ? url : url.substring(0, query));
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(encode(query < 0 ? "" : url.substring(query + 1)).getBytes(UTF8));
            out.close();
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }

    public static String download(String url, String dirPath, String fileName) {
        return download(url, dirPath, fileName, null);
    }

    /** 先写入临时文件，完整后改名为fileName */
    public static String download(String url, String dirPath, String fileName, downloadProgressListener l) {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".tmp");
        try {
            HttpURLConnection conn = open(url);
            // Checked before any file is created, so a failed status leaves no temporary file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return FAILED;
            }
            // getContentLength returns -1 when the length is unknown, and then the listener's size
            // is used. If no positive size is available, no progress is reported.
            long total = conn.getContentLength();
            if (total <= 0 && l != null) {
                total = l.getTotalSize();
            }
            // The mkdirs result is not checked. If the folder cannot be made, opening the temp
            // file throws and the method returns FAILED.
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (l != null && total > 0) {
                        // Capped at 99, so the loop never reports 100, and last suppresses
                        // repeated values. Example: with total 100000, after 8192 bytes the
                        // progress is 8192*100/100000 = 8.
                        int progress = (int) Math.min(99, done * 100 / total);
                        if (progress != last) {
                            last = progress;
                            l.onDownloadProgress(progress);
                        }
                    }
                }
            } finally {
                // Runs even when the copy throws. The exception then reaches the catch below, and
                // the partial temp file is deleted.
                out.close();
                in.close();
                conn.disconnect();
            }
            File file = new File(dir, fileName);
            // Any existing file with the target name is removed first, because File.renameTo does
            // not replace an existing file on every platform.
            file.delete();
            if (temp.renameTo(file)) {
                return SUCESS;
            }
        } catch (Exception e) {
        }
        // Reached on every failure path, including a failed rename.
        temp.delete();
        return FAILED;
    }

    /** 打开连接；地址中不安全的字符先编码，已编码的%XX保持不变 */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
        // Allows 10 s to connect and 30 s between reads; a stalled server ends in
        // SocketTimeoutException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /** HTTP 200时返回响应体，否则返回null */
    public static String read(HttpURLConnection conn) throws IOException {
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            in.close();
            return new String(out.toByteArray(), UTF8);
        } finally {
            // Disconnects even on non-200 responses and read errors, so the caller must not reuse
            // conn.
            conn.disconnect();
        }
    }

    /** 把in读完写入out，不关闭两者 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = url.getBytes(UTF8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // A '%' followed by two hex digits is kept as is, so already-encoded input is not
            // encoded twice.
            boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            // Example: a space (0x20) is not a letter or digit and is not in URL_SAFE, so it
            // becomes "%20". Every byte of a multi-byte UTF-8 character is at least 0x80 and is
            // escaped the same way.
            if (escaped || b < 0x80 && (Character.isLetterOrDigit(b) || URL_SAFE.indexOf(b) >= 0)) {
                sb.append((char) b);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }
}
