package com.garrenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the app's REST backend, the host that Utils.AllLOGIN names. Each path under it
 * ("account/login", "user/selfInfo", ...) is an Endpoint added by one of the *Endpoints classes;
 * a path that none added is answered with HTTP 404. Every answer is the app's envelope
 * {"err":0,"errMsg":"","data":{...},"selfChanged":{...}}, which ApiNewPostService,
 * HttpConnectionImpl and BaseApi read: err 0 is success, any other err comes with an errMsg that
 * the app shows, and 107/108 make the app drop its token and open the login screen. Endpoints run
 * one at a time, under the lock of the state.
 */
public class Backend implements HttpHandler {

    /** A missing or malformed parameter. */
    public static final int ERR_PARAM = 100;
    /** No account with this phone or account id. */
    public static final int ERR_NO_ACCOUNT = 101;
    /** Wrong password at login. */
    public static final int ERR_PASSWORD = 102;
    /** The phone is already registered. */
    public static final int ERR_REGISTERED = 103;
    /** The SMS code differs from the last one sent to the phone. */
    public static final int ERR_SMS_WRONG = 104;
    /** No SMS code is pending for the phone: never sent, already used or expired. */
    public static final int ERR_SMS_STALE = 105;
    /** Wrong old password when changing it. */
    public static final int ERR_OLD_PASSWORD = 106;
    /** No valid session or token: the app clears its token and opens the login screen. */
    public static final int ERR_NOT_LOGGED_IN = 107;
    /** The account has logged in again elsewhere since: the app treats it like 107. */
    public static final int ERR_LOGGED_IN_ELSEWHERE = 108;

    /** What an error answer says: its err and errMsg. */
    public static class Failure extends Exception {
        public final int err;

        public Failure(int err, String errMsg) {
            super(errMsg);
            this.err = err;
        }
    }

    /**
     * One path of the backend. It returns the answer's data, a JSONObject or, where the app reads
     * data as a list, a JSONArray; the envelope is made here.
     */
    public interface Endpoint {
        Object answer(Call call) throws Failure, JSONException;
    }

    private final String prefix;
    private final BackendState state;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    /**
     * @param prefix the context path the backend is served under, e.g. "/api/"
     */
    public Backend(String prefix, BackendState state) {
        this.prefix = prefix;
        this.state = state;
    }

    /**
     * Serves an endpoint under a path relative to the base URL, e.g. "account/login".
     */
    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = Call.readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("No endpoint " + path).getBytes("UTF-8"));
                return;
            }
            Call call = new Call(exchange, body, state);
            JSONObject envelope = new JSONObject();
            try {
                Object data;
                synchronized (state) {
                    data = endpoint.answer(call);
                }
                envelope.put("err", 0);
                envelope.put("errMsg", "");
                envelope.put("data", data);
                envelope.put("selfChanged", call.selfChanged());
            } catch (Failure failure) {
                envelope.put("err", failure.err);
                envelope.put("errMsg", failure.getMessage());
                envelope.put("data", new JSONObject());
                envelope.put("selfChanged", new JSONObject());
            }
            if (call.newSessionId() != null) {
                exchange.getResponseHeaders().add("Set-Cookie", Call.SESSION_COOKIE + "=" + call.newSessionId() + "; Path=/");
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes("UTF-8"));
        } catch (JSONException | RuntimeException e) {
            // A fault of the stand-in itself, not an answer of the backend.
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
