/*
 * Shows one question, its images and a paged list of answers, for the questionId passed in the
 * launching intent. initView wires the title bar, author header, two LinearListView adapters and a
 * scroll view that can only load more from the end. initData then starts two independent requests:
 * one for the question detail and one for the first page of answers. The detail callback fills the
 * header, title and description, stores the answer count in tv_reply_num's tag, and only then
 * reveals the answer button. EventBus events for a released answer or an agreed answer update the
 * count, the answer list or one answer's agree count without reloading the question.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetQuestionAnswersApi;
import com.garrenia.chemei.core.api.user.GetQuestionDetailApi;
import com.garrenia.chemei.event.AnswerAgreeEvent;
import com.garrenia.chemei.event.ReleaseAnswerEvent;
import com.garrenia.entity.Answer;
import com.garrenia.entity.InternetImage;
import com.garrenia.entity.QuestionDetail;
import com.garrenia.entity.UserHead;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.QuestionAnswerListAdapter;
import com.garrenia.myadapter.QuestionContentAdapter;
import com.garrenia.myview.LinearListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,LinearListView.OnItemClickListener {

    private Context mcontext;
    private InitUserTitle userTitle;
    private PullToRefreshScrollView my_scrollview;
    private UserHead userHead;
    private TextView tv_title,tv_desc,tv_reply_num;
    private Button btn_answer;
    private LinearListView content_listView,replies_listView;
    private List<InternetImage> imageList;
    private QuestionContentAdapter contentAdapter;
    private List<Answer> answers;
    private QuestionAnswerListAdapter answerListAdapter;
    private LinearLayout content_layout;
    /**
     * Stays empty unless UserIsLoad.isLoading() returns true; it is handed to the author header
     * together with the author's id.
     */
    private String selfId="";

    public QuestionDetailActivity() {
        super(R.layout.activity_question_detail);
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy so the event handlers stop once the activity is
        // gone.
        EventBus.getDefault().register(this);

        mcontext=this;
        userTitle= InitUserTitle.getInstance();
        userTitle.initTitle(this, "问题");
        userTitle.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                QuestionDetailActivity.this.finish();
            }
        });

        if(UserIsLoad.isLoading()){
            selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
        }

        userHead=new UserHead();
        userHead.initUserHeadView(this);

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_reply_num= (TextView) findViewById(R.id.tv_reply_num);
        tv_desc= (TextView) findViewById(R.id.tv_desc);
        btn_answer= (Button) findViewById(R.id.btn_answer);
        //隐藏回复btn，知道用户数据返回成功才可以显示
        initAnswerBtnStatus(btn_answer);

        content_listView= (LinearListView) findViewById(R.id.content_listView);
        content_listView.setDefaltWight();
        imageList=new ArrayList<InternetImage>();
        contentAdapter=new QuestionContentAdapter(imageList,mcontext);
        content_listView.setAdapter(contentAdapter);

        replies_listView= (LinearListView) findViewById(R.id.replies_listView);
        replies_listView.setDefaltWight();
        answers=new ArrayList<Answer>();
        answerListAdapter=new QuestionAnswerListAdapter(mcontext,answers);
        replies_listView.setAdapter(answerListAdapter);
        replies_listView.setOnItemClickListener(this);
        content_layout= (LinearLayout) findViewById(R.id.content_layout);
        my_scrollview= (PullToRefreshScrollView) findViewById(R.id.my_scrollview);
        my_scrollview.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so onPullUpToRefresh loads more answers and
        // onPullDownToRefresh is left empty.
        my_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void initAnswerBtnStatus(Button btn_answer) {
        // INVISIBLE keeps the button's space in the layout while the detail is still loading.
        btn_answer.setVisibility(View.INVISIBLE);
    }

    private String questionId;
    @Override
    public void initData() {
        // 获取前页面传来的参数
        questionId = getIntent().getStringExtra("questionId");
        // Relies on the views and lists created in initView; the two requests below run
        // independently, and either may finish first.
        initQuestionDetailData(questionId);
        getQuestionRepliesData(questionId, index);
    }

    private void getQuestionRepliesData(String questionId, final int index) {
        // index is the offset and 10 the page size; with 10 answers shown, the next page starts at
        // offset 10.
        GetQuestionAnswersApi getQuestionAnswersApi=new GetQuestionAnswersApi(questionId,index,10);
        getQuestionAnswersApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // A null result leaves the answer list unchanged, but the refresh is still ended
                // below.
                if(data!=null){
                    if(index==0){
                        //如果从第一页刷新的话，清空原数据
                        answers.clear();
                    }
                    answers.addAll((List<Answer>)data);
                    answerListAdapter.notifyDataSetChanged();
                }
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                endRefresh();
            }
        });
        getQuestionAnswersApi.start();
    }

    private void endRefresh() {
        my_scrollview.onRefreshComplete();
    }

    private void initQuestionDetailData(String questionId) {
        GetQuestionDetailApi getQuestionDetailApi=new GetQuestionDetailApi(questionId);
        getQuestionDetailApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // The content area appears only after a successful detail load.
                content_layout.setVisibility(View.VISIBLE);
                final QuestionDetail questionDetail = (QuestionDetail) data;
                //设置用户标题头像数据
                userHead.setUserInfo(questionDetail.getUserInfo());
                userHead.enableOnIconClickListener(selfId,questionDetail.getUserInfo().getUserId());
                String createTime = DateUtil.getDate(questionDetail.getCreateTime());
                userHead.setCreateTime(createTime);

                setTitleAndDesc(questionDetail);
                //回复数量标记
                tv_reply_num.setTag(Integer.valueOf(questionDetail.getAnswerNum()));
                tv_reply_num.setText("回复 "+questionDetail.getAnswerNum());

                //设置问题图片数据
                initImagesData(questionDetail.getImageList());
                //initClickListener
                initAnswerBtnClickListener(questionDetail);
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // Shows a fallback message when the server gave none; the answer button stays
                // hidden because it is revealed only on success.
                Toast.makeText(mcontext, TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        getQuestionDetailApi.start();
    }

    private void initAnswerBtnClickListener(final QuestionDetail questionDetail) {
        // Called only from the detail success callback, so the button becomes visible and
        // clickable only once a question is known.
        if(btn_answer!=null&&questionDetail!=null){
            btn_answer.setVisibility(View.VISIBLE);
            btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入发布回复页面
                    Intent intent=new Intent();
                    intent.setClass(view.getContext(),ReleaseQuestionOrAnswerActivity.class);
                    intent.putExtra("isReleaseQuestion",false);
                    intent.putExtra("questionTitle",questionDetail.getTitle());
                    intent.putExtra("questionId",questionDetail.getId());
                    // No result is awaited; the list and count are updated in releaseAnswerSuccess
                    // when a ReleaseAnswerEvent for this question arrives.
                    view.getContext().startActivity(intent);
                }
            });
        }

    }

    private void setTitleAndDesc(QuestionDetail questionDetail) {
        String title=questionDetail.getTitle();
        String desc=questionDetail.getDesc();
        // With an empty title the description moves into the title view and the description view
        // is removed from the layout.
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_desc.setText(desc);
            tv_desc.setVisibility(View.VISIBLE);
        }else{
            tv_title.setText(desc);
            tv_desc.setVisibility(View.GONE);
        }
    }

    private void initImagesData(List<InternetImage> tempImageList) {
        // A null or empty image list keeps whatever images were shown before.
        if(tempImageList!=null&&tempImageList.size()>0){
            imageList.clear();
            imageList.addAll(tempImageList);
            contentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    private int index=0;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset equals the number of answers already held, so each pull-up appends the next
        // page.
        index=answers.size();
        getQuestionRepliesData(questionId,index);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        if(answers!=null){
            // position indexes answers directly, since the adapter is built on that same list.
            Answer answer = answers.get(position);
            Intent intent=new Intent();
            intent.setClass(mcontext,AnswerDetailActivity.class);
            // Passes the text currently in tv_title, which holds the description when the question
            // has no title.
            intent.putExtra("QUESTION_NAME",tv_title.getText().toString());
            intent.putExtra("ANSWER_ID",answer.getId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseAnswerSuccess(ReleaseAnswerEvent event){
        // Events for other questions are ignored.
        if(TextUtils.equals(questionId,event.getToQuestionId())){
            //发布答案会成功，刷新数据，并且回复数量+1
            index=0;
            getQuestionRepliesData(questionId,index);
            // Reads the stored count and adds one; a tag of 4 becomes 5 and the label reads "回复
            // 5", while the answer list reloads from offset 0.
            int answerNum = (int) tv_reply_num.getTag()+1;
            tv_reply_num.setTag(answerNum);
            tv_reply_num.setText("回复 "+answerNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void answerAgreeSuccess(AnswerAgreeEvent event){
        if(answers==null||answerListAdapter==null){
            return;
        }
        for(Answer answer:answers){
            if(TextUtils.equals(answer.getId(),event.getAnswerId())){
                // agreeNum is held as a string, so it is parsed, incremented and stored back; "7"
                // becomes "8" for the first matching answer only.
                int num = Integer.parseInt(answer.getAgreeNum())+1;
                answer.setAgreeNum(num+"");
                answerListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
