/*
 * Stand-in for the shop's mobile API and its images (http://www.shop.example/), which cannot be
 * had here. Written from the app's callers: it answers the app's URLs as an HTTP proxy on this
 * machine, computing each answer from the catalogue in stubs/catalogue.tsv, and draws each image
 * as a small one-colour PNG.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class ShopServer {

	private static final String SHOP = "http://www.shop.example/";
	private static final int FIRST_PAGE = 15;

	private final List<String[]> categories = new ArrayList<>();
	private final List<String[]> products = new ArrayList<>();

	private ShopServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"))) {
			String[] f = line.split("\t");
			if (f[0].equals("C")) {
				categories.add(f);
			} else if (f[0].equals("P")) {
				products.add(f);
			}
		}
	}

	/**
	 * Starts the server on a free loopback port and points the JVM's HTTP proxy settings at it.
	 */
	public static HttpServer start() throws IOException {
		ShopServer shop = new ShopServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", shop::handle);
		server.start();
		// The JDK applies http.proxyHost only to plain-http URLs, so https requests from the app
		// would not reach this stub.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/xml; charset=utf-8";
		if (path.equals("/dodatki/_api/mobile-api.php")) {
			body = answer(query(exchange.getRequestURI().getRawQuery()));
		} else if (path.startsWith("/img/")) {
			body = image(path);
			type = "image/png";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The API's XML for one call, or null for an unknown method or product */
	private byte[] answer(Map<String, String> p) {
		String method = p.getOrDefault("method", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		switch (method) {
			case "category.getList": {
				String parent = p.get("parent_id");
				xml.append("<category_list>");
				for (String[] c : categories) {
					if (c[2].equals(parent)) {
						xml.append("<category><id>").append(c[1]).append("</id><has_child>")
							.append(childrenOf(c[1]) ? 1 : 0).append("</has_child>");
						element(xml, "name", c[3]);
						element(xml, "icon_url", SHOP + c[4]);
						xml.append("</category>");
					}
				}
				productList(xml, pr -> pr[2].equals(parent), FIRST_PAGE, 0);
				xml.append("</category_list>");
				break;
			}
			case "product.getList":
				String category = p.get("category_id");
				productList(xml, pr -> pr[2].equals(category), number(p, "limit"), number(p, "offset"));
				break;
			case "product.search":
				String q = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
				boolean barcode = "barcode".equals(p.get("mode"));
				String within = p.getOrDefault("category_id", "0");
				productList(xml, pr -> (barcode ? pr[7].equals(q) : pr[3].toLowerCase(Locale.ROOT).contains(q))
					&& (within.equals("0") || under(pr[2], within)), number(p, "limit"), number(p, "offset"));
				break;
			case "product.getDetails":
			case "product.getFullDescription":
				String[] pr = product(p.get("product_id"));
				if (pr == null) {
					return null;
				}
				xml.append("<product>");
				if (method.equals("product.getDetails")) {
					xml.append("<id>").append(pr[1]).append("</id>");
					element(xml, "name", pr[3]);
					element(xml, "price", pr[4]);
					element(xml, "availability", pr[5]);
					element(xml, "rating", pr[6]);
					element(xml, "img", SHOP + pr[9]);
					element(xml, "description", pr[11]);
					element(xml, "url", pr[10]);
				} else {
					element(xml, "description", pr[12]);
				}
				xml.append("</product>");
				break;
			default:
				return null;
		}
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** product_list with the count of all matches and the page offset*limit .. offset*limit+limit-1 */
	private void productList(StringBuilder xml, Predicate<String[]> match, int limit, int offset) {
		List<String[]> found = new ArrayList<>();
		for (String[] pr : products) {
			if (match.test(pr)) {
				found.add(pr);
			}
		}
		xml.append("<product_list><items_count>").append(found.size()).append("</items_count><items>");
		for (int i = offset * limit; i < Math.min(found.size(), offset * limit + limit); i++) {
			String[] pr = found.get(i);
			xml.append("<product><id>").append(pr[1]).append("</id>");
			element(xml, "name", pr[3]);
			element(xml, "thumbnail_url", SHOP + pr[8]);
			xml.append("</product>");
		}
		xml.append("</items></product_list>");
	}

	private boolean childrenOf(String id) {
		for (String[] c : categories) {
			if (c[2].equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the category is the ancestor or one of the categories below it */
	private boolean under(String category, String ancestor) {
		while (!category.equals(ancestor)) {
			String parent = null;
			for (String[] c : categories) {
				if (c[1].equals(category)) {
					parent = c[2];
				}
			}
			if (parent == null) {
				return false;
			}
			category = parent;
		}
		return true;
	}

	private String[] product(String id) {
		for (String[] pr : products) {
			if (pr[1].equals(id)) {
				return pr;
			}
		}
		return null;
	}

	private static int number(Map<String, String> p, String name) {
		return Integer.parseInt(p.getOrDefault(name, "0"));
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
			.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
			.append("</").append(name).append('>');
	}

	/** A 48x48 PNG in one colour taken from the image's path */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
