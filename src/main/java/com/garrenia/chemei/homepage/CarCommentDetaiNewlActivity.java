/*
 * Shows the detail screen for one car review, identified by the "carCommentId" intent extra.
 * onCreate builds the title bar and calls InitView. InitView inflates a header (reviewer, car
 * model, nine-score radar chart) and a footer (reward count and avatars) around a ListView of the
 * review's articles, then requests the review info that fills the header. onResume calls InitData,
 * which loads the first article page and the reward info, so both reload every time the screen
 * comes back to the front. Pull gestures page the article list, and the title's right button can
 * delete the review after a confirmation dialog.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteCarCommentApi;
import com.garrenia.chemei.core.api.user.GetCarCommentInfoApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleListApi;
import com.garrenia.chemei.core.api.user.GetCommentRewardInfoApi;
import com.garrenia.chemei.dynamic.AwardUserListAdapter;
import com.garrenia.chemei.dynamic.AwardUsersActivity;
import com.garrenia.chemei.dynamic.CarParamsDetailActivity;
import com.garrenia.chemei.me.adapter.CommentArticleListAdapter;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.custom.view.Bar_chateView;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.DeletePhotoDialog;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps are routed through the single onClick by view id; the AdapterView item callback does
 * nothing, and OnRefreshListener2 splits pull-down (reload) from pull-up (next page).
 */
public class CarCommentDetaiNewlActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private Context mcontext = this;
    private ListView my_love_listview;
    private CommentArticleListAdapter commentArticleListAdapter;
    /**
     * Backing list shared with commentArticleListAdapter. It is cleared when a response for offset
     * 0 arrives and appended to otherwise, and its size is the offset of the next page.
     */
    private List<CommentArticleInfo> commentArticleInfoList = new ArrayList<CommentArticleInfo>();
    private TextView age_txt;
    private PullToRefreshScrollView refreshable_scrollview;
    private Bar_chateView rectView;
    private MyImageView comment_icon;//用户头像
    private ImageView expert_image;//机构标签
    private RelativeLayout sex_layout;//性别布局
    private ImageView image_car_icon;//车icon
    private TextView text_carName, text_car_modelName;//车名称
    private TextView tv_guide_price;//指导价
    private ImageView image_level;//等级icon
    private ImageView image_jian;
    private TextView txt_name, txt_time;//用户名称,时间
    private RatingBar rb_appraise;//星级
    private TextView text_commentNum;//评分值
    private LinearLayout user_car_info_layout;//用户车信息布局
    private ImageView image_self_car;//用户自己车icon
    private ImageView reward_owners_img;
    private TextView reward_owners_txt;
    private LinearLayout no_data_layout;
    private LinearListView award_user_icon_listview;
    /**
     * Filled from the reward response and shown through awardUsersAdapter in the footer strip; it
     * is cleared before each reload so repeated loads don't duplicate avatars.
     */
    private List<AwardUser> awardUserList;
    private AwardUserListAdapter awardUsersAdapter;
    /**
     * Stays null until the review-info request returns a non-null result; the car-parameter and
     * avatar branches of onClick check it before use.
     */
    private CarInfo detailedCarInfo;
    private String gradedetail;
    private int DIAN_ZAN_RESULT = 7;
    private LinearLayout award_user_layout;
    /**
     * Slot order matches coresName: slot 0 holds the overall grade and slots 1 to 8 hold the
     * gradedetail sub-scores, so both arrays must stay nine long and aligned for the radar chart.
     */
    private float[] cores = new float[9];//通过此数组中的值，来设置控制图中的每个值
    private String[] coresName = new String[]{"综合", "空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性", "性价比"};//雷达图各分值名称
    private String carCommentId;
    /**
     * Start offset that InitData passes for the article list; nothing shown here reassigns it, so
     * InitData always asks for the first page of num (10) items.
     */
    private int index = 0;
    private int num = 10;
    private String carid;
    private InitUserTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_car_comment_detail);
        awardUserList = new ArrayList<AwardUser>();
        // The title bar comes from a shared InitUserTitle instance; its left button just closes
        // this screen.
        title = InitUserTitle.getInstance();
        this.title.initTitle(this, "车评详情");
        title.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This id is the key for all four requests on this screen: info, articles, rewards and
        // delete.
        carCommentId = this.getIntent().getStringExtra("carCommentId");
        // InitView only fires the review-info request; articles and rewards are loaded from
        // onResume, which runs after onCreate.
        InitView();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds header and footer views, wires click handlers, attaches both to the article ListView
     * and starts the review-info request whose callback fills the header.
     */
    private void InitView() {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取顶部布局
        View topview = inflater.inflate(R.layout.car_comment_detail, null);
        View footerView = inflater.inflate(R.layout.award_layout,null);
        rectView = ViewHolderUtils.get(topview, R.id.rectView);
        comment_icon = ViewHolderUtils.get(topview, R.id.comment_icon);
        expert_image = ViewHolderUtils.get(topview, R.id.expert_image);
        sex_layout = ViewHolderUtils.get(topview, R.id.sex_layout);
        image_car_icon = ViewHolderUtils.get(topview, R.id.image_car_icon);
        user_car_info_layout = ViewHolderUtils.get(topview, R.id.user_car_info_layout);
        image_self_car = ViewHolderUtils.get(topview, R.id.image_self_car);
        image_level = ViewHolderUtils.get(topview, R.id.image_level);
        image_jian = ViewHolderUtils.get(topview, R.id.image_jian);
        txt_name = ViewHolderUtils.get(topview, R.id.txt_name);
        age_txt = ViewHolderUtils.get(topview, R.id.age_txt);
        txt_time = ViewHolderUtils.get(topview, R.id.txt_time);
        text_carName = ViewHolderUtils.get(topview, R.id.text_carName);
        text_car_modelName = ViewHolderUtils.get(topview, R.id.text_car_modelName);
        tv_guide_price = ViewHolderUtils.get(topview, R.id.tv_guide_price);
        text_commentNum = ViewHolderUtils.get(topview, R.id.text_commentNum);
        rb_appraise = ViewHolderUtils.get(topview, R.id.rb_appraise);
        no_data_layout = ViewHolderUtils.get(topview, R.id.no_data_layout);

        // This listener is replaced by an anonymous one once review info arrives; until then
        // avatar taps go to onClick's comment_icon case, which waits for detailedCarInfo.
        comment_icon.setOnClickListener(this);
        user_car_info_layout.setOnClickListener(this);
        award_user_layout = ViewHolderUtils.get(footerView, R.id.award_user_layout);
        award_user_icon_listview = ViewHolderUtils.get(footerView, R.id.award_user_icon_listview);
        reward_owners_img = ViewHolderUtils.get(footerView, R.id.reward_owners_img);
        reward_owners_txt = ViewHolderUtils.get(footerView, R.id.reward_owners_txt);

        reward_owners_img.setOnClickListener(this);
        award_user_layout.setOnClickListener(this);
        // Tapping any avatar in the strip opens the same full reward list as tapping the
        // surrounding layout.
        award_user_icon_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                //这里只需要实现打赏列表的点击事件就OK
                toSeeAwardUsers();
            }
        });
        awardUsersAdapter = new AwardUserListAdapter(awardUserList, mcontext);
        award_user_icon_listview.setAdapter(awardUsersAdapter);

        refreshable_scrollview = (PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
        refreshable_scrollview.setOnRefreshListener(this);
        // BOTH enables pull-down (onPullDownToRefresh, reload from 0) and pull-up
        // (onPullUpToRefresh, next page).
        refreshable_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        //车评详情列表
        my_love_listview = (ListView) findViewById(R.id.article_listView);
        // The list, including its header, stays hidden until the info callback has filled the
        // header; if that request fails or throws before the end, it stays hidden.
        my_love_listview.setVisibility(View.INVISIBLE);
        commentArticleListAdapter = new CommentArticleListAdapter(mcontext, commentArticleInfoList);
        // Header and footer are added before setAdapter, which older ListView versions require.
        my_love_listview.addHeaderView(topview);  //加到listview视图的头部
        my_love_listview.addFooterView(footerView);   //加到listview视图的底部
        my_love_listview.setAdapter(commentArticleListAdapter);

        //请求车评基本信息
        GetCarCommentInfoApi getCarCommentInfoApi = new GetCarCommentInfoApi(carCommentId);
        getCarCommentInfoApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    CarInfo carInfo = (CarInfo) data;
                    if (carInfo != null) {
                        detailedCarInfo = carInfo;
                    }
                    final UserInfo userInfo = carInfo.getUserInfo();
                    //如果是自己的车评则可以删除
                    if(CarBeautyApplication.getSelfInfo().get("userId").equals(userInfo.getUserId())){
                        title.title_right.setText("删除");
                        title.title_right.setOnClickListener(CarCommentDetaiNewlActivity.this);
                    }
                    //用户头像
                    LoadManager.getInstance().InitImageLoader(comment_icon, userInfo.getSmallIcon(), R.drawable.img_default);
                    // Replaces the listener set in InitView. Without login it opens the login
                    // flow; when logged in it opens the reviewer's profile only if the reviewer is
                    // someone else, so a tap on one's own avatar does nothing.
                    comment_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UserIsLoad.isLoading()){
                                String userId = userInfo.getUserId();
                                String userID = CarBeautyApplication.getSelfInfo().get("userId");
                                if(!userID.equals(userId)){
                                    Intent intent = new Intent(mcontext,OthersDetailActivity.class);
                                    intent.putExtra("userID", userId);
                                    mcontext.startActivity(intent);
                                }
                            }else{
                                UserIsLoad.intentLogin(mcontext);
                            }
                        }
                    });
                    //官方头像
                    if (userInfo.getUserType().equals("1")) {
                        expert_image.setVisibility(View.VISIBLE);
                    } else {
                        expert_image.setVisibility(View.INVISIBLE);
                    }
                    //自己车的logo信息
                    if (!userInfo.getNowExposeCar().equals("0")) {
                        image_self_car.setVisibility(View.VISIBLE);
                        Map<String, String> vehicleBrandInfo = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar());
                        String brandIcon = vehicleBrandInfo.get("brandIcon");
                        LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);
                    } else {
                        image_self_car.setVisibility(View.GONE);
                    }
                    //user信息
                    image_level.setVisibility(View.VISIBLE);
                    image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));
                    sex_layout.setVisibility(View.GONE);
                    if (userInfo.getGender().equals("1")) {
                        sex_layout.setBackgroundResource(R.drawable.female);
                    } else {
                        sex_layout.setBackgroundResource(R.drawable.male);
                    }
                    //车的详情信息
                    Map<String, String> carMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(carInfo.getCmId());
                    LoadManager.getInstance().InitImageLoader(image_car_icon, carMap.get("brandIcon"), R.drawable.test_car);
                    text_carName.setText(carMap.get("brandName") + carMap.get("carSeries"));
                    text_car_modelName.setText(carMap.get("cmName"));
                    tv_guide_price.setText(carMap.get("formalPrice") + "万");
                    //时间信息
                    txt_name.setText(userInfo.getNickName());
                    String age = DateUtil.getAge(userInfo.getBirthday());
                    age_txt.setText(age);
                    String createtime = DateUtil.getDateToString(carInfo.getLastcommenttime());
                    // Drops everything up to and including the first 年 so the year isn't shown; if
                    // 年 is absent, indexOf gives -1, the start becomes 0 and the whole string is
                    // kept.
                    createtime = createtime.substring(createtime.indexOf("年") + 1, createtime.length());
                    String province = userInfo.getProvince();
                    // The 海外 (overseas) province is blanked so only the city follows the
                    // separator.
                    if(province.equals("海外")){
                        province = "";
                    }
                    txt_time.setText(createtime + " | " + province + userInfo.getCity());
                    //评分信息
                    String grade = carInfo.getGrade();
                    JSONObject gradeDetailObj;
                    try {
                        // All eight sub-scores are read with getInt before any slot is written, so
                        // a missing key throws JSONException and leaves every slot of cores as it
                        // was (zero on first load).
                        gradeDetailObj = new JSONObject(carInfo.getGradedetail().toString());
                        float kjCore = gradeDetailObj.getInt("kj");
                        float dlCore = gradeDetailObj.getInt("dl");
                        float ckCore = gradeDetailObj.getInt("ck");
                        float hyCore = gradeDetailObj.getInt("hy");
                        float wgCore = gradeDetailObj.getInt("wg");
                        float lsCore = gradeDetailObj.getInt("ls");
                        float ssxCore = gradeDetailObj.getInt("ssx");
                        float xjbCore = gradeDetailObj.getInt("xjb");
                        // Float.valueOf throws on a null or non-numeric grade; that is not a
                        // JSONException, so it reaches the outer catch and skips the chart and
                        // rating.
                        cores[0] = Float.valueOf(grade);//综合
                        cores[1] = kjCore;//空间
                        cores[2] = dlCore;//动力
                        cores[3] = ckCore;//操控
                        cores[4] = hyCore;//油耗
                        cores[5] = wgCore;//外观
                        cores[6] = lsCore;//内饰
                        cores[7] = ssxCore;//舒适性
                        cores[8] = xjbCore;//性价比

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //雷达图赋值
                    rectView.resetDraw(cores, coresName);
                    if (grade != null && !grade.equals("")) {
                        double myGrade = (Double.valueOf(grade));
                        // The star rating is half the grade, for example grade "8.6" gives 4.3
                        // stars, while the text shows "8.6分".
                        rb_appraise.setRating((float) (myGrade / 2));
                        text_commentNum.setText(grade + "分");
                    } else {
                        rb_appraise.setRating(0);
                        text_commentNum.setText("未评分");
                    }
                    // Revealed only here, after the header has been filled.
                    my_love_listview.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
            }
        });
        getCarCommentInfoApi.start();
    }

    //请求车评文章列表和打赏信息
    private void InitData() {
        getArticleListInfo(index, num);
        loadAwardData();
    }

    //获取车评下面文章列表
    private void getArticleListInfo(final int index, int num) {
        GetCommentArticleListApi getCommentArticleListApi = new GetCommentArticleListApi(carCommentId, index, num);
        getCommentArticleListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // A null result leaves the list and the empty-state layout untouched.
                if (data != null) {
                    //先清除下原有数据（刷新情况下）
                    if (index == 0) {
                        commentArticleInfoList.clear();
                    }
                    // Unchecked cast: the API's success data is taken to be a collection of
                    // CommentArticleInfo.
                    commentArticleInfoList.addAll((Collection<CommentArticleInfo>) data);
                    if (commentArticleListAdapter != null) {
                        commentArticleListAdapter.notifyDataSetChanged();
                    }
                    // The empty-state layout lives in the header and reflects the combined list,
                    // not just the latest page.
                    if (commentArticleInfoList.size() > 0) {
                        no_data_layout.setVisibility(View.GONE);
                    } else {
                        no_data_layout.setVisibility(View.VISIBLE);
                    }
                    // Stops the pull indicator; the failure callback does the same so the gesture
                    // always ends on a response.
                    refreshable_scrollview.onRefreshComplete();
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                refreshable_scrollview.onRefreshComplete();
            }
        });
        getCommentArticleListApi.start();//执行获取车评文章列表数据
    }

    private void loadAwardData() {
        // Uses fixed arguments 0 and 5; the complete list of rewarding users is opened through
        // toSeeAwardUsers.
        GetCommentRewardInfoApi getCommentRewardInfoApi = new GetCommentRewardInfoApi(carCommentId, 0, 5);
        getCommentRewardInfoApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                try {
                    awardUserList.clear();
                    JSONObject rewardInfoJsonObj = (JSONObject) data;
                    String rewardNum = rewardInfoJsonObj.getString("rewardNum");
                    // A missing rewardNum throws and lands in the catch, which hides the layout.
                    // "0" hides it and shows a zero count; any other value shows the count in
                    // black via Html.fromHtml and parses the users into the strip.
                    if (null != rewardNum && !rewardNum.equals("0")) {
                        award_user_layout.setVisibility(View.VISIBLE);  //如果有人打赏，则显示用户打赏列表
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> " + rewardInfoJsonObj.getString("rewardNum") + " </font>次"));
                        List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(rewardInfoJsonObj);
                        awardUserList.addAll(awardUsers);
                        awardUsersAdapter.notifyDataSetChanged();
                    } else {
                        award_user_layout.setVisibility(View.GONE);  //如果没有人打赏，则不显示打赏列表
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了<font color='black'> 0 </font>次"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    award_user_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                award_user_layout.setVisibility(View.GONE);
            }
        });
        getCommentRewardInfoApi.start();//执行获取车评打赏信息
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // One Intent shared by the car-parameter and avatar branches, which each set its target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Sending a reward needs login and refuses one's own review. The Constant fields are
            // set after startActivity but within this handler, before the new activity starts
            // running, and they pass the reward type "4", the review id and the recipient.
            case R.id.reward_owners_img:  //打赏车评
                if(UserIsLoad.isLoading()){
                    String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
                    if(myselfId.equals(detailedCarInfo.getUserInfo().getUserId())){
                        ToastUnityHelper.toastShortShow(this,"不能打赏自己");
                        return;
                    }
                    Intent redPackIntent = new Intent(mcontext, SendRedPackActivity.class);
                    startActivity(redPackIntent);
                    Constant.DefaultSendRedPackType = "4";
                    Constant.AwardToTypeId = carCommentId;
                    Constant.userID = detailedCarInfo.getUserInfo().getUserId();
                }else{
                    UserIsLoad.intentLogin(this);
                }
                break;
            case R.id.award_user_layout:  //点击查看打赏列表
                toSeeAwardUsers();
                break;
            case R.id.user_car_info_layout:
                //点击进入车参数详情页
                if (detailedCarInfo != null) {
                    intent.setClass(mcontext, CarParamsDetailActivity.class);
                    intent.putExtra("cmId", detailedCarInfo.getCmId());
                    // Display name built from the header texts: brand plus series, a space, then
                    // the model name.
                    intent.putExtra("carName", text_carName.getText().toString() + " " + text_car_modelName.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.comment_icon:
                if(UserIsLoad.isLoading()){
                    if (detailedCarInfo != null) {
                        String userId = detailedCarInfo.getUserInfo().getUserId();
                        if(!userId.equals(CarBeautyApplication.getSelfInfo().get("userId"))){
                            intent.setClass(mcontext,OthersDetailActivity.class);
                            intent.putExtra("userID",userId);
                            mcontext.startActivity(intent);
                        }
                    }
                }else{
                    UserIsLoad.intentLogin(mcontext);
                }
                break;
            // Opens the delete confirmation; the title's right button is wired to this onClick
            // only when the review belongs to the signed-in user.
            case R.id.user_right:
                deleteCarComment();
                break;
        }
    }
    /**
     * Shows a two-button dialog: send_gift_txt only dismisses it, and confirm_txt starts the
     * delete request and dismisses the dialog at once, without waiting for the response.
     */
    private void  deleteCarComment(){
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_gift_txt:
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt:
                        DeleteCarCommentApi deleteCarCommentApi = new DeleteCarCommentApi(carCommentId);
                        deleteCarCommentApi.setApiCallback(new ApiCallback() {
                            @Override
                            public void onApiReqeustSuccess(BaseApi api, Object data) {
                                ToastUnityHelper.toastShortShow(mcontext, "删除车评成功");
                                // On success a local broadcast carrying method "5" and the review
                                // id lets a registered list screen drop this review, then this
                                // screen closes; on failure only a toast is shown and the screen
                                // stays open.
                                Intent intent=new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                                intent.putExtra("method","5");//更新我的车评列表
                                intent.putExtra("commentId", carCommentId);//车评id
                                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);//发送删除车评的广播给我的车评列表
                                finish();
                            }

                            @Override
                            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                                ToastUnityHelper.toastShortShow(mcontext, "删除车评失败");
                            }
                        });
                        deleteCarCommentApi.start();
                        deletePhotoDialog.dismissDialog();
                        break;
                }

            }
        });

    }
    /**
     * Opens the full list of rewarding users, with awardType "2" and this review's id as
     * awardTypeId.
     */
    private void toSeeAwardUsers() {
        Intent awardUserIntent = new Intent(this, AwardUsersActivity.class);
        awardUserIntent.putExtra("awardTypeId", carCommentId);
        awardUserIntent.putExtra("awardType", "2");
        startActivity(awardUserIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The TCAgent page start here and the page end in onPause must use the same page label so
        // the visit is timed as one page.
        TCAgent.onPageStart(mcontext, "车评列表");
        // Reloads on every resume, so a reward just sent from SendRedPackActivity shows up when
        // the user comes back.
        InitData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mcontext, "车评列表");

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Offset 0 makes the callback clear the list and replace it with the first page.
        getArticleListInfo(0, num);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next offset is the current list size; for example, with 10 articles loaded it
        // requests 10 more starting at 10 and appends them.
        getArticleListInfo(commentArticleInfoList.size(), num);
    }


}
