/*
 * Shows a paged list of questions with pull-down reload and pull-up load-more, fetching pages
 * through GetQAndAListApi from an offset equal to the number of questions already held. Every
 * fetch goes through getQAndAListInfo. Its callback clears the shared qAndAs list when the
 * requested offset is 0, appends the page, toggles the empty placeholder and stops the refresh
 * spinner. Tapping a row opens QuestionDetailActivity, and the ask button opens
 * ReleaseQuestionOrAnswerActivity for a result. A ReleaseAnswerEvent from EventBus raises the
 * answer count of the matching question in place.
 */
package com.garrenia.chemei.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetQAndAListApi;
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

public class QandAFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {
    private View view;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private List<QAndA> qAndAs;
    private QAndAListAdapter qAndAListAdapter;

    private Button btn_ask;
    public static final int RELEASE_QUESTION_REQUEST=10;
    public static final int RELEASE_QUESTION_RESULT=11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, before onCreateView builds the list and adapter, so an event
        // can arrive while those are still null; releaseAnswerSuccess guards for that, and
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.q_and_a_fragment, container, false);
        initData(view);

        return view;
    }

    private EmptyInfo emptyInfo;
    private void initData(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_view);
        btn_ask = (Button) view.findViewById(R.id.btn_ask);

        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        emptyInfo=EmptyInfo.getInstance();
        emptyInfo.initEmptyInfoView(view, "暂无任何问答数据");

        qAndAs = new ArrayList<QAndA>();
        Map<String,String> selfInfo = CarBeautyApplication.getSelfInfo();
        // Falls back to an empty id when no self info is available; the adapter receives whichever
        // value results.
        String userId="";
        if(selfInfo!=null){
            userId = selfInfo.get("userId");
        }
        qAndAListAdapter=new QAndAListAdapter(qAndAs,userId,getActivity());
        listView.setAdapter(qAndAListAdapter);

        btn_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), ReleaseQuestionOrAnswerActivity.class);
                intent.putExtra("isReleaseQuestion",true);
                startActivityForResult(intent, RELEASE_QUESTION_REQUEST);
            }
        });

        // The index field starts at 0, so the first load always requests the first page.
        InitData();
    }

    private void InitData() {
        getQAndAListInfo(index);
    }

    /**
     * index is captured by the callback, so whether the list is cleared depends on the offset this
     * request used, not on the field's value when the response arrives.
     */
    private void getQAndAListInfo(final int index) {
        // index is the offset and 10 the page size; with 20 questions loaded, a pull-up asks for
        // items starting at 20.
        GetQAndAListApi getQAndAListApi=new GetQAndAListApi("0",index,10);
        getQAndAListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                if(index==0){
                    qAndAs.clear();
                }
                List<QAndA> tempList = (List<QAndA>) data;
                if(tempList.size()!=0){
                    qAndAs.addAll(tempList);
                }

                //show the emptyInfo
                if(qAndAs.isEmpty()){
                    emptyInfo.show();
                }else{
                    emptyInfo.hide();
                }
                //notefy adapter date changed
                qAndAListAdapter.notifyDataSetChanged();
                //refresh layout
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                // On failure the loaded list is kept; the placeholder appears only if nothing was
                // loaded before.
                if(qAndAs.isEmpty()){
                    emptyInfo.show();
                }
                endRefresh();
            }
        });
        getQAndAListApi.start();
    }

    private void endRefresh() {
        // Called on both success and failure so the pull indicator never stays in its refreshing
        // state.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Offset 0 makes the success callback replace the whole list instead of appending.
        index=0;
        getQAndAListInfo(index);
    }

    private int index=0;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With 30 questions held, the next request starts at offset 30.
        index = qAndAs.size();
        getQAndAListInfo(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of qAndAs, so position 1 maps to the first question and
        // position 0 maps to -1 and is ignored.
        int myPosition=position-1;
        if(myPosition>=0) {
            QAndA info=qAndAs.get(myPosition);
            Intent intent = new Intent();
            intent.setClass(getActivity(), QuestionDetailActivity.class);
            intent.putExtra("questionId", info.getId());
            startActivity(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resets to the first page so the whole list is reloaded rather than appended to.
        if (requestCode == RELEASE_QUESTION_REQUEST || resultCode == RELEASE_QUESTION_RESULT) {
            //刷新页面
            index=0;
            getQAndAListInfo(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseAnswerSuccess(ReleaseAnswerEvent event){
        if(qAndAs==null||qAndAListAdapter==null){
            return;
        }
        for(int i=0;i<qAndAs.size();i++){
            QAndA qanda = qAndAs.get(i);
            // Only the first question with a matching id is incremented, and the adapter is
            // refreshed once.
            if(TextUtils.equals(qanda.getId(),event.getToQuestionId())){
                int num = qanda.getAnswerNum()+1;
                qanda.setAnswerNum(num);
                qAndAListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
