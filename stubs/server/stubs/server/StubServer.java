// Stand-in for the app's REST back end and socket.io server (the real ones can't be had): a small
// in-process server on loopback. REST speaks the {code,status,data} envelope, form and multipart
// requests and the AES app_data part; socket.io runs on netty-socketio. Answers come from Store.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    private final Store store = new Store();
    private final HttpServer http;
    private final Sockets sockets;
    private final Api api;
    private final Path files;
    private final int restPort;
    private final int socketPort;
    private final java.util.concurrent.locks.ReentrantReadWriteLock gate = new java.util.concurrent.locks.ReentrantReadWriteLock();

    private StubServer(int rest, int socket) throws Exception {
        restPort = rest == 0 ? freePort() : rest;
        socketPort = socket == 0 ? freePort() : socket;
        files = Files.createTempDirectory("stub-files");
        store.config.put("rest", baseUrl()).put("socket", socketUrl());
        sockets = new Sockets(store, socketPort);
        api = new Api(store, this, sockets);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", restPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts on free loopback ports and points the app's config server setting at it. */
    public static StubServer start() {
        return start(0, 0);
    }

    public static StubServer start(int restPort, int socketPort) {
        try {
            StubServer s = new StubServer(restPort, socketPort);
            s.sockets.start();
            s.http.start();
            System.setProperty("tia.server", s.baseUrl());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds back answers until release() (same thread): what the app asks while its main thread works is answered after, as over a real network. */
    public void hold() {
        gate.writeLock().lock();
    }

    public void release() {
        gate.writeLock().unlock();
    }

    public void stop() {
        http.stop(0);
        sockets.stop();
    }

    /** REST base URL, "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + restPort + "/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    public Store store() {
        return store;
    }

    public Sockets sockets() {
        return sockets;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(8080, 8081);
        System.out.println("stub back end: REST " + s.baseUrl() + "  socket.io " + s.socketUrl());
        Thread.currentThread().join();
    }

    private static int freePort() throws IOException {
        try (ServerSocket ss = new ServerSocket(0)) {
            return ss.getLocalPort();
        }
    }

    // ---- files the app uploads are kept here and served back under /files/ ----

    String saveFile(String name, byte[] bytes) throws IOException {
        String safe = store.newId() + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(files.resolve(safe), bytes);
        return baseUrl() + "files/" + safe;
    }

    // ---- HTTP ----

    /** One request: its endpoint, its fields (app_data decoded in), its file parts. */
    static final class Req {
        String endpoint;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<JSONObject> files = new ArrayList<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try { // waits while answers are held (at most 10 s, should the app wait for this answer on its main thread)
            if (gate.readLock().tryLock(10, java.util.concurrent.TimeUnit.SECONDS)) gate.readLock().unlock();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7).replace("/", ""));
                if (!Files.isRegularFile(f)) {
                    status = 404;
                    out = new byte[0];
                } else {
                    out = Files.readAllBytes(f);
                    type = f.toString().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                }
            } else if (path.startsWith("/pay/")) {
                out = ("<html><body><h3>" + api.pay(path) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/uploads/discharge_summary/")) {
                out = api.dischargeFile(URLDecoder.decode(path.substring(27), "UTF-8"));
                status = out.length == 0 ? 404 : 200;
                type = "application/pdf";
            } else if (path.startsWith("/docs/")) {
                out = Pdf.make(store, URLDecoder.decode(path.substring(6), "UTF-8"));
                type = "application/pdf";
            } else {
                Req r = new Req();
                r.endpoint = path.substring(path.lastIndexOf('/') + 1);
                String q = ex.getRequestURI().getRawQuery();
                if (q != null) parseForm(q, r.p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/")) parseMultipart(ct, body, r);
                else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
                out = api.handle(r).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void parseMultipart(String ct, byte[] body, Req r) throws Exception {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                JSONObject f = new JSONObject().put("field", name).put("name", filename)
                        .put("size", String.valueOf(content.length)).put("url", saveFile(filename, content));
                r.files.add(f);
            } else if (name != null) {
                String v = new String(content, StandardCharsets.UTF_8);
                if (name.startsWith("app_data")) decodeAppData(v, r.p);
                else r.p.put(name, unquote(v));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A String part may arrive JSON-quoted (Gson converter) or bare. */
    static String unquote(String v) {
        String t = v.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            try {
                return (String) new JSONTokener(t).nextValue();
            } catch (Exception ignored) {
            }
        }
        return v;
    }

    /** app_data: AES (either IV the app uses) of JSON or of "k=v&...&patient_details=<json>". */
    static void decodeAppData(String raw, Map<String, String> into) throws Exception {
        String v = unquote(raw).trim();
        String plain = Aes.decrypt(v);
        if (plain == null) plain = v;
        into.put("_app_data", plain);
        String t = plain.trim();
        if (t.startsWith("{")) {
            JSONObject o = new JSONObject(t);
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                into.put(k, String.valueOf(o.get(k)));
            }
            return;
        }
        String tail = null;
        int pd = t.indexOf("patient_details=");
        if (pd >= 0 && !t.startsWith("%", pd + 16)) { // raw JSON tail; a FormBody sends it URL-encoded like the rest
            tail = t.substring(pd + 16);
            t = t.substring(0, pd);
        }
        for (String pair : t.split("&")) {
            int i = pair.indexOf('=');
            String val = i > 0 ? pair.substring(i + 1).trim() : "";
            if (val.contains("%")) val = URLDecoder.decode(val, "UTF-8");
            if (i > 0) into.put(pair.substring(0, i).trim(), val);
        }
        if (tail != null) into.put("patient_details", tail);
    }

    /** The app's AES: AES/CBC/PKCS7 with its fixed key; zero IV for "resource"/"node", else its fixed IV. */
    public static final class Aes {
        private static final byte[] KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);
        private static final byte[] ZERO = new byte[16];
        private static final byte[] OTHER = "9605408091960540".getBytes(StandardCharsets.UTF_8);

        /** As the socket and chat use it ("node": zero IV). */
        public static String encrypt(String s) {
            return run(Cipher.ENCRYPT_MODE, ZERO, s.getBytes(StandardCharsets.UTF_8), true);
        }

        public static String decryptNode(String s) {
            return run(Cipher.DECRYPT_MODE, ZERO, java.util.Base64.getMimeDecoder().decode(s), false);
        }

        /** Tries both IVs; null when it isn't the app's ciphertext. */
        public static String decrypt(String s) {
            byte[] in;
            try {
                in = java.util.Base64.getMimeDecoder().decode(s);
            } catch (IllegalArgumentException e) {
                return null;
            }
            if (in.length == 0 || in.length % 16 != 0) return null;
            String a = run(Cipher.DECRYPT_MODE, OTHER, in, false);
            if (a != null && looksPlain(a)) return a;
            String b = run(Cipher.DECRYPT_MODE, ZERO, in, false);
            return b != null && looksPlain(b) ? b : a;
        }

        private static boolean looksPlain(String s) {
            String t = s.trim();
            return t.startsWith("{") || t.startsWith("[") || t.matches("(?s)^[A-Za-z_][A-Za-z0-9_]*=.*");
        }

        private static String run(int mode, byte[] iv, byte[] in, boolean b64) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
                byte[] out = c.doFinal(in);
                return b64 ? java.util.Base64.getEncoder().encodeToString(out) : new String(out, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    static JSONArray arr(List<JSONObject> l) throws Exception {
        return new JSONArray(l);
    }
}
