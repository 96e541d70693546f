package com.garrenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the SMS gateway that sends the backend's verification codes to phones. A code is
 * made here (six random digits), is good for one use within ten minutes, and a new code for the
 * same phone replaces the old one. Instead of a phone, a test or the start reads the last code
 * sent to a number from GET /sms/{phone} (StandInServer.lastSmsCode does that); the answer is 404
 * when no code was ever sent to it.
 */
public class SmsGateway implements HttpHandler {

    static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

    private static class Code {
        final String digits;
        final long sentAt;
        boolean used;

        Code(String digits, long sentAt) {
            this.digits = digits;
            this.sentAt = sentAt;
        }
    }

    private final String prefix;
    private final BackendState state;
    private final Map<String, Code> codes = new HashMap<String, Code>();

    /**
     * @param prefix the context path the outbox is read under, e.g. "/sms/"
     */
    public SmsGateway(String prefix, BackendState state) {
        this.prefix = prefix;
        this.state = state;
    }

    /**
     * Sends a new code to the phone.
     */
    public synchronized void send(String phone) {
        codes.put(phone, new Code(state.randomDigits(6), System.currentTimeMillis()));
    }

    /**
     * Uses up the phone's code. A code other than the last one sent is wrong (104); no code, a
     * used one or an expired one is stale (105).
     */
    public synchronized void use(String phone, String digits) throws Backend.Failure {
        Code code = codes.get(phone);
        if (code == null || code.used || System.currentTimeMillis() - code.sentAt > CODE_VALID_MILLIS) {
            throw new Backend.Failure(Backend.ERR_SMS_STALE, "验证码已失效，请重新获取");
        }
        if (!code.digits.equals(digits.trim())) {
            throw new Backend.Failure(Backend.ERR_SMS_WRONG, "验证码错误");
        }
        code.used = true;
    }

    /** The last code sent to the phone, used or not; null when none was sent. */
    public synchronized String last(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.digits;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Call.readAll(exchange.getRequestBody());
            String phone = exchange.getRequestURI().getPath().substring(prefix.length());
            String digits = last(phone);
            if (digits == null) {
                Backend.send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
            } else {
                Backend.send(exchange, 200, "text/plain; charset=utf-8", digits.getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }
}
