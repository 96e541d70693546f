package com.garrenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands for the upload store (the OSS bucket behind Utils.CHANGE_ALIYUN_HEAD), in memory. A PUT
 * or POST of a file's bytes to {files base URL}{key} stores them under the key, as OssManager's
 * uploads do; the backend's upload endpoints store what they receive here too. A GET of
 * {files base URL}{key} serves the bytes back with the type they were stored with, so the images
 * users post load again; a key that holds nothing is answered with 404.
 */
public class UploadStore implements HttpHandler {

    private static class Stored {
        final byte[] bytes;
        final String contentType;

        Stored(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final String prefix;
    private final Map<String, Stored> files = new HashMap<String, Stored>();

    /**
     * @param prefix the context path the store is served under, e.g. "/files/"
     */
    public UploadStore(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Stores bytes under a key such as "icon/10003/5f3a.jpg"; a null type is served as
     * application/octet-stream.
     */
    public synchronized void put(String key, byte[] bytes, String contentType) {
        files.put(key, new Stored(bytes, contentType == null ? "application/octet-stream" : contentType));
    }

    /**
     * Stores an uploaded file under folder/{random name}{the extension of its file name} and
     * returns that key.
     */
    public String add(String folder, Call.Upload upload) {
        String extension = "";
        int dot = upload.fileName.lastIndexOf('.');
        if (dot >= 0 && upload.fileName.indexOf('/', dot) < 0) {
            extension = upload.fileName.substring(dot);
        }
        String key = folder + "/" + UUID.randomUUID().toString().replace("-", "") + extension;
        put(key, upload.bytes, upload.contentType);
        return key;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = Call.readAll(exchange.getRequestBody());
            String key = exchange.getRequestURI().getPath().substring(prefix.length());
            String method = exchange.getRequestMethod();
            if (method.equals("PUT") || method.equals("POST")) {
                put(key, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                Backend.send(exchange, 200, "text/plain; charset=utf-8", new byte[0]);
            } else if (method.equals("GET")) {
                Stored stored;
                synchronized (this) {
                    stored = files.get(key);
                }
                if (stored == null) {
                    Backend.send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
                } else {
                    Backend.send(exchange, 200, stored.contentType, stored.bytes);
                }
            } else {
                Backend.send(exchange, 405, "text/plain; charset=utf-8", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }
}
