/*
 * Shows one answer to a question. initData reads the answer id and question title from the
 * launching Intent, sets the title on the header built in initView, and fetches the answer with
 * GetAnswerDetailApi. Its success callback reveals the content and fills in the author, badge,
 * date, text, agree count and images. initView has to run first, since initData and the callback
 * use the views and title it sets up. Tapping the agree count sends a like through LoadManager; on
 * success the screen shows the count plus one and posts an AnswerAgreeEvent on the default
 * EventBus.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetAnswerDetailApi;
import com.garrenia.chemei.event.AnswerAgreeEvent;
import com.garrenia.entity.Answer;
import com.garrenia.entity.InternetImage;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.QuestionContentAdapter;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerDetailActivity extends BaseActivity {

    private LinearLayout content_layout;
    /**
     * Intent extra keys: callers put the answer id under ANSWER_ID and the text for the title bar
     * under QUESTION_NAME.
     */
    public static final String ANSWER_ID = "ANSWER_ID";
    public static final String QUESTION_NAME = "QUESTION_NAME";

    private TextView tv_desc;
    private TextView tv_name;
    private TextView tv_agree_num;
    private TextView tv_create_time;

    private MyImageView user_icon;
    private ImageView expert_image;

    private LinearListView content_listView;
    private QuestionContentAdapter contentAdapter;
    private List<InternetImage> imageList;
    private Context mcontext;
    private InitUserTitle userTitle;
    // 登陆的Id
    private String selfId = "";

    public AnswerDetailActivity(){
        super(R.layout.activity_answer_detail);
    }

    @Override
    public void initView() {
        mcontext = this;
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, "");
        userTitle.ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The logged-in user's id is read only when UserIsLoad.isLoading() is true; otherwise
        // selfId stays empty.
        if (UserIsLoad.isLoading()) {
            selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
        }
        content_layout = (LinearLayout)findViewById(R.id.content_layout);
        tv_desc = (TextView)findViewById(R.id.tv_desc);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_agree_num = (TextView)findViewById(R.id.tv_agree_num);
        tv_create_time = (TextView)findViewById(R.id.tv_create_time);

        user_icon = (MyImageView)findViewById(R.id.user_icon);
        expert_image = (ImageView)findViewById(R.id.expert_image);

        content_listView = (LinearListView)findViewById(R.id.content_listView);
        content_listView.setDefaltWight();
        // The adapter holds this same list object, so initImagesData refills it in place rather
        // than replacing it.
        imageList = new ArrayList<InternetImage>();
        contentAdapter = new QuestionContentAdapter(imageList, mcontext);
        content_listView.setAdapter(contentAdapter);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userTitle.title_center.setText(intent.getStringExtra(QUESTION_NAME));
        // With no ANSWER_ID extra this is null and is still handed to the request.
        String answerId = intent.getStringExtra(ANSWER_ID);

        initAnswerData(answerId);
    }

    private void initAnswerData(String answerId) {
        GetAnswerDetailApi getAnswerDetailApi = new GetAnswerDetailApi(answerId);
        // The callback is set before start so the reply has a receiver; on failure nothing on
        // screen changes and the content layout keeps its layout-defined visibility.
        getAnswerDetailApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object obj) {
                content_layout.setVisibility(View.VISIBLE);
                // The success payload is cast to Answer, so the API must deliver an Answer object.
                Answer answer = (Answer)obj;
                refreshViewByAnswerData(answer);
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String message) {

            }
        });
        getAnswerDetailApi.start();
    }

    private void refreshViewByAnswerData(final Answer item) {
        // 显示头像
        UserInfo userInfo = item.getUserInfo();
        LoadManager.getInstance().InitImageLoader(user_icon,
                userInfo.getSmallIcon(), R.drawable.person_default);

        // 显示达人

        String expertType = userInfo.getUserType();
        // User type "1" shows the expert badge and "2" the talent badge; any other value hides it
        // with INVISIBLE, which keeps its space in the layout.
        if (expertType.equals("1")) {
            expert_image.setVisibility(View.VISIBLE);
            expert_image.setImageResource(R.drawable.expert_image);
        } else if (expertType.equals("2")) {
            expert_image.setVisibility(View.VISIBLE);
            expert_image.setImageResource(R.drawable.talent_image);
        } else {
            expert_image.setVisibility(View.INVISIBLE);
        }

        tv_name.setText(userInfo.getNickName());
        String date = DateUtil.getDate(item.getCreateTime());
        tv_create_time.setText(date);
        tv_agree_num.setText("赞同 "+item.getAgreeNum());
        tv_desc.setText(item.getWords());

        List<InternetImage> imageList = item.getImageList();
        initImagesData(imageList);

        // The same type code "12" is used both to check whether this answer was already agreed and
        // to send the agree request. An agreed answer gets a grey, disabled button and no click
        // listener.
        boolean b = LoadManager.getInstance().GetPraisePictureStatus(
                item.getId(), "12");
        if (b) {
            tv_agree_num.setBackgroundResource(R.drawable.dark_gray_round);
            tv_agree_num.setEnabled(false);
        } else {
            tv_agree_num.setBackgroundResource(R.drawable.orange_round);
            tv_agree_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling first stops repeat taps while the request is in flight; only the
                    // failure path turns the button back on, so after success it stays disabled.
                    tv_agree_num.setEnabled(false);
                    LoadManager.getInstance().questionAnswerAgree(item.getId(), "12", 0,
                            new LoadManager.LikeCallback() {
                                @Override
                                public void likeSuccess(int postion) {
                                    tv_agree_num.setBackgroundResource(R.drawable.dark_gray_round);
                                    // The label shows the stored count plus one, so "5" becomes
                                    // "赞同 6"; the item's own agree count is left unchanged.
                                    int mAgreeNum = Integer.parseInt(item.getAgreeNum());
                                    mAgreeNum++;
                                    tv_agree_num.setText("赞同 " + mAgreeNum);
                                    // Posted only from likeSuccess and carries the answer id.
                                    EventBus.getDefault().post(new AnswerAgreeEvent(item.getId()));
                                }

                                @Override
                                public void likeFail(int postion) {
                                    tv_agree_num.setEnabled(true);
                                }
                            });
                }
            });
        }
    }

    private void initImagesData(List<InternetImage> tempImageList) {
        // A null or empty list leaves whatever images are already shown; otherwise the shared list
        // is refilled and the adapter told to redraw.
        if(tempImageList!=null && tempImageList.size()>0){
            imageList.clear();
            imageList.addAll(tempImageList);
            contentAdapter.notifyDataSetChanged();
        }
    }
}
