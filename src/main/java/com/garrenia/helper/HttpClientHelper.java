package com.garrenia.helper;

import android.os.AsyncTask;

import com.garrenia.entity.HttpUploadFileInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BasicStatusLine;

/**
 * Blocking HTTP calls to the backend over HttpURLConnection; call them off the main thread
 * (upDateMessage runs its own task).
 *
 * Forms without files are sent as application/x-www-form-urlencoded; charset=UTF-8. The
 * postMultiFileAndParam methods, uploadFileIsOk and post with files send multipart/form-data:
 * text fields first (UTF-8, no part Content-Type), then one part per file named by
 * HttpUploadFileInfo.fileName, with the file's own name as filename and fileType as Content-Type.
 * A null value is sent as an empty string.
 *
 * The session is kept in cookies: every Set-Cookie a host answers with is sent back to that host
 * on later requests, until setSessionId forgets them.
 */
public class HttpClientHelper {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";

    /**
     * Cookies by host and port, each map in the order the server set them.
     */
    private static final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

    /**
     * Status, body and content type of one answer.
     */
    private static class Answer {
        int status;
        String reason;
        byte[] body;
        String contentType;

        boolean isOk() {
            return status == HttpURLConnection.HTTP_OK;
        }

        String text() {
            return new String(body, charset(contentType));
        }
    }

    /**
     * Forgets the session cookies, so the next request starts without a session (used on logout).
     */
    public static synchronized void setSessionId() {
        cookies.clear();
    }

