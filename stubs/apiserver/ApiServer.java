/*
 * STAND-IN for the app's API server (README, "Stand-ins"): a small HTTP server on this machine that
 * answers from its own content folder (stubs/apiserver/content). Every answer is computed from the
 * request and the folder:
 *   GET /api/package/GetCrypticListOfPackages?appId=..&device=..&locale=..
 *       {"payload": Base64 of the JSON {"packages": [...]}} listing packages.json's entries with their
 *       url (carrying appid=<the config's settings.appId>) and the locale of locale.json
 *   GET /api/package/<name>?appid=..   config.json, locale.json, or a zip of the folder <name>/
 *   GET /api/update/check?package=..&version=..   {version, url} of the newest build of that package in
 *       updates.json, or of the asked version when it is not older; 404 for another package
 *   GET /api/downloads/<file>   a file of the folder downloads/
 *   POST /api/device/register   a device registration as form fields: recorded in devices by its
 *       registrationID (enabled "false" takes it off), answered with {"success": true}
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

	private static final ObjectMapper json = new ObjectMapper();
	private final File content;
	private final HttpServer server;
	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The device registrations received, by registrationID. */
	public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

	private ApiServer(File content, int port) throws IOException {
		this.content = content;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** Serves the content folder at http://localhost:port/api. */
	public static ApiServer start(File content, int port) throws IOException {
		return new ApiServer(content, port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(path);
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		String appId = appId();
		try {
			if (path.equals("/api/package/GetCrypticListOfPackages")) {
				if (!appId.equals(query.get("appId"))) {
					send(ex, 404, "text/plain", ("No app " + query.get("appId")).getBytes(StandardCharsets.UTF_8));
					return;
				}
				ObjectNode list = json.createObjectNode();
				ArrayNode packages = list.putArray("packages");
				String locale = json.readTree(new File(content, "locale.json")).path("culture").asText("en_US");
				String base = "http://localhost:" + server.getAddress().getPort() + "/api/package/";
				for (JsonNode p : json.readTree(new File(content, "packages.json"))) {
					ObjectNode pack = packages.addObject();
					pack.put("name", p.get("name").asText());
					pack.put("url", base + p.get("name").asText() + "?appid=" + appId);
					pack.put("version", p.get("version").asInt());
					pack.put("locale", locale);
					pack.put("load", p.get("load").asInt());
				}
				String payload = Base64.getEncoder().encodeToString(json.writeValueAsBytes(list));
				send(ex, 200, "application/json", json.writeValueAsBytes(Collections.singletonMap("payload", payload)));
			} else if (path.startsWith("/api/package/") && appId.equals(query.get("appid"))) {
				String name = path.substring("/api/package/".length());
				File file = new File(content, name + ".json");
				File dir = new File(content, name);
				if (!name.contains("/") && !name.contains("..") && file.isFile()) {
					send(ex, 200, "application/json", Files.readAllBytes(file.toPath()));
				} else if (!name.contains("/") && !name.contains("..") && dir.isDirectory()) {
					send(ex, 200, "application/zip", zip(dir));
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
			} else if (path.equals("/api/update/check")) {
				JsonNode latest = json.readTree(new File(content, "updates.json")).get(String.valueOf(query.get("package")));
				if (latest == null) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				ObjectNode answer = latest.deepCopy();
				if (newer(query.get("version"), latest.get("version").asText())) {
					answer.put("version", query.get("version"));
				}
				send(ex, 200, "application/json", json.writeValueAsBytes(answer));
			} else if (path.equals("/api/device/register") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				devices.put(form.get("registrationID"), form);
				send(ex, 200, "application/json", "{\"success\": true}".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/downloads/") && !path.contains("..")) {
				File file = new File(content, path.substring("/api/".length()));
				send(ex, file.isFile() ? 200 : 404, "application/octet-stream", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (IOException | RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Whether dotted version a is newer than b. */
	static boolean newer(String a, String b) {
		if (a == null) return false;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d > 0;
		}
		return false;
	}

	private String appId() throws IOException {
		return json.readTree(new File(content, "config.json")).path("settings").path("appId").asText();
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addToZip(zip, dir, "");
		}
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				addToZip(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	static Map<String, String> parse(String rawQuery) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (rawQuery == null) return map;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
