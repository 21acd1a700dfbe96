/*
 * Drives the fileTransfer, zip and webServer capabilities through the activity's exec entry point
 * and checks the scripts the bridge hands back to a recording page. startHost must run first,
 * since it points MessageBus at that page, creates the files folder that relative paths are read
 * from and starts a local HttpServer that serves a body, a redirect and a 404. Each answer has the
 * form bridge.onResult(id, number, payload, flag), where the flag is true for progress or ongoing
 * results and false for the final one. call() waits for that final answer and returns every script
 * of its id.
 */
package com.evrorex.cctvcamerapros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.webkit.WebView;
import bridge.MessageBus;
import com.evrorex.ApiTestBase;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/** fileTransfer, zip and webServer, called as the page calls them. */
public class FileZipServerTest extends ApiTestBase {

    /** The page: records every script that the bridge hands it. */
    static class Page extends WebView {
        /**
         * Synchronized because the bridge may add scripts from other threads while the test reads
         * them; readers copy the list before iterating (as in call and awaitRequest), since the
         * copy constructor takes one synchronized snapshot.
         */
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
        Page(Context c) { super(c); }
        /**
         * Records the script instead of running it, and never invokes the callback.
         */
        @Override public void evaluateJavascript(String script, android.webkit.ValueCallback<String> cb) { scripts.add(script); }
    }

    MainActivity activity;
    Page page;
    File files;
    HttpServer remote;

    @Before
    public void startHost() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new Page(activity);
        // Answers sent through MessageBus land in page.scripts from here on.
        MessageBus.webViewRef = new WeakReference<>(page);
        // The tests write their inputs and read every result under this folder, and relative
        // targets such as "firmware/fw.bin" are expected to end up inside it.
        files = new File(activity.getFilesDir(), "files");
        files.mkdirs();
        // Port 0 lets the system pick a free port; remoteUrl reads the chosen one back.
        remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        remote.createContext("/", ex -> {
            byte[] body = "camera firmware".getBytes(StandardCharsets.UTF_8);
            // The redirect to /fw.bin lets saveToDownloads show that it follows a Location header;
            // -1 sends no body.
            if (ex.getRequestURI().getPath().equals("/moved")) {
                ex.getResponseHeaders().set("Location", remoteUrl("/fw.bin"));
                ex.sendResponseHeaders(302, -1);
            } else if (ex.getRequestURI().getPath().equals("/fw.bin")) {
                // The body is 15 bytes, which is the 15 expected in the first download progress
                // script.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            // Closing ends the exchange, so the client stops waiting for more of the response.
            ex.close();
        });
        remote.start();
    }

    @After
    public void stopRemote() {
        // A delay of 0 frees the port at once, before the next test starts its own server.
        remote.stop(0);
    }

    String remoteUrl(String path) {
        return "http://127.0.0.1:" + remote.getAddress().getPort() + path;
    }

    /** Calls the capability and returns the scripts of that call, up to its last (not kept) answer. */
    List<String> call(String service, String action, String id, JSONObject args) throws Exception {
        activity.exec(service, action, id, args.toString());
        // The id is part of the prefix, so scripts from earlier calls drop out; every call in a
        // test needs a fresh id.
        String prefix = "bridge.onResult(\"" + id + "\",";
        // Ending in ",false)" marks the final answer, so progress scripts alone don't end the
        // wait.
        waitFor(() -> page.scripts.stream().anyMatch(s -> s.startsWith(prefix) && s.endsWith(",false)")));
        List<String> mine = new ArrayList<>();
        for (String s : new ArrayList<>(page.scripts)) if (s.startsWith(prefix)) mine.add(s);
        return mine;
    }

