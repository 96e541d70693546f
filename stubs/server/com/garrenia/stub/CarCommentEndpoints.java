/*
 * Serves each path that addTo registers by reading and changing rows (JSON objects) kept in
 * BackendState's named tables, editing them in place, so a later request sees an earlier one's
 * change. One counter numbers every new review, article, reply, own-car review, picture and media
 * entry; the constructor starts it above the largest carCommentId, articleId or wordsId already
 * stored. Reviews are listed by lastCommentTime and the mixed news and article feed by createTime,
 * newest first, while other lists reverse table order; page then cuts each list by the index and
 * num fields. Adding, grading and deleting a review also update the matching userCars row, and
 * deleting a review or an article removes its articles and their replies first.
 */
package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): car reviews ("car comments") and the articles
 * and replies under them, as the review screens (CarCommentListActivity, MyLoveCarComments*,
 * MyCar_StarActivity, CarCommentDetaiNewlActivity) and the core/api/user car comment APIs read
 * them. State lives in BackendState tables: "userCars" (the users' own cars, seeded), "carComments",
 * "carCommentArticles", "carCommentReplies", "carCommentVotes" and "carCommentRewards". Paths under
 * carcomment/ and carcommentarticle/ need a session; the common/ reading paths do not.
 * The my-car screen's own review of a car (MyLoveCar, PostCarCommentActivity,
 * CarCommentDetailActivity) lives in "userCarComs" with its replies in "userCarComWords"; its
 * score is the car's grade, the same one the rating screen gives the car's review.
 */
public class CarCommentEndpoints {

    /** The eight sub-scores of a grade detail, each 1 to 10. */
    private static final List<String> GRADE_KEYS = Arrays.asList("kj", "dl", "ck", "hy", "wg", "ls", "ssx", "xjb");

    private final BackendState state;
    private final UploadStore store;
    private final NewsEndpoints news;
    private int lastId = 0;

    public CarCommentEndpoints(BackendState state, UploadStore store, NewsEndpoints news) {
        this.state = state;
        this.store = store;
        this.news = news;
        for (String table : new String[]{"carComments", "carCommentArticles", "carCommentReplies"}) {
            for (JSONObject row : state.table(table)) {
                for (String key : new String[]{"carCommentId", "articleId", "wordsId"}) {
                    if (row.has(key)) {
                        lastId = Math.max(lastId, Integer.parseInt(row.optString(key)));
                    }
                }
            }
        }
    }

