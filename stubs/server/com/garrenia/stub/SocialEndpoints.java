package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what users do to one another, as
 * OthersDetailActivity, FollowFanActivity (UserRelationServiceImpl), FollowsFragment,
 * LookPraiseActivity, GreetActivity, SendGiftDialog, ReportOtherActivity and
 * SystemMessageActivity read and change it: another user's profile (a view of it is a visit),
 * following, greetings with their gifts, praise, reports, the blacklist and the system
 * notifications. The rows live in the state's tables "attentions", "visits", "greets", "praises",
 * "reports" and "sysmessages"; times are seconds since 1970. Every path here needs a session.
 */
public class SocialEndpoints {

    /** Notification kinds as the app's cleartype sends them (core.model.Notification). */
    private static final String GREET = "1";
    private static final String COMMENT = "2";
    private static final String SYSTEM = "3";
    private static final String FOLLOWING = "4";
    private static final String FAN = "5";
    private static final String VISITOR = "6";
    private static final String LIKE = "7";

    private final BackendState state;
    private int lastId = 0;

    public SocialEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("other/allInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return allInfo(call);
            }
        });
        backend.add("other/baseInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return baseInfo(call);
            }
        });
        backend.add("user/insertAttention", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return follow(call, true);
            }
        });
        backend.add("user/delAttention", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return follow(call, false);
            }
        });
        backend.add("user/getUserAllAttention", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return relations(call, true);
            }
        });
        backend.add("user/getUserAllFans", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return relations(call, false);
            }
        });
        backend.add("user/getUserAllVisit", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return visits(call);
            }
        });
        backend.add("user/getUserAllPraise", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return praises(call);
            }
        });
        backend.add("user/insertGreetMessage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return greet(call);
            }
        });
        backend.add("user/getUserAllGreetMessage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return greets(call);
            }
        });
        backend.add("user/alertGreetMessageStatu", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return greetStatus(call);
            }
        });
        backend.add("user/getUserAllSysMessage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return sysMessages(call);
            }
        });
        backend.add("user/alertNoticeRead", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return noticeRead(call);
            }
        });
        backend.add("user/delAllNoticeMessage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteNotices(call, false);
            }
        });
        backend.add("user/delOneNoticeMessage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteNotices(call, true);
            }
        });
        backend.add("user/esqReport", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return report(call);
            }
        });
    }

    /**
     * userId. Answers {userData} of that user with the viewer's relation to it (isFans: the viewer
     * follows the user, isBlack), its fansNum and attentionNum, its location {province, city}
     * and the gifts it received [{giftid, giftnum, content, createtime, fuserinfo}]. A view of
     * another user's profile is a visit.
     */
    JSONObject allInfo(Call call) throws Failure, JSONException {
        Account self = call.account();
        Account other = other(call.required("userId"));
        JSONObject user = userInfo(other);
        user.put("isFans", find("attentions", self.userId, other.userId) != null);
        user.put("isBlack", blackList(self).contains(other.userId));
        user.put("attentionNum", String.valueOf(count("attentions", "fuserid", other.userId)));
        user.put("location", new JSONObject().put("province", other.userData.getString("province"))
                .put("city", other.userData.getString("city")));
        JSONArray gifts = new JSONArray();
        for (JSONObject greet : state.table("greets")) {
            if (greet.getString("tuserid").equals(other.userId) && !greet.getString("giftid").isEmpty()) {
                JSONObject gift = new JSONObject();
                gift.put("giftid", greet.getString("giftid"));
                gift.put("giftnum", greet.getString("giftnum"));
                gift.put("content", greet.getString("content"));
                gift.put("createtime", greet.getString("createtime"));
                gift.put("fuserinfo", userInfo(state.account(greet.getString("fuserid"))));
                gifts.put(gift);
            }
        }
        user.put("gifts", gifts);
        if (!self.userId.equals(other.userId)) {
            JSONObject visit = find("visits", self.userId, other.userId);
            if (visit == null) {
                visit = row(self.userId, other.userId);
                state.table("visits").add(visit);
            }
            visit.put("createtime", now());
            visit.put("readstatu", "1");
        }
        return new JSONObject().put("userData", user);
    }

    /**
     * userIds: a JSON array of user ids. Answers {baseInfos: {userId: user}} for those the
     * backend knows.
     */
    JSONObject baseInfo(Call call) throws Failure, JSONException {
        call.account();
        JSONArray ids;
        try {
            ids = new JSONArray(call.required("userIds"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数userIds格式错误");
        }
        JSONObject infos = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            Account account = state.account(ids.getString(i));
            if (account != null) {
                infos.put(account.userId, userInfo(account));
            }
        }
        return new JSONObject().put("baseInfos", infos);
    }

    /**
     * tuserid. Follows or unfollows the user; a follow tells the user in a system notification.
     */
    JSONObject follow(Call call, boolean add) throws Failure, JSONException {
        Account self = call.account();
        Account other = other(call.required("tuserid"));
        JSONObject row = find("attentions", self.userId, other.userId);
        if (add) {
            if (self.userId.equals(other.userId)) {
                throw new Failure(Backend.ERR_PARAM, "不能关注自己");
            }
            if (row != null) {
                throw new Failure(Backend.ERR_PARAM, "已经关注过TA了");
            }
            row = row(self.userId, other.userId);
            row.put("createtime", now());
            row.put("readstatu", "1");
            state.table("attentions").add(row);
            notify(other.userId, "新的粉丝", self.userData.getString("nickName") + "关注了你");
        } else {
            if (row == null) {
                throw new Failure(Backend.ERR_PARAM, "还没有关注TA");
            }
            state.table("attentions").remove(row);
        }
        return new JSONObject();
    }

    /**
     * index, num: a page of the users the caller follows, {attention: [{attentioninfo,
     * tuserinfo}]}, or of its fans, {fans: [{fansinfo, fuserinfo}]}, newest first.
     */
    JSONObject relations(Call call, boolean following) throws Failure, JSONException {
        Account self = call.account();
        JSONArray list = new JSONArray();
        for (JSONObject row : page(call, newest("attentions", following ? "fuserid" : "tuserid", self.userId))) {
            JSONObject info = new JSONObject();
            info.put("type", following ? 1 : 2);
            info.put("readstatu", row.getString("readstatu"));
            info.put("createtime", row.getString("createtime"));
            JSONObject item = new JSONObject();
            item.put(following ? "attentioninfo" : "fansinfo", info);
            item.put(following ? "tuserinfo" : "fuserinfo",
                    userInfo(state.account(row.getString(following ? "tuserid" : "fuserid"))));
            list.put(item);
        }
        return new JSONObject().put(following ? "attention" : "fans", list);
    }

    /**
     * index, num: who viewed the caller's profile, {visit: [{visitinfo, fuserinfo}]}, latest
     * visit first.
     */
    JSONObject visits(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONArray list = new JSONArray();
        for (JSONObject row : page(call, newest("visits", "tuserid", self.userId))) {
            JSONObject item = new JSONObject();
            item.put("visitinfo", new JSONObject().put("readstatu", row.getString("readstatu"))
                    .put("createtime", row.getString("createtime")));
            item.put("fuserinfo", userInfo(state.account(row.getString("fuserid"))));
            list.put(item);
        }
        return new JSONObject().put("visit", list);
    }

    /**
     * index, num: the praise the caller's posts got, {praise: [rows of "praises"]}.
     */
    JSONObject praises(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONArray list = new JSONArray();
        for (JSONObject row : page(call, newest("praises", "tuserid", self.userId))) {
            list.put(row);
        }
        return new JSONObject().put("praise", list);
    }

    /**
     * tuserid, content, giftid and giftnum (both may be empty for a greeting without a gift). The
     * gift id must be one of the seeded gifts.
     */
    JSONObject greet(Call call) throws Failure, JSONException {
        Account self = call.account();
        Account other = other(call.required("tuserid"));
        String giftid = call.param("giftid") == null ? "" : call.param("giftid");
        String giftnum = call.param("giftnum") == null || call.param("giftnum").isEmpty() ? "0" : call.param("giftnum");
        if (self.userId.equals(other.userId)) {
            throw new Failure(Backend.ERR_PARAM, "不能给自己打招呼");
        }
        if (!giftid.isEmpty()) {
            boolean known = false;
            for (JSONObject gift : state.table("gifts")) {
                known |= gift.getString("ID").equals(giftid);
            }
            int number;
            try {
                number = Integer.parseInt(giftnum);
            } catch (NumberFormatException e) {
                number = 0;
            }
            if (!known || number <= 0) {
                throw new Failure(Backend.ERR_PARAM, "礼物参数错误");
            }
        }
        JSONObject row = row(self.userId, other.userId);
        row.put("id", String.valueOf(++lastId));
        row.put("content", call.param("content") == null ? "" : call.param("content"));
        row.put("giftid", giftid);
        row.put("giftnum", giftnum);
        row.put("type", "1");
        row.put("statu", "0");
        row.put("readstatu", "1");
        row.put("createtime", now());
        state.table("greets").add(row);
        return new JSONObject();
    }

    /**
     * index, num: the caller's greetings, one per sender: {greet: [{greetmessage (a JSON array of
     * {content, giftid, giftnum}, as text), firstgreetmessage, fuserinfo}]}.
     */
    JSONObject greets(Call call) throws Failure, JSONException {
        Account self = call.account();
        List<String> senders = new ArrayList<String>();
        for (JSONObject row : rowsOfKind(self.userId, GREET)) {
            if (!senders.contains(row.getString("fuserid"))) {
                senders.add(row.getString("fuserid"));
            }
        }
        JSONArray list = new JSONArray();
        for (String sender : page(call, senders)) {
            JSONArray messages = new JSONArray();
            JSONObject first = null;
            for (JSONObject row : state.table("greets")) {
                if (row.getString("tuserid").equals(self.userId) && row.getString("fuserid").equals(sender)
                        && !row.optBoolean("deleted")) {
                    messages.put(new JSONObject().put("content", row.getString("content"))
                            .put("giftid", row.getString("giftid")).put("giftnum", row.getString("giftnum")));
                    if (first == null) {
                        first = row;
                    }
                }
            }
            JSONObject item = new JSONObject();
            item.put("greetmessage", messages.toString());
            item.put("firstgreetmessage", first);
            item.put("fuserinfo", userInfo(state.account(sender)));
            list.put(item);
        }
        return new JSONObject().put("greet", list);
    }

    /**
     * fuserid, statu ("1" accept, "2" decline): answers the greetings of that sender to the caller.
     */
    JSONObject greetStatus(Call call) throws Failure, JSONException {
        Account self = call.account();
        String sender = call.required("fuserid");
        String statu = call.required("statu");
        if (!statu.equals("1") && !statu.equals("2")) {
            throw new Failure(Backend.ERR_PARAM, "参数statu错误");
        }
        boolean found = false;
        for (JSONObject row : state.table("greets")) {
            if (row.getString("tuserid").equals(self.userId) && row.getString("fuserid").equals(sender)) {
                row.put("statu", statu);
                found = true;
            }
        }
        if (!found) {
            throw new Failure(Backend.ERR_PARAM, "没有这条招呼");
        }
        return new JSONObject();
    }

    /**
     * index, num: the caller's system notifications, {sysmessage: [{id, userid, title, image,
     * content, urladdress, type, readstatu, createtime}]}, newest first.
     */
    JSONObject sysMessages(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONArray list = new JSONArray();
        for (JSONObject row : page(call, newest("sysmessages", "userid", self.userId))) {
            list.put(row);
        }
        return new JSONObject().put("sysmessage", list);
    }

    /**
     * cleartype: marks the caller's notifications of that kind as read.
     */
    JSONObject noticeRead(Call call) throws Failure, JSONException {
        Account self = call.account();
        String type = call.required("cleartype");
        for (JSONObject row : rowsOfKind(self.userId, type)) {
            row.put("readstatu", "2");
        }
        return new JSONObject();
    }

    /**
     * cleartype, and for one notice its id: deletes the caller's notifications of that kind
     * (greetings "1", comments "2", system "3", visits "6", praise "7").
     */
    JSONObject deleteNotices(Call call, boolean one) throws Failure, JSONException {
        Account self = call.account();
        String type = call.required("cleartype");
        String id = one ? call.required("id") : null;
        String table = type.equals(GREET) ? "greets" : type.equals(COMMENT) ? "commentNotices"
                : type.equals(SYSTEM) ? "sysmessages"
                : type.equals(VISITOR) ? "visits" : type.equals(LIKE) ? "praises" : null;
        if (table == null) {
            throw new Failure(Backend.ERR_PARAM, "参数cleartype错误");
        }
        List<JSONObject> mine = rowsOfKind(self.userId, type);
        if (one) {
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            for (JSONObject row : mine) {
                if (id.equals(row.optString("id"))) {
                    chosen.add(row);
                }
            }
            // A greeting row stands for all greetings of its sender.
            if (type.equals(GREET) && !chosen.isEmpty()) {
                String sender = chosen.get(0).getString("fuserid");
                for (JSONObject row : mine) {
                    if (row.getString("fuserid").equals(sender) && !chosen.contains(row)) {
                        chosen.add(row);
                    }
                }
            }
            mine = chosen;
        }
        if (table.equals("greets")) {
            // The gifts that came with them stay among the user's received gifts.
            for (JSONObject row : mine) {
                row.put("deleted", true);
            }
        } else {
            state.table(table).removeAll(mine);
        }
        return new JSONObject();
    }

    /**
     * files (a JSON array of the pictures), tuserid, content.
     */
    JSONObject report(Call call) throws Failure, JSONException {
        Account self = call.account();
        Account other = other(call.required("tuserid"));
        JSONObject row = row(self.userId, other.userId);
        row.put("content", call.required("content"));
        row.put("files", call.required("files"));
        row.put("createtime", now());
        state.table("reports").add(row);
        return new JSONObject();
    }

    private List<String> blackList(Account account) throws JSONException {
        List<String> list = new ArrayList<String>();
        JSONArray arr = new JSONObject(account.userData.getString("blackListin")).getJSONArray("arr");
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.getString(i));
        }
        return list;
    }

    private List<JSONObject> rowsOfKind(String userId, String type) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (type.equals(GREET)) {
            for (JSONObject row : newest("greets", "tuserid", userId)) {
                if (!row.optBoolean("deleted")) {
                    rows.add(row);
                }
            }
        } else if (type.equals(COMMENT)) {
            rows.addAll(newest("commentNotices", "tuserid", userId));
        } else if (type.equals(SYSTEM)) {
            rows.addAll(newest("sysmessages", "userid", userId));
        } else if (type.equals(FOLLOWING)) {
            rows.addAll(newest("attentions", "fuserid", userId));
        } else if (type.equals(FAN)) {
            rows.addAll(newest("attentions", "tuserid", userId));
        } else if (type.equals(VISITOR)) {
            rows.addAll(newest("visits", "tuserid", userId));
        } else if (type.equals(LIKE)) {
            rows.addAll(newest("praises", "tuserid", userId));
        }
        return rows;
    }

    /** Adds a system notification for a user. */
    private void notify(String userId, String title, String content) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", String.valueOf(++lastId));
        row.put("userid", userId);
        row.put("title", title);
        row.put("image", "");
        row.put("content", content);
        row.put("urladdress", "");
        row.put("type", "1");
        row.put("readstatu", "1");
        row.put("createtime", now());
        state.table("sysmessages").add(row);
    }

    /** A user as the app reads others (BackendState.publicUser). */
    private JSONObject userInfo(Account account) throws JSONException {
        return state.publicUser(account);
    }

    private Account other(String userId) throws Failure {
        Account account = state.account(userId);
        if (account == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        return account;
    }

    private JSONObject row(String fuserid, String tuserid) throws JSONException {
        return new JSONObject().put("fuserid", fuserid).put("tuserid", tuserid);
    }

    private JSONObject find(String table, String fuserid, String tuserid) throws JSONException {
        for (JSONObject row : state.table(table)) {
            if (row.getString("fuserid").equals(fuserid) && row.getString("tuserid").equals(tuserid)) {
                return row;
            }
        }
        return null;
    }

    private int count(String table, String key, String userId) throws JSONException {
        return newest(table, key, userId).size();
    }

    /** The rows of a table whose key is the user, newest first. */
    private List<JSONObject> newest(String table, String key, String userId) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : state.table(table)) {
            if (userId.equals(row.optString(key))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The part of a list that index (the first row) and num (how many) ask for. */
    private static <T> List<T> page(Call call, List<T> rows) throws Failure {
        int index;
        int num;
        try {
            index = Integer.parseInt(call.required("index"));
            num = Integer.parseInt(call.required("num"));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "分页参数错误");
        }
        if (index >= rows.size() || num <= 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(rows.subList(index, Math.min(rows.size(), index + num)));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
