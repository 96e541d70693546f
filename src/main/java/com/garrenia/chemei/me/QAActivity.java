/*
 * Shows the signed-in user's questions and answers in a pull-to-refresh list, loaded in pages of
 * ten through GetUserDynamicApi. initView registers with EventBus, sets up the title, empty view
 * and adapter around the shared qAndAs list, and reads the user id. initData then loads the first
 * page. Pulling down reloads from offset zero and replaces the list; pulling up requests from the
 * current size and appends. Taps open answer or question detail, EventBus events bump counts in
 * place, and onDestroy unregisters.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetUserDynamicApi;
import com.garrenia.chemei.dynamic.AnswerDetailActivity;
import com.garrenia.chemei.dynamic.QuestionDetailActivity;
import com.garrenia.chemei.event.AnswerAgreeEvent;
import com.garrenia.chemei.event.ReleaseAnswerEvent;
import com.garrenia.entity.EmptyInfo;
import com.garrenia.entity.QAndA;
import com.garrenia.myadapter.QAndAListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QAActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener{
    private InitUserTitle userTitle;
    private EmptyInfo emptyInfo;
    //刷新
    private PullToRefreshListView refresh_listview;
    /**
     * Offset of the page being requested; 0 means a full refresh that clears the list when the
     * response arrives.
     */
    private int index = 0;
    //问答列表
    private List<QAndA> qAndAs;
    private QAndAListAdapter qAndAListAdapter;
    /**
     * Stays null when no self info exists, and then getQAndAListData sends no request.
     */
    private String userId;

    public QAActivity() {
        super(R.layout.activity_qa);
    }

    @Override
    public void initView() {
        // Registration here pairs with unregister in onDestroy; the two @Subscribe methods receive
        // events only in between.
        EventBus.getDefault().register(this);
        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this,"我的问答");
        userTitle.setTitleLeftClickForFinish(this);
        emptyInfo = EmptyInfo.getInstance();
        emptyInfo.initEmptyInfoView(this, "暂无任何相关问答数据");
        refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        refresh_listview.setOnRefreshListener(this);
        refresh_listview.setOnItemClickListener(this);
        qAndAs = new ArrayList<>();
        Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
        if(selfInfo != null) {
            userId = selfInfo.get("userId");
        }
        // The adapter is given the user id so it can tell the user's own replies apart, plus the
        // list it will render.
        qAndAListAdapter = new QAndAListAdapter(qAndAs, userId, this);
        refresh_listview.setAdapter(qAndAListAdapter);
    }

    @Override
    public void initData() {
        getQAndAListData(userId, index);
    }

    /**
     * index is final so the callback can check it. A null or empty userId returns before any
     * request is made.
     */
    private void getQAndAListData(String userId, final int index) {
        if(userId == null || userId.isEmpty()) {
            return;
        }
        // Requests ten items starting at offset index.
        GetUserDynamicApi getUserDynamicApi = new GetUserDynamicApi(userId, index, 10);
        getUserDynamicApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                // Clearing waits for a successful response, so a failed refresh leaves the earlier
                // items in place.
                if(index == 0) {
                    qAndAs.clear();
                }
                // The callback data is cast directly to List<QAndA>; an empty page adds nothing.
                List<QAndA> tempList = (List<QAndA>)data;
                if(tempList.size() != 0) {
                    qAndAs.addAll(tempList);
                }

                // The empty view follows the whole list, not just this page, so an empty later
                // page keeps existing items visible.
                if(qAndAs.isEmpty()) {
                    emptyInfo.show();
                }else {
                    emptyInfo.hide();
                }
                qAndAListAdapter.notifyDataSetChanged();
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the list is not touched; the empty view is shown and the refresh
                // indicator is stopped.
                emptyInfo.show();
                endRefresh();
            }
        });
        getUserDynamicApi.start();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        getQAndAListData(userId, index);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Next page starts after what is loaded, e.g. 20 items held gives index 20, which fetches
        // items 20 to 29.
        index = qAndAs.size();
        getQAndAListData(userId, index);
    }

    public void endRefresh() {
        if(refresh_listview != null) {
            refresh_listview.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list's positions include one leading row, so position 0 is ignored and position 1
        // maps to qAndAs index 0.
        int position = i - 1;
        if(position >= 0) {
            Intent intent = new Intent();
            QAndA qAndA = qAndAs.get(position);
            // If the current user wrote this reply, the answer itself opens by reply id with the
            // question title. Otherwise the question opens by its id.
            if(userId != null && TextUtils.equals(userId, qAndA.getReplyUserId())) {
                intent.setClass(this, AnswerDetailActivity.class);
                intent.putExtra("QUESTION_NAME", qAndA.getTitle());
                intent.putExtra("ANSWER_ID", qAndA.getReplyId());
                startActivity(intent);
            }else {
                intent.setClass(this, QuestionDetailActivity.class);
                intent.putExtra("questionId", qAndA.getId());
                startActivity(intent);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseAnswerSuccess(ReleaseAnswerEvent event) {
        // Guards against an event arriving before initView has created the list and adapter.
        if(qAndAs == null || qAndAListAdapter == null) {
            return;
        }
        // Only the first question whose id matches gets its answer count raised by one.
        for(int i = 0; i < qAndAs.size(); i++) {
            QAndA qanda = qAndAs.get(i);
            if(TextUtils.equals(qanda.getId(), event.getToQuestionId())) {
                int num = qanda.getAnswerNum()+1;
                qanda.setAnswerNum(num);
                qAndAListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void answerAgreeSuccess(AnswerAgreeEvent event) {
        if(qAndAs == null || qAndAListAdapter == null) {
            return;
        }
        // Matches on reply id and raises the agree count of the first match by one.
        for(QAndA qAndA : qAndAs) {
            if(TextUtils.equals(qAndA.getReplyId(), event.getAnswerId())) {
                int num = qAndA.getReplyAgreeNum() + 1;
                qAndA.setReplyAgreeNum(num);
                qAndAListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
