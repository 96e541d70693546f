/*
 * Shows one car review (scores, photos, voice length, author and car) above a list of replies, and
 * lets a logged-in user post a reply or delete their own. initView reads the "type" extra: "0" is
 * someone else's review, passed in as a serialized map, and any other value is the user's own
 * review, which gets an edit button. initHeadView inflates the review header into the reply list.
 * initData then asks the server for the full review by usercarcomid; its success callback replaces
 * commentMap and calls initHeadDate, which fills the header, the adapters and the shared bottom
 * bar. Posting and deleting edit commentList (shared with carDetailAdapter), change the reply
 * counter and set hasChange, which decides the result code given back when leaving.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.InitCommentBottom;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.me.PostCarCommentActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.Bar_chateView;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.CarDetailAdapter;
import com.garrenia.myadapter.CarDetailStarAdapter;
import com.garrenia.myadapter.CarItemAdapter;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets the title back button, the send text and the reward icon all
 * go through the one switch in onClick.
 */
public class CarCommentDetailActivity extends BaseActivity implements
        OnClickListener {
    private ListView list_cmment;
    private EditText edit_replay;
    private TextView text_send;
    /**
     * Reply rows, one map per entry of usercarcomwords. The list view shows the header at position
     * 0, so row position p maps to index p - 1 here.
     */
    private List<Map<String, String>> commentList;
    /**
     * carItemList holds one map per review photo, with the small URL under "url" and the large one
     * under "imageaddbig". carStarList backs linear_list through carDetailStarAdapter.
     */
    private List<Map<String, String>> carItemList, carStarList;
    private CarDetailAdapter carDetailAdapter;
    private CarDetailStarAdapter carDetailStarAdapter;
    /**
     * For type "0" this first holds the intent's "data" map. It is later replaced by the server's
     * usercarcomallwords object, whose values are JSON strings that initHeadDate parses again.
     */
    private Map<String, String> commentMap;
    /**
     * Exactly "0" selects the other-user branches. initView treats any other value as the user's
     * own review, while initHeadView hides the extra header parts only for exactly "1". The value
     * must be present, because equals is called on it.
     */
    private String type;
    private RelativeLayout sex_layout;
    private TextView text1, text2, text_carName, text_descride, text_commentNum,
            txt_time, text_vedio_time, txt_name, text_grade_detail, age_txt;
    private ImageView image_voie, image_car_icon, image_self_car, image_sang,
            image_jian;
    private MyGridView grid_pic;
    private CarItemAdapter carItemAdapter;
    private MyImageView comment_icon;
    private Context mcontext = this;
    private String carID;
    private LinearLayout line1, line2;
    private ApiNewPostService postService;
    private LinearListView linear_list;
    private Bar_chateView rectView;
    private JSONArray usercarcomwords;
    /**
     * Result code passed to setResult on leaving. The title back button always sends it; the
     * system back key sends it only when hasChange is true.
     */
    private final int DIAN_ZAN_REQUEST = 7;

    private String commentId;// 这里是车评论的id;
    private CustomVedioPlay customVedioPlay;
    private String voice = "";
    private String gradeDetail = "";
    private String describe = "";
    private String usercarcomid;
    private String usercarcom;
    private AnimationDrawable veDioanim;
    /**
     * JSON keys of the eight aspect scores, in the same order as name. Index i of both arrays
     * describes one aspect, and its score and label go into slot i + 1 of cores and coresName.
     */
    private String[] jianxie = {"kj", "dl", "ck", "hy", "wg", "ls", "ssx",
            "xjb"};

    /**
     * Display labels paired by index with jianxie; they prefix each line of the aspect comment
     * text and label the chart bars.
     */
    private String[] name = {"空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性",
            "性价比"};

    /**
     * praisenum is read only in the type "0" branch. usercarcomwordsnum fills the reply counter,
     * whose text is later parsed as an int when a reply is added or removed.
     */
    private String praisenum, usercarcomwordsnum;
    private InitUserTitle initUserTitle;

    private InitCommentBottom initCommentBottom;
    /**
     * Becomes true after a reply is posted or deleted successfully, so onBackPressed reports a
     * change to the caller.
     */
    private boolean hasChange = false;

    public CarCommentDetailActivity() {
        super(R.layout.activity_car_comment_detail);
    }

    /**
     * Chart values: slot 0 is the overall grade and slots 1 to 8 are the eight aspects. They are
     * passed together with coresName to rectView.resetDraw.
     */
    private float[] cores = new float[9];
    /**
     * Stays empty when nobody is logged in. It is compared with each reply's tuserid to choose
     * between the delete popup and a reply prompt.
     */
    private String selfId = "";

    @Override
    public void initView() {
        hasChange = false;
        type = getIntent().getStringExtra("type");
        // 初始化标题栏
        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "车评详情");
        /*** 用户登录状态 ***/
        if (UserIsLoad.isLoading()) {
            // Own user id, taken only when logged in. It decides which replies can be deleted and
            // is sent as the author in locally built reply rows.
            selfId = CarBeautyApplication.getInstance().getSelfInfo()
                    .get("userId");
        }
        initUserTitle.ll_back.setOnClickListener(this);
        if (type.equals("0")) {
            commentMap = (Map<String, String>) getIntent().getSerializableExtra(
                    "data");
            usercarcomid = getIntent().getStringExtra("usercarcomid");
            // 给当前用户ID赋值
            autherId = commentMap.get("userid");
            Constant.userID = autherId;
        } else {
            // Own-review mode: the edit button opens PostCarCommentActivity, passing the review id
            // under the key "carid" and the review text, then closes this screen.
            carID = getIntent().getStringExtra("carid");
            usercarcom = getIntent().getStringExtra("usercarcom");
            usercarcomid = getIntent().getStringExtra("usercarcomid");
            initUserTitle.title_right.setText("编辑");
            initUserTitle.title_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.setClass(CarCommentDetailActivity.this,
                            PostCarCommentActivity.class);
                    i.putExtra("carid", usercarcomid);
                    i.putExtra("usercarcom", usercarcom);
                    startActivity(i);
                    finish();
                }
            });
        }
        // The lists must exist before the adapters that hold them are built, and list_cmment and
        // image_sang must be bound before initHeadView, which adds the header to the list and may
        // hide the icon.
        carStarList = new ArrayList<Map<String, String>>();
        list_cmment = (ListView) findViewById(R.id.list_cmment);
        edit_replay = (EditText) findViewById(R.id.edit_replay);
        text_send = (TextView) findViewById(R.id.text_send);
        image_sang = (ImageView) findViewById(R.id.image_sang);
        text_send.setOnClickListener(this);
        image_sang.setOnClickListener(this);

        commentList = new ArrayList<Map<String, String>>();
        carItemList = new ArrayList<Map<String, String>>();

        carDetailAdapter = new CarDetailAdapter(commentList, this,
                R.layout.car_comment_replay);
        carDetailStarAdapter = new CarDetailStarAdapter(carStarList, this,
                R.layout.car_detail_star_item);
        initHeadView();

        // linear_list is bound only inside initHeadView, so this must come after it.
        linear_list.setAdapter(carDetailStarAdapter);
    }

    @Override
    public void initData() {
        Log.d("数据--usercarcomid=", usercarcomid);

        // Sends one parameter, usercarcomid. On success the usercarcomallwords object becomes the
        // new commentMap and the header is filled. A JSONException is only printed, and onFail
        // does nothing, so in both cases the header stays unfilled.
        postService = new ApiNewPostService(new String[]{"usercarcomid"},
                new String[]{usercarcomid}, null,
                new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            JSONObject data = jsonObj
                                    .getJSONObject("usercarcomallwords");
                            commentMap = JsonUtils.JsonToMap(data);
                            initHeadDate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        postService.showDialog(this);
        // 获取车评详细
        postService.execute(new String[]{Utils.GET_COMMENT_ALL});
    }

    /**
     * 初始化车评头部布局
     */
    private void initHeadView() {
        // Inflated without a parent. Every header view is then looked up on v, since it is not yet
        // attached to the activity layout.
        View v = getLayoutInflater().inflate(R.layout.car_comment_detail, null);
        rectView = (Bar_chateView) ViewHolderUtils.get(v, R.id.rectView);
        linear_list = (LinearListView) ViewHolderUtils.get(v, R.id.linear_list);
        comment_icon = (MyImageView) ViewHolderUtils.get(v, R.id.comment_icon);
        sex_layout = (RelativeLayout) ViewHolderUtils.get(v, R.id.sex_layout);
        image_voie = (ImageView) ViewHolderUtils.get(v, R.id.image_voie);
        image_car_icon = (ImageView) ViewHolderUtils.get(v, R.id.image_car_icon);
        image_self_car = (ImageView) ViewHolderUtils.get(v, R.id.image_self_car);
        image_jian = (ImageView) ViewHolderUtils.get(v, R.id.image_jian);
        txt_name = (TextView) ViewHolderUtils.get(v, R.id.txt_name);
        age_txt = (TextView) ViewHolderUtils.get(v, R.id.age_txt);
        txt_time = (TextView) ViewHolderUtils.get(v, R.id.txt_time);
        text_carName = (TextView) ViewHolderUtils.get(v, R.id.text_carName);
        text_commentNum = (TextView) ViewHolderUtils.get(v, R.id.text_commentNum);
        text_vedio_time = (TextView) ViewHolderUtils.get(v, R.id.text_vedio_time);
        text_grade_detail = (TextView) ViewHolderUtils.get(v, R.id.text_grade_detail);
        text_descride = (TextView) ViewHolderUtils.get(v, R.id.text_descride);

        grid_pic = (MyGridView) ViewHolderUtils.get(v, R.id.grid_pic);

        rb_appraise = (RatingBar) ViewHolderUtils.get(v, R.id.rb_appraise);

        // The header takes list position 0, which is why the reply click and delete code subtract
        // one. The adapter is set later, in initHeadDate; on older Android releases, headers had
        // to be added before setAdapter.
        list_cmment.addHeaderView(v);
        line1 = (LinearLayout) ViewHolderUtils.get(v, R.id.line1);
        line2 = (LinearLayout) ViewHolderUtils.get(v, R.id.line2);
        text1 = (TextView) ViewHolderUtils.get(v, R.id.text1);
        text2 = (TextView) ViewHolderUtils.get(v, R.id.text2);
        // Own review ("1"): the two info rows, text1 and the reward icon are removed from the
        // layout.
        if (type.equals("1")) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            image_sang.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
        }
        // 初始化底部公共评论布局
        initCommentBottom = InitCommentBottom.getInstance();
        // Binds the shared bottom bar from views inside this header; initHeadDate later fills its
        // counters, icons and listeners.
        initCommentBottom.InitBottomLayoutAdpter(v);

    }

    /**
     * 初始化布局数据
     */
    private void initHeadDate() {
        // Both are reset first. userId stays empty outside type "0", so the avatar tag is then an
        // empty string.
        commentId = "";
        String userId = "";
        try {
            // The reply array arrives as a JSON string inside the map. Its rows are appended to
            // commentList without clearing it.
            usercarcomwords = new JSONArray(
                    commentMap.get("usercarcomwords"));
            List<Map<String, String>> tempList = JsonUtils
                    .jsonArraytoListMap(usercarcomwords);
            commentList.addAll(tempList);
            JSONObject userinfo = null;
            JSONObject usercarcominfo;
            String sex;
            String icon;
            JSONArray usercarcomimage;
            usercarcominfo = null;
            usercarcomimage = null;
            if (type.equals("0")) {
                userinfo = new JSONObject(commentMap.get("userinfo"));
                usercarcominfo = new JSONObject(
                        commentMap.get("usercarcominfo"));
                usercarcomimage = new JSONArray(
                        commentMap.get("usercarcomimage"));

                String carVerifyState = userinfo.getString("carVerifyState");
                userinfo.getString("nowExposeCar");
                // The verified-car badge stays visible only when carVerifyState is exactly "1".
                if (!carVerifyState.equals("1")) {
                    image_self_car.setVisibility(View.GONE);
                }
                voicetime = usercarcominfo.getString("voicetime");
                // Voice length with a seconds mark, e.g. voicetime "12" shows 12''.
                text_vedio_time.setText(voicetime + "''");
                userId = userinfo.getString("userId");
                sex = userinfo.getString("gender");
                icon = userinfo.getString("smallIcon");
                String nickName = userinfo.getString("nickName");
                String birthday = userinfo.getString("birthday");
                usercarcomwordsnum = commentMap.get("usercarcomwordsnum");
                // Gender "1" gets the female background; any other value, including an empty one,
                // gets the male one.
                if (sex.equals("1")) {
                    sex_layout.setBackgroundResource(R.drawable.female);
                } else {
                    sex_layout.setBackgroundResource(R.drawable.male);
                }
                praisenum = usercarcominfo.getString("praisenum");

                birthday = DateUtil.getAge(birthday);
                age_txt.setText(birthday);
                txt_name.setText(nickName);
                LoadManager.getInstance().InitImageLoader(comment_icon, icon,
                        R.drawable.img_default);
            } else {
                usercarcomwordsnum = commentMap.get("usercarcomwordsnum");
                usercarcominfo = new JSONObject(
                        commentMap.get("usercarcominfo"));
                usercarcomimage = new JSONArray(
                        commentMap.get("usercarcomimage"));
            }

            /*** 车评中语音地址信息 ***/
            voice = usercarcominfo.getString("voice");
            // Without an http address the voice length label is hidden.
            if (!voice.startsWith("http")) {
                text_vedio_time.setVisibility(View.GONE);

                text_vedio_time.setVisibility(View.GONE);
            }

            String jian = usercarcominfo.getString("homeRecommend");

            String gradedetail = usercarcominfo.getString("gradedetail");
            describe = usercarcominfo.getString("describe");
            text_descride.setText(describe);
            // Aspect scores are parsed only when gradedetail looks like a JSON object longer than
            // five characters. For "" or "{}" the loop is skipped, leaving cores[1..8] at 0 and
            // coresName[1..8] null.
            if (gradedetail.startsWith("{") && gradedetail.length() > 5) {
                JSONObject jsonGrade = new JSONObject(
                        usercarcominfo.getString("gradedetail"));
                JSONObject jsonDetail = new JSONObject(
                        usercarcominfo.getString("gradewordsdetail"));
                // For each aspect, a non-empty written comment adds a line such as "空间： text" to
                // gradeDetail, and the score goes into slot i + 1; e.g. "kj":"8" gives cores[1] =
                // 8.0 and coresName[1] = "空间". A non-numeric score throws NumberFormatException,
                // which the JSONException catch does not handle.
                for (int i = 0; i < name.length; i++) {
                    String core;
                    if (!jsonDetail.getString(jianxie[i]).equals(""))
                        gradeDetail = gradeDetail + name[i] + "： "
                                + jsonDetail.getString(jianxie[i])
                                + "\n";

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", name[i]);
                    map.put("core", jsonGrade.getString(jianxie[i]));
                    coresName[i + 1] = name[i];
                    core = jsonGrade.getString(jianxie[i]);
                    float f = Float.parseFloat(core);
                    cores[i + 1] = f;
                }
                Log.d("数据--->", gradedetail);
                text_grade_detail.setText(gradeDetail);
            }

            // homeRecommend "0" makes the recommend badge INVISIBLE, so it keeps its space; any
            // other value shows it.
            if (jian.equals("0")) {
                image_jian.setVisibility(View.INVISIBLE);
            } else {
                image_jian.setVisibility(View.VISIBLE);
            }
            String createtime = usercarcominfo.getString("createtime");
            String grade = usercarcominfo.getString("grade");

            String carid = usercarcominfo.getString("carid");
            commentId = usercarcominfo.getString("id");
            int star;
            // The overall grade keeps its fraction for the chart but is truncated for the star
            // count: grade "7.5" gives cores[0] = 7.5 and star = 7. A non-numeric grade gives 0
            // for both.
            if (SPUtil.isNum(grade)) {
                cores[0] = Float.parseFloat(grade);
                star = (int) Float.parseFloat(grade);
            } else {
                cores[0] = 0;
                star = 0;
            }
            coresName[0] = "综合";

            // 为车评打分的数据赋值
            if (cores[0] > 0)
                rectView.resetDraw(cores, coresName);
            else
                rectView.setVisibility(View.GONE);

            if (usercarcomimage.length() > 0) {
                for (int i = 0; i < usercarcomimage.length(); i++) {
                    JSONObject main_icon_json = usercarcomimage.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url",
                            main_icon_json.getString("imageaddsmall"));
                    map.put("imageaddbig",
                            main_icon_json.getString("imageaddbig"));
                    carItemList.add(map);
                }
            }
            // The no-score text depends on the truncated star: grade "0.5" gives star 0 and shows
            // "暂无评分", while cores[0] = 0.5 still draws the chart.
            text_commentNum.setText("" + grade + "分");
            if(0 == star){
                text_commentNum.setText("暂无评分");
            }
            // Float division keeps halves: a grade of 9 gives a rating of 4.5, and a grade of 1
            // gives 0.5.
            rb_appraise.setRating(star / 2f);
            // After formatting, everything up to and including the first "年" is cut off, dropping
            // the year. With no "年", indexOf gives -1, substring starts at 0 and the whole string
            // is kept.
            createtime = DateUtil.getDateToString(createtime);
            createtime = createtime.substring(
                    createtime.indexOf("年") + 1,
                    createtime.length());
            txt_time.setText(createtime);
            // 显示车品牌与车型
            Map<String, String> carMap = LoadManager.getInstance()
                    .getCarLogoByDetail(carid);
            LoadManager.getInstance().InitImageLoader(image_car_icon,
                    carMap.get("brandIcon"), R.drawable.test_car);
            text_carName
                    .setText(carMap.get("brandName") + carMap.get("carSeries"));
        } catch (JSONException e1) {
            // A JSONException skips the rest of the try block, but the listeners and adapters
            // below are still set with whatever was filled, and commentId may still be "".
            e1.printStackTrace();
        }
        // The avatar carries the author id. A logged-in tap on another user's avatar opens
        // OthersDetailActivity, a tap on one's own does nothing, and a logged-out tap goes to
        // login.
        comment_icon.setTag(userId);
        comment_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // view.getTag() 拿用户ID
                if (UserIsLoad.isLoading()) {
                    String userId = (String) view.getTag();
                    if (!userId.equals(CarBeautyApplication.getInstance()
                            .getSelfInfo().get("userId"))) {
                        // 如果不是自己，则跳转到他人详情页
                        Intent intent = new Intent(CarCommentDetailActivity.this,
                                OthersDetailActivity.class);
                        intent.putExtra("userID", userId);
                        startActivity(intent);
                    }
                } else {
                    // 进行登录
                    UserIsLoad.intentLogin(CarCommentDetailActivity.this);
                }

            }
        });
        // Built only now, after carItemList has been filled from usercarcomimage.
        carItemAdapter = new CarItemAdapter(carItemList, this,
                R.layout.car_show_icon);
        grid_pic.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Sends every large photo URL plus the tapped position, so ShowPicture can page
                // through all review photos starting at the one tapped.
                ArrayList<String> publicList = new ArrayList<String>();
                for (int i = 0; i < carItemList.size(); i++) {
                    publicList.add(carItemList.get(i).get("imageaddbig"));
                }
                Intent intent = new Intent();
                intent.setClass(CarCommentDetailActivity.this,
                        ShowPicture.class);
                intent.putStringArrayListExtra("imagesUrl", publicList);
                intent.putExtra("position", position);
                intent.putExtra("isFromAlbum", false);
                startActivity(intent);

            }
        });
        grid_pic.setAdapter(carItemAdapter);
        list_cmment.setAdapter(carDetailAdapter);
        list_cmment.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i,
                                    long id) {
                // Position 0 is the header: a tap there just clears the reply target.
                if (i == 0) {
                    tuserid = "";
                } else {
                    otherName = commentList.get(i - 1).get("otherName");
                    tuserid = commentList.get(i - 1).get("tuserid");

                    // If the tapped reply is one's own, a delete popup opens and tuserid keeps the
                    // own id; postComment clears that id if a reply is then sent. Otherwise the
                    // box is prefilled with "回复name:" and the target id is cleared.
                    if (tuserid.equals(selfId)) {
                        OpenMyPopuWindow.deleteComment(
                                CarCommentDetailActivity.this, R.id.list_cmment,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OpenMyPopuWindow.dismiss();
                                        // Passes the list position including the header; deletWord
                                        // subtracts one itself.
                                        deletWord(i);
                                    }
                                });

                    } else {
                        tuserid = "";
                        edit_replay.setText("回复" + otherName + ":");
                        SPUtil.showInputMethodView(
                                CarCommentDetailActivity.this, edit_replay, 200);
                        CharSequence text = edit_replay.getText();
                        // Moves the cursor to the end of the prefilled prefix, so typing continues
                        // after it.
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }
        });
        // Server reply count; postComment and deletWord parse this text back to an int.
        initCommentBottom.textView_talk.setText(usercarcomwordsnum);

        /*** 是否点赞 ***/
        isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(
                commentId, "1");
        isPicStep = LoadManager.getInstance().GetStepPictureStatus(commentId,
                "5");
		/*** 是否点过赞 ***/
        if (isPicPraise) {
            initCommentBottom.likeNum_Img.setBackground(mcontext.getResources()
                    .getDrawable(R.drawable.comment_top_onclick));
        } else {
            initCommentBottom.likeNum_Img.setBackground(mcontext.getResources()
                    .getDrawable(R.drawable.comment_top_unclick));
        }
        // Listeners are attached only when the review is neither praised nor stepped, so each is
        // built with false. Once either has been done, taps on both buttons do nothing.
        if (!isPicPraise && !isPicStep) {
			/*** 点赞 ***/
            initCommentBottom.likeNum_layout
                    .setOnClickListener(new MyPraiseOnClickListener(isPicPraise));
			/*** 踩 ***/
            initCommentBottom.step_layout
                    .setOnClickListener(new MyStepOnClickListener(isPicStep));
        }
        initCommentBottom.textView_likeNum.setText(praisenum);
        initCommentBottom.likeNum_Img.setTag(commentId);
		/*** 是否踩过 ***/
        if (isPicStep) {
            initCommentBottom.step_Img.setBackground(mcontext.getResources()
                    .getDrawable(R.drawable.comment_step_onclick));
        } else {
            initCommentBottom.step_Img.setBackground(mcontext.getResources()
                    .getDrawable(R.drawable.comment_step_unclick));
        }
        // The step count is always shown as "0".
        initCommentBottom.textView_step.setText("0");
        initCommentBottom.step_Img.setTag(commentId);
    }

    /**
     * 删除一条回复
     *
     * @param i 列表中的位置（含头部）
     */
    private void deletWord(int i) {
        // Deletes by the reply's own "id" at index i - 1. The row is removed from the list right
        // after the request starts. The counter, hasChange and the toast change only on success,
        // and the counter must hold an int, e.g. "3" becomes "2".
        ApiNewPostService deletWord = new ApiNewPostService(
                new String[]{"wordsId"},
                new String[]{commentList.get(i - 1).get("id")}, null,
                new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        hasChange = true;
                        String zan = initCommentBottom.textView_talk.getText()
                                .toString();
                        int num = Integer.parseInt(zan);
                        num--;
                        initCommentBottom.textView_talk.setText(num + "");
                        ToastUnityHelper.showMessage(CarCommentDetailActivity.this, "删除成功");
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        deletWord.execute(new String[]{Utils.DELETE_WORDS});
        commentList.remove(i - 1);
        carDetailAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Reward icon: when logged in, opens SendRedPackActivity and sets the global
        // DefaultSendRedPackType. Send: hides the keyboard and posts. Title back: always sets the
        // result code before finishing.
        switch (v.getId()) {
            case R.id.image_sang:
                if (UserIsLoad.isLoading()) {
                    startActivity(SendRedPackActivity.class);
                    Constant.DefaultSendRedPackType = "1";
                } else {
                    UserIsLoad.intentLogin(this);
                }

                break;
            case R.id.text_send:
                if (UserIsLoad.isLoading()) {
                    SPUtil.hideInputMethdView(this, edit_replay);
                    postComment();
                } else {
                    UserIsLoad.intentLogin(this);
                }

                break;
            case R.id.ll_back:
                setResult(DIAN_ZAN_REQUEST);
                finish();
                break;
        }
    }

    /**
     * tuserid is the reply target's user id, sent with each post; otherName is the target's
     * nickname used in the prompt.
     */
    private String tuserid = "", otherName = "", voicetime = "";
    private boolean isLongClick = false;
    private String autherId = "0";

    private void postComment() {
        final String words = edit_replay.getText().toString();
        // Only an exactly empty text is refused. Whitespace, or the "回复name:" prefix alone, is
        // sent as it is.
        if (words.equals("")) {
            ToastUnityHelper.showMessage(this, "亲！你什么都没填");

        } else {
            // 如果是自己
            if (selfId.equals(tuserid)) {
                // 设置为无人
                tuserid = "";
            }
            // On success a local row is built instead of reloading: the returned id (or "" if
            // missing), the current timestamp, the text, and the own nickname, icon and id as
            // fuserinfo JSON. The row is inserted at index 0, so the newest reply shows first, and
            // the counter goes up by one.
            ApiNewPostService postComment = new ApiNewPostService(
                    new String[]{"tuserid", "usercarcomid", "words"},
                    new String[]{tuserid, usercarcomid, words}, null,
                    new StaticData.OnCallBackForResponse() {

                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            String id = "";
                            try {
                                id = jsonObj.getString("usercarcomwordsid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", id);
                            map.put("createtime", DateUtil.getTimeStamp());
                            map.put("words", words);
                            String nickName = CarBeautyApplication
                                    .getInstance().getSelfInfo()
                                    .get("nickName");
                            String icon = CarBeautyApplication
                                    .getInstance().getSelfInfo()
                                    .get("smallIcon");
                            map.put("fuserinfo", JsonUtils.valuesToJson(
                                    new String[]{"nickName", "smallIcon",
                                            "userId"},
                                    new String[]{nickName, icon, selfId}));

                            if (!tuserid.equals(""))
                                map.put("tuserinfo", JsonUtils.valuesToJson(
                                        new String[]{"nickName"},
                                        new String[]{otherName}));
                            else
                                map.put("tuserinfo", JsonUtils.valuesToJson(
                                        new String[]{"nickName"},
                                        new String[]{""}));

                            commentList.add(0, map);
                            carDetailAdapter.notifyDataSetChanged();
                            showToast("成功！");
                            edit_replay.setText("");

                            // 更新评论数
                            hasChange = true;
                            String zan = initCommentBottom.textView_talk
                                    .getText().toString();
                            int num = Integer.parseInt(zan);
                            num++;
                            initCommentBottom.textView_talk.setText(num + "");

                        }

                        @Override
                        public void onFail(int errCode) {

                        }
                    });
            postComment.showDialog(this, "正在发送中....");
            // 发表评论
            postComment.execute(new String[]{Utils.POST_COMMENT});
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key reports a change only after a successful post or delete.
        if (hasChange == true)
            setResult(DIAN_ZAN_REQUEST);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground, and drops the player so
        // a later play starts fresh.
        if (customVedioPlay != null) {
            customVedioPlay.stopPlay();
            customVedioPlay = null;
        }
    }

    public MediaPlayer mediaPlayer;

    /*** 图片点赞 Start ***/
    // 点赞图片ID
    private boolean isPicPraise = false;
    // 踩图片点击
    private boolean isPicStep = false;
    private RatingBar rb_appraise;
    private String[] coresName = new String[9];

    /**
     * 图片点赞监听
     *
     */
    class MyPraiseOnClickListener implements OnClickListener {

        /**
         * A copy of the state when initHeadDate built the listener; it is not updated afterwards.
         */
        private boolean isPicPraise = false;

        public MyPraiseOnClickListener(boolean isPicPraise) {
            // isPicPraise 是否点过赞
            this.isPicPraise = isPicPraise;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 图片踩点击
     *
     */
    class MyStepOnClickListener implements OnClickListener {

        /**
         * A copy of the step state given at construction; onClick reads only this copy, not the
         * activity field.
         */
        private boolean isPicStep = false;

        public MyStepOnClickListener(boolean isPicStep) {
            this.isPicStep = isPicStep;
        }

        @Override
        public void onClick(View v) {
            // 踩过就无法再踩
            if (isPicStep == true) {
                Toast.makeText(mcontext, "已经踩过啦", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /*** 图片点赞 End ***/

}
