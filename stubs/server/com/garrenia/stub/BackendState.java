package com.garrenia.stub;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): all that the backend knows, in memory. It
 * starts from seed.json, its own data file (accounts, car brands, series, models and their
 * parameters, news, forums, topics, gifts, mall products and the app config), and from then on
 * holds what the app posts: accounts, their tokens and sessions, and the users' own data.
 * Callers hold the lock of this object (Backend runs every endpoint under it).
 */
public class BackendState {

    /** The seed file, looked up on the class path. */
    public static final String SEED = "/seed.json";

    /** One account of the app's users. */
    public static class Account {
        public final String userId;
        /** "1" for a phone account; "2" WeChat, "3" QQ, "4" Weibo. */
        public final String platform;
        /** The phone for platform 1, the id the sign-in SDK gave otherwise. */
        public final String accountId;
        public String password;
        /** The token of the latest login; relogin sends it back. */
        String token;
        /** False until the user has filled in the profile (user/firstEnter). */
        public boolean hasUserData;
        /** The user's own data as user/selfInfo answers it; every value is a string. */
        public final JSONObject userData;
        /** What the app reports of the device (deviceId, registrationid, pushAppId). */
        public final Map<String, String> device = new HashMap<String, String>();

        Account(String userId, String platform, String accountId, JSONObject userData) {
            this.userId = userId;
            this.platform = platform;
            this.accountId = accountId;
            this.userData = userData;
        }
    }

    private static class Session {
        final Account account;
        final String token;

