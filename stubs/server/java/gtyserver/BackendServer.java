/*
 * Stand-in for the app's backend server: answers every host the app names (the hosts file points them at
 * 127.0.0.1) on port 80, and on 443 with the keystore of "gty.server.keystore". Routes by path to the Api
 * classes; any other path is a file: an upload or the apk by its path, else a plain placeholder PNG.
 */
package gtyserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer
{
	private static final Pattern THUMB = Pattern.compile("(.+)_s\\.[A-Za-z]+");
	private static final Map<String, Api.Route> ROUTES = new HashMap<>();
	private static Store sStore;
	private static byte[] sPlaceholder;

	private BackendServer()
	{
	}

	/** Starts the server once per JVM; the seed and the manifest are read relative to the working directory. */
	public static synchronized void start()
	{
		if (sStore != null)
			return;
		try
		{
			Store store = Store.load(new File("stubs/server/seed.json"), new File("src/main/AndroidManifest.xml"));
			new MemberApi(store).routes(ROUTES);
			new RoadbookApi(store).routes(ROUTES);
			new PlaceApi(store).routes(ROUTES);
			serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			String keystore = System.getProperty("gty.server.keystore");
			if (keystore != null)
			{
				char[] pass = System.getProperty("gty.server.storepass", "changeit").toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(new File(keystore), pass), pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				serve(https);
			}
			sStore = store;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("backend server did not start", e);
		}
	}

	/** The in-memory data the server works on (starts the server if needed). */
	public static Store store()
	{
		start();
		return sStore;
	}

	private static void serve(HttpServer aServer)
	{
		aServer.createContext("/", BackendServer::handle);
		aServer.setExecutor(Executors.newCachedThreadPool());
		aServer.start();
	}

	private static void handle(HttpExchange aExchange) throws IOException
	{
		try
		{
			Request req = new Request(aExchange);
			Api.Route route = ROUTES.get(req.path);
			if (route != null)
			{
				JsonObject reply;
				synchronized (sStore)
				{
					sStore.lastRequests.put(req.path, (aExchange instanceof HttpsExchange ? "https " : "http ") + aExchange.getRequestURI());
					reply = route.call(req);
				}
				send(aExchange, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
			else
			{
				sendFile(aExchange, req.path);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			aExchange.sendResponseHeaders(500, -1);
		}
		finally
		{
			aExchange.close();
		}
	}

	private static void sendFile(HttpExchange aExchange, String aPath) throws IOException
	{
		byte[] data;
		synchronized (sStore)
		{
			data = sStore.files.get(aPath);
			Matcher thumb = THUMB.matcher(aPath);
			if (data == null && thumb.matches())
				data = sStore.files.get(thumb.group(1));
		}
		if (data == null)
			send(aExchange, "image/png", placeholder());
		else if (aPath.endsWith(".apk"))
			send(aExchange, "application/vnd.android.package-archive", data);
		else
			send(aExchange, "image/jpeg", data);
	}

	private static void send(HttpExchange aExchange, String aType, byte[] aBody) throws IOException
	{
		aExchange.getResponseHeaders().set("Content-Type", aType);
		aExchange.sendResponseHeaders(200, aBody.length);
		try (OutputStream out = aExchange.getResponseBody())
		{
			out.write(aBody);
		}
	}

	/** A small solid-colour PNG for every image path that holds no upload. */
	private static synchronized byte[] placeholder() throws IOException
	{
		if (sPlaceholder == null)
		{
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new Color(0x9ccbe0));
			g.fillRect(0, 0, 64, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			sPlaceholder = out.toByteArray();
		}
		return sPlaceholder;
	}
}
