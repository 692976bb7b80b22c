// Stand-in for the Google Drive server, which can't be reached here: a small HTTP server on
// 127.0.0.1 that keeps the files it is sent and answers the Drive v3 requests the app's
// DriveServiceHelper makes (create with a resumable upload, list, get metadata, get media,
// update). Point the app at it with the "timer" prefs key Define.SPF_DRIVE_ROOT_URL_KEY.
package com.google.api.services.drive.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Files by id: their metadata (id, name, mimeType) and content. */
    private final Map<String, JsonObject> metadata = new LinkedHashMap<>();
    private final Map<String, byte[]> content = new HashMap<>();
    /** Open resumable uploads: upload id to the id of the file whose content they carry. */
    private final Map<String, String> uploads = new HashMap<>();
    private int lastId = 0;

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to give the Drive client. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The content of the newest file of that name, or null. */
    public synchronized byte[] contentOf(String name) {
        byte[] found = null;
        for (JsonObject file : metadata.values()) {
            if (name.equals(file.get("name").getAsString())) {
                found = content.get(file.get("id").getAsString());
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) {
            method = exchange.getRequestMethod();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = body(exchange);
        // Only the presence of an Authorization header is checked, so any value passes here,
        // whereas the real Drive API rejects a bearer token it cannot verify.
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 401, error("Login Required"));
        } else if (method.equals("PUT") && path.equals(UPLOAD) && uploads.containsKey(query.get("upload_id"))) {
            String id = uploads.remove(query.get("upload_id"));
            content.put(id, body);
            send(exchange, 200, metadata.get(id));
        } else if (method.equals("POST") && path.equals(UPLOAD) && "resumable".equals(query.get("uploadType"))) {
            // File ids are counting numbers starting at 1, unlike the long opaque id strings the
            // real Drive assigns.
            String id = String.valueOf(++lastId);
            JsonObject file = body.length == 0 ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            file.addProperty("id", id);
            metadata.put(id, file);
            content.put(id, new byte[0]);
            startUpload(exchange, id);
        } else if (method.equals("GET") && path.equals(FILES)) {
            JsonObject list = new JsonObject();
            list.add("files", gson.toJsonTree(new ArrayList<>(metadata.values())));
            send(exchange, 200, list);
        } else {
            String id = path.substring(path.lastIndexOf('/') + 1);
            if (!metadata.containsKey(id) || !(path.equals(FILES + "/" + id) || path.equals(UPLOAD + "/" + id))) {
                send(exchange, 404, error("File not found: " + id));
            } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                exchange.sendResponseHeaders(200, content.get(id).length == 0 ? -1 : content.get(id).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content.get(id));
                }
            } else if (method.equals("GET")) {
                send(exchange, 200, metadata.get(id));
            } else if (method.equals("PATCH")) {
                if (body.length > 0) {
                    JsonObject changes = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    for (String key : changes.keySet()) {
                        metadata.get(id).add(key, changes.get(key));
                    }
                }
                if ("resumable".equals(query.get("uploadType"))) {
                    startUpload(exchange, id);
                } else {
                    send(exchange, 200, metadata.get(id));
                }
            } else {
                send(exchange, 405, error("Method not allowed: " + method));
            }
        }
    }

    /** Opens a resumable upload for the file: the client PUTs the content to the Location. */
    private void startUpload(HttpExchange exchange, String id) throws IOException {
        String uploadId = "u" + id + "-" + uploads.size();
        uploads.put(uploadId, id);
        exchange.getResponseHeaders().add("Location", rootUrl() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject wrapper = new JsonObject();
        wrapper.add("error", error);
        return wrapper;
    }

    private void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
