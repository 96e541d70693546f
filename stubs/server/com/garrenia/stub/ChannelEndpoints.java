package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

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
 * Part of the stand-in backend (see StandInServer): the channels (channel/*) that users create,
 * the topics published in them, with or without a vote, and the votes, likes and collections on
 * them, and the messages on topics. Channels, topics and messages are kept in the state's lists
 * "channels", "channelTopics" and "channelMessages"; every path needs a session.
 */
public class ChannelEndpoints {

    private final BackendState state;
    /** "kind:id:userId" for each vote, like or collection given, so each counts once per user. */
    private final Set<String> given = new HashSet<String>();
    private int lastId = 2000;

    public ChannelEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("channel/createChannel", this::createChannel);
        backend.add("channel/getList", this::channelList);
        backend.add("channel/getTopicList", this::topicList);
        backend.add("channel/publishTopic", this::publishTopic);
        backend.add("channel/voteTopic", this::voteTopic);
        backend.add("channel/likeTopic", this::likeTopic);
        backend.add("channel/collectChannel", this::collectChannel);
        backend.add("channel/deleteTopic", this::deleteTopic);
        backend.add("channel/baseInfo", this::baseInfo);
        backend.add("channel/getPromoteChannels", this::promoteChannels);
        backend.add("channel/getAllChannelMessage", this::channelMessages);
        backend.add("channel/channelMessage", this::sendMessage);
    }

    /** title, profile and icon (may be empty). Answers {channelId}. */
    JSONObject createChannel(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject channel = new JSONObject();
        channel.put("channelId", String.valueOf(++lastId));
        channel.put("userId", account.userId);
        channel.put("title", call.required("title"));
        channel.put("profile", call.required("profile"));
        channel.put("icon", CommunityEndpoints.opt(call, "icon"));
        channel.put("createTime", CommunityEndpoints.now());
        state.table("channels").add(channel);
        myChannels(call, account, "createChannels", channel.getString("channelId"));
        return new JSONObject().put("channelId", channel.getString("channelId"));
    }

    /**
     * Adds a channel to the user's own data "myChannels", {createChannels: [id], favoriteChannels:
     * [id]}, which the user's channel list reads, and sends it back in selfChanged.
     */
    private void myChannels(Call call, Account account, String kind, String channelId) throws JSONException {
        JSONObject mine = account.userData.optJSONObject("myChannels");
        if (mine == null) {
            mine = new JSONObject().put("createChannels", new JSONArray()).put("favoriteChannels", new JSONArray());
            account.userData.put("myChannels", mine);
        }
        mine.getJSONArray(kind).put(channelId);
        call.changed("myChannels", mine.toString());
    }

    /** channelIds, a JSON array of ids. Answers {channels: [channel with topicCount]}, unknown ids left out. */
    JSONObject baseInfo(Call call) throws Failure, JSONException {
        call.account();
        JSONArray ids;
        try {
            ids = new JSONArray(call.required("channelIds"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数channelIds格式错误");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject channel = CommunityEndpoints.find(state.table("channels"), "channelId", ids.getString(i));
            if (channel != null) {
                list.put(withTopicCount(channel));
            }
        }
        return new JSONObject().put("channels", list);
    }

    /**
     * No parameters. Answers {promoteChannels: [{channelId, title, promotePic}]}: the channels with
     * the most topics, at most five.
     */
    JSONObject promoteChannels(Call call) throws Failure, JSONException {
        call.account();
        List<JSONObject> channels = new ArrayList<JSONObject>(state.table("channels"));
        Collections.sort(channels, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return topics(b.optString("channelId")).size() - topics(a.optString("channelId")).size();
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject channel : channels.subList(0, Math.min(5, channels.size()))) {
            list.put(new JSONObject().put("channelId", channel.getString("channelId")).put("title", channel.getString("title"))
                    .put("promotePic", channel.getString("icon")));
        }
        return new JSONObject().put("promoteChannels", list);
    }

    /** type (the order), startId, num. Answers {channels: [channel with topicCount]}, newest first. */
    JSONObject channelList(Call call) throws Failure, JSONException {
        call.account();
        List<JSONObject> channels = new ArrayList<JSONObject>(state.table("channels"));
        CommunityEndpoints.newestFirst(channels, "channelId");
        JSONArray list = new JSONArray();
        int num = CommunityEndpoints.intParam(call, "num", channels.size());
        for (JSONObject channel : channels) {
            if (list.length() >= num) {
                break;
            }
            list.put(withTopicCount(channel));
        }
        return new JSONObject().put("channels", list);
    }

    /** channelId, startTopicId, num. Answers {topics: [topic]}, oldest first. */
    JSONObject topicList(Call call) throws Failure, JSONException {
        call.account();
        JSONObject channel = channel(call.required("channelId"));
        int num = CommunityEndpoints.intParam(call, "num", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (JSONObject topic : topics(channel.getString("channelId"))) {
            if (list.length() < num) {
                list.put(topic);
            }
        }
        return new JSONObject().put("topics", list);
    }

    /**
     * channelId, textContent, picContent (a picture's URL, may be empty) and voteContent ({desc,
     * entries: [text]}, may be empty). A topic needs text; a vote needs at least two choices.
     * Answers {topicInfo}, whose voteContent is {desc, entries: [{selection, voteNum}]}.
     */
    JSONObject publishTopic(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject channel = channel(call.required("channelId"));
        String text = call.required("textContent");
        JSONObject vote = new JSONObject().put("desc", "").put("entries", new JSONArray());
        String sent = CommunityEndpoints.opt(call, "voteContent");
        if (!sent.isEmpty()) {
            try {
                JSONObject asked = new JSONObject(sent);
                JSONArray choices = asked.getJSONArray("entries");
                if (choices.length() < 2) {
                    throw new Failure(Backend.ERR_PARAM, "投票至少要有两个选项");
                }
                vote.put("desc", asked.getString("desc"));
                for (int i = 0; i < choices.length(); i++) {
                    vote.getJSONArray("entries").put(new JSONObject().put("selection", choices.getString(i)).put("voteNum", "0"));
                }
            } catch (JSONException e) {
                throw new Failure(Backend.ERR_PARAM, "参数voteContent格式错误");
            }
        }
        JSONObject topic = new JSONObject();
        topic.put("topicId", String.valueOf(++lastId));
        topic.put("channelId", channel.getString("channelId"));
        topic.put("userId", account.userId);
        topic.put("textContent", text);
        topic.put("picContent", CommunityEndpoints.opt(call, "picContent"));
        topic.put("voteContent", vote);
        topic.put("likeNum", "0");
        topic.put("messageNum", "0");
        topic.put("publishTime", CommunityEndpoints.now());
        state.table("channelTopics").add(topic);
        return new JSONObject().put("topicInfo", topic);
    }

    /** topicId, choice (the index of the choice): one vote per user and topic. Answers {voteNum}. */
    JSONObject voteTopic(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject topic = topic(call.required("topicId"));
        JSONArray entries = topic.getJSONObject("voteContent").getJSONArray("entries");
        int choice = CommunityEndpoints.intParam(call, "choice", -1);
        if (choice < 0 || choice >= entries.length()) {
            throw new Failure(Backend.ERR_PARAM, "没有这个选项");
        }
        once("vote:" + topic.getString("topicId"), account, "你已经投过票了");
        JSONObject entry = entries.getJSONObject(choice);
        entry.put("voteNum", String.valueOf(Integer.parseInt(entry.getString("voteNum")) + 1));
        return new JSONObject().put("voteNum", entry.getString("voteNum"));
    }

    /** topicId: likes a topic, once per user. Answers {likeNum}. */
    JSONObject likeTopic(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject topic = topic(call.required("topicId"));
        once("like:" + topic.getString("topicId"), account, "你已经赞过了");
        topic.put("likeNum", String.valueOf(Integer.parseInt(topic.getString("likeNum")) + 1));
        return new JSONObject().put("likeNum", topic.getString("likeNum"));
    }

    /** channelId, op "1": collects a channel, once per user. */
    JSONObject collectChannel(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject channel = channel(call.required("channelId"));
        once("collect:" + channel.getString("channelId"), account, "你已经收藏了这个频道");
        myChannels(call, account, "favoriteChannels", channel.getString("channelId"));
        return new JSONObject();
    }

    /** topicId: a topic of the user's own. */
    JSONObject deleteTopic(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject topic = topic(call.required("topicId"));
        if (!topic.getString("userId").equals(account.userId)) {
            throw new Failure(Backend.ERR_PARAM, "只能删除自己发表的主题");
        }
        state.table("channelTopics").remove(topic);
        return new JSONObject();
    }

    /**
     * channelid, topicid. Answers the topic's messages, oldest first, as a list [{id (who sent
     * it), createtime, words, fnickName, fsmallIcon}], from the state's list "channelMessages".
     */
    JSONArray channelMessages(Call call) throws Failure, JSONException {
        call.account();
        JSONObject topic = topic(call.required("topicid"));
        JSONArray list = new JSONArray();
        for (JSONObject message : state.table("channelMessages")) {
            if (message.optString("topicId").equals(topic.getString("topicId"))) {
                Account sender = state.account(message.getString("id"));
                list.put(new JSONObject(message.toString()).put("fnickName", sender.userData.getString("nickName"))
                        .put("fsmallIcon", sender.userData.getString("smallIcon")));
            }
        }
        return list;
    }

    /**
     * channelid, topicid, words: the user's message on a topic of that channel; the topic's
     * messageNum counts it.
     */
    JSONObject sendMessage(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject topic = topic(call.required("topicid"));
        if (!topic.getString("channelId").equals(call.required("channelid"))) {
            throw new Failure(Backend.ERR_PARAM, "主题不在这个频道");
        }
        JSONObject message = new JSONObject();
        message.put("topicId", topic.getString("topicId"));
        message.put("id", account.userId);
        message.put("createtime", CommunityEndpoints.now());
        message.put("words", call.required("words"));
        state.table("channelMessages").add(message);
        topic.put("messageNum", String.valueOf(Integer.parseInt(topic.getString("messageNum")) + 1));
        return new JSONObject();
    }

    private JSONObject withTopicCount(JSONObject channel) throws JSONException {
        JSONObject item = new JSONObject(channel.toString());
        item.put("topicCount", String.valueOf(topics(channel.getString("channelId")).size()));
        return item;
    }

    private JSONObject channel(String id) throws Failure {
        JSONObject channel = CommunityEndpoints.find(state.table("channels"), "channelId", id);
        if (channel == null) {
            throw new Failure(Backend.ERR_PARAM, "频道不存在");
        }
        return channel;
    }

    private JSONObject topic(String id) throws Failure {
        JSONObject topic = CommunityEndpoints.find(state.table("channelTopics"), "topicId", id);
        if (topic == null) {
            throw new Failure(Backend.ERR_PARAM, "主题不存在或已删除");
        }
        return topic;
    }

    private List<JSONObject> topics(String channelId) {
        List<JSONObject> topics = new ArrayList<JSONObject>();
        for (JSONObject topic : state.table("channelTopics")) {
            if (topic.optString("channelId").equals(channelId)) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private void once(String what, Account account, String message) throws Failure {
        if (!given.add(what + ":" + account.userId)) {
            throw new Failure(Backend.ERR_PARAM, message);
        }
    }
}
