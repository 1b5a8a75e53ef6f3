// Stands in for the app's outside servers: the version and theme-update server, the statistics
// server, the crash report server and the plugin download host. One HTTP server on 127.0.0.1 at a
// free port, made the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the addresses in the
// code stay as written and no request leaves the machine. GET .../version and .../themes answer
// key=value lines for the versions set here, GET of an .apk answers a package file, and every POST
// is taken and kept.
package com.soltavan.contact.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetServerStub implements HttpHandler {
	/** The newest app version on the version server, and the theme list version. */
	public static volatile int versionCode = 1, themeVersionCode = 0;
	/** Each request taken: "METHOD url", and for a POST a newline and its body. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	private static HttpServer server;

	private NetServerStub() {
	}

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new NetServerStub());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The package file served for an .apk address. */
	public static byte[] packageFile(String url) {
		return ("PK package file of " + url).getBytes();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString(), path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		requests.add(exchange.getRequestMethod() + " " + url + (body.length > 0 ? "\n" + new String(body, "UTF-8") : ""));
		byte[] answer = null;
		if (exchange.getRequestMethod().equals("POST"))
			answer = "ok".getBytes();
		else if (path.endsWith("/version"))
			answer = ("versioncode=" + versionCode + "\nversionname=1." + versionCode
					+ "\nurl=http://update.soltavan.example/contact/SoltavanContact.apk\ndetail=Faster search\n").getBytes("UTF-8");
		else if (path.endsWith("/themes"))
			answer = ("versioncode=" + themeVersionCode + "\n").getBytes();
		else if (path.endsWith(".apk"))
			answer = packageFile(url);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		if (answer != null)
			out.write(answer);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
