package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): red packets and the user's cash, as
 * SendRedPack_PaymentActivity, the red packet APIs (core.api.user), MyRedEnvelopeActivity's lists,
 * GetCashActivity, ApplyCashActivity and SetWithDrawPWActivity read and change them. A user's
 * money is userData.accountBalance (totalRevenue and totalWithdrawal beside it). A packet paid
 * from the balance (user/insertRedPack) is paid at once; one ordered for WeChat or Alipay
 * (user/createOrder) stays unpaid, as those payments never go through here. The shares of a
 * packet are drawn when it is paid, and a paid reward packet (打赏) counts among the rewards of what
 * it rewards. Packets live in the state's table "redpacks"; every path here needs a session.
 */
public class RedPacketEndpoints {

    /** desttype of a packet: to one user or into a group chat (CMConversation.ConversationType). */
    private static final String DEST_SINGLE = "1";
    private static final String DEST_GROUP = "2";
    /** numtype: one packet, random shares, equal shares (RedPacketNumberType). */
    private static final int SINGLE = 1;
    private static final int RANDOM = 2;
    private static final int FIX = 3;
    /** type of a reward packet, by what typetoid names: a review, a post, a review's article, a news item. */
    private static final String REWARD_REVIEW = "4";
    private static final String REWARD_POST = "5";
    private static final String REWARD_ARTICLE = "6";
    private static final String REWARD_NEWS = "7";
    /** What getRedPackSelfAcceptStatus answers as clientStatus (RedPacketHelper.intToAcceptStatus). */
    private static final int NOT_OPEN = 1;
    private static final int OPEN = 2;
    private static final int ALL_OPEN = 3;
    private static final int NOT_PAID = 4;
    /** Payment status as checkRedPackStatus answers it (CMRedPackMessageBody.RedPacketPaymentStatus). */
    private static final int NOT_PAYED = 0;
    private static final int PAYED = 1;
    /** The contentType of a red packet notice (MessageUtil.intToMessageType). */
    private static final int RED_PACKET_NOTICE = 6;

    private final BackendState state;
    /** Tells a packet's sender who took it (CMRedPacketNoticeMessageBody). */
    private final ChatServer chat;
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;

    public RedPacketEndpoints(BackendState state, ChatServer chat) {
        this.state = state;
        this.chat = chat;
    }

