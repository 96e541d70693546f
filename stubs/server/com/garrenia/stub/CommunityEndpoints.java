package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the community, that is the forums and the
 * posts in them (friend circles; forum "0" is the car friends' circle), the topics (gambits) with
 * their discussions (gambit articles), and the questions and answers, which are gambit articles
 * of gambit "0" and their replies. Posts, discussions, questions, replies, likes and agrees are
 * kept in the state's lists "friendCircles", "friendCircleReplies", "gambitArticles" and
 * "gambitArticleWords" (seeded from seed.json), so what users post is what later lists show.
 * The common/* paths read without a session; the others need one.
 */
public class CommunityEndpoints {

    /** The gambit the questions and answers belong to. */
    static final String QANDA_GAMBIT = "0";

    private final BackendState state;
    /** "kind:id:userId" for each like, praise or agree given, so each counts once per user. */
    private final Set<String> given = new HashSet<String>();
    private int lastId = 1000;

    public CommunityEndpoints(BackendState state) {
        this.state = state;
        for (String table : new String[]{"friendCircles", "friendCircleReplies", "gambitArticles", "gambitArticleWords"}) {
            for (JSONObject row : state.table(table)) {
                for (String key : new String[]{"id", "articleId", "wordsId"}) {
                    if (row.has(key)) {
                        lastId = Math.max(lastId, Integer.parseInt(row.optString(key)));
                    }
                }
            }
        }
    }

    public void addTo(Backend backend) {
        backend.add("common/getForumCategoryList_v4_2", this::forumList);
        backend.add("common/getFriendCircle_v4", this::friendCircleList);
        backend.add("common/getFriendCircle", this::friendCircleList);
        backend.add("common/getFriendCircleInfo_v4", this::friendCircleInfo);
        backend.add("common/getFriendCircleReplies_v4", this::friendCircleReplies);
        backend.add("common/getFriendCircleRewardInfo", this::friendCircleRewardInfo);
        backend.add("common/getFriendCircleWords", this::friendCircleWords);
        backend.add("friendcircle/praise", this::friendCirclePraise);
        backend.add("friendcircle/newFriendCircle_v4", this::newFriendCircle);
        backend.add("friendcircle/reply", this::friendCircleReply);
        backend.add("friendcircle/deleteFriendCircle", this::deleteFriendCircle);
        backend.add("friendcircle/deleteReply", this::deleteFriendCircleReply);
        backend.add("common/getHotGambitList_v4", this::topicList);
        backend.add("common/getGambitInfo_v4", this::topicInfo);
        backend.add("common/getHotGambitArticleList_v4", call -> articleList(call, true));
        backend.add("common/getLatestGambitArticleList_v4", call -> articleList(call, false));
        backend.add("common/getLatestGambitArticleList_v4_6", call -> articleList(call, false));
        backend.add("common/getGambitArticleInfo_v4", this::articleInfo);
        backend.add("common/getGambitArticleReplies_v4", this::articleReplies);
        backend.add("common/getGambitArticleWordsInfo_v4_6", this::wordsInfo);
        backend.add("gambitarticle/addGambitArticle_v4", call -> addArticle(call, call.required("gambitId"), ""));
        backend.add("gambitarticle/addGambitArticle_v4_6", call -> addArticle(call, QANDA_GAMBIT, call.required("title")));
        backend.add("gambitarticle/GambitArticleReply_v4", this::articleReply);
        backend.add("gambitarticle/GambitArticleReply_v4_6", this::articleReply);
        backend.add("gambitarticle/niceOrBad_v4", this::articleNice);
        backend.add("gambitarticle/GambitArticleReplyNiceOrBad_v4_6", this::wordsAgree);
        backend.add("gambitarticle/deleteGambitArticle_v4", this::deleteArticle);
        backend.add("gambitarticle/deleteGambitArticleReply_v4", this::deleteWords);
        backend.add("user/getUserDynamic_v4_6", this::userQandA);
        backend.add("user/getUserAllDynamicNew", this::userDynamics);
        backend.add("user/getUserFiles", this::userFiles);
    }

    // ---------------------------------------------------------------- forums and their posts

    /**
     * index, num. Answers {List: [{id, catagoryName, catagoryIcon, describe, totalNum}]}, totalNum
     * being the number of posts in the forum.
     */
    JSONObject forumList(Call call) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject forum : page(state.table("forums"), call)) {
            JSONObject item = new JSONObject();
            item.put("id", forum.getString("id"));
            item.put("catagoryName", forum.getString("catagoryName"));
            item.put("catagoryIcon", state.fileUrl(forum.getString("catagoryIcon")));
            item.put("describe", forum.getString("describe"));
            int total = 0;
            for (JSONObject post : state.table("friendCircles")) {
                if (post.getString("forumCataId").equals(forum.getString("id"))) {
                    total++;
                }
            }
            item.put("totalNum", String.valueOf(total));
            list.put(item);
        }
        return new JSONObject().put("List", list);
    }

    /**
     * index, num, forumCateId (the forum; all forums when empty), findtype, gender ("0"/"1", any
     * other value for both), the author's province, carVerifyState and photoVerifyState ("1" the
     * verified only) and content (a word of the title or text); an empty filter matches all.
     * Answers {friendCircle: [{detailinfo, userinfo}]}, the newest first.
     */
    JSONObject friendCircleList(Call call) throws Failure, JSONException {
        String forum = opt(call, "forumCateId");
        String gender = opt(call, "gender");
        String province = opt(call, "province");
        String carVerified = opt(call, "carVerifyState");
        String photoVerified = opt(call, "photoVerifyState");
        String content = opt(call, "content");
        List<JSONObject> posts = new ArrayList<JSONObject>();
        for (JSONObject post : state.table("friendCircles")) {
            if (!forum.isEmpty() && !post.getString("forumCataId").equals(forum)) {
                continue;
            }
            JSONObject author = userInfo(post.getString("userid"));
            if ((gender.equals("0") || gender.equals("1")) && !gender.equals(author.getString("gender"))) {
                continue;
            }
            if ((!province.isEmpty() && !province.equals(author.getString("province")))
                    || (carVerified.equals("1") && !author.getString("carVerifyState").equals("1"))
                    || (photoVerified.equals("1") && !author.getString("photoVerifyState").equals("1"))
                    || (!content.isEmpty() && !post.getString("title").contains(content)
                            && !post.getString("describe").contains(content))) {
                continue;
            }
            posts.add(post);
        }
        newestFirst(posts, "createtime");
        JSONArray list = new JSONArray();
        for (JSONObject post : page(posts, call)) {
            JSONObject detail = new JSONObject();
            detail.put("friendcirclefilenum", String.valueOf(post.getJSONArray("files").length()));
            detail.put("friendcirclewordsnum", String.valueOf(replies(post.getString("id")).size()));
            detail.put("friendcircleinfo", postInfo(post));
            detail.put("friendcirclefile", post.getJSONArray("files"));
            list.put(new JSONObject().put("detailinfo", detail).put("userinfo", userInfo(post.getString("userid"))));
        }
        return new JSONObject().put("friendCircle", list);
    }

    /**
     * friendcircleid. Answers {friendcircleInfo, userInfo, friendcircleImage}.
     */
    JSONObject friendCircleInfo(Call call) throws Failure, JSONException {
        JSONObject post = post(call.required("friendcircleid"));
        JSONObject info = postInfo(post);
        info.put("userid", post.getString("userid"));
        info.put("wordsNum", String.valueOf(replies(post.getString("id")).size()));
        info.put("forumCataId", post.getString("forumCataId"));
        info.put("recommend", "0");
        info.put("updatetime", post.getString("createtime"));
        JSONObject data = new JSONObject();
        data.put("friendcircleInfo", info);
        data.put("userInfo", userInfo(post.getString("userid")));
        data.put("friendcircleImage", post.getJSONArray("files"));
        return data;
    }

    /**
     * friendcircleid, index, num. Answers {wordsList: [{message, fuserinfo, tuserinfo}]}, the
     * newest first; tuserinfo is empty for a reply to the post itself.
     */
    JSONObject friendCircleReplies(Call call) throws Failure, JSONException {
        List<JSONObject> replies = replies(post(call.required("friendcircleid")).getString("id"));
        newestFirst(replies, "createtime");
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(replies, call)) {
            JSONObject item = new JSONObject();
            item.put("message", reply);
            item.put("fuserinfo", userInfo(reply.getString("fuserid")));
            String to = reply.getString("tuserid");
            item.put("tuserinfo", to.isEmpty() ? new JSONObject() : userInfo(to));
            list.put(item);
        }
        return new JSONObject().put("wordsList", list);
    }

    /**
     * friendcircleid: a post with all its replies, as the photo comment screen reads it. Answers
     * {friendcircleinfo, friendcircleimage, fuserinfo, friendcircleallmessage: [{message,
     * fuserinfo, tuserinfo}]}, the replies oldest first.
     */
    JSONObject friendCircleWords(Call call) throws Failure, JSONException {
        JSONObject post = post(call.required("friendcircleid"));
        JSONObject info = postInfo(post);
        info.put("userid", post.getString("userid"));
        info.put("forumCataId", post.getString("forumCataId"));
        JSONArray replies = new JSONArray();
        for (JSONObject reply : replies(post.getString("id"))) {
            String to = reply.getString("tuserid");
            replies.put(new JSONObject().put("message", reply).put("fuserinfo", userInfo(reply.getString("fuserid")))
                    .put("tuserinfo", to.isEmpty() ? new JSONObject() : userInfo(to)));
        }
        JSONObject data = new JSONObject();
        data.put("friendcircleinfo", info);
        data.put("friendcircleimage", post.getJSONArray("files"));
        data.put("fuserinfo", userInfo(post.getString("userid")));
        data.put("friendcircleallmessage", replies);
        return data;
    }

    /** friendcircleid: praises a post, once per user. Answers {praisenum}. */
    JSONObject friendCirclePraise(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject post = post(call.required("friendcircleid"));
        once("praise:" + post.getString("id"), account, "已经赞过了");
        post.put("praisenum", String.valueOf(Integer.parseInt(post.getString("praisenum")) + 1));
        return new JSONObject().put("praisenum", post.getString("praisenum"));
    }

    /**
     * id, index, num: who rewarded a post (the rows of "friendCircleRewards" that a paid reward
     * packet adds), newest first. Answers {rewardNum, rewardInfo: [{money, createTime, userInfo}]}.
     */
    JSONObject friendCircleRewardInfo(Call call) throws Failure, JSONException {
        String id = post(call.required("id")).getString("id");
        List<JSONObject> rewards = new ArrayList<JSONObject>();
        for (JSONObject reward : state.table("friendCircleRewards")) {
            if (reward.getString("friendcircleid").equals(id)) {
                rewards.add(0, reward);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject reward : page(rewards, call)) {
            list.put(new JSONObject().put("money", reward.getString("money")).put("createTime", reward.getString("createTime"))
                    .put("userInfo", userInfo(reward.getString("userId"))));
        }
        return new JSONObject().put("rewardNum", String.valueOf(rewards.size())).put("rewardInfo", list);
    }

    /**
     * forumCataId, title, desc and files, a JSON array of {imageaddbig, imageaddbigwpx,
     * imageaddbighpx, imageaddsmall, imageaddsmallwpx, imageaddsmallhpx, type, describe,
     * videoaddress}, the URLs the upload store gave. A post needs a forum that exists ("0" being the
     * car friends' circle) and some text or files. Answers {friendcircleid, detailinfo}, detailinfo
     * being the post as the user's album lists it (see userFiles).
     */
    JSONObject newFriendCircle(Call call) throws Failure, JSONException {
        Account account = call.account();
        String forum = call.required("forumCataId");
        if (!forum.equals("0") && find(state.table("forums"), "id", forum) == null) {
            throw new Failure(Backend.ERR_PARAM, "论坛不存在");
        }
        String desc = opt(call, "desc");
        JSONArray files = files(call);
        if (desc.trim().isEmpty() && files.length() == 0) {
            throw new Failure(Backend.ERR_PARAM, "内容不能为空");
        }
        JSONObject post = new JSONObject();
        post.put("id", nextId());
        post.put("userid", account.userId);
        post.put("forumCataId", forum);
        post.put("title", opt(call, "title"));
        post.put("describe", desc);
        post.put("createtime", now());
        post.put("praisenum", "0");
        post.put("highlight", "0");
        post.put("stick", "0");
        post.put("files", files);
        state.table("friendCircles").add(post);
        return new JSONObject().put("friendcircleid", post.getString("id")).put("detailinfo", albumDetail(post));
    }

    /**
     * tuserid (the user answered; empty for the post itself), friendcircleid, words. The post's
     * author finds the reply among the comments on its things. Answers {wordsId}.
     */
    JSONObject friendCircleReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject post = post(call.required("friendcircleid"));
        String words = call.required("words");
        String to = opt(call, "tuserid");
        if (!to.isEmpty() && state.account(to) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        JSONObject reply = new JSONObject();
        reply.put("id", nextId());
        reply.put("friendcircleid", post.getString("id"));
        reply.put("fuserid", account.userId);
        reply.put("tuserid", to);
        reply.put("words", words);
        reply.put("createtime", now());
        state.table("friendCircleReplies").add(reply);
        JSONArray files = post.getJSONArray("files");
        MeEndpoints.noticeComment(state, account.userId, post.getString("userid"), "101", post.getString("id"),
                files.length() == 0 ? "" : files.getJSONObject(0).getString("imageaddsmall"));
        return new JSONObject().put("wordsId", reply.getString("id"));
    }

    /** id: a post of the user's own; its replies go with it. */
    JSONObject deleteFriendCircle(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject post = post(call.required("id"));
        own(post, "userid", account);
        state.table("friendCircles").remove(post);
        state.table("friendCircleReplies").removeAll(replies(post.getString("id")));
        return new JSONObject();
    }

    /** wordsId: a reply of the user's own. */
    JSONObject deleteFriendCircleReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject reply = find(state.table("friendCircleReplies"), "id", call.required("wordsId"));
        if (reply == null) {
            throw new Failure(Backend.ERR_PARAM, "评论不存在");
        }
        own(reply, "fuserid", account);
        state.table("friendCircleReplies").remove(reply);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- topics and discussions

    /** index, num. Answers {gambitList: [topic]}. */
    JSONObject topicList(Call call) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject topic : page(state.table("topics"), call)) {
            list.put(topic(topic));
        }
        return new JSONObject().put("gambitList", list);
    }

    /** gambitId. Answers {gambitInfo: topic}. */
    JSONObject topicInfo(Call call) throws Failure, JSONException {
        JSONObject topic = find(state.table("topics"), "gambitId", call.required("gambitId"));
        if (topic == null) {
            throw new Failure(Backend.ERR_PARAM, "话题不存在");
        }
        return new JSONObject().put("gambitInfo", topic(topic));
    }

    /**
     * gambitId, index, num. Answers {gambitArticleList: [{gambitArticleInfo, userInfo}]}: the hot
     * list puts the most liked first, the latest list the newest first.
     */
    JSONObject articleList(Call call, boolean hot) throws Failure, JSONException {
        String gambitId = call.required("gambitId");
        List<JSONObject> articles = new ArrayList<JSONObject>();
        for (JSONObject article : state.table("gambitArticles")) {
            if (article.getString("gambitId").equals(gambitId)) {
                articles.add(article);
            }
        }
        newestFirst(articles, "createTime");
        if (hot) {
            newestFirst(articles, "nice");
        }
        JSONArray list = new JSONArray();
        for (JSONObject article : page(articles, call)) {
            list.put(articleEntry(article));
        }
        return new JSONObject().put("gambitArticleList", list);
    }

    /** gambitArticleId. Answers {gambitArticleInfo, userInfo}. */
    JSONObject articleInfo(Call call) throws Failure, JSONException {
        return articleEntry(article(call.required("gambitArticleId")));
    }

    /**
     * gambitArticleId, index, num. Answers {wordsList: [words]}: the replies of a discussion, or
     * the answers to a question, the newest first.
     */
    JSONObject articleReplies(Call call) throws Failure, JSONException {
        List<JSONObject> words = words(article(call.required("gambitArticleId")).getString("articleId"));
        newestFirst(words, "createTime");
        JSONArray list = new JSONArray();
        for (JSONObject item : page(words, call)) {
            list.put(wordsEntry(item));
        }
        return new JSONObject().put("wordsList", list);
    }

    /** wordsId. Answers the reply or answer itself. */
    JSONObject wordsInfo(Call call) throws Failure, JSONException {
        return wordsEntry(wordsRow(call.required("wordsId")));
    }

    /**
     * content and files, with gambitId (a discussion of a topic that exists) or title (a question).
     * A discussion needs content, a question a title. Answers {gambitArticleId}.
     */
    JSONObject addArticle(Call call, String gambitId, String title) throws Failure, JSONException {
        Account account = call.account();
        String content = opt(call, "content");
        if (!gambitId.equals(QANDA_GAMBIT)) {
            if (find(state.table("topics"), "gambitId", gambitId) == null) {
                throw new Failure(Backend.ERR_PARAM, "话题不存在");
            }
            if (content.trim().isEmpty()) {
                throw new Failure(Backend.ERR_PARAM, "内容不能为空");
            }
        }
        JSONObject article = new JSONObject();
        article.put("articleId", nextId());
        article.put("gambitId", gambitId);
        article.put("userId", account.userId);
        article.put("title", title);
        article.put("content", content);
        article.put("nice", "0");
        article.put("stick", "0");
        article.put("createTime", now());
        article.put("articleImages", files(call));
        state.table("gambitArticles").add(article);
        return new JSONObject().put("gambitArticleId", article.getString("articleId"));
    }

    /**
     * gambitArticleId, tUserId (empty for the discussion or question itself), words and, for an
     * answer, files. Answers {wordsId}.
     */
    JSONObject articleReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("gambitArticleId"));
        String text = call.required("words");
        String to = opt(call, "tUserId");
        if (!to.isEmpty() && state.account(to) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        JSONObject words = new JSONObject();
        words.put("wordsId", nextId());
        words.put("articleId", article.getString("articleId"));
        words.put("fUserId", account.userId);
        words.put("tUserId", to);
        words.put("words", text);
        words.put("agree", "0");
        words.put("createTime", now());
        words.put("wordsImages", call.param("files") == null ? new JSONArray() : files(call));
        state.table("gambitArticleWords").add(words);
        return new JSONObject().put("wordsId", words.getString("wordsId"));
    }

    /** gambitArticleId, method "1": likes a discussion, once per user. Answers {nice}. */
    JSONObject articleNice(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("gambitArticleId"));
        once("nice:" + article.getString("articleId"), account, "已经赞过了");
        article.put("nice", String.valueOf(Integer.parseInt(article.getString("nice")) + 1));
        return new JSONObject().put("nice", article.getString("nice"));
    }

    /** wordsId, method "1": agrees to an answer, once per user. Answers {agree}. */
    JSONObject wordsAgree(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject words = wordsRow(call.required("wordsId"));
        once("agree:" + words.getString("wordsId"), account, "已经赞同过了");
        words.put("agree", String.valueOf(Integer.parseInt(words.getString("agree")) + 1));
        return new JSONObject().put("agree", words.getString("agree"));
    }

    /** gambitArticleId: a discussion or question of the user's own; its replies go with it. */
    JSONObject deleteArticle(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("gambitArticleId"));
        own(article, "userId", account);
        state.table("gambitArticles").remove(article);
        state.table("gambitArticleWords").removeAll(words(article.getString("articleId")));
        return new JSONObject();
    }

    /** wordsId: a reply of the user's own. */
    JSONObject deleteWords(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject words = wordsRow(call.required("wordsId"));
        own(words, "fUserId", account);
        state.table("gambitArticleWords").remove(words);
        return new JSONObject();
    }

    /**
     * userId, index, num: the user's questions and answers, the newest first. Answers {userdynamic:
     * [{detailinfo: {replyinfo, gambitarticleinfo}}]}, replyinfo being empty for a question.
     */
    JSONObject userQandA(Call call) throws Failure, JSONException {
        String userId = call.required("userId");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject article : state.table("gambitArticles")) {
            if (article.getString("gambitId").equals(QANDA_GAMBIT) && article.getString("userId").equals(userId)) {
                items.add(new JSONObject().put("createTime", article.getString("createTime"))
                        .put("replyinfo", new JSONObject()).put("article", article));
            }
        }
        for (JSONObject words : state.table("gambitArticleWords")) {
            JSONObject article = find(state.table("gambitArticles"), "articleId", words.getString("articleId"));
            if (words.getString("fUserId").equals(userId) && article != null
                    && article.getString("gambitId").equals(QANDA_GAMBIT)) {
                JSONObject reply = new JSONObject();
                reply.put("id", words.getString("wordsId"));
                reply.put("words", words.getString("words"));
                reply.put("fUserId", words.getString("fUserId"));
                reply.put("agree", words.getString("agree"));
                items.add(new JSONObject().put("createTime", words.getString("createTime"))
                        .put("replyinfo", reply).put("article", article));
            }
        }
        newestFirst(items, "createTime");
        JSONArray list = new JSONArray();
        for (JSONObject item : page(items, call)) {
            JSONObject detail = new JSONObject();
            detail.put("replyinfo", item.getJSONObject("replyinfo"));
            detail.put("gambitarticleinfo", articleInfo(item.getJSONObject("article")));
            list.put(new JSONObject().put("detailinfo", detail));
        }
        return new JSONObject().put("userdynamic", list);
    }

    /**
     * userId, index, num: what the user has posted, the newest first: posts to the car friends'
     * circle (type 1), to the forums (type 7) and discussions of topics (type 8). Answers
     * {userdynamic: [{dynamicInfo: {id, dynamicid, userid, type, createtime}, detailinfo}]}.
     */
    JSONObject userDynamics(Call call) throws Failure, JSONException {
        String userId = call.required("userId");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject post : state.table("friendCircles")) {
            if (post.getString("userid").equals(userId)) {
                JSONObject detail = new JSONObject();
                JSONObject info = postInfo(post);
                info.put("forumCataId", post.getString("forumCataId"));
                detail.put("friendcircleinfo", info);
                detail.put("friendcirclewordsnum", String.valueOf(replies(post.getString("id")).size()));
                detail.put("friendcirclefile", post.getJSONArray("files"));
                items.add(dynamic(post.getString("id"), userId, post.getString("forumCataId").equals("0") ? 1 : 7,
                        post.getString("createtime"), detail));
            }
        }
        for (JSONObject article : state.table("gambitArticles")) {
            if (article.getString("userId").equals(userId) && !article.getString("gambitId").equals(QANDA_GAMBIT)) {
                items.add(dynamic(article.getString("articleId"), userId, 8, article.getString("createTime"),
                        new JSONObject().put("gambitarticleinfo", articleInfo(article))));
            }
        }
        newestFirst(items, "createtime");
        JSONArray list = new JSONArray();
        for (JSONObject item : page(items, call)) {
            list.put(new JSONObject().put("dynamicInfo", item.getJSONObject("dynamicInfo"))
                    .put("detailinfo", item.getJSONObject("detailinfo")));
        }
        return new JSONObject().put("userdynamic", list);
    }

    /**
     * userid: the user's album, that is the user's posts with their files, the newest first.
     * Answers {friendCircles: [{detailinfo: {friendcirclewordsnum, friendcirclefilenum,
     * friendcircleinfo, friendcirclefile}]}, each file with its userid and belongtoid (the post).
     */
    JSONObject userFiles(Call call) throws Failure, JSONException {
        call.account();
        String userId = call.required("userid");
        List<JSONObject> posts = new ArrayList<JSONObject>();
        for (JSONObject post : state.table("friendCircles")) {
            if (post.getString("userid").equals(userId)) {
                posts.add(post);
            }
        }
        newestFirst(posts, "createtime");
        JSONArray list = new JSONArray();
        for (JSONObject post : posts) {
            list.put(new JSONObject().put("detailinfo", albumDetail(post)));
        }
        return new JSONObject().put("friendCircles", list);
    }

    /** A post as the album reads it (see userFiles). */
    private JSONObject albumDetail(JSONObject post) throws JSONException {
        JSONArray files = new JSONArray();
        for (int i = 0; i < post.getJSONArray("files").length(); i++) {
            files.put(new JSONObject(post.getJSONArray("files").getJSONObject(i).toString())
                    .put("userid", post.getString("userid")).put("belongtoid", post.getString("id")));
        }
        JSONObject detail = new JSONObject();
        detail.put("friendcirclewordsnum", String.valueOf(replies(post.getString("id")).size()));
        detail.put("friendcirclefilenum", String.valueOf(files.length()));
        detail.put("friendcircleinfo", postInfo(post));
        detail.put("friendcirclefile", files);
        return detail;
    }

    private static JSONObject dynamic(String id, String userId, int type, String createtime, JSONObject detail)
            throws JSONException {
        JSONObject info = new JSONObject();
        info.put("id", id);
        info.put("dynamicid", id);
        info.put("userid", userId);
        info.put("type", type);
        info.put("createtime", createtime);
        return new JSONObject().put("createtime", createtime).put("dynamicInfo", info).put("detailinfo", detail);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject topic(JSONObject seeded) throws JSONException {
        JSONObject topic = new JSONObject(seeded.toString());
        topic.put("smallImage", state.fileUrl(seeded.getString("smallImage")));
        topic.put("bigImage", state.fileUrl(seeded.getString("bigImage")));
        int total = 0;
        for (JSONObject article : state.table("gambitArticles")) {
            if (article.getString("gambitId").equals(seeded.getString("gambitId"))) {
                total++;
            }
        }
        topic.put("gambitTotal", String.valueOf(total));
        return topic;
    }

    private JSONObject postInfo(JSONObject post) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"id", "praisenum", "highlight", "stick", "title", "describe", "createtime"}) {
            info.put(key, post.getString(key));
        }
        return info;
    }

    private JSONObject articleInfo(JSONObject article) throws JSONException {
        JSONObject info = new JSONObject(article.toString());
        JSONObject topic = find(state.table("topics"), "gambitId", article.getString("gambitId"));
        info.put("gambitName", topic == null ? "问答" : topic.getString("name"));
        info.put("articleWordsNum", words(article.getString("articleId")).size());
        return info;
    }

    private JSONObject articleEntry(JSONObject article) throws JSONException {
        return new JSONObject().put("gambitArticleInfo", articleInfo(article))
                .put("userInfo", userInfo(article.getString("userId")));
    }

    private JSONObject wordsEntry(JSONObject words) throws JSONException {
        JSONObject entry = new JSONObject(words.toString());
        entry.put("fUserInfo", userInfo(words.getString("fUserId")));
        String to = words.getString("tUserId");
        entry.put("tUserInfo", to.isEmpty() ? new JSONObject() : userInfo(to));
        return entry;
    }

    /** What the lists show of a user (BackendState.listedUser). */
    JSONObject userInfo(String userId) throws JSONException {
        return state.listedUser(userId);
    }

    /**
     * The files of a post as the app sends them, each given an id; sizes and missing keys become
     * strings, as the app's parsers read them.
     */
    private JSONArray files(Call call) throws Failure, JSONException {
        JSONArray sent;
        try {
            sent = new JSONArray(call.param("files") == null || call.param("files").isEmpty() ? "[]" : call.param("files"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数files格式错误");
        }
        JSONArray files = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject file = sent.optJSONObject(i);
            if (file == null || file.optString("imageaddsmall").isEmpty()) {
                throw new Failure(Backend.ERR_PARAM, "参数files格式错误");
            }
            JSONObject kept = new JSONObject();
            kept.put("id", nextId());
            for (String key : new String[]{"imageaddbig", "imageaddbigwpx", "imageaddbighpx", "imageaddsmall",
                    "imageaddsmallwpx", "imageaddsmallhpx", "describe", "videoaddress"}) {
                kept.put(key, file.optString(key, ""));
            }
            kept.put("type", file.optString("type", "1"));
            files.put(kept);
        }
        return files;
    }

    private JSONObject post(String id) throws Failure {
        JSONObject post = find(state.table("friendCircles"), "id", id);
        if (post == null) {
            throw new Failure(Backend.ERR_PARAM, "帖子不存在或已删除");
        }
        return post;
    }

    private List<JSONObject> replies(String postId) throws JSONException {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (JSONObject reply : state.table("friendCircleReplies")) {
            if (reply.getString("friendcircleid").equals(postId)) {
                replies.add(reply);
            }
        }
        return replies;
    }

    private JSONObject article(String id) throws Failure {
        JSONObject article = find(state.table("gambitArticles"), "articleId", id);
        if (article == null) {
            throw new Failure(Backend.ERR_PARAM, "内容不存在或已删除");
        }
        return article;
    }

    private JSONObject wordsRow(String id) throws Failure {
        JSONObject words = find(state.table("gambitArticleWords"), "wordsId", id);
        if (words == null) {
            throw new Failure(Backend.ERR_PARAM, "回复不存在或已删除");
        }
        return words;
    }

    private List<JSONObject> words(String articleId) throws JSONException {
        List<JSONObject> words = new ArrayList<JSONObject>();
        for (JSONObject item : state.table("gambitArticleWords")) {
            if (item.getString("articleId").equals(articleId)) {
                words.add(item);
            }
        }
        return words;
    }

    private void own(JSONObject row, String key, Account account) throws Failure, JSONException {
        if (!row.getString(key).equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能删除自己发表的内容");
        }
    }

    private void once(String what, Account account, String message) throws Failure {
        if (!given.add(what + ":" + account.userId)) {
            throw new Failure(Backend.ERR_PARAM, message);
        }
    }

    static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /** Sorts by a numeric key, the largest first; equal rows keep their order. */
    static void newestFirst(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.optString(key, "0")), Long.parseLong(a.optString(key, "0")));
            }
        });
    }

    /** The rows from "index" on, at most "num" of them (all when num is missing). */
    static List<JSONObject> page(List<JSONObject> rows, Call call) throws Failure {
        int index = intParam(call, "index", 0);
        int num = intParam(call, "num", rows.size());
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
            JSONObject row = it.next();
            if (index > 0) {
                index--;
            } else if (page.size() < num) {
                page.add(row);
            }
        }
        return page;
    }

    static int intParam(Call call, String name, int fallback) throws Failure {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
        }
    }

    static String opt(Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