    static String last(List<String> scripts) {
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void downloadWritesTheTargetWithProgress() throws Exception {
        // The target is relative, so the file is expected at files/firmware/fw.bin, with its
        // folder created.
        List<String> answers = call("fileTransfer", "download", "d1",
                new JSONObject().put("source", remoteUrl("/fw.bin")).put("target", "firmware/fw.bin").put("headers", new JSONObject()));
        assertEquals("camera firmware", Files.readString(new File(files, "firmware/fw.bin").toPath()));
        // The first script reports 15, the length of the served body, and carries the true flag of
        // a progress answer.
        assertTrue(answers.get(0), answers.get(0).startsWith("bridge.onResult(\"d1\",1,15,true)"));
        assertTrue(last(answers), last(answers).contains("\"name\":\"fw.bin\""));

        // An unknown path makes the server answer 404, which comes back as code 6 with the status
        // in the message.
        String missing = last(call("fileTransfer", "download", "d2",
                new JSONObject().put("source", remoteUrl("/nothing")).put("target", "firmware/none.bin").put("headers", new JSONObject())));
        assertTrue(missing, missing.startsWith("bridge.onResult(\"d2\",9,{\"code\":6,\"message\":\"Server responded with 404\""));
        // An absolute URL as target is refused with code 2 before any file is written.
        String invalid = last(call("fileTransfer", "download", "d3",
                new JSONObject().put("source", remoteUrl("/fw.bin")).put("target", "https://example.com/x").put("headers", new JSONObject())));
        assertTrue(invalid, invalid.startsWith("bridge.onResult(\"d3\",9,{\"code\":2,\"message\":\"Invalid target\\/source url\""));
        // A local source path that does not exist fails with code 1.
        String unreadable = last(call("fileTransfer", "download", "d4", new JSONObject().put("source", new File(files, "no-such.bin").getPath())
                .put("target", "firmware/copy.bin").put("headers", new JSONObject())));
        assertTrue(unreadable, unreadable.startsWith("bridge.onResult(\"d4\",6,{\"code\":1,"));
    }

    @Test
    public void saveToDownloadsTakesLocalFilesAndRedirectedUrls() throws Exception {
        // The .jfif file is expected to be inserted under the display name snapshot.jpeg.
        Files.writeString(new File(files, "snapshot.jfif").toPath(), "jpeg bytes");
        assertEquals("bridge.onResult(\"s1\",1,\"File was saved successfully\",false)",
                last(call("fileTransfer", "saveToDownloads", "s1", new JSONObject().put("uri", "snapshot.jfif"))));
        // The redirect is followed, but the display name comes from the requested path "moved",
        // not from "fw.bin".
        assertEquals("bridge.onResult(\"s2\",1,\"File was saved successfully\",false)",
                last(call("fileTransfer", "saveToDownloads", "s2", new JSONObject().put("uri", remoteUrl("/moved")))));
        // Robolectric keeps the inserts in the order made, so index 0 is s1 and index 1 is s2.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("snapshot.jpeg", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("moved", inserts.get(1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // A relative uri that names no file under files is reported with code 1.
        String missing = last(call("fileTransfer", "saveToDownloads", "s3", new JSONObject().put("uri", "gone.txt")));
        assertTrue(missing, missing.startsWith("bridge.onResult(\"s3\",9,{\"code\":1,\"message\":\"File does not exist\""));
    }

    @Test
    public void zipFilesAndFolderThenUnzip() throws Exception {
        Files.writeString(new File(files, "a.txt").toPath(), "alpha");
        new File(files, "docs/sub").mkdirs();
        Files.writeString(new File(files, "docs/sub/b.txt").toPath(), "bravo");
        // A plain file and a folder go into one archive; folder entries keep their full relative
        // path.
        List<String> zipped = call("zip", "zipFiles", "z1",
                new JSONObject().put("paths", new JSONArray().put("a.txt").put("docs")).put("destinationURL", "out/all.zip"));
        assertEquals("bridge.onResult(\"z1\",1,null,false)", last(zipped));
        assertTrue(zipped.get(0), zipped.get(0).contains("\"total\":12"));
        try (ZipFile zip = new ZipFile(new File(files, "out/all.zip"))) {
            assertNotNull(zip.getEntry("a.txt"));
            assertNotNull(zip.getEntry("docs/sub/b.txt"));
        }
        assertEquals("bridge.onResult(\"z3\",1,null,false)", last(call("zip", "zipFiles", "z3", // a name that only starts alike
                new JSONObject().put("paths", new JSONArray().put("a.txt")).put("destinationURL", "a.txt.zip"))));
        assertTrue(new File(files, "a.txt.zip").isFile());
        // The destination "docs" is an existing folder, so opening it for writing throws
        // FileNotFoundException, which comes back in the error message.
        String notAFile = last(call("zip", "zipFiles", "z4", new JSONObject().put("paths", new JSONArray().put("a.txt")).put("destinationURL", "docs")));
        assertTrue(notAFile, notAFile.startsWith("bridge.onResult(\"z4\",9,\"Error zipping files java.io.FileNotFoundException"));
        Files.writeString(new File(files, "docs/sub/c.txt").toPath(), "c".repeat(10000)); // the folder outweighs all.zip
        assertEquals("bridge.onResult(\"z2\",1,null,false)", last(call("zip", "zipFolder", "z2",
                new JSONObject().put("folderPath", "docs").put("destinationURL", "out/docs.zip"))));
        try (ZipFile zip = new ZipFile(new File(files, "out/docs.zip"))) {
            assertNotNull(zip.getEntry("sub/b.txt"));
        }

        // Unzips all.zip, so the extracted tree keeps the docs/ prefix that zipFiles wrote.
        List<String> unzipped = call("zip", "unzip", "u1", new JSONObject().put("filePath", "out/all.zip").put("destinationURL", "unzipped"));
        assertEquals("bridge.onResult(\"u1\",1,\"Unzipped successfully\",false)", last(unzipped));
        // Cuts the prefix and the trailing ",true)" off the first progress script to get its JSON
        // payload.
        JSONObject first = new JSONObject(unzipped.get(0).substring("bridge.onResult(\"u1\",1,".length(), unzipped.get(0).length() - ",true)".length()));
        assertTrue(unzipped.get(0), first.getLong("loaded") < first.getLong("total")); // counted from 0, not from the zip calls
        assertEquals("bravo", Files.readString(new File(files, "unzipped/docs/sub/b.txt").toPath()));
    }

    /**
     * Builds an archive in memory; a null name yields an archive with no entries.
     */
    static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            if (name != null) {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void unzipSkipsACrxHeaderAndRefusesEscapesAndEmptyArchives() throws Exception {
        // Header bytes are written in front of the archive, and unzip is expected to skip them and
        // still find manifest.json.
        try (OutputStream out = new FileOutputStream(new File(files, "ext.crx"))) {
            out.write(new byte[] {'C', 'r', '2', '4', 2, 0, 0, 0, 3, 0, 0, 0, 5, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8});
            out.write(zipOf("manifest.json", "{}"));
        }
        assertEquals("bridge.onResult(\"u2\",1,\"Unzipped successfully\",false)", last(call("zip", "unzip", "u2",
                new JSONObject().put("filePath", "ext.crx").put("destinationURL", "ext"))));
        assertTrue(new File(files, "ext/manifest.json").isFile());

        // The entry name climbs out of the destination folder, so unzip must refuse it and write
        // nothing beside it.
        Files.write(new File(files, "evil.zip").toPath(), zipOf("../escaped.txt", "x"));
        assertEquals("bridge.onResult(\"u3\",9,\"Zip traversal security error\",false)", last(call("zip", "unzip", "u3",
                new JSONObject().put("filePath", "evil.zip").put("destinationURL", "evil"))));
        assertFalse(new File(files, "escaped.txt").exists());
        // A directory entry that climbs out is refused the same way, and no folder is created.
        Files.write(new File(files, "evil-dir.zip").toPath(), zipOf("../escaped-dir/", ""));
        assertEquals("bridge.onResult(\"u5\",9,\"Zip traversal security error\",false)", last(call("zip", "unzip", "u5",
                new JSONObject().put("filePath", "evil-dir.zip").put("destinationURL", "evil"))));
        assertFalse(new File(files, "escaped-dir").exists());
        // An archive without entries is an error, not an empty success.
        Files.write(new File(files, "empty.zip").toPath(), zipOf(null, null));
        assertEquals("bridge.onResult(\"u4\",9,\"No entries to unzip\",false)", last(call("zip", "unzip", "u4",
                new JSONObject().put("filePath", "empty.zip").put("destinationURL", "empty"))));
    }

    @Test
    public void webServerRequestsAreAnsweredByThePage() throws Exception {
        int port;
        // Binds port 0 to learn a free port, then releases it for the web server to use.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        assertEquals("bridge.onResult(\"w1\",1,null,false)", last(call("webServer", "start", "w1", new JSONObject().put("port", port))));
        // A second start while the first server runs is refused.
        assertEquals("bridge.onResult(\"w2\",9,\"Server already running\",false)",
                last(call("webServer", "start", "w2", new JSONObject().put("port", port))));
        // Registers the listener under id "req"; each incoming HTTP request is then reported to
        // that id with the true flag, after this first answer.
        activity.exec("webServer", "onRequest", "req", "{}");
        waitFor(() -> page.scripts.contains("bridge.onResult(\"req\",0,null,true)"));
        Files.writeString(new File(files, "index.html").toPath(), "<h1>cam</h1>");

        // fetch returns only once the response is sent, and that happens through sendResponse
        // below, so the client runs on another thread.
        CompletableFuture<String> echo = CompletableFuture.supplyAsync(() -> fetch(port, "/echo?x=1", "ping"));
        // The request carries method, path without its query string, body and the requestId that
        // sendResponse must echo.
        JSONObject request = awaitRequest();
        assertEquals("POST", request.getString("method"));
        assertEquals("/echo", request.getString("path"));
        assertEquals("ping", request.getString("body"));
        call("webServer", "sendResponse", "r1", new JSONObject().put("requestId", request.getString("requestId")).put("params",
                new JSONObject().put("status", 201).put("headers", new JSONObject().put("X-Reply", "yes")).put("body", "pong")));
        // fetch joins status, the X-Reply header and the body, so "201 yes pong" confirms all
        // three parts of the reply.
        assertEquals("201 yes pong", echo.get());

        // An empty body makes fetch send a GET.
        CompletableFuture<String> page2 = CompletableFuture.supplyAsync(() -> fetch(port, "/index.html", ""));
        JSONObject second = awaitRequest();
        call("webServer", "sendResponse", "r2", new JSONObject().put("requestId", second.getString("requestId")).put("params",
                new JSONObject().put("status", 200).put("headers", new JSONObject())
                        .put("path", "file://" + new File(files, "index.html").getAbsolutePath())));
        assertEquals("200 null <h1>cam</h1>", page2.get());

        assertEquals("bridge.onResult(\"w3\",1,null,false)", last(call("webServer", "stop", "w3", new JSONObject())));
    }

    JSONObject awaitRequest() throws Exception {
        String prefix = "bridge.onResult(\"req\",1,";
        // Counts the requests already seen, so the wait below ends only on a new one.
        int seen = (int) page.scripts.stream().filter(s -> s.startsWith(prefix)).count();
        waitFor(() -> page.scripts.stream().filter(s -> s.startsWith(prefix)).count() > seen);
        List<String> requests = new ArrayList<>();
        for (String s : new ArrayList<>(page.scripts)) if (s.startsWith(prefix)) requests.add(s);
        String script = last(requests);
        // Strips the prefix and the trailing ",true)" to parse the request's JSON.
        return new JSONObject(script.substring(prefix.length(), script.length() - ",true)".length()));
    }

    static String fetch(int port, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            // Only a non-empty body switches on output, which makes HttpURLConnection send POST
            // instead of GET.
            if (!body.isEmpty()) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() + " " + c.getHeaderField("X-Reply") + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Failures come back as text, so a failing assertion shows the exception.
            return e.toString();
        }
    }
}
