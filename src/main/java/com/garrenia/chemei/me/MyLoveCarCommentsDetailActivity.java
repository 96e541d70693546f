package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteCarCommentApi;
import com.garrenia.chemei.core.api.user.GetCarCommentInfoApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleListApi;
import com.garrenia.chemei.me.adapter.CommentArticleListAdapter;
import com.garrenia.custom.view.Bar_chateView;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.DeletePhotoDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑车评页面: the signed-in user's own car comment. The list header shows the car, the score
 * radar and the owner's actions (rate the car, add a photo article, add a video article); the rows
 * are the comment's articles. The comment id comes from the "carCommentId" intent extra, and every
 * request here is keyed by it.
 */
public class MyLoveCarCommentsDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mcontext = this;
    private InitUserTitle title;
    private String carCommentId;
    /**
     * The comment as last loaded. Rating needs its cmId, grade and grade detail, so the rating
     * button does nothing until the first load has arrived.
     */
    private CarInfo detailedCarInfo;

    private ListView my_love_listview;
    private CommentArticleListAdapter commentArticleListAdapter;
    private List<CommentArticleInfo> commentArticleInfoList = new ArrayList<CommentArticleInfo>();

    private ImageView image_car_icon;//车icon
    private TextView text_carName, text_car_modelName;//车名称
    private Bar_chateView rectView;
    private RatingBar rb_appraise;//星级
    private TextView text_commentNum;//评分值
    private LinearLayout rating_layout;
    private TextView add_photo_article_txt;
    private TextView add_video_article_txt;
    private LinearLayout no_data_layout;

    /**
     * Indices follow coresName: 0 is the overall grade and 1 to 8 are the sub-scores in the same
     * order as the names.
     */
    private float[] cores = new float[9];
    private String[] coresName = new String[]{"综合", "空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性", "性价比"};

    public MyLoveCarCommentsDetailActivity() {
        super(R.layout.my_love_car_comments_detail_activity);
    }

    @Override
    public void initView() {
        carCommentId = getIntent().getStringExtra("carCommentId");

        title = InitUserTitle.getInstance();
        title.initTitle(this, "我的车评");
        title.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.title_right.setText("删除");
        title.title_right.setOnClickListener(this);

        View topview = LayoutInflater.from(mcontext).inflate(R.layout.my_love_car_comments_detail_head, null);
        image_car_icon = (ImageView) topview.findViewById(R.id.image_car_icon);
        text_carName = (TextView) topview.findViewById(R.id.text_carName);
        text_car_modelName = (TextView) topview.findViewById(R.id.text_car_modelName);
        rectView = (Bar_chateView) topview.findViewById(R.id.rectView);
        rb_appraise = (RatingBar) topview.findViewById(R.id.rb_appraise);
        text_commentNum = (TextView) topview.findViewById(R.id.text_commentNum);
        rating_layout = (LinearLayout) topview.findViewById(R.id.rating_layout);
        add_photo_article_txt = (TextView) topview.findViewById(R.id.add_photo_article_txt);
        add_video_article_txt = (TextView) topview.findViewById(R.id.add_video_article_txt);
        no_data_layout = (LinearLayout) topview.findViewById(R.id.no_data_layout);

        rating_layout.setOnClickListener(this);
        add_photo_article_txt.setOnClickListener(this);
        add_video_article_txt.setOnClickListener(this);

        my_love_listview = (ListView) findViewById(R.id.my_love_listview);
        commentArticleListAdapter = new CommentArticleListAdapter(mcontext, commentArticleInfoList);
        // The header is added before setAdapter; ListView before API 19 rejects headers added
        // after it.
        my_love_listview.addHeaderView(topview);
        my_love_listview.setAdapter(commentArticleListAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new grade from the rating screen and articles added on the
        // release screen show as soon as this screen is back in front.
        getCarCommentInfo();
        getArticleListInfo();
    }

    /**
     * Loads the comment and fills the car and the score radar.
     */
    private void getCarCommentInfo() {
        GetCarCommentInfoApi getCarCommentInfoApi = new GetCarCommentInfoApi(carCommentId);
        getCarCommentInfoApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // The parser hands back the raw JSON when it cannot read the comment.
                if (!(data instanceof CarInfo)) {
                    return;
                }
                detailedCarInfo = (CarInfo) data;
                //车的详情信息
                Map<String, String> carMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(detailedCarInfo.getCmId());
                LoadManager.getInstance().InitImageLoader(image_car_icon, carMap.get("brandIcon"), R.drawable.test_car);
                text_carName.setText(carMap.get("brandName") + carMap.get("carSeries"));
                text_car_modelName.setText(carMap.get("cmName"));
                showGrade(detailedCarInfo.getGrade(), detailedCarInfo.getGradedetail());
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                ToastUnityHelper.toastShortShow(mcontext, "获取车评信息失败");
            }
        });
        getCarCommentInfoApi.start();
    }

    /**
     * Draws the radar and the stars. A comment not rated yet has an empty grade and shows
     * "未评分"; a grade detail that is not complete JSON leaves the sub-scores at 0.
     */
    private void showGrade(String grade, String gradedetail) {
        cores = new float[9];
        try {
            JSONObject gradeDetailObj = new JSONObject(gradedetail);
            cores[1] = gradeDetailObj.getInt("kj");//空间
            cores[2] = gradeDetailObj.getInt("dl");//动力
            cores[3] = gradeDetailObj.getInt("ck");//操控
            cores[4] = gradeDetailObj.getInt("hy");//油耗
            cores[5] = gradeDetailObj.getInt("wg");//外观
            cores[6] = gradeDetailObj.getInt("ls");//内饰
            cores[7] = gradeDetailObj.getInt("ssx");//舒适性
            cores[8] = gradeDetailObj.getInt("xjb");//性价比
        } catch (JSONException e) {
            cores = new float[9];
        }
        if (grade != null && !grade.equals("")) {
            try {
                cores[0] = Float.valueOf(grade);//综合
                // The star bar shows half the grade, so a grade of "8.6" gives 4.3 stars.
                rb_appraise.setRating(cores[0] / 2);
                text_commentNum.setText(grade + "分");
            } catch (NumberFormatException e) {
                rb_appraise.setRating(0);
                text_commentNum.setText("未评分");
            }
        } else {
            rb_appraise.setRating(0);
            text_commentNum.setText("未评分");
        }
        rectView.resetDraw(cores, coresName);
    }

    /**
     * Loads all the comment's articles at once; the list is replaced as a whole.
     */
    private void getArticleListInfo() {
        GetCommentArticleListApi getCommentArticleListApi = new GetCommentArticleListApi(carCommentId, 0, 999);
        getCommentArticleListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                if (data instanceof Collection) {
                    commentArticleInfoList.clear();
                    commentArticleInfoList.addAll((Collection<CommentArticleInfo>) data);
                    commentArticleListAdapter.notifyDataSetChanged();
                }
                if (commentArticleInfoList.size() > 0) {
                    no_data_layout.setVisibility(View.GONE);
                } else {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
            }
        });
        getCommentArticleListApi.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rating_layout:  //爱车评分
                if (detailedCarInfo != null) {
                    intent.setClass(mcontext, MyCar_StarActivity.class);
                    intent.putExtra("cmId", detailedCarInfo.getCmId());
                    intent.putExtra("carCommentId", carCommentId);
                    intent.putExtra("grade", detailedCarInfo.getGrade());
                    intent.putExtra("gradedetail", detailedCarInfo.getGradedetail());
                    startActivity(intent);
                }
                break;
            case R.id.add_photo_article_txt:  //图文点评
                intent.setClass(mcontext, MyLoveCarCommentsReleaseActivity.class);
                intent.putExtra("commentPhoto", true);
                intent.putExtra("carCommentId", carCommentId);
                startActivity(intent);
                break;
            case R.id.add_video_article_txt:  //视频点评
                intent.setClass(mcontext, MyLoveCarCommentsReleaseActivity.class);
                intent.putExtra("commentPhoto", false);
                intent.putExtra("carCommentId", carCommentId);
                startActivity(intent);
                break;
            case R.id.user_right:
                deleteCarComment();
                break;
        }
    }

    /**
     * Asks for confirmation, then deletes this comment on the server; on success it notifies
     * the comment lists and closes the screen, and on failure it shows a toast and stays open.
     */
    private void deleteCarComment() {
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // This button acts as cancel and only closes the dialog.
                    case R.id.send_gift_txt:
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt:
                        DeleteCarCommentApi deleteCarCommentApi = new DeleteCarCommentApi(carCommentId);
                        deleteCarCommentApi.setApiCallback(new ApiCallback() {
                            @Override
                            public void onApiReqeustSuccess(BaseApi api, Object data) {
                                ToastUnityHelper.toastShortShow(mcontext, "删除车评成功");
                                // Method "5" with the comment id lets the car comment lists drop
                                // this comment.
                                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                                intent.putExtra("method", "5");
                                intent.putExtra("commentId", carCommentId);
                                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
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
}
