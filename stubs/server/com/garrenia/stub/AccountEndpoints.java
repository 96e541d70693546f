package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the account paths, as the login, register,
 * forgotten-password and change-password screens and UserIsLoad.relogin call them. Login,
 * register and relogin answer {token, hasUserData, userData} and open a session (the sessionId
 * cookie) that the other paths need; the token is what the app keeps for a later relogin.
 */
public class AccountEndpoints {

    private final BackendState state;
    private final SmsGateway sms;

    public AccountEndpoints(BackendState state, SmsGateway sms) {
        this.state = state;
        this.sms = sms;
    }

    public void addTo(Backend backend) {
        backend.add("account/getSMSVerifyCode", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return getSMSVerifyCode(call);
            }
        });
        backend.add("account/register", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return register(call);
            }
        });
        backend.add("account/login", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return login(call);
            }
        });
        backend.add("account/relogin", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return relogin(call);
            }
        });
        backend.add("account/retrievePassword", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return retrievePassword(call);
            }
        });
        backend.add("account/changePassword", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return changePassword(call);
            }
        });
    }

    /**
     * mobile: sends a new code to the phone (see SmsGateway). Answers empty data.
     */
    JSONObject getSMSVerifyCode(Call call) throws Failure {
        String phone = phone(call.required("mobile"));
        sms.send(phone);
        return new JSONObject();
    }

    /**
     * accountId (the phone), password, client, smsCode: creates a phone account with an empty
     * profile and logs it in.
     */
    JSONObject register(Call call) throws Failure, JSONException {
        String phone = phone(call.required("accountId"));
        String password = call.required("password");
        String smsCode = call.required("smsCode");
        if (state.findAccount("1", phone) != null) {
            throw new Failure(Backend.ERR_REGISTERED, "该手机号已注册");
        }
        checkNewPassword(password);
        sms.use(phone, smsCode);
        Account account = state.createAccount("1", phone, password);
        return loggedIn(call, account, state.newToken(account));
    }

    /**
     * platform, client, info {"accountId", "password"}. Platform 1 is a phone account and needs
     * its password; platforms 2 to 4 are sign-in SDK accounts (WeChat, QQ, Weibo) whose id the
     * SDK vouched for, made on their first login.
     */
    JSONObject login(Call call) throws Failure, JSONException {
        String platform = call.required("platform");
        JSONObject info = call.requiredJson("info");
        String accountId = info.optString("accountId", "").trim();
        if (accountId.isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "请输入账号");
        }
        Account account;
        if (platform.equals("1")) {
            account = state.findAccount("1", accountId);
            if (account == null) {
                throw new Failure(Backend.ERR_NO_ACCOUNT, "该手机号尚未注册");
            }
            if (!account.password.equals(info.optString("password", ""))) {
                throw new Failure(Backend.ERR_PASSWORD, "密码错误");
            }
        } else if (platform.equals("2") || platform.equals("3") || platform.equals("4")) {
            account = state.findAccount(platform, accountId);
            if (account == null) {
                account = state.createAccount(platform, accountId, null);
            }
        } else {
            throw new Failure(Backend.ERR_PARAM, "不支持的登录方式");
        }
        return loggedIn(call, account, state.newToken(account));
    }

    /**
     * platform, platformId (the account id), client, token, time, sign: opens a new session for
     * the token of the latest login. Another token is answered with 107, one replaced by a later
     * login with 108.
     */
    JSONObject relogin(Call call) throws Failure, JSONException {
        Account account = state.tokenAccount(call.required("token"), call.required("platform"),
                call.required("platformId"));
        return loggedIn(call, account, account.token);
    }

    /**
     * accountId (the phone), password, smsCode: sets a new password with a code sent to the
     * phone. Answers empty data.
     */
    JSONObject retrievePassword(Call call) throws Failure {
        String phone = phone(call.required("accountId"));
        String password = call.required("password");
        String smsCode = call.required("smsCode");
        Account account = state.findAccount("1", phone);
        if (account == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "该手机号尚未注册");
        }
        checkNewPassword(password);
        sms.use(phone, smsCode);
        account.password = password;
        return new JSONObject();
    }

    /**
     * accountId, oldPassword, password, in a session of that account. Answers empty data.
     */
    JSONObject changePassword(Call call) throws Failure {
        Account account = call.account();
        String accountId = call.required("accountId");
        String oldPassword = call.required("oldPassword");
        String password = call.required("password");
        if (!accountId.equals(account.accountId)) {
            throw new Failure(Backend.ERR_PARAM, "账号与当前登录用户不符");
        }
        if (account.password == null || !account.password.equals(oldPassword)) {
            throw new Failure(Backend.ERR_OLD_PASSWORD, "原密码错误");
        }
        checkNewPassword(password);
        account.password = password;
        return new JSONObject();
    }

    private JSONObject loggedIn(Call call, Account account, String token) throws JSONException {
        call.startSession(account);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("hasUserData", String.valueOf(account.hasUserData));
        data.put("userData", account.userData);
        return data;
    }

    private static String phone(String phone) throws Failure {
        phone = phone.trim();
        if (!phone.matches("1[0-9]{10}")) {
            throw new Failure(Backend.ERR_PARAM, "请输入正确的手机号");
        }
        return phone;
    }

    private static void checkNewPassword(String password) throws Failure {
        if (password.length() < 3) {
            throw new Failure(Backend.ERR_PARAM, "密码不能少于3个字符");
        }
    }
}
