/*
 * Stand-in for the app's backend server: one request as the handlers see it, its path and its
 * parameters from the query string, a form body or a multipart body (whose file part is kept as bytes).
 */
package gtyserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request
{
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	final String path;
	final Map<String, String> params = new HashMap<>();
	byte[] file;

	Request(HttpExchange aExchange) throws IOException
	{
		String path = decode(aExchange.getRequestURI().getRawPath(), false);
		this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		parse(aExchange.getRequestURI().getRawQuery());
		byte[] body = aExchange.getRequestBody().readAllBytes();
		String type = aExchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/") && type.contains("boundary="))
			multipart(body, type.substring(type.indexOf("boundary=") + 9));
		else if (body.length > 0)
			parse(new String(body, StandardCharsets.ISO_8859_1));
	}

	/** The parameter's value, "" when it is missing. */
	String p(String aKey)
	{
		return params.getOrDefault(aKey, "");
	}

	int i(String aKey)
	{
		try
		{
			return Integer.parseInt(p(aKey).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	double d(String aKey)
	{
		try
		{
			return Double.parseDouble(p(aKey).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private void parse(String aRaw)
	{
		if (aRaw == null)
			return;
		for (String pair : aRaw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
		}
	}

	/** %XX as UTF-8 bytes; '+' is a space in queries and form bodies (as URLEncoder writes it). */
	private static String decode(String aRaw, boolean aPlusIsSpace)
	{
		byte[] in = aRaw.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++)
		{
			if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0)
			{
				out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
				i += 2;
			}
			else
			{
				out.write(aPlusIsSpace && in[i] == '+' ? ' ' : in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void multipart(byte[] aBody, String aBoundary)
	{
		byte[] sep = ("--" + aBoundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(aBody, sep, 0);
		while (at >= 0)
		{
			int start = at + sep.length + 2;
			int next = indexOf(aBody, sep, start);
			int headEnd = indexOf(aBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				return;
			String head = new String(aBody, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(aBody, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head);
			if (head.contains("filename="))
				file = content;
			else if (name.find())
				params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static int indexOf(byte[] aData, byte[] aWhat, int aFrom)
	{
		outer:
		for (int i = aFrom; i <= aData.length - aWhat.length; i++)
		{
			for (int j = 0; j < aWhat.length; j++)
				if (aData[i + j] != aWhat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
