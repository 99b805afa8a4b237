/*
 * Stand-in for the game's currency server for Supersonic credits (the game's server is not
 * rebuilt here): HTTP on this machine. It keeps credits per application name and user id, as the
 * ad network's callbacks would leave them, and answers GET ?application=..&user=.. with the
 * credits not yet reported, as a number.
 */
package currencyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CurrencyServer {
	private final HttpServer server;
	private final Map<String, Integer> credits = new HashMap<String, Integer>();

	/** Listens at the host and port of address, e.g. R.string.supersonic_currency_server. */
	public CurrencyServer(String address) throws IOException {
		URI uri = URI.create(address);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : (rawQuery != null ? rawQuery : "").split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue.length == 2) {
					query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
				}
			}
			byte[] body = String.valueOf(take(query.get("application"), query.get("user"))).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public synchronized void credit(String application, String user, int amount) {
		credits.merge(application + "\n" + user, amount, Integer::sum);
	}

	private synchronized int take(String application, String user) {
		Integer amount = credits.remove(application + "\n" + user);
		return amount != null ? amount : 0;
	}

	public void stop() {
		server.stop(0);
	}
}
