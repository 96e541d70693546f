/*
 * Shows who has accepted one red packet. Each time the screen resumes it requests accepter info
 * for the packet id from the intent. It draws any cached response at once, then draws the network
 * response when that arrives, ignoring callbacks from older requests. Received data fills a list
 * header and refills the shared accepters list that the inner adapter draws row by row. The index
 * field serves as both the request start position and the clear signal: zero means a fresh load,
 * and after a network response it moves to the list length.
 */
package com.garrenia.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.model.RedPacketAcceptData;
import com.garrenia.chat.model.RedPacketAcceptSingle;
import com.garrenia.chat.model.RedPacketNumberType;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetRedPacketAccepterInfoApi;
import com.garrenia.myview.MyImageView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RedPacketAcceptInfoActivity extends BaseActivity implements
        ApiCallback {
    /**
     * Intent extra key under which the caller passes the packet id; a missing extra becomes an
     * empty id in onCreate.
     */
    public static final String KEY_RED_PACKET_ID = "AcceptInfoRedPacketId";
    private String redPacketId;
    private RedPacketAcceptData acceptData;
    /**
     * Backing list read directly by the adapter; processAcceptData changes it and calls
     * notifyDataSetChanged after each change so the list view stays in step.
     */
    private List<RedPacketAcceptSingle> accepters;
    private RedPacketAcceptInfoAdapter adapter;

    private ListView redPacketAcceptInfoListView;
    private View headerView;
    private ImageView topHeadIcon;
    private TextView topNameTextView;
    private ImageView topNumberTypeIcon;
    private TextView topMessageTextView;
    private TextView topMoneyTextView;
    private TextView topInstructionTextView;
    private TextView topMoneyUnitTextView;
    private TextView topListHeadTitleTextView;

    /**
     * Start position for the next request; a value of 0 also tells processAcceptData to clear
     * accepters before adding new rows.
     */
    private int index;
    /**
     * Page size, set to 200 in onCreate; reloadViewData requests the larger of this and the
     * current row count.
     */
    private int offset;
    /**
     * Most recent request started by loadData; a success callback from any other request is
     * dropped, so a stale response cannot overwrite newer rows.
     */
    private BaseApi latestApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置导航栏
        setNavigationBarTitle(R.string.redPacketAcceptInfoTitle);
        setNavigationBarTitleColor(com.keyboard.view.R.color.white);
        setNavigationBackIcon(R.drawable.red_pack_back_btn);
        setNavigationBackgroundColor(R.color.groupRedPacketConfirmBtnColor);
        // initView must run before setAdapter below, because it assigns the list view field and
        // attaches the header.
        initView();

        // 初始化参数
        redPacketId = getIntent().getStringExtra(KEY_RED_PACKET_ID);
        // A null id is replaced with an empty string, so the request is always built with a
        // non-null id.
        redPacketId = (redPacketId == null) ? "" : redPacketId;
        acceptData = new RedPacketAcceptData();
        accepters = new ArrayList<RedPacketAcceptSingle>();

        adapter = new RedPacketAcceptInfoAdapter();

        redPacketAcceptInfoListView.setAdapter(adapter);

        index = 0;
        offset = 200;
    }

    protected void onResume() {
        super.onResume();
        // onCreate loads nothing, so this call makes the first load and refreshes the data on
        // every later return to the foreground.
        reloadViewData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_red_packet_accept_info;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
    }

    private void initView() {
        // 设置分割线不显示
        findViewById(R.id.navbar_title_line).setVisibility(View.GONE);

        // 设置列表头部视图
        redPacketAcceptInfoListView = (ListView) findViewById(R.id.redPacketAcceptInfoListView);
        headerView = LayoutInflater.from(this).inflate(
                R.layout.view_red_packet_accept_info_top, null);
        topHeadIcon = (ImageView) headerView
                .findViewById(R.id.redPacketAcceptInfoHeadView);
        topNameTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoNameTextView);
        topNumberTypeIcon = (ImageView) headerView
                .findViewById(R.id.redPacketAcceptInfoNumberTypeIcon);
        topMessageTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoMessageTextView);
        topMoneyTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoMoneyTextView);
        topMoneyUnitTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoUnitTextView);
        topInstructionTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoInstructionTextView);
        topListHeadTitleTextView = (TextView) headerView
                .findViewById(R.id.redPacketAcceptInfoListTitleTextView);
        redPacketAcceptInfoListView.addHeaderView(headerView);
        // The header stays hidden until processAcceptData first receives a RedPacketAcceptData, so
        // an empty screen shows no blank header.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void onApiReqeustSuccess(BaseApi api, Object data) {
        // This is an identity check against the request stored in loadData.
        if (api != latestApi) {
            return;
        }
        processAcceptData(data, true);
    }

    @Override
    public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {

    }

    /**
     * 重新加载页面数据
     */
    @Override
    protected void reloadViewData() {
        // 设置index为0刷新最新数据
        index = 0;
        // Requests at least as many rows as are already shown, so a refresh does not shrink the
        // list: with 250 rows shown it asks for 250 from index 0; with 30 rows it asks for 200.
        int count = accepters.size() > offset ? accepters.size() : offset;
        loadData(redPacketId, index, count);
    }

    /**
     * 加载页面数据，优先从缓存中获取显示，然后访问接口获取最新的
     */
    private void loadData(String redPacketId, int index, int offset) {
        GetRedPacketAccepterInfoApi api = new GetRedPacketAccepterInfoApi(
                redPacketId, index, offset);
        api.setApiCallback(this);
        // latestApi is stored before start so that this request's own callback passes the check in
        // onApiReqeustSuccess.
        latestApi = api;
        api.start();
        // The cache is drawn with needBackup false, so index stays 0 and the later network
        // response clears the cached rows instead of appending after them.
        Object cacheData = api.getCacheData();
        // 从缓存中读取显示数据
        processAcceptData(cacheData, false);
    }

    /**
     * 处理数据
     * 
     * @param data
     *            处理的数据
     * @param needBackup
     *            是否将加载索引更新为当前列表长度
     */
    private void processAcceptData(Object data, boolean needBackup) {
        // Any other input, including a null cache result, leaves the header, list and index
        // unchanged.
        if (data instanceof RedPacketAcceptData) {
            // 在有数据的情况下显示头部视图
            headerView.setVisibility(View.VISIBLE);
            acceptData = (RedPacketAcceptData) data;

            configHeaderView(acceptData);

            List<RedPacketAcceptSingle> newAccepters = acceptData
                    .getAccepters();
            // With index at 0, both the cached display and the first network response replace the
            // list instead of adding to it.
            if (index == 0) {
                accepters.clear();
            }
            accepters.addAll(newAccepters);

            adapter.notifyDataSetChanged();
            if (needBackup) {
                // Only a network response advances index. For example, 200 rows loaded makes the
                // next request start at 200.
                index = accepters.size();
            }
        }
    };

    /**
     * Draws one row per accepter straight from the activity's accepters list; the header view is
     * not part of this count.
     */
    class RedPacketAcceptInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accepters.size();
        }

        @Override
        public Object getItem(int position) {
            return accepters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Views are looked up only when a row is first inflated; recycled rows reuse them
            // through the Holder stored in the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(
                        RedPacketAcceptInfoActivity.this).inflate(
                        R.layout.cell_red_packet_accept_info, parent, false);
                holder.setHeadView((MyImageView) convertView
                        .findViewById(R.id.cellRedPacketAcceptHeadView));
                holder.setNameTextView((TextView) convertView
                        .findViewById(R.id.cellRedPacketAcceptNameTextView));
                holder.setTimeTextView((TextView) convertView
                        .findViewById(R.id.cellRedPacketAcceptTimeTextView));
                holder.setMoneyTextView((TextView) convertView
                        .findViewById(R.id.cellRedPacketAcceptMoneyTextView));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MyImageView headView = holder.getHeadView();
            TextView nameTextView = holder.getNameTextView();
            TextView timeTextView = holder.getTimeTextView();
            TextView moneyTextView = holder.getMoneyTextView();

            RedPacketAcceptSingle acceptInfo = accepters.get(position);

            LoadManager.getInstance().InitImageLoader(headView,
                    acceptInfo.getAccepter().getIcon().getThumbnailUrl(),
                    R.drawable.person_default);

            nameTextView.setText(acceptInfo.getAccepter().getNickName());

            Date today = new Date();
            String pattern;
            // A receipt from today shows only hours and minutes; any other day also shows month
            // and day.
            if (isSameDate(acceptInfo.getTime(), today)) {
                pattern = "HH:mm";
            } else {
                pattern = "MM-dd HH:mm";
            }
            // The formatter uses the default locale and time zone, matching the Calendar
            // comparison in isSameDate.
            DateFormat df = new SimpleDateFormat(pattern);
            String dateStr = df.format(acceptInfo.getTime());
            timeTextView.setText(dateStr);

            // "###0.00" prints at least one integer digit, exactly two decimals and no grouping,
            // e.g. 5.5 becomes "5.50" and 1234.567 becomes "1234.57".
            DecimalFormat moneyFormat = new DecimalFormat("###0.00");
            String moneyStr = moneyFormat
                    .format(acceptInfo.getReceivedMoney());
            moneyTextView.setText(moneyStr);

            return convertView;
        }

        /**
         * 判断date是否为today
         */
        private boolean isSameDate(Date date, Date today) {
            // Both dates are read in the default calendar and time zone, and year, month and
            // day-of-month must all match. For example, the same day number in another month is
            // not treated as today.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(today);
            boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
                    .get(Calendar.YEAR);
            boolean isSameMonth = isSameYear
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
            boolean isSameDay = isSameMonth
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                            .get(Calendar.DAY_OF_MONTH);
            return isSameDay;
        }

        /**
         * Caches the four views of one row so getView skips findViewById when a row is recycled.
         */
        class Holder {
            private MyImageView headView;
            private TextView nameTextView;
            private TextView timeTextView;
            private TextView moneyTextView;

            public MyImageView getHeadView() {
                return headView;
            }

            public void setHeadView(MyImageView headView) {
                this.headView = headView;
            }

            public TextView getNameTextView() {
                return nameTextView;
            }

            public void setNameTextView(TextView nameTextView) {
                this.nameTextView = nameTextView;
            }

            public TextView getTimeTextView() {
                return timeTextView;
            }

            public void setTimeTextView(TextView timeTextView) {
                this.timeTextView = timeTextView;
            }

            public TextView getMoneyTextView() {
                return moneyTextView;
            }

            public void setMoneyTextView(TextView moneyTextView) {
                this.moneyTextView = moneyTextView;
            }

        }

    }

    /**
     * Fills the list header from one response; a null argument leaves the header as it was.
     */
    private void configHeaderView(RedPacketAcceptData acceptData) {
        if (acceptData != null) {
            // 头像
            LoadManager.getInstance().InitImageLoader(
                    topHeadIcon,
                    acceptData.getRedPacket().getSender().getIcon()
                            .getThumbnailUrl(),
                    R.drawable.person_default);
            // 名称
            topNameTextView.setText(acceptData.getRedPacket().getSender()
                    .getNickName() + "的红包");

            // 类型
            if (acceptData.getRedPacket().getNumberType() == RedPacketNumberType.Random) {
                // The random allocation check comes first, so a random packet whose type is "4"
                // shows the random icon, not the reward icon.
                topNumberTypeIcon.setVisibility(View.VISIBLE);
                topNumberTypeIcon.setImageResource(R.drawable.red_packet_type_icon);
            } else if (acceptData.getRedPacket().getType().equals("4")) {
                // 类型为4时显示奖励图标
                topNumberTypeIcon.setVisibility(View.VISIBLE);
                topNumberTypeIcon.setImageResource(R.drawable.red_envelope_reward_img);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the surrounding header
                // layout does not shift.
                topNumberTypeIcon.setVisibility(View.INVISIBLE);
            }
            // 消息
            topMessageTextView.setText(acceptData.getRedPacket().getMessage());
            // Only a positive own amount is shown. Zero hides the amount, its unit and the
            // instruction line together.
            if (acceptData.getMyReceivedMoney() > 0) {
                // 金额
                topMoneyTextView.setVisibility(View.VISIBLE);
                topMoneyUnitTextView.setVisibility(View.VISIBLE);
                topInstructionTextView.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("###0.00");
                String money = df.format(acceptData.getMyReceivedMoney());
                topMoneyTextView.setText(money);
            } else {
                // 金额
                topMoneyTextView.setVisibility(View.GONE);
                topMoneyUnitTextView.setVisibility(View.GONE);
                topInstructionTextView.setVisibility(View.GONE);
            }
            // 标题信息
            if (acceptData.getRedPacket().getRemainNumber() == 0) {
                // 如果剩余个数为0，则显示被抢光用时
                DecimalFormat df = new DecimalFormat("###0.00");
                // When nothing remains, the title gives the total count, the total money in the
                // same two-decimal format, and the time taken to empty the packet, built from the
                // total time in seconds.
                String money = df.format(acceptData.getRedPacket()
                        .getTotalMoney());
                String time = getTimeStrBySecond(acceptData.getTotalTime());
                topListHeadTitleTextView.setText(acceptData.getRedPacket()
                        .getTotalNumber()
                        + "个红包共" + money + "元，" + time + "被抢光");
            } else {
                // 没有被抢光
                int acceptedNumber = acceptData.getRedPacket().getTotalNumber()
                        - acceptData.getRedPacket().getRemainNumber();
                // Otherwise the title shows taken/total. For example, a total of 10 with 3
                // remaining gives "已领取了7/10个红包".
                topListHeadTitleTextView.setText("已领取了" + acceptedNumber + "/"
                        + acceptData.getRedPacket().getTotalNumber() + "个红包");
            }
        }
    }

    /**
     * Splits a count of seconds into parts; (totalTime / 60) - hour * 60 is the minutes left over
     * after whole hours. For example, 3725 gives hour 1, minute 62 - 60 = 2, second 5, so
     * "1小时2分5秒". Zero hours or minutes are left out, but seconds are always printed, so 60 gives
     * "1分0秒" and 0 gives "0秒".
     */
    private String getTimeStrBySecond(int totalTime) {
        int hour = totalTime / 3600;
        int minute = (totalTime / 60) - hour * 60;
        int second = totalTime % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour);
            sb.append("小时");
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append("分");
        }
        sb.append(second);
        sb.append("秒");

        return sb.toString();
    }

}