    public void addTo(Backend backend) {
        backend.add("carcomment/addComment_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return addComment(call);
            }
        });
        backend.add("carcomment/carCommentGrade_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return grade(call);
            }
        });
        backend.add("carcomment/deleteComment_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteComment(call);
            }
        });
        backend.add("carcomment/getUserCarCommentList_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return userCommentList(call);
            }
        });
        backend.add("common/getCarCommentInfo_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return commentInfo(call);
            }
        });
        backend.add("common/getCarCommentIndexList_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return indexList(call);
            }
        });
        backend.add("common/getFirstCarCommentArticleId_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return firstArticleId(call);
            }
        });
        backend.add("carcommentarticle/addCommentArticle_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return addArticle(call);
            }
        });
        backend.add("carcommentarticle/editCommentArticle_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return editArticle(call);
            }
        });
        backend.add("carcommentarticle/deleteCommentArticle_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteArticle(call);
            }
        });
        backend.add("common/getCarCommentArticleInfo_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return articleInfo(call);
            }
        });
        backend.add("common/getCarCommentArticleList_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return articleList(call);
            }
        });
        backend.add("common/getCarCommentArticleReplies_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return replies(call);
            }
        });
        backend.add("carcommentarticle/commentArticleReply_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return reply(call);
            }
        });
        backend.add("carcommentarticle/deleteCommentArticleReply_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteReply(call);
            }
        });
        backend.add("carcommentarticle/niceOrBad_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return niceOrBad(call);
            }
        });
        backend.add("common/getCarCommentArticleRewardInfo_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return rewardInfo(call, "articleId");
            }
        });
        backend.add("common/getCarCommentRewardInfo_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return rewardInfo(call, "carCommentId");
            }
        });
        backend.add("user/insertUserCarCommon", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return insertCarCom(call);
            }
        });
        backend.add("user/updateUserCarCommon", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return updateCarCom(call);
            }
        });
        backend.add("common/getUserCarCommentAllInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return carComAllInfo(call);
            }
        });
        backend.add("user/insertUserCarCommonWords", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return insertCarComWords(call);
            }
        });
        backend.add("user/getUserNewsAndCarCommentArticle_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return newsAndArticles(call);
            }
        });
    }

    /**
     * userId, index, num: what an expert wrote, the articles of their reviews and their news,
     * newest first. Answers {contentList: [{contentType "1" article or "2" news, content}]}.
     */
    JSONObject newsAndArticles(Call call) throws Failure, JSONException {
        String userId = call.required("userId");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject article : state.table("carCommentArticles")) {
            if (article.getString("userId").equals(userId)) {
                items.add(new JSONObject().put("contentType", "1").put("content", articleFields(article)));
            }
        }
        for (JSONObject item : state.table("news")) {
            if (item.getString("userId").equals(userId)) {
                items.add(new JSONObject().put("contentType", "2").put("content", news.newsInfo(item)));
            }
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.optJSONObject("content").optString("createTime", "0")),
                        Long.parseLong(a.optJSONObject("content").optString("createTime", "0")));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject item : page(items, call)) {
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("contentList", list);
        return data;
    }

    /**
     * usercarid (the user's verified car), describe, voicetime and the files myfile[] (a picture)
     * and voicefile: the car's own review, one per car. Answers {usercarcomid}.
     */
    JSONObject insertCarCom(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject car = row("userCars", "id", call.required("usercarid"));
        if (car == null || !car.optString("userid").equals(account.userId) || !car.optString("verifystate").equals("1")) {
            throw new Failure(Backend.ERR_PARAM, "爱车未认证");
        }
        if (row("userCarComs", "usercarid", car.getString("id")) != null) {
            throw new Failure(Backend.ERR_PARAM, "已经评论过这辆车");
        }
        JSONObject com = new JSONObject();
        com.put("id", nextId());
        com.put("usercarid", car.getString("id"));
        com.put("userid", account.userId);
        com.put("carid", car.getString("carid"));
        com.put("voice", "");
        com.put("voicetime", "0");
        com.put("homeRecommend", "0");
        com.put("praisenum", "0");
        com.put("createtime", now());
        com.put("images", new JSONArray());
        writeCarCom(com, call, account);
        state.table("userCarComs").add(com);
        JSONObject data = new JSONObject();
        data.put("usercarcomid", com.getString("id"));
        return data;
    }

    /**
     * usercarcomid, describe, voicetime, voiceop ("1" voice dropped), delusercarcomimageids (a JSON
     * array of picture ids) and new files as for insertUserCarCommon: edits the user's own review.
     */
    JSONObject updateCarCom(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject com = carCom(call.required("usercarcomid"));
        if (!com.getString("userid").equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能修改自己的车评");
        }
        JSONArray removed = jsonArray(call.param("delusercarcomimageids"));
        JSONArray kept = new JSONArray();
        JSONArray images = com.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            boolean drop = false;
            for (int j = 0; j < removed.length(); j++) {
                drop |= removed.getString(j).equals(images.getJSONObject(i).getString("id"));
            }
            if (!drop) {
                kept.put(images.getJSONObject(i));
            }
        }
        com.put("images", kept);
        if ("1".equals(call.param("voiceop"))) {
            com.put("voice", "");
            com.put("voicetime", "0");
        }
        writeCarCom(com, call, account);
        return new JSONObject();
    }

    /**
     * usercarcomid. Answers {usercarcomallwords: {usercarcominfo, usercarcomimage,
     * usercarcomwords (newest first), usercarcomwordsnum, userinfo}}.
     */
    JSONObject carComAllInfo(Call call) throws Failure, JSONException {
        JSONObject com = carCom(call.required("usercarcomid"));
        JSONObject car = row("userCars", "id", com.getString("usercarid"));
        JSONObject info = new JSONObject(com.toString());
        info.remove("images");
        String gradedetail = car == null ? "" : car.optString("gradedetail");
        info.put("grade", car == null ? "" : car.optString("grade"));
        info.put("gradedetail", gradedetail);
        JSONObject words = new JSONObject();
        for (String key : GRADE_KEYS) {
            words.put(key, "");
        }
        info.put("gradewordsdetail", car == null ? words.toString() : car.optString("gradewordsdetail", words.toString()));
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (JSONObject reply : state.table("userCarComWords")) {
            if (reply.getString("usercarcomid").equals(com.getString("id"))) {
                JSONObject item = new JSONObject(reply.toString());
                item.put("fuserinfo", userInfo(reply.getString("fuserid")));
                String tUserId = reply.getString("tuserid");
                item.put("tuserinfo", tUserId.isEmpty() ? new JSONObject().put("nickName", "") : userInfo(tUserId));
                replies.add(0, item);
            }
        }
        JSONObject all = new JSONObject();
        all.put("usercarcominfo", info);
        all.put("usercarcomimage", com.getJSONArray("images"));
        all.put("usercarcomwords", new JSONArray(replies));
        all.put("usercarcomwordsnum", String.valueOf(replies.size()));
        all.put("userinfo", userInfo(com.getString("userid")));
        JSONObject data = new JSONObject();
        data.put("usercarcomallwords", all);
        return data;
    }

    /**
     * tuserid (the user answered, empty for none), usercarcomid, words: replies to a car's own
     * review. Answers {usercarcomwordsid}.
     */
    JSONObject insertCarComWords(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject com = carCom(call.required("usercarcomid"));
        String words = call.required("words");
        String tUserId = call.param("tuserid") == null ? "" : call.param("tuserid");
        if (!tUserId.isEmpty() && state.account(tUserId) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "回复的用户不存在");
        }
        JSONObject reply = new JSONObject();
        reply.put("id", nextId());
        reply.put("usercarcomid", com.getString("id"));
        reply.put("fuserid", account.userId);
        reply.put("tuserid", tUserId);
        reply.put("words", words);
        reply.put("createtime", now());
        state.table("userCarComWords").add(reply);
        JSONObject data = new JSONObject();
        data.put("usercarcomwordsid", reply.getString("id"));
        return data;
    }

    /** Writes describe, a new picture and a new voice of a car's own review. */
    private void writeCarCom(JSONObject com, Call call, Account account) throws Failure, JSONException {
        String describe = call.required("describe");
        if (describe.trim().isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "内容不可为空");
        }
        com.put("describe", describe);
        Call.Upload picture = call.file("myfile[]");
        if (picture != null && picture.contentType.startsWith("image")) {
            String url = state.fileUrl(store.add("carcom/" + account.userId, picture));
            com.getJSONArray("images").put(new JSONObject().put("id", nextId()).put("imageaddsmall", url)
                    .put("imageaddbig", url));
        }
        Call.Upload voice = call.file("voicefile");
        if (voice != null && voice.contentType.startsWith("audio")) {
            com.put("voice", state.fileUrl(store.add("carcom/" + account.userId, voice)));
            com.put("voicetime", call.param("voicetime") == null ? "0" : call.param("voicetime"));
        }
    }

    private JSONObject carCom(String id) throws Failure {
        JSONObject com = row("userCarComs", "id", id);
        if (com == null) {
            throw new Failure(Backend.ERR_PARAM, "车评不存在");
        }
        return com;
    }

    /**
     * carId (the series) and cmId (the model): starts a review of that car. A user who is not an
     * expert (userType "0") may only review one of their own verified cars. When the car is one
     * of the user's, its pictures become the review's and the car is marked as reviewed. Answers
     * {carCommentId}.
     */
    JSONObject addComment(Call call) throws Failure, JSONException {
        Account account = call.account();
        String carId = call.required("carId");
        String cmId = call.required("cmId");
        JSONObject car = null;
        for (JSONObject userCar : state.table("userCars")) {
            if (userCar.optString("userid").equals(account.userId) && userCar.optString("carid").equals(carId)
                    && userCar.optString("verifystate").equals("1")) {
                car = userCar;
            }
        }
        if (car == null && account.userData.optString("userType", "0").equals("0")) {
            throw new Failure(Backend.ERR_PARAM, "没有可以评论的车，请先去认证车辆");
        }
        String now = now();
        JSONObject comment = new JSONObject();
        comment.put("carCommentId", nextId());
        comment.put("userId", account.userId);
        comment.put("carId", carId);
        comment.put("csId", carId);
        comment.put("cmId", cmId);
        comment.put("grade", "");
        comment.put("gradeDetail", "");
        comment.put("smallImage", car == null ? "" : car.optString("smallimage"));
        comment.put("bigImage", car == null ? "" : car.optString("bigimage"));
        comment.put("createTime", now);
        comment.put("lastCommentTime", now);
        state.table("carComments").add(comment);
        if (car != null) {
            car.put("hascomment", "1");
            car.put("carCommentId", comment.getString("carCommentId"));
        }
        JSONObject data = new JSONObject();
        data.put("carCommentId", comment.getString("carCommentId"));
        return data;
    }

    /**
     * carCommentId and gradeDetail, a JSON object of the eight sub-scores ("kj", "dl", ... each 1
     * to 10): rates the user's own review. Its grade becomes the average of the eight. Answers
     * {grade}.
     */
    JSONObject grade(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject comment = ownComment(account, call.required("carCommentId"));
        JSONObject detail = call.requiredJson("gradeDetail");
        JSONObject kept = new JSONObject();
        double total = 0;
        for (String key : GRADE_KEYS) {
            int score = detail.optInt(key, 0);
            if (score < 1 || score > 10) {
                throw new Failure(Backend.ERR_PARAM, "还有选项未选择");
            }
            kept.put(key, score);
            total += score;
        }
        String grade = String.format(Locale.US, "%.1f", total / GRADE_KEYS.size());
        if (grade.endsWith(".0")) {
            grade = grade.substring(0, grade.length() - 2);
        }
        comment.put("grade", grade);
        comment.put("gradeDetail", kept.toString());
        for (JSONObject userCar : state.table("userCars")) {
            if (comment.getString("carCommentId").equals(userCar.optString("carCommentId"))) {
                userCar.put("grade", grade);
                userCar.put("gradedetail", kept.toString());
            }
        }
        JSONObject data = new JSONObject();
        data.put("grade", grade);
        return data;
    }

    /**
     * carCommentId: deletes the user's own review with its articles and their replies.
     */
    JSONObject deleteComment(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject comment = ownComment(account, call.required("carCommentId"));
        String carCommentId = comment.getString("carCommentId");
        for (JSONObject article : articlesOf(carCommentId)) {
            removeArticle(article);
        }
        state.table("carComments").remove(comment);
        for (JSONObject userCar : state.table("userCars")) {
            if (carCommentId.equals(userCar.optString("carCommentId"))) {
                userCar.put("hascomment", "0");
                userCar.put("carCommentId", "");
                userCar.put("grade", "");
                userCar.put("gradedetail", "");
            }
        }
        return new JSONObject();
    }

    /**
     * userId (empty for the user's own), index, num: a user's reviews, newest first. Answers
     * {commentList: [{carCommentId, userId, carId, cmId, grade, smallImage, bigImage, niceTotal,
     * badTotal, commentTotal}]}.
     */
    JSONObject userCommentList(Call call) throws Failure, JSONException {
        Account account = call.account();
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty()) {
            userId = account.userId;
        }
        List<JSONObject> own = new ArrayList<JSONObject>();
        for (JSONObject comment : newestFirst(state.table("carComments"))) {
            if (comment.getString("userId").equals(userId)) {
                own.add(comment);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : page(own, call)) {
            list.put(commentFields(comment));
        }
        JSONObject data = new JSONObject();
        data.put("commentList", list);
        return data;
    }

    /**
     * carCommentId. Answers {commentInfo, userInfo}.
     */
    JSONObject commentInfo(Call call) throws Failure, JSONException {
        JSONObject comment = comment(call.required("carCommentId"));
        JSONObject data = new JSONObject();
        data.put("commentInfo", commentFields(comment));
        data.put("userInfo", userInfo(comment.getString("userId")));
        return data;
    }

    /**
     * index, num and the filters cbId, carId (series), cmId, minPrice, maxPrice (the model's price
     * in units of 10,000) and isPro ("1" experts only, "0" owners only); an empty filter matches
     * all. Lists the rated reviews, the latest active first. Answers {commentList:
     * [{carCommentInfo, userInfo}]}.
     */
    JSONObject indexList(Call call) throws Failure, JSONException {
        String cbId = call.param("cbId");
        String carId = call.param("carId");
        String cmId = call.param("cmId");
        String minPrice = call.param("minPrice");
        String maxPrice = call.param("maxPrice");
        String isPro = call.param("isPro");
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject comment : newestFirst(state.table("carComments"))) {
            if (comment.getString("grade").isEmpty()) {
                continue;
            }
            JSONObject model = row("models", "cmId", comment.getString("cmId"));
            if (given(carId) && !carId.equals(comment.getString("carId"))) {
                continue;
            }
            if (given(cmId) && !cmId.equals(comment.getString("cmId"))) {
                continue;
            }
            if (given(cbId) && (model == null || !cbId.equals(model.optString("cbId")))) {
                continue;
            }
            double price = model == null ? -1 : model.optDouble("formalPrice", -1);
            if (given(minPrice) && price < Double.parseDouble(minPrice)) {
                continue;
            }
            if (given(maxPrice) && (price < 0 || price > Double.parseDouble(maxPrice))) {
                continue;
            }
            if (given(isPro)) {
                Account author = state.account(comment.getString("userId"));
                boolean expert = author != null && !author.userData.optString("userType", "0").equals("0");
                if (expert != isPro.equals("1")) {
                    continue;
                }
            }
            matching.add(comment);
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : page(matching, call)) {
            JSONObject item = new JSONObject();
            item.put("carCommentInfo", commentFields(comment));
            item.put("userInfo", userInfo(comment.getString("userId")));
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("commentList", list);
        return data;
    }

    /**
     * carCommentId. Answers {articleId} of the review's newest article, "" when it has none.
     */
    JSONObject firstArticleId(Call call) throws Failure, JSONException {
        List<JSONObject> articles = articlesOf(comment(call.required("carCommentId")).getString("carCommentId"));
        JSONObject data = new JSONObject();
        data.put("articleId", articles.isEmpty() ? "" : articles.get(0).getString("articleId"));
        return data;
    }

    /**
     * carCommentId, type, title, desc and param, a JSON array of the article's pictures and videos
     * ({imageaddbig, imageaddsmall, their sizes, videoaddress, type "1" picture or "2" video}): adds
     * an article to the user's own review. It needs words or a picture. Answers {articleId}.
     */
    JSONObject addArticle(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject comment = ownComment(account, call.required("carCommentId"));
        String desc = call.param("desc") == null ? "" : call.param("desc");
        JSONArray media = jsonArray(call.param("param"));
        if (desc.trim().isEmpty() && media.length() == 0) {
            throw new Failure(Backend.ERR_PARAM, "请填写车评内容");
        }
        String now = now();
        JSONObject article = new JSONObject();
        article.put("articleId", nextId());
        article.put("commentId", comment.getString("carCommentId"));
        article.put("userId", account.userId);
        article.put("carId", comment.getString("carId"));
        article.put("type", call.param("type") == null ? "1" : call.param("type"));
        article.put("title", call.param("title") == null ? "" : call.param("title"));
        article.put("desc", desc);
        article.put("voice", "");
        article.put("voiceTime", "0");
        article.put("nice", "0");
        article.put("bad", "0");
        article.put("createTime", now);
        article.put("articleImages", new JSONArray());
        article.put("articleContent", new JSONObject().put("entries", new JSONArray()).toString());
        addMedia(article, media, account.userId);
        state.table("carCommentArticles").add(article);
        comment.put("lastCommentTime", now);
        JSONObject data = new JSONObject();
        data.put("articleId", article.getString("articleId"));
        return data;
    }

    /**
     * articleId, desc, title, newVideos and newImages (media arrays as for adding), delVideos and
     * delImages (JSON arrays of media ids): edits the user's own article. An empty title keeps
     * the old one. Answers {articleId}.
     */
    JSONObject editArticle(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("articleId"));
        if (!article.getString("userId").equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能编辑自己的车评");
        }
        List<String> removed = new ArrayList<String>();
        for (String key : new String[]{"delVideos", "delImages"}) {
            JSONArray ids = jsonArray(call.param(key));
            for (int i = 0; i < ids.length(); i++) {
                removed.add(ids.getString(i));
            }
        }
        JSONArray kept = new JSONArray();
        JSONArray images = article.getJSONArray("articleImages");
        for (int i = 0; i < images.length(); i++) {
            if (!removed.contains(images.getJSONObject(i).getString("id"))) {
                kept.put(images.getJSONObject(i));
            }
        }
        article.put("articleImages", kept);
        addMedia(article, jsonArray(call.param("newVideos")), account.userId);
        addMedia(article, jsonArray(call.param("newImages")), account.userId);
        if (call.param("desc") != null) {
            article.put("desc", call.param("desc"));
        }
        if (given(call.param("title"))) {
            article.put("title", call.param("title"));
        }
        JSONObject data = new JSONObject();
        data.put("articleId", article.getString("articleId"));
        return data;
    }

    /**
     * articleId: deletes the user's own article and its replies.
     */
    JSONObject deleteArticle(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("articleId"));
        if (!article.getString("userId").equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能删除自己的车评");
        }
        removeArticle(article);
        return new JSONObject();
    }

    /**
     * articleId. Answers {info: the article, carCommentInfo: its review, userInfo: its author}.
     */
    JSONObject articleInfo(Call call) throws Failure, JSONException {
        JSONObject article = article(call.required("articleId"));
        JSONObject data = new JSONObject();
        data.put("info", articleFields(article));
        data.put("carCommentInfo", commentFields(comment(article.getString("commentId"))));
        data.put("userInfo", userInfo(article.getString("userId")));
        return data;
    }

    /**
     * carCommentId, index, num: the review's articles, newest first. Answers {articleList}.
     */
    JSONObject articleList(Call call) throws Failure, JSONException {
        JSONObject comment = comment(call.required("carCommentId"));
        JSONArray list = new JSONArray();
        for (JSONObject article : page(articlesOf(comment.getString("carCommentId")), call)) {
            list.put(articleFields(article));
        }
        JSONObject data = new JSONObject();
        data.put("articleList", list);
        return data;
    }

    /**
     * articleId, index, num: the article's replies, newest first. Answers {wordsList: [{wordsId,
     * fUserId, tUserId, words, createTime, fUserInfo, tUserInfo}]}.
     */
    JSONObject replies(Call call) throws Failure, JSONException {
        String articleId = article(call.required("articleId")).getString("articleId");
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (JSONObject reply : state.table("carCommentReplies")) {
            if (reply.getString("articleId").equals(articleId)) {
                replies.add(0, reply);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(replies, call)) {
            JSONObject item = new JSONObject(reply.toString());
            item.put("fUserInfo", userInfo(reply.getString("fUserId")));
            String tUserId = reply.getString("tUserId");
            item.put("tUserInfo", tUserId.isEmpty() ? new JSONObject() : userInfo(tUserId));
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("wordsList", list);
        return data;
    }

    /**
     * articleId, words and tUserId (the user answered, empty for none): replies to an article,
     * which its author finds among the comments on its things. Answers {wordsId}.
     */
    JSONObject reply(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("articleId"));
        String words = call.required("words");
        String tUserId = call.param("tUserId") == null ? "" : call.param("tUserId");
        if (!tUserId.isEmpty() && state.account(tUserId) == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "回复的用户不存在");
        }
        JSONObject reply = new JSONObject();
        reply.put("wordsId", nextId());
        reply.put("articleId", article.getString("articleId"));
        reply.put("fUserId", account.userId);
        reply.put("tUserId", tUserId);
        reply.put("words", words);
        reply.put("createTime", now());
        state.table("carCommentReplies").add(reply);
        comment(article.getString("commentId")).put("lastCommentTime", reply.getString("createTime"));
        JSONArray images = article.getJSONArray("articleImages");
        MeEndpoints.noticeComment(state, account.userId, article.getString("userId"), "81", article.getString("articleId"),
                images.length() == 0 ? "" : images.getJSONObject(0).getString("imageaddsmall"));
        JSONObject data = new JSONObject();
        data.put("wordsId", reply.getString("wordsId"));
        return data;
    }

    /**
     * wordsId: deletes a reply the user wrote, or one under the user's own article.
     */
    JSONObject deleteReply(Call call) throws Failure, JSONException {
        Account account = call.account();
        String wordsId = call.required("wordsId");
        for (JSONObject reply : state.table("carCommentReplies")) {
            if (reply.getString("wordsId").equals(wordsId)) {
                JSONObject article = article(reply.getString("articleId"));
                if (!reply.getString("fUserId").equals(account.userId)
                        && !article.getString("userId").equals(account.userId)) {
                    throw new Failure(Backend.ERR_PARAM, "不能删除别人的回复");
                }
                state.table("carCommentReplies").remove(reply);
                return new JSONObject();
            }
        }
        throw new Failure(Backend.ERR_PARAM, "回复不存在");
    }

    /**
     * articleId and method ("1" nice, "2" bad): one vote of each kind per user and article.
     * Answers {nice, bad}.
     */
    JSONObject niceOrBad(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject article = article(call.required("articleId"));
        String method = call.required("method");
        if (!method.equals("1") && !method.equals("2")) {
            throw new Failure(Backend.ERR_PARAM, "参数method错误");
        }
        String key = method.equals("1") ? "nice" : "bad";
        for (JSONObject vote : state.table("carCommentVotes")) {
            if (vote.getString("articleId").equals(article.getString("articleId"))
                    && vote.getString("userId").equals(account.userId) && vote.getString("method").equals(method)) {
                throw new Failure(Backend.ERR_PARAM, method.equals("1") ? "已经赞过啦" : "已经踩过啦");
            }
        }
        JSONObject vote = new JSONObject();
        vote.put("articleId", article.getString("articleId"));
        vote.put("userId", account.userId);
        vote.put("method", method);
        state.table("carCommentVotes").add(vote);
        article.put(key, String.valueOf(Integer.parseInt(article.getString(key)) + 1));
        JSONObject data = new JSONObject();
        data.put("nice", article.getString("nice"));
        data.put("bad", article.getString("bad"));
        return data;
    }

    /**
     * The id named by key (articleId or carCommentId), index, num: who rewarded an article or a
     * whole review. Answers {rewardNum, rewardInfo: [{money, createTime, userInfo}]}.
     */
    JSONObject rewardInfo(Call call, String key) throws Failure, JSONException {
        String id = call.required(key);
        List<JSONObject> rewards = new ArrayList<JSONObject>();
        for (JSONObject reward : state.table("carCommentRewards")) {
            if (reward.optString(key).equals(id)) {
                rewards.add(0, reward);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject reward : page(rewards, call)) {
            JSONObject item = new JSONObject();
            item.put("money", reward.getString("money"));
            item.put("createTime", reward.getString("createTime"));
            item.put("userInfo", userInfo(reward.getString("userId")));
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("rewardNum", String.valueOf(rewards.size()));
        data.put("rewardInfo", list);
        return data;
    }

    /** A review as the app reads it, with its live counts. */
    private JSONObject commentFields(JSONObject comment) throws JSONException {
        JSONObject fields = new JSONObject(comment.toString());
        int nice = 0;
        int bad = 0;
        int words = 0;
        for (JSONObject article : articlesOf(comment.getString("carCommentId"))) {
            nice += Integer.parseInt(article.getString("nice"));
            bad += Integer.parseInt(article.getString("bad"));
            words += repliesOf(article.getString("articleId"));
        }
        fields.put("niceTotal", String.valueOf(nice));
        fields.put("badTotal", String.valueOf(bad));
        fields.put("commentTotal", String.valueOf(words));
        return fields;
    }

    /** An article as the app reads it, with its reply count. */
    private JSONObject articleFields(JSONObject article) throws JSONException {
        JSONObject fields = new JSONObject(article.toString());
        fields.put("articleWordsNum", String.valueOf(repliesOf(article.getString("articleId"))));
        return fields;
    }

    private JSONObject userInfo(String userId) throws JSONException {
        return state.listedUser(userId);
    }

    private void addMedia(JSONObject article, JSONArray media, String userId) throws JSONException {
        JSONArray images = article.getJSONArray("articleImages");
        for (int i = 0; i < media.length(); i++) {
            JSONObject given = media.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("id", nextId());
            item.put("userid", userId);
            for (String key : new String[]{"imageaddbig", "imageaddbighpx", "imageaddbigwpx", "imageaddsmall",
                    "imageaddsmallhpx", "imageaddsmallwpx", "videoaddress"}) {
                item.put(key, given.optString(key, ""));
            }
            item.put("type", given.optString("type", "1"));
            images.put(item);
        }
    }

    private void removeArticle(JSONObject article) throws JSONException {
        String articleId = article.getString("articleId");
        for (Iterator<JSONObject> replies = state.table("carCommentReplies").iterator(); replies.hasNext(); ) {
            if (replies.next().getString("articleId").equals(articleId)) {
                replies.remove();
            }
        }
        state.table("carCommentArticles").remove(article);
    }

    private List<JSONObject> articlesOf(String carCommentId) throws JSONException {
        List<JSONObject> articles = new ArrayList<JSONObject>();
        for (JSONObject article : state.table("carCommentArticles")) {
            if (article.getString("commentId").equals(carCommentId)) {
                articles.add(0, article);
            }
        }
        return articles;
    }

    private int repliesOf(String articleId) throws JSONException {
        int count = 0;
        for (JSONObject reply : state.table("carCommentReplies")) {
            if (reply.getString("articleId").equals(articleId)) {
                count++;
            }
        }
        return count;
    }

    private JSONObject comment(String carCommentId) throws Failure {
        JSONObject comment = row("carComments", "carCommentId", carCommentId);
        if (comment == null) {
            throw new Failure(Backend.ERR_PARAM, "车评不存在");
        }
        return comment;
    }

    private JSONObject ownComment(Account account, String carCommentId) throws Failure, JSONException {
        JSONObject comment = comment(carCommentId);
        if (!comment.getString("userId").equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能修改自己的车评");
        }
        return comment;
    }

    private JSONObject article(String articleId) throws Failure {
        JSONObject article = row("carCommentArticles", "articleId", articleId);
        if (article == null) {
            throw new Failure(Backend.ERR_PARAM, "车评文章不存在");
        }
        return article;
    }

    private JSONObject row(String table, String key, String value) {
        for (JSONObject row : state.table(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows from index on, at most num of them. */
    private static List<JSONObject> page(List<JSONObject> rows, Call call) throws Failure {
        int index;
        int num;
        try {
            index = Integer.parseInt(call.required("index"));
            num = Integer.parseInt(call.required("num"));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数index或num错误");
        }
        if (index >= rows.size() || num <= 0) {
            return Collections.emptyList();
        }
        return rows.subList(Math.max(0, index), Math.min(rows.size(), index + num));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> comments) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(comments);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.optString("lastCommentTime", "0")),
                        Long.parseLong(a.optString("lastCommentTime", "0")));
            }
        });
        return sorted;
    }

    private static JSONArray jsonArray(String text) throws Failure {
        if (text == null || text.trim().isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数格式错误");
        }
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
