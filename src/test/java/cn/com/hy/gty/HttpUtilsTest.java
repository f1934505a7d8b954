package cn.com.hy.gty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.com.hy.gty.http.HttpUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 网络请求：服务器不应答时的返回值；用户输入的中文、空格要编码后发出 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void aHostThatDoesNotAnswerGivesNullAndAFailedDownloadWithoutFile() throws Exception {
        File dir = Files.createTempDirectory("gty").toFile();
        // With no answer, get returns null instead of throwing, even with unencoded text in the
        // query.
        assertNull(HttpUtils.get("http://127.0.0.1:1/feedback?content=你好 世界"));
        String download = HttpUtils.download("http://127.0.0.1:1/a.png", dir.getPath() + "/", "a.png");
        assertEquals("{\"result\":\"-1\"}", download);
        assertFalse(download.contains("0"));
        // A failed download leaves no partial file in the target folder.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void rawUserTextGoesOutEncodedAndEncodedTextStays() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // getRawQuery keeps the percent-encoding exactly as it arrived.
                byte[] body = exchange.getRequestURI().getRawQuery().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/search?name=西湖 游&city=%E6%9D%AD&p=1";
            // Raw text is sent percent-encoded as UTF-8, with the space as %20. Parts that are
            // already encoded are not encoded again, and plain values pass unchanged.
            assertEquals("name=%E8%A5%BF%E6%B9%96%20%E6%B8%B8&city=%E6%9D%AD&p=1", HttpUtils.get(url));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }
}
