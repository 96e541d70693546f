package com.garrenia.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;

/**
 * Stands for the app's servers on the network, inside the test JVM: one JDK HttpServer on a free
 * loopback port serves the REST backend (Backend, under /api/, the host of Utils.AllLOGIN), the
 * upload store (UploadStore, under /files/, the host of Utils.CHANGE_ALIYUN_HEAD) and the outbox
 * of the SMS gateway (SmsGateway, under /sms/). The backend's state (BackendState) is in memory,
 * seeded from seed.json, which must be on the class path.
 *
 * start() sets the system properties chemei.api and chemei.files to the two base URLs. Utils reads
 * them when its class is initialized, so start() must run before anything loads
 * com.garrenia.helper.Utils; a Utils loaded earlier keeps pointing at the real hosts.
 */
public final class StandInServer {

    /** The system property Utils.AllLOGIN is read from. */
    public static final String API_PROPERTY = "chemei.api";
    /** The system property Utils.CHANGE_ALIYUN_HEAD is read from. */
    public static final String FILES_PROPERTY = "chemei.files";

    private StandInServer() {
    }

    /**
     * Starts the servers once per JVM. It does nothing when chemei.api is already set: by an
     * earlier start, from this or another class loader (a Robolectric sandbox loads its own copy
     * of this class), or on the command line. The server's threads are daemons, so they don't keep
     * the JVM alive.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty(API_PROPERTY) != null) {
            return;
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        String filesBaseUrl = root + "/files/";
        BackendState state;
        try {
            state = new BackendState(filesBaseUrl);
        } catch (JSONException e) {
            throw new IOException(BackendState.SEED + " is not readable: " + e.getMessage(), e);
        }
        UploadStore store = new UploadStore("/files/");
        SmsGateway sms = new SmsGateway("/sms/", state);
        Backend backend = new Backend("/api/", state);
        new AccountEndpoints(state, sms).addTo(backend);
        new UserEndpoints(state, store).addTo(backend);
        new UploadEndpoints(state, store).addTo(backend);
        new AppConfigEndpoints(state, store).addTo(backend);
        new MallEndpoints(state).addTo(backend);
        new SettingsEndpoints(state).addTo(backend);
        new StartEndpoints().addTo(backend);
        new BackgroundEndpoints(state).addTo(backend);
        new CarEndpoints(state).addTo(backend);
        new MeEndpoints(state, store).addTo(backend);
        new CommunityEndpoints(state).addTo(backend);
        new SocialEndpoints(state).addTo(backend);
        new RedPacketEndpoints(state, ChatServer.start(state)).addTo(backend);
        NewsEndpoints news = new NewsEndpoints(state, store);
        new CarCommentEndpoints(state, store, news).addTo(backend);
        news.addTo(backend);
        new ChannelEndpoints(state).addTo(backend);
        new ImageIndexEndpoints(state).addTo(backend);
        server.createContext("/api/", backend);
        server.createContext("/files/", store);
        server.createContext("/sms/", sms);
        try {
            server.createContext("/release/", new ReleaseConsole(state, store));
        } catch (JSONException e) {
            throw new IOException(BackendState.SEED + " has a bad version: " + e.getMessage(), e);
        }
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        }));
        // HttpServer makes its dispatcher thread in start(), and a new thread is a daemon when the
        // thread that makes it is one.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        System.setProperty(FILES_PROPERTY, filesBaseUrl);
        System.setProperty(API_PROPERTY, root + "/api/");
    }

    /** The backend's base URL, e.g. "http://127.0.0.1:40123/api/"; null before start(). */
    public static String apiBaseUrl() {
        return System.getProperty(API_PROPERTY);
    }

    /** The upload store's base URL, e.g. "http://127.0.0.1:40123/files/"; null before start(). */
    public static String filesBaseUrl() {
        return System.getProperty(FILES_PROPERTY);
    }

    /**
     * The last verification code the backend sent to the phone, used or not, read from the SMS
     * gateway's outbox; null when none was sent to it.
     */
    public static String lastSmsCode(String phone) throws IOException {
        URL url = new URL(new URL(apiBaseUrl()), "../sms/" + URLEncoder.encode(phone, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() == 404) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(Call.readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