        Session(Account account, String token) {
            this.account = account;
            this.token = token;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final String filesBaseUrl;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, Account> replacedTokens = new HashMap<String, Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final JSONObject appConfig;
    private int lastUserId = 10000;

    /**
     * Loads the seed. Image keys of the seeded users become URLs under filesBaseUrl, as the
     * backend answers them for users who upload their own.
     */
    public BackendState(String filesBaseUrl) throws IOException, JSONException {
        this.filesBaseUrl = filesBaseUrl;
        InputStream in = BackendState.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IOException(SEED + " is not on the class path");
        }
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Call.readAll(in), "UTF-8"));
        } finally {
            in.close();
        }
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            if (seed.get(name) instanceof JSONArray && !name.equals("accounts")) {
                JSONArray rows = seed.getJSONArray(name);
                List<JSONObject> table = new ArrayList<JSONObject>();
                for (int i = 0; i < rows.length(); i++) {
                    table.add(rows.getJSONObject(i));
                }
                tables.put(name, table);
            }
        }
        appConfig = seed.getJSONObject("appconfig");
        JSONArray seededAccounts = seed.getJSONArray("accounts");
        for (int i = 0; i < seededAccounts.length(); i++) {
            JSONObject seeded = seededAccounts.getJSONObject(i);
            JSONObject given = seeded.getJSONObject("userData");
            String userId = given.getString("userId");
            Account account = new Account(userId, seeded.getString("platform"), seeded.getString("accountId"),
                    newUserData(userId, seeded.getString("platform"), seeded.getString("accountId")));
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String key = keys.next();
                account.userData.put(key, given.getString(key));
            }
            for (String image : new String[]{"smallIcon", "icon"}) {
                account.userData.put(image, fileUrl(account.userData.getString(image)));
            }
            account.userData.put("verifySmallIcon", account.userData.getString("smallIcon"));
            account.userData.put("verifyIcon", account.userData.getString("icon"));
            account.password = seeded.getString("password");
            account.hasUserData = true;
            accounts.put(userId, account);
            lastUserId = Math.max(lastUserId, Integer.parseInt(userId));
        }
    }

    /**
     * The rows of a seeded list: "brands", "series", "models", "news", "forums", "topics",
     * "gifts", "products". The list is the live one: what is added to it is what later answers
     * show.
     */
    public List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<JSONObject>();
            tables.put(name, table);
        }
        return table;
    }

    /** The app config: "versions" and "constants". */
    public JSONObject appConfig() {
        return appConfig;
    }

    /** The URL under which the upload store serves a key. */
    public String fileUrl(String key) {
        return key.isEmpty() ? "" : filesBaseUrl + key;
    }

    public Account findAccount(String platform, String accountId) {
        for (Account account : accounts.values()) {
            if (account.platform.equals(platform) && account.accountId.equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    public Account account(String userId) {
        return accounts.get(userId);
    }

    /** How many users follow the user (the "attentions" rows to it). */
    public int fans(String userId) throws JSONException {
        int fans = 0;
        for (JSONObject row : table("attentions")) {
            if (row.getString("tuserid").equals(userId)) {
                fans++;
            }
        }
        return fans;
    }

    /**
     * What the lists show of a user: the keys of ResponseParser.parseUserInfo and the like, fansNum
     * counting its followers; empty for an unknown user.
     */
    public JSONObject listedUser(String userId) throws JSONException {
        Account account = account(userId);
        JSONObject info = new JSONObject();
        if (account == null) {
            return info;
        }
        JSONObject user = account.userData;
        for (String key : new String[]{"userId", "gender", "nickName", "smallIcon", "icon", "birthday", "province",
                "city", "todayHeat", "level", "photoVerifyState", "nowExposeCar", "carVerifyState", "userType",
                "strData"}) {
            info.put(key, user.optString(key, ""));
        }
        info.put("fansNum", String.valueOf(fans(userId)));
        info.put("verifyPicSmall", user.optString("verifySmallIcon", ""));
        info.put("lastlogintime", "0");
        return info;
    }

    /**
     * A user as the app reads others (ResponseParser.parseUser): the user data without its
     * password and money, fansNum counting its followers, and the fields parseUser needs.
     */
    public JSONObject publicUser(Account account) throws JSONException {
        JSONObject user = new JSONObject(account.userData.toString());
        for (String secret : new String[]{"mobPassword", "withdrawalPassword", "accountBalance",
                "totalRevenue", "totalWithdrawal"}) {
            user.remove(secret);
        }
        // parseUser reads strData as an object; the others read its text either way.
        user.put("strData", new JSONObject(user.getString("strData")));
        user.put("fansNum", String.valueOf(fans(account.userId)));
        for (String key : new String[]{"nowExposeCmid", "lastlogintime"}) {
            if (!user.has(key)) {
                user.put(key, "0");
            }
        }
        if (!user.has("labels")) {
            user.put("labels", "");
        }
        return user;
    }

    /** Every account, in the order they were made. */
    public Collection<Account> accounts() {
        return accounts.values();
    }

    /**
     * Creates an account with an empty profile (hasUserData false).
     */
    public Account createAccount(String platform, String accountId, String password) throws JSONException {
        String userId = String.valueOf(++lastUserId);
        Account account = new Account(userId, platform, accountId, newUserData(userId, platform, accountId));
        account.password = password;
        accounts.put(userId, account);
        return account;
    }

    /**
     * Gives the account a new token, as a login does. The token before it stops working: a
     * relogin with it, or a session opened under it, is answered with 108.
     */
    public String newToken(Account account) {
        if (account.token != null) {
            tokens.remove(account.token);
            replacedTokens.put(account.token, account);
        }
        account.token = randomHex(16);
        tokens.put(account.token, account);
        return account.token;
    }

    /**
     * The account a relogin token belongs to.
     */
    public Account tokenAccount(String token, String platform, String accountId) throws Backend.Failure {
        Account account = tokens.get(token);
        if (account == null) {
            if (replacedTokens.containsKey(token)) {
                throw loggedInElsewhere();
            }
            throw notLoggedIn();
        }
        if (!account.platform.equals(platform) || !account.accountId.equals(accountId)) {
            throw notLoggedIn();
        }
        return account;
    }

    /** Opens a session under the account's current token and returns its id. */
    public String openSession(Account account) {
        String sessionId = randomHex(16);
        sessions.put(sessionId, new Session(account, account.token));
        return sessionId;
    }

    /** The account of a session, see Call.account(). */
    public Account sessionAccount(String sessionId) throws Backend.Failure {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            throw notLoggedIn();
        }
        if (!session.token.equals(session.account.token)) {
            throw loggedInElsewhere();
        }
        return session.account;
    }

    public String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    public String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    private static Backend.Failure notLoggedIn() {
        return new Backend.Failure(Backend.ERR_NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    private static Backend.Failure loggedInElsewhere() {
        return new Backend.Failure(Backend.ERR_LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录，请重新登录");
    }

    /**
     * The user data of a new account: every key the app reads from its self info, at its
     * starting value. "phone" is "0" when the account has no phone (the app shows it empty).
     */
    private JSONObject newUserData(String userId, String platform, String accountId) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", userId);
        data.put("phone", "1".equals(platform) ? accountId : "0");
        data.put("nickName", "");
        data.put("gender", "");
        data.put("birthday", "");
        data.put("province", "");
        data.put("city", "");
        data.put("smallIcon", "");
        data.put("icon", "");
        data.put("verifySmallIcon", "");
        data.put("verifyIcon", "");
        data.put("userType", "0");
        data.put("level", "1");
        data.put("exp", "0");
        data.put("height", "0");
        data.put("strData", "{\"vars\":{}}");
        data.put("numData", "{\"vars\":{}}");
        data.put("address", "");
        data.put("coin", "0");
        data.put("accountBalance", "0.00");
        data.put("totalRevenue", "0.00");
        data.put("totalWithdrawal", "0.00");
        data.put("withdrawalPassword", "");
        data.put("coin", "0");
        data.put("vipLevel", "0");
        data.put("vipEndTimestamp", "0");
        data.put("follows", "0");
        data.put("fans", "0");
        data.put("fansNum", "0");
        data.put("visitors", "0");
        data.put("todayHeat", "0");
        data.put("photoVerifyState", "0");
        data.put("carVerifyState", "0");
        // "0" none, "2" expert and "4" talent application waiting for review.
        data.put("expertStatus", "0");
        data.put("nowExposeCar", "0");
        // The user's cars, JSON text of {"cars": [...]}.
        data.put("cars", "{\"cars\":[]}");
        data.put("blackListin", "{\"arr\":[]}");
        // The chat server's password for this user.
        data.put("mobPassword", randomHex(8));
        return data;
    }
}