    public void addTo(Backend backend) {
        backend.add("user/insertRedPack", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return payFromBalance(call);
            }
        });
        backend.add("user/createOrder", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return createOrder(call);
            }
        });
        backend.add("user/checkRedPackStatus", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return checkStatus(call);
            }
        });
        backend.add("user/getRedPackSelfAcceptStatus_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return selfAcceptStatus(call);
            }
        });
        backend.add("user/acceptRedPack", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return accept(call);
            }
        });
        backend.add("user/getOneRedPackAcceptInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return acceptInfo(call);
            }
        });
        backend.add("user/getAllSendRedPack_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return sent(call);
            }
        });
        backend.add("user/getAllAcceptRedPack", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return accepted(call);
            }
        });
        backend.add("user/setWithdrawalPassword", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return setPassword(call);
            }
        });
        backend.add("user/checkWithdrawalPassword", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                checkPassword(call.account(), call.required("oldWithdrawalPassword"));
                return new JSONObject();
            }
        });
        backend.add("user/changeWithdrawalPassword", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return changePassword(call);
            }
        });
        backend.add("user/withdrawal", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return withdraw(call);
            }
        });
    }

    /**
     * desttype, toid, typetoid, content, money (the total), packnum, numtype, type: a packet paid
     * from the caller's balance, which drops by the total. Answers {redpackid}.
     */
    JSONObject payFromBalance(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONObject packet = newPacket(self, call.required("desttype"), call.required("toid"),
                call.param("typetoid"), call.param("content"), call.required("money"), call.required("packnum"),
                call.required("numtype"), call.required("type"));
        BigDecimal balance = money(self, "accountBalance");
        BigDecimal total = new BigDecimal(packet.getString("money"));
        if (balance.compareTo(total) < 0) {
            throw new Failure(Backend.ERR_PARAM, "余额不足");
        }
        setMoney(call, self, "accountBalance", balance.subtract(total));
        pay(packet);
        state.table("redpacks").add(packet);
        return new JSONObject().put("redpackid", packet.getString("redpackid"));
    }

    /**
     * actiontype ("1" a red packet), needpaymoney, realpaymoney, paytype ("1" Alipay, "2" WeChat),
     * actiondata (the packet's fields as insertRedPack takes them, as JSON), client. The packet is
     * kept unpaid. Answers {orderid, paytype, createtime, actionType, actionData {redpackid}} and
     * for WeChat its prepayinfo.
     */
    JSONObject createOrder(Call call) throws Failure, JSONException {
        Account self = call.account();
        String payType = call.required("paytype");
        if (!call.required("actiontype").equals("1")) {
            throw new Failure(Backend.ERR_PARAM, "订单类型不正确");
        }
        if (!payType.equals("1") && !payType.equals("2")) {
            throw new Failure(Backend.ERR_PARAM, "不支持的支付方式");
        }
        JSONObject action = call.requiredJson("actiondata");
        JSONObject packet = newPacket(self, action.optString("desttype"), action.optString("toid"),
                action.optString("typetoid"), action.optString("content"), action.optString("money"),
                action.optString("packnum"), action.optString("numtype"), action.optString("type"));
        if (new BigDecimal(packet.getString("money")).compareTo(amount(call.required("needpaymoney"))) != 0) {
            throw new Failure(Backend.ERR_PARAM, "订单金额不符");
        }
        state.table("redpacks").add(packet);
        JSONObject data = new JSONObject();
        data.put("orderid", "order" + packet.getString("redpackid"));
        data.put("paytype", payType);
        data.put("createtime", packet.getString("createtime"));
        data.put("actionType", 1);
        data.put("actionData", new JSONObject().put("redpackid", packet.getString("redpackid")));
        if (payType.equals("2")) {
            JSONObject prepay = new JSONObject();
            prepay.put("appid", "wx-stand-in");
            prepay.put("mch_id", "stand-in");
            prepay.put("nonce_str", state.randomHex(8));
            prepay.put("prepay_id", "prepay" + packet.getString("redpackid"));
            prepay.put("sign", state.randomHex(16));
            data.put("prepayinfo", prepay);
        }
        return data;
    }

    /**
     * redPackIds: a JSON array of packet ids. Answers {redPackStatus: {id: 0 unpaid or 1 paid}}
     * for the caller's own packets among them.
     */
    JSONObject checkStatus(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONArray ids;
        try {
            ids = new JSONArray(call.required("redPackIds"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数redPackIds格式错误");
        }
        JSONObject status = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject packet = find(ids.getString(i));
            if (packet != null && packet.getString("fuserid").equals(self.userId)) {
                status.put(packet.getString("redpackid"), packet.getBoolean("paid") ? PAYED : NOT_PAYED);
            }
        }
        return new JSONObject().put("redPackStatus", status);
    }

    /**
     * redPackId. Answers {redPackId, content, numType, fUserBaseInfo, clientStatus}, the status
     * being the caller's: not yet opened, opened by it, all taken, unpaid.
     */
    JSONObject selfAcceptStatus(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONObject packet = packet(call.required("redPackId"));
        JSONObject data = new JSONObject();
        data.put("redPackId", packet.getString("redpackid"));
        data.put("content", packet.getString("content"));
        data.put("numType", packet.getInt("numtype"));
        data.put("fUserBaseInfo", userInfo(packet.getString("fuserid")));
        data.put("clientStatus", status(packet, self));
        return data;
    }

    /**
     * redpackid: takes the caller's share of a paid packet meant for it (its user, or a group it
     * is in), which goes to its balance, and tells the sender in the packet's chat who took it.
     * Answers {money}.
     */
    JSONObject accept(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONObject packet = packet(call.required("redpackid"));
        int status = status(packet, self);
        if (status == NOT_PAID) {
            throw new Failure(Backend.ERR_PARAM, "该红包尚未支付");
        }
        if (status == OPEN) {
            throw new Failure(Backend.ERR_PARAM, "您已经领过这个红包了");
        }
        if (status == ALL_OPEN) {
            throw new Failure(Backend.ERR_PARAM, "手慢了，红包派完了");
        }
        if (!mayTake(packet, self)) {
            throw new Failure(Backend.ERR_PARAM, "这个红包不是发给您的");
        }
        JSONArray shares = packet.getJSONArray("shares");
        JSONArray accepts = packet.getJSONArray("accepts");
        String share = shares.getString(accepts.length());
        accepts.put(new JSONObject().put("userid", self.userId).put("money", share).put("time", now()));
        packet.put("remainpacknum", String.valueOf(shares.length() - accepts.length()));
        if (accepts.length() == shares.length()) {
            packet.put("finishtime", now());
        }
        setMoney(call, self, "accountBalance", money(self, "accountBalance").add(new BigDecimal(share)));
        setMoney(call, self, "totalRevenue", money(self, "totalRevenue").add(new BigDecimal(share)));
        String sender = packet.getString("fuserid");
        if (!sender.equals(self.userId)) {
            JSONObject notice = new JSONObject().put("notice", self.userData.getString("nickName") + "领取了你的红包")
                    .put("redPackId", packet.getString("redpackid"));
            chat.notice(self.userId, sender, packet.getString("desttype").equals(DEST_GROUP) ? packet.getString("toid") : null,
                    RED_PACKET_NOTICE, notice.toString());
        }
        return new JSONObject().put("money", share);
    }

    /**
     * redpackid, index, num. Answers {redPackInfo {redPackId, content, money, packNum,
     * remainPackNum, type, numType, fUserInfo, receiveMoney (the caller's share, 0 if none),
     * finishDuration (seconds from sending until the last share was taken, 0 until then)},
     * acceptInfo [{money, acceptTime, tUserInfo}]}.
     */
    JSONObject acceptInfo(Call call) throws Failure, JSONException {
        Account self = call.account();
        JSONObject packet = packet(call.required("redpackid"));
        JSONArray accepts = packet.getJSONArray("accepts");
        JSONObject info = new JSONObject();
        info.put("redPackId", packet.getString("redpackid"));
        info.put("content", packet.getString("content"));
        info.put("money", packet.getString("money"));
        info.put("packNum", packet.getString("packnum"));
        info.put("remainPackNum", packet.getString("remainpacknum"));
        info.put("type", packet.getString("type"));
        info.put("numType", packet.getInt("numtype"));
        info.put("fUserInfo", userInfo(packet.getString("fuserid")));
        String mine = "0";
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < accepts.length(); i++) {
            JSONObject taken = accepts.getJSONObject(i);
            if (taken.getString("userid").equals(self.userId)) {
                mine = taken.getString("money");
            }
            list.add(new JSONObject().put("money", taken.getString("money"))
                    .put("acceptTime", taken.getString("time")).put("tUserInfo", userInfo(taken.getString("userid"))));
        }
        info.put("receiveMoney", mine);
        info.put("finishDuration", packet.has("finishtime")
                ? Long.parseLong(packet.getString("finishtime")) - Long.parseLong(packet.getString("createtime")) : 0);
        JSONArray page = new JSONArray();
        for (JSONObject row : page(call, list)) {
            page.put(row);
        }
        return new JSONObject().put("redPackInfo", info).put("acceptInfo", page);
    }

    /**
     * index, num: the paid packets the caller sent, newest first. Answers {sendRedPack {summoney,
     * num, redpackinfo [packet]}}.
     */
    JSONObject sent(Call call) throws Failure, JSONException {
        Account self = call.account();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject packet : state.table("redpacks")) {
            if (packet.getString("fuserid").equals(self.userId) && packet.getBoolean("paid")) {
                mine.add(0, listed(packet, packet.getString("money")));
                sum = sum.add(new BigDecimal(packet.getString("money")));
            }
        }
        return new JSONObject().put("sendRedPack", summary(call, mine, sum));
    }

    /**
     * index, num: the packets the caller took a share of, newest first, each with its sender and
     * the caller's share as money. Answers {acceptRedPack {summoney, num, redpackinfo [packet]}}.
     */
    JSONObject accepted(Call call) throws Failure, JSONException {
        Account self = call.account();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject packet : state.table("redpacks")) {
            JSONArray accepts = packet.getJSONArray("accepts");
            for (int i = 0; i < accepts.length(); i++) {
                JSONObject taken = accepts.getJSONObject(i);
                if (taken.getString("userid").equals(self.userId)) {
                    JSONObject row = listed(packet, taken.getString("money"));
                    row.put("fuserinfo", userInfo(packet.getString("fuserid")));
                    mine.add(0, row);
                    sum = sum.add(new BigDecimal(taken.getString("money")));
                }
            }
        }
        return new JSONObject().put("acceptRedPack", summary(call, mine, sum));
    }

    /**
     * withdrawalPassword: six digits. Sets the password of an account that has none.
     */
    JSONObject setPassword(Call call) throws Failure, JSONException {
        Account self = call.account();
        String password = call.required("withdrawalPassword");
        if (!self.userData.getString("withdrawalPassword").isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "提现密码已设置，请修改提现密码");
        }
        setPassword(call, self, password);
        return new JSONObject();
    }

    /**
     * oldWithdrawalPassword, withdrawalPassword.
     */
    JSONObject changePassword(Call call) throws Failure, JSONException {
        Account self = call.account();
        checkPassword(self, call.required("oldWithdrawalPassword"));
        setPassword(call, self, call.required("withdrawalPassword"));
        return new JSONObject();
    }

    /**
     * realName, alipay, balance (the amount), withdrawalPassword: takes the amount from the
     * balance to the Alipay account. The password must have been set before and match.
     */
    JSONObject withdraw(Call call) throws Failure, JSONException {
        Account self = call.account();
        call.required("realName");
        call.required("alipay");
        BigDecimal amount = amount(call.required("balance"));
        if (self.userData.getString("withdrawalPassword").isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "请先设置提现密码");
        }
        checkPassword(self, call.param("withdrawalPassword") == null ? "" : call.param("withdrawalPassword"));
        BigDecimal balance = money(self, "accountBalance");
        if (amount.compareTo(balance) > 0) {
            throw new Failure(Backend.ERR_PARAM, "余额不足");
        }
        setMoney(call, self, "accountBalance", balance.subtract(amount));
        setMoney(call, self, "totalWithdrawal", money(self, "totalWithdrawal").add(amount));
        return new JSONObject();
    }

    private void setPassword(Call call, Account self, String password) throws Failure, JSONException {
        if (!password.matches("\\d{6}")) {
            throw new Failure(Backend.ERR_PARAM, "提现密码须为6位数字");
        }
        self.userData.put("withdrawalPassword", md5(password));
        call.changed("withdrawalPassword", md5(password));
    }

    private void checkPassword(Account self, String password) throws Failure, JSONException {
        if (self.userData.getString("withdrawalPassword").isEmpty()) {
            throw new Failure(Backend.ERR_PARAM, "请先设置提现密码");
        }
        if (!md5(password).equals(self.userData.getString("withdrawalPassword"))) {
            throw new Failure(Backend.ERR_PARAM, "提现密码错误");
        }
    }

    private JSONObject newPacket(Account self, String destType, String toId, String typeToId, String content,
                                 String money, String packNum, String numType, String type)
            throws Failure, JSONException {
        if (!destType.equals(DEST_SINGLE) && !destType.equals(DEST_GROUP)) {
            throw new Failure(Backend.ERR_PARAM, "参数desttype错误");
        }
        int number;
        int kind;
        try {
            number = Integer.parseInt(packNum);
            kind = Integer.parseInt(numType);
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "红包个数错误");
        }
        BigDecimal total = amount(money);
        if (kind != SINGLE && kind != RANDOM && kind != FIX) {
            throw new Failure(Backend.ERR_PARAM, "参数numtype错误");
        }
        if (number < 1 || (kind == SINGLE && number != 1) || destType.equals(DEST_SINGLE) && number != 1) {
            throw new Failure(Backend.ERR_PARAM, "红包个数错误");
        }
        if (total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(number))) < 0) {
            throw new Failure(Backend.ERR_PARAM, "单个红包金额不可低于0.01元");
        }
        if (kind == FIX && total.movePointRight(2).longValueExact() % number != 0) {
            throw new Failure(Backend.ERR_PARAM, "等额红包金额须能平分");
        }
        if (destType.equals(DEST_SINGLE) ? state.account(toId) == null : group(toId) == null) {
            throw new Failure(Backend.ERR_PARAM, "红包的接收方不存在");
        }
        JSONObject packet = new JSONObject();
        packet.put("redpackid", String.valueOf(++lastId));
        packet.put("fuserid", self.userId);
        packet.put("desttype", destType);
        packet.put("toid", toId);
        packet.put("typetoid", typeToId == null ? "" : typeToId);
        packet.put("content", content == null ? "" : content);
        packet.put("money", total.toPlainString());
        packet.put("packnum", String.valueOf(number));
        packet.put("remainpacknum", String.valueOf(number));
        packet.put("numtype", kind);
        packet.put("type", type);
        packet.put("createtime", now());
        packet.put("paid", false);
        packet.put("shares", new JSONArray());
        packet.put("accepts", new JSONArray());
        return packet;
    }

    /**
     * Marks the packet paid and draws its shares: equal ones, or random ones of at least 0.01
     * each that add up to the total. A reward packet is recorded as a reward.
     */
    private void pay(JSONObject packet) throws JSONException {
        int number = Integer.parseInt(packet.getString("packnum"));
        long cents = new BigDecimal(packet.getString("money")).movePointRight(2).longValueExact();
        long[] shares = new long[number];
        if (packet.getInt("numtype") == RANDOM) {
            long left = cents - number;
            for (int i = 0; i < number - 1; i++) {
                // Up to twice the mean of what is left, as red packets are usually split.
                long most = Math.min(left, 2 * left / (number - i));
                long extra = most <= 0 ? 0 : (long) (random.nextDouble() * (most + 1));
                shares[i] = 1 + extra;
                left -= extra;
            }
            shares[number - 1] = 1 + left;
        } else {
            for (int i = 0; i < number; i++) {
                shares[i] = cents / number;
            }
        }
        JSONArray list = new JSONArray();
        for (long share : shares) {
            list.put(BigDecimal.valueOf(share, 2).toPlainString());
        }
        packet.put("shares", list);
        packet.put("paid", true);
        reward(packet);
    }

    /**
     * Records a reward packet where the reward lists read it: "newsRewards" for a news item,
     * "friendCircleRewards" for a post, "carCommentRewards" for a review or for an article, which
     * counts for its review too.
     */
    private void reward(JSONObject packet) throws JSONException {
        String type = packet.getString("type");
        String id = packet.getString("typetoid");
        JSONObject reward = new JSONObject().put("userId", packet.getString("fuserid"))
                .put("money", packet.getString("money")).put("createTime", packet.getString("createtime"));
        if (type.equals(REWARD_NEWS)) {
            state.table("newsRewards").add(reward.put("newsId", id));
        } else if (type.equals(REWARD_POST)) {
            state.table("friendCircleRewards").add(reward.put("friendcircleid", id));
        } else if (type.equals(REWARD_REVIEW)) {
            state.table("carCommentRewards").add(reward.put("carCommentId", id));
        } else if (type.equals(REWARD_ARTICLE)) {
            for (JSONObject article : state.table("carCommentArticles")) {
                if (article.getString("articleId").equals(id)) {
                    reward.put("carCommentId", article.getString("commentId"));
                }
            }
            state.table("carCommentRewards").add(reward.put("articleId", id));
        }
    }

    private int status(JSONObject packet, Account self) throws JSONException {
        if (!packet.getBoolean("paid")) {
            return NOT_PAID;
        }
        JSONArray accepts = packet.getJSONArray("accepts");
        for (int i = 0; i < accepts.length(); i++) {
            if (accepts.getJSONObject(i).getString("userid").equals(self.userId)) {
                return OPEN;
            }
        }
        return accepts.length() >= packet.getJSONArray("shares").length() ? ALL_OPEN : NOT_OPEN;
    }

    private boolean mayTake(JSONObject packet, Account self) throws JSONException {
        if (packet.getString("desttype").equals(DEST_SINGLE)) {
            return packet.getString("toid").equals(self.userId);
        }
        JSONObject group = group(packet.getString("toid"));
        JSONArray members = group.getJSONArray("userIds");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(self.userId)) {
                return true;
            }
        }
        return false;
    }

    /** A packet as RedPack.parseData reads it, with money as given. */
    private JSONObject listed(JSONObject packet, String money) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"redpackid", "type", "desttype", "packnum", "remainpacknum", "createtime"}) {
            row.put(key, packet.getString(key));
        }
        row.put("money", money);
        return row;
    }

    private JSONObject summary(Call call, List<JSONObject> rows, BigDecimal sum) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : page(call, rows)) {
            list.put(row);
        }
        return new JSONObject().put("summoney", sum.toPlainString()).put("num", String.valueOf(rows.size()))
                .put("redpackinfo", list);
    }

    private JSONObject packet(String id) throws Failure, JSONException {
        JSONObject packet = find(id);
        if (packet == null) {
            throw new Failure(Backend.ERR_PARAM, "红包不存在");
        }
        return packet;
    }

    private JSONObject find(String id) throws JSONException {
        for (JSONObject packet : state.table("redpacks")) {
            if (packet.getString("redpackid").equals(id)) {
                return packet;
            }
        }
        return null;
    }

    private JSONObject group(String id) throws JSONException {
        for (JSONObject group : state.table("chatGroups")) {
            if (group.getString("chatGroupId").equals(id)) {
                return group;
            }
        }
        return null;
    }

    /** A user as ResponseParser.parseUser reads it. */
    private JSONObject userInfo(String userId) throws JSONException {
        return state.publicUser(state.account(userId));
    }

    private static BigDecimal money(Account account, String key) throws JSONException {
        return new BigDecimal(account.userData.getString(key));
    }

    private static void setMoney(Call call, Account account, String key, BigDecimal value) throws JSONException {
        String text = value.setScale(2, RoundingMode.HALF_UP).toPlainString();
        account.userData.put(key, text);
        call.changed(key, text);
    }

    /** A positive amount of yuan with at most two decimals. */
    private static BigDecimal amount(String text) throws Failure {
        BigDecimal value;
        try {
            value = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "金额格式错误");
        }
        if (value.signum() <= 0 || value.stripTrailingZeros().scale() > 2) {
            throw new Failure(Backend.ERR_PARAM, "金额格式错误");
        }
        return value.setScale(2, RoundingMode.UNNECESSARY);
    }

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

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
