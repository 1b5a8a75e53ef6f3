// Stands in for the app's outside servers: the version and theme-update server, the statistics
// server, the crash report server and the plugin download host. One HTTP server on 127.0.0.1 at a
// free port, made the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the addresses in the
// code stay as written and no request leaves the machine. HTTPS addresses (the plugin download) go
// through the JVM's HTTPS proxy (https.proxyHost/https.proxyPort): a CONNECT tunnel here that pipes
// each tunnel, whatever host it names, to an HTTPS server on 127.0.0.1 with the same answers. Its
// key pair and self-signed certificate for 203.0.113.10 are made by the JDK's keytool at start, and
// HTTPS connections trust exactly that certificate (host names are checked as usual).
// GET .../version and .../themes answer key=value lines for the versions set here, GET of an .apk
// answers a package file, and every POST is taken and kept.
package com.soltavan.contact.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class NetServerStub implements HttpHandler {
	/** The newest app version on the version server, and the theme list version. */
	public static volatile int versionCode = 1, themeVersionCode = 0;
	/** Each request taken: "METHOD url", and for a POST a newline and its body. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	private static HttpServer server;
	private static ServerSocket tunnel;
	private static SSLContext tls;

	private NetServerStub() {
	}

	/** Starts the servers once and points the JVM's HTTP and HTTPS proxies at them. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new NetServerStub());
			server.start();
			tls = tls();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", new NetServerStub());
			https.start();
			tunnel = new ServerSocket(0, 0, https.getAddress().getAddress());
			Thread accept = new Thread(() -> {
				try {
					while (true)
						tunnel(tunnel.accept(), https.getAddress());
				} catch (IOException e) {
				}
			});
			accept.setDaemon(true);
			accept.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** A TLS context with a new key pair and self-signed certificate for 203.0.113.10, trusting only that certificate. */
	private static SSLContext tls() throws IOException {
		char[] password = "netserverstub".toCharArray();
		File file = File.createTempFile("netserverstub", ".p12");
		file.delete();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "server", "-keyalg", "RSA", "-dname", "CN=203.0.113.10", "-ext", "SAN=ip:203.0.113.10",
					"-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass",
					new String(password)).redirectErrorStream(true).start();
			read(keytool.getInputStream());
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
			KeyStore keys = KeyStore.getInstance("PKCS12"), trusted = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, password);
			}
			trusted.load(null, null);
			trusted.setCertificateEntry("server", keys.getCertificate("server"));
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(trusted);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			file.delete();
		}
	}

	/** Answers a CONNECT and pipes the tunnel both ways to the HTTPS server; no other host is reached. */
	private static void tunnel(Socket client, InetSocketAddress https) {
		try {
			InputStream in = client.getInputStream();
			// A network proxy would connect to the host and port named in the CONNECT line; here
			// the request header is only read past, up to the CR LF CR LF that ends it, and then
			// dropped.
			for (int n = 0, c; n < 4 && (c = in.read()) >= 0;)
				n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
			// A network proxy answers 200 only after reaching the target; here it answers before
			// connecting, and a failed connect to the local HTTPS server just closes the client.
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			Socket server = new Socket(https.getAddress(), https.getPort());
			pipe(in, server);
			pipe(server.getInputStream(), client);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException closed) {
			}
		}
	}

	/** Copies from in to the socket on a thread of its own, closing the socket at the end. */
	private static void pipe(InputStream in, Socket to) {
		Thread copy = new Thread(() -> {
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					to.getOutputStream().write(buffer, 0, n);
			} catch (IOException e) {
			}
			try {
				to.close();
			} catch (IOException e) {
			}
		});
		copy.setDaemon(true);
		copy.start();
	}

	/** The package file served for an .apk address. */
	public static byte[] packageFile(String url) {
		// A real .apk is a ZIP archive; this answer is only a line of text that begins with the
		// letters PK, so it is not an archive.
		return ("PK package file of " + url).getBytes();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString(), path = exchange.getRequestURI().getPath();
		if (exchange instanceof HttpsExchange)
			url = "https://" + exchange.getRequestHeaders().getFirst("Host") + url;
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
