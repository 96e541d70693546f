/*
 * Lists the users who gave a reward, with pull-down to reload and pull-up to load more. initData
 * reads awardTypeId and awardType from the launching Intent. awardType picks one of four requests:
 * a direct ApiNewPostService post for "1", or an Api class for "2" to "4". Each request passes its
 * JSON reply to refreshAwardUserList, which fills the list shared with AwardUsersAdapter, or ends
 * the refresh on failure. index and num hold the paging state that the pull handlers change before
 * reloading.
 */
package com.garrenia.chemei.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCommentArticleRewardInfoApi;
import com.garrenia.chemei.core.api.user.GetCommentRewardInfoApi;
import com.garrenia.chemei.core.api.user.GetNewsRewardInfoApi;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.AwardUser;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
* 打赏的人
* */
public class AwardUsersActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private ListView listView;
    private PullToRefreshListView listView_award_users_refresh;
    private InitUserTitle initUserTitle;
    private List<AwardUser> awardUserList;
    private AwardUsersAdapter adapter;
    /**
     * Both come from the launching Intent; awardTypeId is sent as the id in every request, and
     * awardType picks which request is made.
     */
    private String awardTypeId,awardType;
    /**
     * Paging window shared by every request path: index is the offset sent with each request and
     * num is the page size, so each call asks for 10 entries starting at index.
     */
    private int index = 0;
    private int num = 10;

    public AwardUsersActivity() {
        super(R.layout.activity_award_users);
    }

    @Override
    public void initView() {
        awardUserList = new ArrayList<AwardUser>();
        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "打赏的人");
        listView_award_users_refresh = (PullToRefreshListView) findViewById(R.id.listView_look_priase);
        listView_award_users_refresh.setOnRefreshListener(this);
        // The adapter and item listener go on the inner ListView that the pull-to-refresh wrapper
        // holds.
        listView = listView_award_users_refresh.getRefreshableView();
        adapter = new AwardUsersAdapter(awardUserList, this);
        listView.setAdapter(adapter);
        initUserTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        awardTypeId = getIntent().getStringExtra("awardTypeId");
        awardType = getIntent().getStringExtra("awardType");
        initAwardUsersData();
    }

    private void initAwardUsersData() {
        // Only "1" to "4" start a request; any other awardType sends nothing, so the list stays
        // empty and no refresh is ended.
        if(awardType.equals("1")) {
            // Parameter names and values pair up by position: id gets awardTypeId, and index and
            // num are sent as strings.
            ApiNewPostService initCarFriendCirclePost = new ApiNewPostService(
                    new String[]{"id", "index", "num"},
                    new String[]{awardTypeId, index + "", num + ""}, null,
                    new StaticData.OnCallBackForResponse() {

                        @Override
                        public void onSuccess(JSONObject myjsonObj) {
                            refreshAwardUserList(myjsonObj);
                        }

                        @Override
                        public void onFail(int errCode) {
                            endReFresh();
                        }
                    });
            // Runs the post against Utils.GET_REWARD_INFO; the other three types use their own Api
            // classes with the same id, index and num.
            initCarFriendCirclePost
                    .execute(new String[]{Utils.GET_REWARD_INFO});
        }else if(awardType.equals("2")){
            GetCommentRewardInfoApi getCommentRewardInfoApi = new GetCommentRewardInfoApi(awardTypeId,index,num);
            getCommentRewardInfoApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object obj) {
                    refreshAwardUserList((JSONObject)obj);
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String message) {
                    endReFresh();
                }
            });
            getCommentRewardInfoApi.start();
        }else if(awardType.equals("3")){
            GetCommentArticleRewardInfoApi getArticleRewardInfoApi = new GetCommentArticleRewardInfoApi(awardTypeId,index,num);
            getArticleRewardInfoApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object obj) {
                    refreshAwardUserList((JSONObject)obj);
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String message) {
                    endReFresh();
                }
            });
            getArticleRewardInfoApi.start();
        }else if(awardType.equals("4")){
            GetNewsRewardInfoApi getNewsRewardInfoApi = new GetNewsRewardInfoApi(awardTypeId,index,num);
            getNewsRewardInfoApi.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object obj) {
                    refreshAwardUserList((JSONObject)obj);
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String message) {
                    endReFresh();
                }
            });
            getNewsRewardInfoApi.start();
        }
    }

    /**
     * Shared by all four paths: a reply for index 0 replaces the list, and any later page is
     * appended. Example: ten rows are loaded, pull-up sets index to 10, and the next reply is
     * added after them.
     */
    private void refreshAwardUserList(JSONObject myjsonObj){
        try {
            List<AwardUser> users = ResponseParser.getInstance()
                    .parseAwardUserInfoList(myjsonObj);
            if (index == 0) {
                awardUserList.clear();
                awardUserList.addAll(users);
                adapter.notifyDataSetChanged();
            } else {
                awardUserList.addAll(users);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs even when parsing throws, so the refresh indicator stops after every reply.
            endReFresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from offset 0 so that refreshAwardUserList clears the old rows.
        index = 0;
        initAwardUsersData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the rows after those already loaded, using the list size as the next
        // offset.
        index = awardUserList.size();
        initAwardUsersData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row positions run one ahead of awardUserList: position 1 maps to the first user.
        String clickUserId = awardUserList.get(position - 1).getUserId();
        // Tapping the logged-in user's own row does nothing; any other row opens
        // OthersDetailActivity with that user's id under "userID".
        if (!CarBeautyApplication.getInstance().getSelfInfo().get("userId")
                .equals(clickUserId)) {

            Intent intent = new Intent(this, OthersDetailActivity.class);
            intent.putExtra("userID", clickUserId);
            startActivity(intent);
        }
    }

    /**
     * Stops the pull-to-refresh indicator; called on every failure and after every handled reply.
     */
    private void endReFresh() {
        listView_award_users_refresh.onRefreshComplete();
    }
}
