package com.cynedor.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The web sites of the lookup and update tests: a small HTTP server on loopback that serves a
 * product page per code, a fixed product page, a page behind a site login, a version text, an
 * archive and a cover image, and keeps the requests it got.
 */
public final class LocalSite {

	/** The login of the page behind a login. */
	public static final String USER = "reader";
	public static final String PASSWORD = "open sesame";

	/** The version the update check finds, and the archive of that version. */
	public static final String VERSION = "9.5";
	public static final String ARCHIVE = "/cynedor-9.5.zip";

	/** The size of the cover image. */
	public static final int COVER_WIDTH = 40, COVER_HEIGHT = 60;

	/** The requests the site got ("path?query"), and the logins it was sent. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;

	public LocalSite() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** Whether the site got a request for the path (and query). */
	public boolean got(String pathAndQuery) {
		return requests.contains(pathAndQuery);
	}

	/** The product page of a code: its title in h1, its code in b. */
	public static String productPage(String title, String code) {
		return "<html><body><h1>" + title + "</h1><b>" + code + "</b></body></html>";
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(query == null ? path : path + "?" + query);
		String login = exchange.getRequestHeaders().getFirst("Authorization");
		if (login != null) {
			login = new String(Base64.getDecoder().decode(login.substring(6)), StandardCharsets.UTF_8);
			logins.add(login);
		}
		if (path.equals("/item") && query != null && query.startsWith("code=")) {
			String code = query.substring(5);
			send(exchange, 200, "text/html", productPage("Title " + code, code).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/page")) {
			send(exchange, 200, "text/html", productPage("Night Train", "0123456789012").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/private/page")) {
			if ((USER + ":" + PASSWORD).equals(login))
				send(exchange, 200, "text/html", productPage("Members Only", "0700000000007").getBytes(StandardCharsets.UTF_8));
			else {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"members\"");
				send(exchange, 401, "text/plain", "login".getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.equals("/version")) {
			send(exchange, 200, "text/plain", (VERSION + "\n").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(ARCHIVE)) {
			send(exchange, 200, "application/zip", archive());
		} else if (path.equals("/cover.png")) {
			send(exchange, 200, "image/png", cover());
		} else {
			send(exchange, 404, "text/plain", "none".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A zip archive with one file, of some size so that the download reports progress. */
	public static byte[] archive() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("readme.txt"));
			for (int i = 0; i < 2000; i++)
				zip.write(("line " + i + " of the new version\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** A cover image: a red picture of a known size. */
	public static byte[] cover() throws IOException {
		BufferedImage image = new BufferedImage(COVER_WIDTH, COVER_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, COVER_WIDTH, COVER_HEIGHT);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * The lookup script of the tests (Jython): it reads the page the lookup hands it, or, when it is
	 * handed a code, fetches the code's page from the site with the program's own HTTPConnection; it
	 * leaves the record it read in the interpreter under the blank name (the name the program reads).
	 */
	public String script(String recordClass) {
		int dot = recordClass.lastIndexOf('.');
		return "from java.net import URL\n"
				+ "from com.cynedor.core import ScriptEnvironment\n"
				+ "from com.cynedor.http import HTTPConnection\n"
				+ "from " + recordClass.substring(0, dot) + " import " + recordClass.substring(dot + 1) + "\n"
				+ "text = ScriptEnvironment.getPage()\n"
				+ "if '<h1>' not in text and text.strip().isdigit():\n"
				+ "    text = HTTPConnection().fetch(URL('" + url("/item?code=") + "' + text.strip()), None)\n"
				+ "if '<h1>' in text:\n"
				+ "    record = " + recordClass.substring(dot + 1) + "()\n"
				+ "    record.setTitle(text[text.index('<h1>') + 4:text.index('</h1>')])\n"
				+ "    record.setUPC(text[text.index('<b>') + 3:text.index('</b>')])\n"
				+ "    globals()[''] = record\n";
	}
}
