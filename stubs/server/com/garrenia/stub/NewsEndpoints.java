package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the news paths, as the home page
 * (HomeExpertFragment, FamousPersonFragment, HomeVideoFrag), the news lists (NewsActivity,
 * CommunityVideoActivity, SubscribeActivity), the lists of experts and talents (StarListActivity's
 * UserListFrag) and the news screens (NormalInfoDetailActivity, VideoNewsDetailActivity,
 * AwardUsersActivity) call them. The news come from the seed's "news" list; their replies ("newsReplies"), rewards ("newsRewards") and
 * the home page adverts ("adverts") from lists of their own. Each news item's "content" is its
 * HTML body, served by the upload store under news/{newsId}.html, which its contentUrl names.
 * Paths under news/ need a session; the common/ lists don't.
 */
public class NewsEndpoints {

    /** The user has already liked or disliked this news item. */
    public static final int ERR_ALREADY_VOTED = 120;
    /** No news item, or no reply, with this id. */
    public static final int ERR_NO_NEWS = 121;

    private final BackendState state;
    private final UploadStore store;
    /** "userId/newsId" of each nice or bad given, one per user and item. */
    private final Set<String> votes = new HashSet<String>();
    private int lastWordsId = 0;

    public NewsEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
        try {
            for (JSONObject news : state.table("news")) {
                publishContent(news);
            }
            for (JSONObject reply : state.table("newsReplies")) {
                lastWordsId = Math.max(lastWordsId, Integer.parseInt(reply.getString("wordsId")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("news in the seed lack " + e.getMessage(), e);
        }
    }

    public void addTo(Backend backend) {
        backend.add("common/getWonderfulNewsList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return wonderfulNewsList(call);
            }
        });
        backend.add("common/getNewsList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsList(call, null, null);
            }
        });
        backend.add("common/getLatestNewsList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsList(call, null, null);
            }
        });
        backend.add("common/getLatestNewsList_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsList(call, null, call.required("categoryId"));
            }
        });
        backend.add("common/getUserNewsList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                String userId = call.required("userId");
                return newsList(call, userId.equals("0") ? null : userId, null);
            }
        });
        backend.add("common/getNewsInfo_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsInfo(call);
            }
        });
        backend.add("common/getNewsReplies_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsReplies(call);
            }
        });
        backend.add("news/newsReply_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsReply(call);
            }
        });
        backend.add("news/deleteNewsReply_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteNewsReply(call);
            }
        });
        backend.add("news/niceOrBad_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return niceOrBad(call);
            }
        });
        backend.add("common/getNewsRewardInfo_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsRewardInfo(call);
            }
        });
        backend.add("user/selfSubscribe_v4_2", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return selfSubscribe(call);
            }
        });
        backend.add("common/getExpertList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return expertList(call);
            }
        });
        backend.add("common/getSuperStar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return superStars(call);
            }
        });
        backend.add("common/getAdv", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return adverts(call);
            }
        });
    }

    /**
     * newsType ("0" all), index, num: the news that users wrote (userId not "0"), newest first.
     * Answers {newsList: [{newsInfo, userInfo}]}.
     */
    JSONObject wonderfulNewsList(Call call) throws Failure, JSONException {
        String newsType = call.required("newsType");
        JSONArray list = new JSONArray();
        for (JSONObject news : page(call, select(state, newsType, null, null))) {
            if (!news.getString("userId").equals("0")) {
                list.put(new JSONObject().put("newsInfo", newsInfo(news)).put("userInfo", userInfo(news.getString("userId"))));
            }
        }
        return new JSONObject().put("newsList", list);
    }

    /**
     * index, num: the news written by the users the signed-in user follows (the "attentions"
     * rows {fuserid, tuserid} that user/insertAttention keeps), newest first. Answers
     * {subscribeList: [{newsInfo, userInfo}]}.
     */
    JSONObject selfSubscribe(Call call) throws Failure, JSONException {
        Account account = call.account();
        List<JSONObject> news = subscribed(state, account);
        if ("0".equals(call.param("index"))) {
            state.table("subscribeLooks").add(new JSONObject().put("userId", account.userId)
                    .put("createTime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : page(call, news)) {
            list.put(new JSONObject().put("newsInfo", newsInfo(item)).put("userInfo", userInfo(item.getString("userId"))));
        }
        return new JSONObject().put("subscribeList", list);
    }

    /**
     * "1" when a user the account follows has news newer than the account last opened its
     * subscriptions (user/selfSubscribe_v4_2 from index 0, the rows of "subscribeLooks"), else
     * "0": user/selfInfo answers it as is_subscribe, the home page's subscribe dot.
     */
    static String unseenSubscribed(BackendState state, Account account) throws JSONException {
        long looked = -1;
        for (JSONObject row : state.table("subscribeLooks")) {
            if (row.getString("userId").equals(account.userId)) {
                looked = Math.max(looked, row.getLong("createTime"));
            }
        }
        for (JSONObject item : subscribed(state, account)) {
            if (item.optLong("createTime") > looked) {
                return "1";
            }
        }
        return "0";
    }

    /** The news written by the users the account follows, newest first. */
    private static List<JSONObject> subscribed(BackendState state, Account account) throws JSONException {
        Set<String> followed = new HashSet<String>();
        for (JSONObject row : state.table("attentions")) {
            if (row.getString("fuserid").equals(account.userId)) {
                followed.add(row.getString("tuserid"));
            }
        }
        List<JSONObject> news = new ArrayList<JSONObject>();
        for (JSONObject item : select(state, "0", null, null)) {
            if (followed.contains(item.getString("userId"))) {
                news.add(item);
            }
        }
        return news;
    }

    /**
     * newsType ("0" all, "1" articles, "2" videos), index, num, and the author ("0" anyone) or
     * category when the path filters by one: the news, newest first. Answers {newsList:
     * [newsInfo]}.
     */
    JSONObject newsList(Call call, String userId, String categoryId) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject news : page(call, select(state, call.required("newsType"), userId, categoryId))) {
            list.put(newsInfo(news));
        }
        return new JSONObject().put("newsList", list);
    }

    /**
     * newsId: one news item, counted as one more view. Answers {newsInfo, userInfo}; the userInfo
     * of editors' news (userId "0") is empty.
     */
    JSONObject newsInfo(Call call) throws Failure, JSONException {
        JSONObject news = news(call.required("newsId"));
        news.put("pageView", String.valueOf(Integer.parseInt(news.getString("pageView")) + 1));
        return new JSONObject().put("newsInfo", newsInfo(news)).put("userInfo", userInfo(news.getString("userId")));
    }

    /**
     * newsId, index, num: the replies to a news item, newest first. Answers {wordsList: [{wordsId,
     * fUserId, tUserId, words, createTime, fUserInfo, tUserInfo}]}.
     */
    JSONObject newsReplies(Call call) throws Failure, JSONException {
        String newsId = news(call.required("newsId")).getString("newsId");
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(call, replies(newsId))) {
            JSONObject words = new JSONObject(reply.toString());
            words.remove("newsId");
            words.put("fUserInfo", userInfo(reply.getString("fUserId")));
            words.put("tUserInfo", userInfo(reply.getString("tUserId")));
            list.put(words);
        }
        return new JSONObject().put("wordsList", list);
    }

    /**
     * newsId, tUserId (the user answered, or empty), words: the signed-in user replies to a news
     * item, which its author finds among the comments on its things. Answers {wordsId}.
     */
    JSONObject newsReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject news = news(call.required("newsId"));
        String newsId = news.getString("newsId");
        String words = call.required("words").trim();
        String tUserId = call.param("tUserId");
        if (tUserId == null || tUserId.isEmpty() || state.account(tUserId) == null) {
            tUserId = "0";
        }
        JSONObject reply = new JSONObject();
        reply.put("wordsId", String.valueOf(++lastWordsId));
        reply.put("newsId", newsId);
        reply.put("fUserId", account.userId);
        reply.put("tUserId", tUserId);
        reply.put("words", words);
        reply.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        state.table("newsReplies").add(reply);
        MeEndpoints.noticeComment(state, account.userId, news.getString("userId"), news.getString("type").equals("2") ? "73" : "71",
                newsId, state.fileUrl(news.getString("smallImage")));
        return new JSONObject().put("wordsId", reply.getString("wordsId"));
    }

    /**
     * wordsId: deletes a reply of the signed-in user. Answers empty data.
     */
    JSONObject deleteNewsReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        String wordsId = call.required("wordsId");
        for (JSONObject reply : state.table("newsReplies")) {
            if (reply.getString("wordsId").equals(wordsId)) {
                if (!reply.getString("fUserId").equals(account.userId)) {
                    throw new Failure(Backend.ERR_PARAM, "只能删除自己的评论");
                }
                state.table("newsReplies").remove(reply);
                return new JSONObject();
            }
        }
        throw new Failure(ERR_NO_NEWS, "评论不存在");
    }

    /**
     * newsId, method ("1" nice, "2" bad): one vote of the signed-in user on a news item; a second
     * one, of either kind, fails. Answers {nice, bad}.
     */
    JSONObject niceOrBad(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject news = news(call.required("newsId"));
        String method = call.required("method");
        String key;
        if (method.equals("1")) {
            key = "nice";
        } else if (method.equals("2")) {
            key = "bad";
        } else {
            throw new Failure(Backend.ERR_PARAM, "参数method错误");
        }
        if (!votes.add(account.userId + "/" + news.getString("newsId"))) {
            throw new Failure(ERR_ALREADY_VOTED, "已经评价过了");
        }
        news.put(key, String.valueOf(Integer.parseInt(news.getString(key)) + 1));
        return new JSONObject().put("nice", news.getString("nice")).put("bad", news.getString("bad"));
    }

    /**
     * newsId, index, num: who rewarded a news item, newest first. Answers {rewardNum, rewardInfo:
     * [{money, createTime, userInfo}]}.
     */
    JSONObject newsRewardInfo(Call call) throws Failure, JSONException {
        String newsId = news(call.required("newsId")).getString("newsId");
        List<JSONObject> rewards = new ArrayList<JSONObject>();
        for (JSONObject reward : state.table("newsRewards")) {
            if (reward.getString("newsId").equals(newsId)) {
                rewards.add(reward);
            }
        }
        Collections.reverse(rewards);
        JSONArray list = new JSONArray();
        for (JSONObject reward : page(call, rewards)) {
            list.put(new JSONObject().put("money", reward.getString("money"))
                    .put("createTime", reward.getString("createTime"))
                    .put("userInfo", userInfo(reward.getString("userId"))));
        }
        return new JSONObject().put("rewardNum", String.valueOf(rewards.size())).put("rewardInfo", list);
    }

    /**
     * expertType ("1" experts, "2" talents), index, num: the users of that userType. Answers
     * {userList: [userInfo]}.
     */
    JSONObject expertList(Call call) throws Failure, JSONException {
        String expertType = call.required("expertType");
        return new JSONObject().put("userList", users(call, expertType));
    }

    /**
     * index, num: the recommended users, experts and talents both. Answers {star: [userInfo]}.
     */
    JSONObject superStars(Call call) throws Failure, JSONException {
        return new JSONObject().put("star", users(call, null));
    }

    /** A page of the users of a userType, or of experts and talents both when it is null. */
    private JSONArray users(Call call, String userType) throws Failure, JSONException {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (Account account : state.accounts()) {
            String type = account.userData.getString("userType");
            if (userType == null ? type.equals("1") || type.equals("2") : type.equals(userType)) {
                users.add(userInfo(account.userId));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject user : page(call, users)) {
            list.put(user);
        }
        return list;
    }

    /**
     * adType, position: the adverts shown there. Answers {adv: [{type, typeValue, title,
     * image}]}; type tells what a tap opens (5 a news item, 6 a video news item...).
     */
    JSONObject adverts(Call call) throws Failure, JSONException {
        String adType = call.required("adType");
        String position = call.required("position");
        JSONArray list = new JSONArray();
        for (JSONObject advert : state.table("adverts")) {
            if (advert.getString("adType").equals(adType) && advert.getString("position").equals(position)) {
                list.put(new JSONObject().put("type", advert.getString("type"))
                        .put("typeValue", advert.getString("typeValue"))
                        .put("title", advert.getString("title"))
                        .put("image", state.fileUrl(advert.getString("image"))));
            }
        }
        return new JSONObject().put("adv", list);
    }

    /** Serves a news item's content as its HTML body. */
    private void publishContent(JSONObject news) throws JSONException {
        String html = "<p>" + news.getString("content") + "</p>";
        store.put(contentKey(news), html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String contentKey(JSONObject news) throws JSONException {
        return "news/" + news.getString("newsId") + ".html";
    }

    private JSONObject news(String newsId) throws Failure, JSONException {
        for (JSONObject news : state.table("news")) {
            if (news.getString("newsId").equals(newsId)) {
                return news;
            }
        }
        throw new Failure(ERR_NO_NEWS, "资讯不存在");
    }

    /** The news of a type ("0" any), and of an author and a category when given, newest first. */
    private static List<JSONObject> select(BackendState state, String newsType, String userId, String categoryId) throws JSONException {
        List<JSONObject> selected = new ArrayList<JSONObject>();
        for (JSONObject news : state.table("news")) {
            if ((newsType.equals("0") || news.getString("type").equals(newsType))
                    && (userId == null || news.getString("userId").equals(userId))
                    && (categoryId == null || news.getString("categoryId").equals(categoryId))) {
                selected.add(news);
            }
        }
        Collections.sort(selected, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("createTime"), b.optLong("createTime")) * -1;
            }
        });
        return selected;
    }

    /** The replies to a news item, newest first. */
    private List<JSONObject> replies(String newsId) throws JSONException {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (JSONObject reply : state.table("newsReplies")) {
            if (reply.getString("newsId").equals(newsId)) {
                replies.add(0, reply);
            }
        }
        return replies;
    }

    /** The rows from the index'th, at most num of them. */
    private static List<JSONObject> page(Call call, List<JSONObject> rows) throws Failure {
        int index;
        int num;
        try {
            index = Integer.parseInt(call.required("index"));
            num = Integer.parseInt(call.required("num"));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数index或num错误");
        }
        if (index < 0 || num < 0 || index >= rows.size()) {
            return new ArrayList<JSONObject>();
        }
        return rows.subList(index, Math.min(rows.size(), index + num));
    }

    /**
     * A news item as the app reads it: the seeded keys, its reply count and its contentUrl, which
     * names the video file of a video news item ("video", a key under the files host) and the
     * HTML body of any other.
     */
    JSONObject newsInfo(JSONObject news) throws JSONException {
        JSONObject info = new JSONObject(news.toString());
        info.remove("content");
        info.remove("video");
        info.put("smallImage", state.fileUrl(news.getString("smallImage")));
        info.put("contentUrl", state.fileUrl(news.has("video") ? news.getString("video") : contentKey(news)));
        info.put("wordsNum", String.valueOf(replies(news.getString("newsId")).size()));
        return info;
    }

    /** A user's public data as the lists show it (BackendState.listedUser). */
    private JSONObject userInfo(String userId) throws JSONException {
        return state.listedUser(userId);
    }
}
