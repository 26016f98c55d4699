// Stand-in for the promoted-apps server that ShowActivity and StopActivity post to (ads.example):
// that server can't be had here. On 127.0.0.1, http on port 80 and https on port 443 (the
// certificate for ads.example in promo.p12), it answers the POST to /apps/homestatic.php with
// {"data": <apps.json>} and serves icon.png for every /icons/ address. Tests start it in their own
// JVM; alone it runs as: java stubs/server/promo/PromoServer.java (from the project folder, as root).
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromoServer {
	static final String DIR = "stubs/server/promo/";
	static final char[] PASSWORD = "promopass".toCharArray();
	static boolean started;

	/** How many requests for the app list were answered. */
	public static final AtomicInteger posts = new AtomicInteger();
	/** The answer to the POST; null answers {"data": <apps.json>}. */
	public static volatile String body;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("promoted-apps stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR + "promo.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(managers.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
			server.createContext("/apps/homestatic.php", PromoServer::apps);
			server.createContext("/icons/", exchange -> send(exchange, "image/png",
					Files.readAllBytes(Paths.get(DIR + "icon.png"))));
			server.start();
		}
		started = true;
	}

	static void apps(HttpExchange exchange) throws IOException {
		posts.incrementAndGet();
		String answer = body != null ? body
				: "{\"data\": " + new String(Files.readAllBytes(Paths.get(DIR + "apps.json")), StandardCharsets.UTF_8) + "}";
		send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}
}
