package com.garrenia.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): one request to the backend as the app sends
 * it, that is form fields and files from the query string, an application/x-www-form-urlencoded
 * body or a multipart/form-data body, and the session cookie. It also collects what the answer
 * carries besides data: the selfChanged fields and a new session cookie.
 */
public class Call {

    /** The cookie that carries the session between the app and the backend. */
    public static final String SESSION_COOKIE = "sessionId";

    /** One file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final BackendState state;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    private final String sessionId;
    private final JSONObject selfChanged = new JSONObject();
    private String newSessionId;

    Call(HttpExchange exchange, byte[] body, BackendState state) throws IOException {
        this.state = state;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && body.length > 0) {
            String lower = contentType.toLowerCase();
            if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, headerParam(contentType, "boundary"));
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, "UTF-8"));
            }
        }
        sessionId = cookie(exchange, SESSION_COOKIE);
    }

    /**
     * The value of a form field, or null when the request has none.
     */
    public String param(String name) {
        return params.get(name);
    }

    /**
     * The value of a form field that must be present and not empty.
     */
    public String required(String name) throws Backend.Failure {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Backend.Failure(Backend.ERR_PARAM, "缺少参数" + name);
        }
        return value;
    }

    /**
     * A form field holding a JSON object, such as "info".
     */
    public JSONObject requiredJson(String name) throws Backend.Failure {
        String value = required(name);
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new Backend.Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
        }
    }

    /**
     * The file sent under the given part name, or else the first file of the request; null when
     * the request carries no file.
     */
    public Upload file(String name) {
        Upload upload = files.get(name);
        if (upload == null && !files.isEmpty()) {
            upload = files.values().iterator().next();
        }
        return upload;
    }

    /**
     * The account whose session this request carries. No session, or one the backend doesn't
     * know, is answered with 107; a session of an account that has logged in again since is
     * answered with 108.
     */
    public BackendState.Account account() throws Backend.Failure {
        return state.sessionAccount(sessionId);
    }

    /**
     * Opens a new session for the account; the answer sets it as the session cookie.
     */
    public void startSession(BackendState.Account account) {
        newSessionId = state.openSession(account);
    }

    /**
     * Records a changed field of the user's own data for the answer's selfChanged.
     */
    public void changed(String key, String value) throws JSONException {
        selfChanged.put(key, value);
    }

    JSONObject selfChanged() {
        return selfChanged;
    }

    String newSessionId() {
        return newSessionId;
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits a multipart body at its boundary lines. Text parts become fields, decoded in the
     * charset their Content-Type names (UTF-8 when none); parts with a filename become files.
     */
    private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the boundary closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            readPart(body, partStart, partEnd);
            start = next;
        }
    }

    private void readPart(byte[] body, int from, int to) throws UnsupportedEncodingException {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), from);
        int contentStart;
        if (headersEnd < 0 || headersEnd > to) {
            headersEnd = indexOf(body, "\n\n".getBytes("ISO-8859-1"), from);
            if (headersEnd < 0 || headersEnd > to) {
                return;
            }
            contentStart = headersEnd + 2;
        } else {
            contentStart = headersEnd + 4;
        }
        String disposition = null;
        String partType = null;
        for (String line : new String(body, from, headersEnd - from, "UTF-8").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (name.equalsIgnoreCase("Content-Type")) {
                partType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = headerParam(disposition, "name");
        String fileName = headerParam(disposition, "filename");
        if (name == null) {
            return;
        }
        int length = Math.max(0, to - contentStart);
        byte[] content = new byte[length];
        System.arraycopy(body, contentStart, content, 0, length);
        if (fileName != null) {
            files.put(name, new Upload(fileName, partType, content));
        } else {
            String charset = partType == null ? null : headerParam(partType, "charset");
            params.put(name, new String(content, charset == null ? "UTF-8" : charset));
        }
    }

    private static int skipLineBreak(byte[] body, int at) {
        if (at < body.length && body[at] == '\r') {
            at++;
        }
        if (at < body.length && body[at] == '\n') {
            at++;
        }
        return at;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * A parameter of a header value, e.g. boundary in "multipart/form-data; boundary=xyz" or
     * filename in a Content-Disposition; quotes are removed.
     */
    private static String headerParam(String header, String param) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String value = piece.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static String cookie(HttpExchange exchange, String name) {
        if (exchange.getRequestHeaders().get("Cookie") == null) {
            return null;
        }
        for (String header : exchange.getRequestHeaders().get("Cookie")) {
            for (String piece : header.split(";")) {
                int eq = piece.indexOf('=');
                if (eq > 0 && piece.substring(0, eq).trim().equals(name)) {
                    return piece.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
