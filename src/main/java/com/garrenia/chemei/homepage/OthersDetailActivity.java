/*
 * Shows another user's profile: the id comes in the launching intent, a cached copy of the profile
 * is drawn first, and then a fresh copy is fetched from the server, saved and drawn again.
 * onCreate runs initTitle and initViews before initDatas because SetUserInfo writes into the views
 * that initViews looks up. Each SetUserInfo call fills the header and rebuilds the ViewPager tabs
 * from the user type. Header taps follow or unfollow, open chat, the gift screen or the big
 * avatar. The popup menu and addBlackList share the blackList cache and the type flag to toggle
 * blacklist membership.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.TabScrollLinstenr;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.ChannelShowBigPicture;
import com.garrenia.chemei.core.manager.persistent.PersistentManager;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.cmchat.CMMessage;
import com.garrenia.cmchat.CMTextMessageBody;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackFragmentActivity;
import com.garrenia.widget.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersDetailActivity extends SwipeBackFragmentActivity implements View.OnClickListener {


    /**
     * Pages for the current adapter; SetUserInfo replaces this list on every call.
     */
    private List<Fragment> fragmentList;
    /**
     * Counts adapters built so far; MyFragmentPagerAdapter turns it into a distinct item id range
     * for each one.
     */
    private int pagerGeneration = 0;


    private MyImageView head_photo;

    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private Context mcontext = this;
    private RelativeLayout sex_layout;
    private ImageView brand_img;
    private ImageView image_level;
    private ImageView authenticate_txt;
    private ImageView hot_text;
    private ImageView attention_img;
    private ImageView expert_image;
    private Map<String, JSONObject> brandMap;
    private Map<String, JSONObject> carSeriesMap;
    private String carbrand;
    private ImageView title_righticon;
    private TextView nice_name;
    private TextView age_txt;
    private TextView attention_word;
    private TextView attention_num;
    private LinearLayout attention_layout;

    private TextView gift_text_num;
    private TextView fans_text_num;
    private LinearLayout send_gift_layout;
    private LinearLayout greet_layout;
    private TextView greet_text;
    private final int TAKE_PHOTO_REQUEST = 2;//拍照
    private final int PHOTO_REQUEST_CUT = 14;//裁剪
    private int heat = 10;//热度   设置的是默认值，解析配置文件后到具体再改值的
    private InitUserTitle title;
    /**
     * Mirrors whether the viewer follows this user; set from the profile and flipped after each
     * successful follow or unfollow call.
     */
    private boolean isMyAttention;
    /**
     * Id taken from the loaded profile data and used for follow calls and chat; this is separate
     * from userID, which comes from the intent.
     */
    private String userid = "";
    /**
     * Static, so the last blacklist endpoint chosen by addBlackList stays set for every instance
     * of this screen.
     */
    public static String black = Utils.ADD_BLACKLIST;
    private String userType = "";
    private String photoVerifyState = "";
    private String carVerifyState = "";
    /**
     * Filled by OtherUserInfo.ParseData from the cache or the server; click handlers read it after
     * that.
     */
    private OtherUserInfo otherUserInfo = new OtherUserInfo();


    private PopupWindow pop = null;
    /**
     * Shown fan count, kept as an int so follow and unfollow can adjust it locally without a
     * reload.
     */
    private int funsNum = 0;
    /**
     * Local copy of the viewer's blacklist ids, parsed lazily when the popup opens.
     */
    private List<String> blackList = new ArrayList<String>();
    /**
     * Decides the next blacklist action and is flipped after each successful call.
     */
    private int type = 0; //0删除 1添加
    TextView add_blaok_name_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_detai_activity);
        // The id is read as a CharSequence extra and cast to String, and it is also copied into
        // the global Constant.userID.
        userID = (String) getIntent().getCharSequenceExtra("userID");
        Constant.userID = userID;
        Map<String, String> ConstansMap = CarBeautyApplication.getInstance().getConstansMap();
        if (ConstansMap != null) {
            // The default heat threshold of 10 is replaced by the app-wide "heat" setting when the
            // constants map is present.
            heat = Integer.parseInt(ConstansMap.get("heat"));//热点值
        }

        initTitle();
        initViews();
        initDatas();
        initEvents();

    }

    /**
     * Id of the profile being shown, from the intent; initDatas uses it for the cache key and the
     * request.
     */
    private String userID;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    /**
     * 初始化toolbar
     */
    public void initTitle() {
        title_righticon = (ImageView) findViewById(R.id.user_righticon);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Back hands navigation to JumpHelperUtils instead of calling finish().
                JumpHelperUtils.getInstance().JumpHelpMainTabHost(OthersDetailActivity.this);
            }
        });
        title_righticon.setImageDrawable(getResources().getDrawable(R.drawable.other_set));
        title_righticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Blacklist handling for the title icon is delegated to LoadManager, which gets
                // the current profile and the icon as anchor; until SetUserInfo has run, the
                // profile is still empty.
                LoadManager.getInstance().AddDeleteBlackList(OthersDetailActivity.this, otherUserInfo, title_righticon, true);

            }
        });


    }

    /**
     * Builds the report and blacklist menu under the title icon, then works out whether the
     * blacklist entry should offer add or remove.
     */
    private void initPopupWindow() {

        View view = getLayoutInflater().inflate(R.layout.other_person_popouwindow_menu, null);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Giving the PopupWindow a background drawable is what lets outside touches dismiss it on
        // older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        TextView tnappropriate_text = (TextView) view.findViewById(R.id.tnappropriate_text);
        add_blaok_name_text = (TextView) view.findViewById(R.id.add_blaok_name_text);
        tnappropriate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(OthersDetailActivity.this, ReportOtherActivity.class);
                // Only the user id is passed to the report screen, under the key "otherUserInfo".
                intent.putExtra("otherUserInfo", otherUserInfo.getUserId());
                startActivity(intent);
            }
        });
        add_blaok_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                addBlackList(otherUserInfo.getUserId());
            }
        });

        pop.showAsDropDown(title_righticon);
        // The blacklist is parsed from the viewer's self info only while the local list is empty,
        // so an empty stored list is read again each time the popup opens.
        if (blackList.size() == 0) {
            CarBeautyApplication.getInstance();
            String blackListin = CarBeautyApplication.getSelfInfo().get("blackListin");


            try {
                JSONObject blaclListJson = new JSONObject(blackListin);
                // The stored value is expected to be a JSON object whose "arr" member is an array
                // of user id strings.
                JSONArray jsonArray = blaclListJson.getJSONArray("arr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    blackList.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }


        }
        // Membership is checked against the intent id. A match sets type 0 (remove) with the
        // matching label; otherwise type 1 keeps the layout's own label.
        if (blackList.contains(userID)) {


            type = 0;
            add_blaok_name_text.setText("取消黑名单");
        } else {
            type = 1;
        }
    }

    /**
     * Sends the add or remove call for tuserid, choosing the endpoint from the current type.
     */
    public void addBlackList(final String tuserid) {
        if (type == 0) {
            // type 0 means the user is already blacklisted, so the delete endpoint is used; any
            // other value uses the add endpoint.
            black = Utils.DEL_BLACKlIST;

        } else {
            black = Utils.ADD_BLACKLIST;
        }

        ApiNewPostService postService = new ApiNewPostService(new String[]{"tuserid"},
                new String[]{tuserid},
                null, new StaticData.OnCallBackForResponse() {


            @Override
            public void onSuccess(JSONObject jsonObj) {


                // type is read again when the response arrives, and the local list, the label and
                // type are all flipped so the next tap makes the opposite call without re-reading
                // self info. For example, adding succeeds, the id joins blackList, type becomes 0
                // and the label reads remove.
                if (type == 0) {
                    blackList.remove(tuserid);
                    Toast.makeText(OthersDetailActivity.this, "移出黑名单成功", Toast.LENGTH_SHORT).show();
                    type = 1;
                    add_blaok_name_text.setText("加入黑名单");
                } else {
                    blackList.add(tuserid);
                    Toast.makeText(OthersDetailActivity.this, "添加黑名单成功", Toast.LENGTH_SHORT).show();
                    type = 0;
                    add_blaok_name_text.setText("取消黑名单");
                }


            }

            @Override
            public void onFail(int errCode) {

            }
        });

        // The progress dialog is shown before execute so it covers the request; the endpoint is
        // the static black value set above.
        postService.showDialog(OthersDetailActivity.this);
        postService.isShowToast();
        postService.execute(black);

    }


    /**
     * 初始化控件
     */
    private void initViews() {
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        head_photo = (MyImageView) findViewById(R.id.redPacketStatusHeadView);
        nice_name = (TextView) findViewById(R.id.nice_name);
        image_level = (ImageView) findViewById(R.id.image_level);
        authenticate_txt = (ImageView) findViewById(R.id.authenticate_txt);
        hot_text = (ImageView) findViewById(R.id.hot_text);
        attention_img = (ImageView) findViewById(R.id.attention_img);
        attention_word = (TextView) findViewById(R.id.attention_word);
        brand_img = (ImageView) findViewById(R.id.brand_img);
        expert_image = (ImageView) findViewById(R.id.expert_image);
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        fans_text_num = (TextView) findViewById(R.id.fans_text_num);
        attention_num = (TextView) findViewById(R.id.attention_num);
        age_txt = (TextView) findViewById(R.id.age_txt);
        greet_text = (TextView) findViewById(R.id.greet_text);

        greet_layout = (LinearLayout) findViewById(R.id.greet_layout);
        send_gift_layout = (LinearLayout) findViewById(R.id.send_gift_layout);
        attention_layout = (LinearLayout) findViewById(R.id.attention_layout);
        attention_layout.setOnClickListener(this);
        head_photo.setOnClickListener(this);
        greet_layout.setOnClickListener(this);
        send_gift_layout.setOnClickListener(this);
        // Tapping or scrolling the indicator moves the pager; initEvents drives the opposite
        // direction, keeping the two in step.
        mIndicator.setScrollListenner(new TabScrollLinstenr() {
            @Override
            public void returnPosition(int position, float positionOffset) {
                mViewPager.setCurrentItem(position);
            }
        });

    }

    ApiNewPostService apiNewpost;


    /**
     * Cache first, then network: the cached profile, keyed by viewer id and profile id, is drawn
     * at once. A missing or unparsable entry is caught and the screen waits for the server.
     */
    private void initDatas() {

        Log.d("数据--->", userID + "");
        // Viewer id from the app's self info; together with userID it forms the cache key.
        String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
        String cachedUserInfoStr = PersistentManager.loadDetailedUserInfo(myselfId, userID);
        try {
            JSONObject otherInfoJson = new JSONObject(cachedUserInfoStr);
            otherUserInfo.ParseData(otherInfoJson);
            SetUserInfo(otherUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        apiNewpost = new ApiNewPostService(
                new String[]{"userId"},
                new String[]{userID},
                null,
                new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {

                            // getJSONObject throws JSONException when "userData" is absent, so in
                            // that case nothing is cached or redrawn.
                            JSONObject otherJsonOBj = jsonObj
                                    .getJSONObject("userData");
                            if (otherJsonOBj != null) {
                                String infoValues = otherJsonOBj.toString();
                                String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
                                // The raw userData string is saved under the viewer id and the
                                // returned userId, which is what the cache read above loads next
                                // time.
                                PersistentManager.saveDetailedUserInfo(myselfId, otherJsonOBj.getString("userId"), infoValues);
                            }
                            // The same OtherUserInfo instance is parsed again, so values from the
                            // response overwrite the cached ones before the redraw.
                            otherUserInfo.ParseData(otherJsonOBj);

                            SetUserInfo(otherUserInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        // The request is kept in apiNewpost so onDestroy can cancel it.
        apiNewpost.execute(Utils.GET_OTHER_INFO);

    }


    private void initEvents() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Passes page index and scroll offset to the indicator so its marker tracks a
                // swipe in progress.
                mIndicator.scroll(arg0, arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });


    }

    private String uploadUrl;

    /**
     * Fills every header view from the profile and rebuilds the tab pages; it runs once for the
     * cache and again for the server response.
     */
    private void SetUserInfo(OtherUserInfo otherUserInfo) {


        userid = otherUserInfo.getUserId();


        LoadManager.getInstance().InitImageLoader(head_photo, otherUserInfo.getSmallIcon(), R.drawable.person_default);
        otherUserInfo.getIcon();
        nice_name.setText(otherUserInfo.getNickName());

        // A null carid or "0" means no car: the brand icon is hidden. Otherwise LoadManager maps
        // the car id to a brand icon URL that is then loaded.
        if (otherUserInfo.getCarid() != null && (!otherUserInfo.getCarid().equals("0"))) {
            brand_img.setVisibility(View.VISIBLE);
            Map<String, String> stringStringMap = LoadManager.getInstance().getCarLogoByDetail(otherUserInfo.getCarid());

            String s = stringStringMap.get("carSeries");
            String brandIcon = stringStringMap.get("brandIcon");
            Log.d("数据--->", brandIcon + "");
            LoadManager.getInstance().InitImageLoader(brand_img, brandIcon);
        } else {

            brand_img.setVisibility(View.GONE);
        }
        // The level icon resource is chosen by LoadManager from the VIP level.
        image_level.setImageResource(LoadManager.getInstance().getLevelIcon(otherUserInfo.getVipLevel()));
        //设置年龄
        age_txt.setText(DateUtil.getAge(otherUserInfo.getBirthday()));


        //设置性别的背景的颜色
        if (otherUserInfo.getGender().equals("1")) { //女
            // Gender "1" gets the female background and "0" the male one; any other value leaves
            // the background unchanged.
            sex_layout.setBackgroundResource(R.drawable.female);
        } else if (otherUserInfo.getGender().equals("0")) {  //男
            sex_layout.setBackgroundResource(R.drawable.male);
        }

        photoVerifyState = otherUserInfo.getPhotoVerifyState();
        //是否认证
        if (photoVerifyState != null) {
            // Verify state "1" shows the badge and "0" hides it; null or other values leave it as
            // it was.
            if (photoVerifyState.equals("1")) {
                authenticate_txt.setVisibility(View.VISIBLE);
            } else if (photoVerifyState.equals("0")) {
                authenticate_txt.setVisibility(View.GONE);
            }
        }

        if (otherUserInfo.getTodayHeat() != null) {
            // The hot badge shows when today's heat reaches the threshold, e.g. heat 10 and
            // todayHeat 12 make it visible. This code only ever sets it visible, never hides it.
            this.todayHeat = Integer.parseInt(otherUserInfo.getTodayHeat());
            if (todayHeat >= heat) {
                hot_text.setVisibility(View.VISIBLE);
            }
        }
        userType = otherUserInfo.getUserType();

        // This value decides which endpoint the next follow tap calls.
        isMyAttention = otherUserInfo.isFans();

        if (otherUserInfo.isFans()) {
            // User type "1" uses subscription wording; every other type uses follow wording. Color
            // and icon depend only on the follow state.
            if (userType.equals("1")) {
                attention_word.setText("已订阅");

            } else {
                attention_word.setText("已关注");
            }
            attention_word.setTextColor(getResources().getColor(R.color.bottom_gray));
            attention_img.setImageDrawable(getResources().getDrawable(R.drawable.attention_do));
        } else {
            if (userType.equals("1")) {
                attention_word.setText("订阅");
            } else {
                attention_word.setText("关注");
            }
            attention_img.setImageDrawable(getResources().getDrawable(R.drawable.attention_pre));
            attention_word.setTextColor(getResources().getColor(R.color.orange_red));
        }

        Log.e("TAG", "---------------------------fanNum=" + otherUserInfo.getFansNum());
        if (otherUserInfo.getFansNum() != null) {
            // The fan count string is parsed with Integer.valueOf; funsNum then becomes the base
            // for the ±1 changes in Add_Cancle_Attention.
            funsNum = Integer.valueOf(otherUserInfo.getFansNum());
            fans_text_num.setText(funsNum + "");
        }
        if (otherUserInfo.getAttentionNum() != null) {

            int attentionNum = Integer.valueOf(otherUserInfo.getAttentionNum());
            attention_num.setText(attentionNum + "");
        }
        fragmentList = new ArrayList<Fragment>();


        // Type "0" gets two pages (posts, profile). Types "1" and "2" get three, with the car
        // comment page first and the badge image. Any other type leaves the titles unchanged and
        // the pager with zero pages.
        if (userType.equals("0")) {

            //userType == 0 普通用户 展示 动态和资料
            String[] mTitles = {"动态", "资料"};
            mIndicator.setTitles(mTitles);

            OthersDynamicFragment othersDynamicFragment = new OthersDynamicFragment(otherUserInfo);

            OtherGiftFragment otherGiftFragment = new OtherGiftFragment(otherUserInfo);
            fragmentList.add(othersDynamicFragment);
            fragmentList.add(otherGiftFragment);


        } else if (userType.equals("2") || userType.equals("1")) {

            //userType==2 达人，userType==1 专家：多展示一页车评
            expert_image.setVisibility(View.VISIBLE);
            String[] mTitles;
            if (userType.equals("2")) {
                mTitles = new String[]{"达人", "动态", "资料"};
                expert_image.setImageResource(R.drawable.detail_talent_img_new);
            } else {
                mTitles = new String[]{"专家", "动态", "资料"};
                expert_image.setImageResource(R.drawable.detail_expert_img_new);

            }

            mIndicator.setTitles(mTitles);
            OtherExpertCarCommentFragment otherExpertCarCommentFragment = new OtherExpertCarCommentFragment(otherUserInfo);
            OthersDynamicFragment othersDynamicFragment = new OthersDynamicFragment(otherUserInfo);
            OtherGiftFragment otherGiftFragment = new OtherGiftFragment(otherUserInfo);
            fragmentList.add(otherExpertCarCommentFragment);
            fragmentList.add(othersDynamicFragment);
            fragmentList.add(otherGiftFragment);

        }

        // A new adapter is made on every call; its new id range keeps the FragmentManager from
        // reattaching pages left by the previous adapter.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

        mViewPager.setCurrentItem(0);

        // A limit of 4 is above the three-page maximum, so every page stays created while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(4);
    }


    @Override
    public void onClick(View v) {
        // Dispatches header taps registered in initViews by view id.
        switch (v.getId()) {
            case R.id.redPacketStatusHeadView:
                Intent intent = new Intent(mcontext, ChannelShowBigPicture.class);
                intent.putExtra("picName", otherUserInfo.getIcon());
                startActivity(intent);
                break;
            case R.id.greet_layout:
                Intent intentToChat=new Intent(this, ChatActivity.class);
                intentToChat.putExtra("userId",otherUserInfo.getUserId());
                this.startActivity(intentToChat);
                // The global Constant.DefaultSendRedPackType is set to "1" after the chat or gift
                // screen is started.
                Constant.DefaultSendRedPackType="1";
                break;
            case R.id.attention_layout:
                // Both branches pass the current state; Add_Cancle_Attention picks follow or
                // unfollow from it.
                if (isMyAttention) {
                    Add_Cancle_Attention(userid, isMyAttention);
                } else {
                    Add_Cancle_Attention(userid, isMyAttention);
                }


                break;
            case R.id.send_gift_layout:
                Intent intentPackList=new Intent(mcontext,SendRedPackActivity.class);
                startActivity(intentPackList);
                Constant.DefaultSendRedPackType="1";
                break;


        }
    }




    /**
     * Today's heat from the last profile, compared against heat in SetUserInfo.
     */
    private int todayHeat;

    public OthersDetailActivity() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the profile request from initDatas is kept and cancelled here; follow and blacklist
        // requests are not tracked.
        if (apiNewpost != null) {
            apiNewpost.cancel(true);
        }


    }

    /**
     * isAttention true calls the delete endpoint, otherwise the add endpoint. On success the
     * count, icon, color, label and isMyAttention are flipped. For example, following with 5 fans
     * then unfollowing shows 4 and sets isMyAttention false.
     */
    private void Add_Cancle_Attention(String tuserid, final boolean isAttention) {
        String URl;
        if (isAttention) {
            URl = Utils.DELETE_ATTENTION;
        } else {
            URl = Utils.ADD_ATTENTION;
        }

        ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"tuserid"}, new String[]{tuserid}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                if (isAttention) {
                    funsNum = funsNum - 1;
                    fans_text_num.setText(funsNum + "");
                    attention_img.setImageDrawable(getResources().getDrawable(R.drawable.attention_pre));
                    attention_word.setTextColor(getResources().getColor(R.color.orange_red));
                    if (userType.equals("1")) {
                        attention_word.setText("订阅");
                        Toast.makeText(mcontext, "取消订阅", Toast.LENGTH_SHORT).show();
                    } else {
                        attention_word.setText("关注");
                        Toast.makeText(mcontext, "取消关注", Toast.LENGTH_SHORT).show();
                    }

                    isMyAttention = false;
                } else {
                    funsNum = funsNum + 1;
                    fans_text_num.setText(funsNum + "");
                    attention_img.setImageDrawable(getResources().getDrawable(R.drawable.attention_do));
                    attention_word.setTextColor(getResources().getColor(R.color.bottom_gray));
                    if (userType.equals("1")) {
                        attention_word.setText("已订阅");
                        Toast.makeText(mcontext, "已订阅", Toast.LENGTH_SHORT).show();
                    } else {
                        attention_word.setText("已关注");
                        Toast.makeText(mcontext, "关注成功", Toast.LENGTH_SHORT).show();
                    }

                    isMyAttention = true;
                }
            }

            @Override
            public void onFail(int errCode) {
                Log.d("数据-->", "失败");
            }
        });
        // The response is only handled in onSuccess; a failure just logs and leaves the UI and
        // isMyAttention unchanged.
        apiNewPostService.isShowToast();
        apiNewPostService.showDialog(mcontext, "请稍候...");
        apiNewPostService.execute(URl);
    }


    /**
     * Builds a WORD-type message holding the text, addressed to the profile's userid, and hands it
     * to CMChat for that same id.
     */
    private void sendGreetContent(String content) {
        CMMessage cmMessage = new CMMessage();
        cmMessage.setType(CMMessage.CMMessageType.WORD);
        cmMessage.setTargetId(userid);
        CMTextMessageBody cmTextMessageBody = new CMTextMessageBody();
        cmTextMessageBody.setWord(content);
        cmMessage.setContent(cmTextMessageBody);
        CMChat.getInstance().sendMessage(userid, cmMessage, false);
    }

    /**
     * Serves the fixed fragment list. It overrides getItemId so pages from different adapter
     * instances get different ids.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private final long idBase;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
            // Each adapter takes the next generation number shifted left 16 bits, e.g. the first
            // gets 65536 and the second 131072, leaving 65536 ids per generation.
            this.idBase = ((long) ++pagerGeneration) << 16;
        }

        @Override
        public long getItemId(int position) {
            // Ids are base plus position, e.g. page 2 of the second adapter is 131074.
            // FragmentPagerAdapter tags fragments with this id, so new ids make it call getItem
            // instead of reusing an older fragment.
            return idBase + position;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