    /**
     * GET. Returns the body, or null on a failure or a status other than 200.
     */
    public static String doGet(String url) {
        try {
            Answer answer = request(url, "GET", null, null);
            return answer.isOk() ? answer.text() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST without parameters. Returns the body, or null on a failure or a status other than 200.
     */
    public static String doPost(String url) {
        return bodyOrNull(url, new ArrayList<NameValuePair>());
    }

    /**
     * POSTs keys[i]=values[i] as a form. Returns the body, or null on a failure or a status other
     * than 200.
     */
    public static String getPostJSONMsg(String url, String[] keys, String[] values) {
        return bodyOrNull(url, pairs(keys, values));
    }

    /**
     * POSTs the pairs as a form. Returns the raw body, or null on a failure or a status other than
     * 200.
     */
    public static byte[] doPostSubmit(String url, List<NameValuePair> params) {
        try {
            Answer answer = postForm(url, params);
            return answer.isOk() ? answer.body : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POSTs the pairs as a form. Never returns null: IsOk is true for status 200, otherwise
     * IsError is set and ErrMsg tells why.
     */
    public static WebHelperResponse postData(String url, List<NameValuePair> params) {
        WebHelperResponse response = new WebHelperResponse();
        try {
            fill(response, postForm(url, params));
        } catch (IOException e) {
            e.printStackTrace();
            response.IsError = true;
            response.ErrMsg = String.valueOf(e.getMessage());
        }
        return response;
    }

    /**
     * Posts the pairs as a form on a background task. The listener then gets, on the main thread,
     * the body of a 200 answer, or "err" on any failure.
     */
    public static void upDateMessage(final String url, final List<NameValuePair> params, final IUpdateDateResponse listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                WebHelperResponse response = postData(url, params);
                return response.IsOk ? response.ResponseText : "err";
            }

            @Override
            protected void onPostExecute(String result) {
                listener.getUpadteResponse(result);
            }
        }.execute();
    }

    /**
     * Uploads one file as the multipart field "myfile". Returns the body, or null on a failure or
     * a status other than 200.
     */
    public static String uploadFileIsOk(String url, String filePath) {
        HttpUploadFileInfo file = new HttpUploadFileInfo();
        file.fileName = "myfile";
        file.filePath = filePath;
        file.fileType = URLConnection.guessContentTypeFromName(filePath);
        List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
        files.add(file);
        try {
            Answer answer = postMultipart(url, new ArrayList<NameValuePair>(), files);
            return answer.isOk() ? answer.text() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Multipart POST of keys[i]=values[i] (keys may be null) and the files (may be null). Never
     * returns null: IsOk is true for status 200, otherwise IsError is set and ErrMsg tells why.
     */
    public static WebHelperResponse postMultiFileAndParam(String url, String[] keys, String[] values, List<HttpUploadFileInfo> files) {
        WebHelperResponse response = new WebHelperResponse();
        try {
            fill(response, postMultipart(url, pairs(keys, values), files));
        } catch (IOException e) {
            e.printStackTrace();
            response.IsError = true;
            response.ErrMsg = String.valueOf(e.getMessage());
        }
        return response;
    }

    /**
     * Multipart POST of the params (may be null) and the files (may be null). Returns the body, or
     * null on a status other than 200. A transport failure throws.
     */
    public static String postMultiFileAndParam(String url, Map<String, String> params, List<HttpUploadFileInfo> files) throws IOException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        Answer answer = postMultipart(url, list, files);
        return answer.isOk() ? answer.text() : null;
    }

    /**
     * POSTs the params (values by String.valueOf; may be null) as a form, or as multipart when
     * there are files. The answer is returned whatever its status; its entity carries the body
     * with the answer's charset, UTF-8 when it names none. A transport failure throws.
     */
    public static HttpResponse post(String url, Map<String, Object> params, List<HttpUploadFileInfo> files) throws IOException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                list.add(new BasicNameValuePair(entry.getKey(), value == null ? null : String.valueOf(value)));
            }
        }
        Answer answer;
        if (files != null && !files.isEmpty()) {
            answer = postMultipart(url, list, files);
        } else {
            answer = postForm(url, list);
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, answer.status, answer.reason));
        String mimeType = "application/octet-stream";
        if (answer.contentType != null && answer.contentType.split(";")[0].trim().length() > 0) {
            mimeType = answer.contentType.split(";")[0].trim();
        }
        response.setEntity(new ByteArrayEntity(answer.body, ContentType.create(mimeType, charset(answer.contentType))));
        return response;
    }

    /**
     * GETs an image (or any file). Returns its bytes as a stream, or null on a failure or a status
     * other than 200.
     */
    public static InputStream loadImageFromURL(String url) {
        try {
            Answer answer = request(url, "GET", null, null);
            return answer.isOk() ? new ByteArrayInputStream(answer.body) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GETs url and saves the body as filePath, making its folder. Nothing is written on a failure
     * or a status other than 200.
     */
    public static void DownloadFile(String url, String filePath) {
        OutputStream out = null;
        try {
            Answer answer = request(url, "GET", null, null);
            if (answer.isOk()) {
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
                out.write(answer.body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String bodyOrNull(String url, List<NameValuePair> params) {
        try {
            Answer answer = postForm(url, params);
            return answer.isOk() ? answer.text() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void fill(WebHelperResponse response, Answer answer) {
        response.ResponseText = answer.text();
        if (answer.isOk()) {
            response.IsOk = true;
        } else {
            response.IsError = true;
            response.ErrMsg = "HTTP " + answer.status;
        }
    }

    private static List<NameValuePair> pairs(String[] keys, String[] values) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                list.add(new BasicNameValuePair(keys[i], values[i]));
            }
        }
        return list;
    }

    /**
     * name=value pairs joined by '&', each side URL-encoded in UTF-8.
     */
    private static Answer postForm(String url, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), CHARSET));
                form.append('=');
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        }
        return request(url, "POST", form.toString().getBytes(CHARSET),
                "application/x-www-form-urlencoded; charset=" + CHARSET);
    }

    private static Answer postMultipart(String url, List<NameValuePair> params, List<HttpUploadFileInfo> files) throws IOException {
        String boundary = "----CheMeiFormBoundary" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (NameValuePair pair : params) {
            write(body, "--" + boundary + LINE_END);
            write(body, "Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + LINE_END);
            write(body, LINE_END);
            write(body, pair.getValue() == null ? "" : pair.getValue());
            write(body, LINE_END);
        }
        if (files != null) {
            for (HttpUploadFileInfo file : files) {
                String type = file.fileType != null ? file.fileType : "application/octet-stream";
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + file.fileName + "\"; filename=\""
                        + new File(file.filePath).getName() + "\"" + LINE_END);
                write(body, "Content-Type: " + type + LINE_END);
                write(body, LINE_END);
                InputStream in = new FileInputStream(file.filePath);
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                write(body, LINE_END);
            }
        }
        write(body, "--" + boundary + "--" + LINE_END);
        return request(url, "POST", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Sends one request with this host's cookies and keeps the cookies it sets. A body is sent
     * only when body is not null.
     */
    private static Answer request(String url, String method, byte[] body, String contentType) throws IOException {
        URL u = new URL(url);
        String host = u.getHost() + ":" + u.getPort();
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            String cookie = cookieHeader(host);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            Answer answer = new Answer();
            answer.status = conn.getResponseCode();
            answer.reason = conn.getResponseMessage();
            answer.contentType = conn.getContentType();
            keepCookies(host, conn.getHeaderFields());
            InputStream in = answer.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, bytes);
                } finally {
                    in.close();
                }
            }
            answer.body = bytes.toByteArray();
            return answer;
        } finally {
            conn.disconnect();
        }
    }

    private static synchronized String cookieHeader(String host) {
        Map<String, String> hostCookies = cookies.get(host);
        if (hostCookies == null || hostCookies.isEmpty()) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> entry : hostCookies.entrySet()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return header.toString();
    }

    /**
     * Keeps name=value of each Set-Cookie; an empty value removes the cookie.
     */
    private static synchronized void keepCookies(String host, Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String setCookie : entry.getValue()) {
                String pair = setCookie.split(";")[0];
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                Map<String, String> hostCookies = cookies.get(host);
                if (hostCookies == null) {
                    hostCookies = new LinkedHashMap<String, String>();
                    cookies.put(host, hostCookies);
                }
                if (value.length() == 0) {
                    hostCookies.remove(name);
                } else {
                    hostCookies.put(name, value);
                }
            }
        }
    }

    /**
     * The charset a Content-Type names, UTF-8 when it names none.
     */
    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith("charset=")) {
                    return Charset.forName(param.substring(8).replace("\"", "").trim());
                }
            }
        }
        return Charset.forName(CHARSET);
    }
}
